/*
 * Holds a book-detail response envelope and its nested payload. The envelope carries a code and
 * message, then a DataBean with the book's descriptive fields, three recommended books and a list
 * of fragments, each fragment carrying its own exercise list. The static classes nest one per JSON
 * object level, following the shape in the class comment. A field added to the JSON therefore
 * needs a matching field in the class at the same level. Every class implements Serializable and
 * the lists hold these Serializable types, so the whole tree serializes together.
 */
package edu.zalratec.model.receivedData;

import java.io.Serializable;
import java.util.List;

/**
 * {"code":0,"msg":"...","data":{"name","image","author","publisher","pageCount":200,"publishDate","isbn",
 *  "fragment1","fragment2","guide","zhl","xtd","recommend1":{"name","image","author","publisher"},"recommend2":{..},"recommend3":{..},
 *  "fragmentList":[{"name","content","exerciseList":[{"name","content","ansplan"}]}]}}
 */
public class BookDetail implements Serializable {
    private int code;
    private String msg;
    /**
     * Has no initializer, so data is null until set; callers must check it before reading any book
     * field.
     */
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
        return "BookDetail{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested, so it can be created without a BookDetail instance; it holds the book fields
     * together with the recommendation and fragment subtrees.
     */
    public static class DataBean implements Serializable {
        private String name;
        private String image;
        private String author;
        private String publisher;
        /**
         * An int, so an absent value reads as 0; with the sample value 200 from the class comment,
         * getPageCount returns 200.
         */
        private int pageCount;
        /**
         * publishDate and isbn are plain Strings; no date parsing or ISBN checking happens here.
         */
        private String publishDate;
        private String isbn;
        private String fragment1;
        private String fragment2;
        private String guide;
        private String zhl;
        private String xtd;
        /**
         * Each recommendation slot has its own class, but all three inherit Recommend1Bean's
         * fields and methods, so code can handle any of them through a Recommend1Bean reference.
         */
        private Recommend1Bean recommend1;
        private Recommend2Bean recommend2;
        private Recommend3Bean recommend3;
        /**
         * Has no initializer, so getFragmentList returns null, not an empty list, when the list
         * was never set; check for null before iterating.
         */
        private List<FragmentListBean> fragmentList;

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

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public String getIsbn() {
            return isbn;
        }

        public void setIsbn(String isbn) {
            this.isbn = isbn;
        }

        public String getFragment1() {
            return fragment1;
        }

        public void setFragment1(String fragment1) {
            this.fragment1 = fragment1;
        }

        public String getFragment2() {
            return fragment2;
        }

        public void setFragment2(String fragment2) {
            this.fragment2 = fragment2;
        }

        public String getGuide() {
            return guide;
        }

        public void setGuide(String guide) {
            this.guide = guide;
        }

        public String getZhl() {
            return zhl;
        }

        public void setZhl(String zhl) {
            this.zhl = zhl;
        }

        public String getXtd() {
            return xtd;
        }

        public void setXtd(String xtd) {
            this.xtd = xtd;
        }

        public Recommend1Bean getRecommend1() {
            return recommend1;
        }

        public void setRecommend1(Recommend1Bean recommend1) {
            this.recommend1 = recommend1;
        }

        public Recommend2Bean getRecommend2() {
            return recommend2;
        }

        public void setRecommend2(Recommend2Bean recommend2) {
            this.recommend2 = recommend2;
        }

        public Recommend3Bean getRecommend3() {
            return recommend3;
        }

        public void setRecommend3(Recommend3Bean recommend3) {
            this.recommend3 = recommend3;
        }

        public List<FragmentListBean> getFragmentList() {
            return fragmentList;
        }

        public void setFragmentList(List<FragmentListBean> fragmentList) {
            this.fragmentList = fragmentList;
        }

        @Override
        public String toString() {
            // Nested objects print through their own toString, so the output includes each
            // recommendation and every fragment with all its exercises, which can make it long.
            return "DataBean{" +
                    "name='" + name + '\'' +
                    ", image='" + image + '\'' +
                    ", author='" + author + '\'' +
                    ", publisher='" + publisher + '\'' +
                    ", pageCount=" + pageCount +
                    ", publishDate='" + publishDate + '\'' +
                    ", isbn='" + isbn + '\'' +
                    ", fragment1='" + fragment1 + '\'' +
                    ", fragment2='" + fragment2 + '\'' +
                    ", guide='" + guide + '\'' +
                    ", zhl='" + zhl + '\'' +
                    ", xtd='" + xtd + '\'' +
                    ", recommend1=" + recommend1 +
                    ", recommend2=" + recommend2 +
                    ", recommend3=" + recommend3 +
                    ", fragmentList=" + fragmentList +
                    '}';
        }

        /**
         * Base of the three recommendation types. Its fields are private, so the subclasses reach
         * them only through these getters and setters.
         */
        public static class Recommend1Bean implements Serializable {
            private String name;
            private String image;
            private String author;
            private String publisher;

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

            @Override
            public String toString() {
                // The subclasses inherit this method unchanged, so a Recommend2Bean or
                // Recommend3Bean also prints with the prefix Recommend1Bean{.
                return "Recommend1Bean{" +
                        "name='" + name + '\'' +
                        ", image='" + image + '\'' +
                        ", author='" + author + '\'' +
                        ", publisher='" + publisher + '\'' +
                        '}';
            }
        }

        /** 与 Recommend1Bean 相同的字段 */
        public static class Recommend2Bean extends Recommend1Bean {
        }

        /** 与 Recommend1Bean 相同的字段 */
        public static class Recommend3Bean extends Recommend1Bean {
        }

        /**
         * One fragment of the book, with a name, content and exercise list; ExerciseListBean sits
         * one level deeper.
         */
        public static class FragmentListBean implements Serializable {
            private String name;
            private String content;
            /**
             * Has no initializer, so a fragment whose list was never set returns null from
             * getExerciseList rather than an empty list.
             */
            private List<ExerciseListBean> exerciseList;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            /**
             * Returns the stored list itself, so changes made through the result affect this
             * fragment.
             */
            public List<ExerciseListBean> getExerciseList() {
                return exerciseList;
            }

            public void setExerciseList(List<ExerciseListBean> exerciseList) {
                this.exerciseList = exerciseList;
            }

            @Override
            public String toString() {
                return "FragmentListBean{" +
                        "name='" + name + '\'' +
                        ", content='" + content + '\'' +
                        ", exerciseList=" + exerciseList +
                        '}';
            }

            /**
             * One exercise with name, content and ansplan, all Strings stored as given.
             */
            public static class ExerciseListBean implements Serializable {
                private String name;
                private String content;
                private String ansplan;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getAnsplan() {
                    return ansplan;
                }

                public void setAnsplan(String ansplan) {
                    this.ansplan = ansplan;
                }

                @Override
                public String toString() {
                    // This is the innermost level of the nested dump built by BookDetail.toString.
                    return "ExerciseListBean{" +
                            "name='" + name + '\'' +
                            ", content='" + content + '\'' +
                            ", ansplan='" + ansplan + '\'' +
                            '}';
                }
            }
        }
    }
}
