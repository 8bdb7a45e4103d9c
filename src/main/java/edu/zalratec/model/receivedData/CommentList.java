/*
 * Models a reply listing remarks, each with text, a date and an author that is either a teacher or
 * a student. CommentList wraps code, msg and a DataBean, and DataBean holds the ListBean entries.
 * Each entry holds one TeacherBean and one StudentBean reference, and the sample shows that either
 * may be null. Everything is plain storage with nested toString output, so deciding which author
 * to show is left to the caller.
 */
package edu.zalratec.model.receivedData;

import java.io.Serializable;
import java.util.List;

/**
 * {"code":0,"msg":"...","data":{"list":[{"content","updateDate","teacher":{"name","photo"}|null,"student":{"name","photo","className"}|null}]}}
 */
public class CommentList implements Serializable {
    /**
     * An absent code stays 0, the sample's own value, so an absent code and a code of 0 look the
     * same.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CommentList{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean implements Serializable {
        /**
         * Null when the reply has no list, so callers test for null as well as for emptiness.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "list=" + list +
                    '}';
        }

        public static class ListBean implements Serializable {
            /**
             * Text and date stay as the strings received, and updateDate is not parsed here.
             */
            private String content;
            private String updateDate;
            /**
             * Per the sample, both teacher and student may be null, and this class enforces no
             * rule between them. Code that shows the author must therefore test each one for null
             * before use.
             */
            private TeacherBean teacher;
            private StudentBean student;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public TeacherBean getTeacher() {
                return teacher;
            }

            public void setTeacher(TeacherBean teacher) {
                this.teacher = teacher;
            }

            public StudentBean getStudent() {
                return student;
            }

            public void setStudent(StudentBean student) {
                this.student = student;
            }

            @Override
            public String toString() {
                // A null teacher or student prints as teacher=null or student=null, because
                // concatenating a null reference yields the text null.
                return "ListBean{" +
                        "content='" + content + '\'' +
                        ", updateDate='" + updateDate + '\'' +
                        ", teacher=" + teacher +
                        ", student=" + student +
                        '}';
            }

            /**
             * Teacher author with only name and photo; unlike StudentBean, it has no className.
             */
            public static class TeacherBean implements Serializable {
                private String name;
                private String photo;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPhoto() {
                    return photo;
                }

                public void setPhoto(String photo) {
                    this.photo = photo;
                }

                @Override
                public String toString() {
                    return "TeacherBean{" +
                            "name='" + name + '\'' +
                            ", photo='" + photo + '\'' +
                            '}';
                }
            }

            /**
             * A separate type from BookSquare's student bean, and it has no id field, so one
             * cannot be passed where the other is expected.
             */
            public static class StudentBean implements Serializable {
                private String name;
                private String photo;
                private String className;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPhoto() {
                    return photo;
                }

                public void setPhoto(String photo) {
                    this.photo = photo;
                }

                public String getClassName() {
                    return className;
                }

                public void setClassName(String className) {
                    this.className = className;
                }

                @Override
                public String toString() {
                    // Each string is quoted, and null ones print as null.
                    return "StudentBean{" +
                            "name='" + name + '\'' +
                            ", photo='" + photo + '\'' +
                            ", className='" + className + '\'' +
                            '}';
                }
            }
        }
    }
}
