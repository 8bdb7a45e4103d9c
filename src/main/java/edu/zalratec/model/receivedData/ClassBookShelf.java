/*
 * Models a paged list reply of books. ClassBookShelf wraps code, msg and a DataBean whose count,
 * pageSize and list describe the page, and each ListBean is one book with an int readCounts. The
 * classes just store and return values and print them through nested toString calls, so no count
 * or size rule is enforced here.
 */
package edu.zalratec.model.receivedData;

import java.io.Serializable;
import java.util.List;

/**
 * {"code":0,"msg":"...","data":{"count":3,"pageSize":999,"list":[{"id","name","image","author","publisher","readCounts":5}]}}
 */
public class ClassBookShelf implements Serializable {
    /**
     * Absent from the reply, code keeps its default 0, matching the sample's value.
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
        return "ClassBookShelf{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean implements Serializable {
        /**
         * count and pageSize are separate ints. The sample pairs count 3 with pageSize 999, but
         * nothing here compares count with list.size(), so a reader must not assume they are
         * equal.
         */
        private int count;
        private int pageSize;
        /**
         * Stays null if the reply omits the list, and the runtime list must itself be serializable
         * for the whole object to serialize.
         */
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "count=" + count +
                    ", pageSize=" + pageSize +
                    ", list=" + list +
                    '}';
        }

        /**
         * One book entry whose text fields, image included, are strings that remain null when
         * missing.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String name;
            private String image;
            private String author;
            private String publisher;
            /**
             * An int, so an omitted value reads as 0, the same as a real count of zero.
             */
            private int readCounts;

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

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getPublisher() {
                return publisher;
            }

            public void setPublisher(String publisher) {
                this.publisher = publisher;
            }

            public int getReadCounts() {
                return readCounts;
            }

            public void setReadCounts(int readCounts) {
                this.readCounts = readCounts;
            }

            @Override
            public String toString() {
                // Quotes each string and prints readCounts bare, for example readCounts=5 for the
                // sample.
                return "ListBean{" +
                        "id='" + id + '\'' +
                        ", name='" + name + '\'' +
                        ", image='" + image + '\'' +
                        ", author='" + author + '\'' +
                        ", publisher='" + publisher + '\'' +
                        ", readCounts=" + readCounts +
                        '}';
            }
        }
    }
}
