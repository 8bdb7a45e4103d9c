/*
 * Models a reply of themes, each with a title, a semicolon-joined subtitle string and a list of
 * books. CourseDetail wraps code, msg and a DataBean, and DataBean holds ThemeListBean entries.
 * Each theme holds BookListBean entries with id, name and image. The beans only store values and
 * print them through nested toString calls, so splitting the subtitle is done by callers.
 */
package edu.zalratec.model.receivedData;

import java.io.Serializable;
import java.util.List;

/**
 * {"code":0,"msg":"...","data":{"themeList":[{"title","subTitle":"g1;g2;g3;g4;g5;g6","bookList":[{"id","name","image"},x3]}]}}
 * subTitle: 按年级用 ";" 分隔
 */
public class CourseDetail implements Serializable {
    /**
     * Left at the int default 0 when the reply omits it, matching the sample's value.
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
        return "CourseDetail{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean implements Serializable {
        /**
         * Null when absent, so callers check it before iterating the themes.
         */
        private List<ThemeListBean> themeList;

        public List<ThemeListBean> getThemeList() {
            return themeList;
        }

        public void setThemeList(List<ThemeListBean> themeList) {
            this.themeList = themeList;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "themeList=" + themeList +
                    '}';
        }

        public static class ThemeListBean implements Serializable {
            private String title;
            /**
             * One string with ";" between its parts: "g1;g2;g3;g4;g5;g6".split(";") gives six
             * parts with "g1" at index 0. A string with fewer parts gives a shorter array, so
             * index lookups need a length check. Trailing empty parts, as in "a;b;;", are dropped
             * by split, which leaves two.
             */
            private String subTitle;
            /**
             * The sample shows three books per theme, but nothing here fixes the size, so code
             * must not assume three.
             */
            private List<BookListBean> bookList;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public List<BookListBean> getBookList() {
                return bookList;
            }

            public void setBookList(List<BookListBean> bookList) {
                this.bookList = bookList;
            }

            @Override
            public String toString() {
                return "ThemeListBean{" +
                        "title='" + title + '\'' +
                        ", subTitle='" + subTitle + '\'' +
                        ", bookList=" + bookList +
                        '}';
            }

            /**
             * Short book reference whose id, name and image are strings that stay null when
             * missing.
             */
            public static class BookListBean implements Serializable {
                private String id;
                private String name;
                private String image;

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

                @Override
                public String toString() {
                    return "BookListBean{" +
                            "id='" + id + '\'' +
                            ", name='" + name + '\'' +
                            ", image='" + image + '\'' +
                            '}';
                }
            }
        }
    }
}
