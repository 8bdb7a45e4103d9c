/*
 * Models a reply holding a list of entries, each with text, media links, like and comment counts
 * and an author. BookSquare wraps code, msg and a DataBean; DataBean holds the ListBean entries,
 * and each entry points to a StudentBean. The beans only store what is set on them, and each
 * toString prints its fields and delegates to its child beans, so one call on the outer object
 * renders every entry and author. All four types are Serializable, so serializing the outer object
 * also serializes the list instance and every nested bean it reaches.
 */
package edu.zalratec.model.receivedData;

import java.io.Serializable;
import java.util.List;

/**
 * {"code":0,"msg":"...","data":{"list":[{"id","title","content","type":"0","updateDate","rewardBadge":"0",
 *  "likeCount":3,"commentCount":1,"likeState":"0","image":"a.jpg,b.jpg","audioUrl","audioTimeSpan","videoUrl","videoTimeSpan",
 *  "student":{"id","name","photo","className"}}]}}
 */
public class BookSquare implements Serializable {
    /**
     * An absent code leaves the int default 0, identical to the value the sample sends.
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
        // A null data prints as data=null instead of throwing, because string concatenation turns
        // a null reference into the text null.
        return "BookSquare{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean implements Serializable {
        /**
         * Null when the reply has no list, and a missing list differs from an empty one, so check
         * both before iterating.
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

        /**
         * Flags such as type, rewardBadge and likeState are strings ("0" in the sample), so tests
         * compare text. likeCount and commentCount are ints that default to 0 when omitted.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String title;
            private String content;
            private String type;
            private String updateDate;
            private String rewardBadge;
            /**
             * As an int, a local update is plain arithmetic, for example 3 + 1 = 4, and nothing
             * here keeps it in step with likeState.
             */
            private int likeCount;
            private int commentCount;
            private String likeState;
            /**
             * Several images arrive in one comma-joined string. Splitting the sample "a.jpg,b.jpg"
             * on "," gives two names, "a.jpg" and "b.jpg". Splitting an empty string yields one
             * empty entry and calling split on null throws, so check the value first.
             */
            private String image;
            /**
             * Audio and video each come as a link plus a separate time-span string, and neither
             * pair is checked for being filled in together.
             */
            private String audioUrl;
            private String audioTimeSpan;
            private String videoUrl;
            private String videoTimeSpan;
            /**
             * Null when the reply omits the author object, so reading its name requires a null
             * check.
             */
            private StudentBean student;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public String getRewardBadge() {
                return rewardBadge;
            }

            public void setRewardBadge(String rewardBadge) {
                this.rewardBadge = rewardBadge;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public String getLikeState() {
                return likeState;
            }

            public void setLikeState(String likeState) {
                this.likeState = likeState;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getAudioUrl() {
                return audioUrl;
            }

            public void setAudioUrl(String audioUrl) {
                this.audioUrl = audioUrl;
            }

            public String getAudioTimeSpan() {
                return audioTimeSpan;
            }

            public void setAudioTimeSpan(String audioTimeSpan) {
                this.audioTimeSpan = audioTimeSpan;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public String getVideoTimeSpan() {
                return videoTimeSpan;
            }

            public void setVideoTimeSpan(String videoTimeSpan) {
                this.videoTimeSpan = videoTimeSpan;
            }

            public StudentBean getStudent() {
                return student;
            }

            public void setStudent(StudentBean student) {
                this.student = student;
            }

            @Override
            public String toString() {
                // Every String field is quoted in the output while the two ints are not, and null
                // references print as the text null.
                return "ListBean{" +
                        "id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", content='" + content + '\'' +
                        ", type='" + type + '\'' +
                        ", updateDate='" + updateDate + '\'' +
                        ", rewardBadge='" + rewardBadge + '\'' +
                        ", likeCount=" + likeCount +
                        ", commentCount=" + commentCount +
                        ", likeState='" + likeState + '\'' +
                        ", image='" + image + '\'' +
                        ", audioUrl='" + audioUrl + '\'' +
                        ", audioTimeSpan='" + audioTimeSpan + '\'' +
                        ", videoUrl='" + videoUrl + '\'' +
                        ", videoTimeSpan='" + videoTimeSpan + '\'' +
                        ", student=" + student +
                        '}';
            }

            /**
             * Author summary nested inside each entry. It keeps its fields exactly as set, and its
             * id is a string separate from the entry's own id.
             */
            public static class StudentBean implements Serializable {
                private String id;
                private String name;
                private String photo;
                private String className;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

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
                    return "StudentBean{" +
                            "id='" + id + '\'' +
                            ", name='" + name + '\'' +
                            ", photo='" + photo + '\'' +
                            ", className='" + className + '\'' +
                            '}';
                }
            }
        }
    }
}
