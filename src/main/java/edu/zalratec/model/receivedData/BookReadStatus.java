/*
 * Holds one reading-status reply as a tree of plain serializable beans. The outer object carries
 * code and msg, DataBean carries the status strings, and BookStatusBean carries a page count and
 * two reading times. Every type only stores and returns values through its getters and setters,
 * with no checks. Each toString calls the child's toString, so printing the outer object shows the
 * whole tree.
 */
package edu.zalratec.model.receivedData;

import java.io.Serializable;

/**
 * {"code":0,"msg":"...","data":{"readStatus":"2","noteCounts":"3",
 *  "bookStatus":{"readPagesNum":45,"beginReadingTime":"2018-05-01 00:00:00","endReadingTime":"2018-06-01 00:00:00"}}}
 * readStatus: "0" 未加入, "1" 想读, "2" 在读, "3" 已读
 */
public class BookReadStatus implements Serializable {
    /**
     * Left unset, code stays 0, the same value the sample sends, so a reply lacking "code" cannot
     * be told apart from one that sends 0.
     */
    private int code;
    private String msg;
    /**
     * Null until set, so callers of getData must check it before reading the nested beans.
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
        return "BookReadStatus{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * readStatus and noteCounts are strings because the sample quotes them. Status tests therefore
     * compare text, such as "2".equals(readStatus), and a count needs parsing, for example "3"
     * becoming 3.
     */
    public static class DataBean implements Serializable {
        private String readStatus;
        private String noteCounts;
        private BookStatusBean bookStatus;

        public String getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(String readStatus) {
            this.readStatus = readStatus;
        }

        public String getNoteCounts() {
            return noteCounts;
        }

        public void setNoteCounts(String noteCounts) {
            this.noteCounts = noteCounts;
        }

        public BookStatusBean getBookStatus() {
            return bookStatus;
        }

        public void setBookStatus(BookStatusBean bookStatus) {
            this.bookStatus = bookStatus;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "readStatus='" + readStatus + '\'' +
                    ", noteCounts='" + noteCounts + '\'' +
                    ", bookStatus=" + bookStatus +
                    '}';
        }

        /**
         * readPagesNum is an int that defaults to 0 when absent, while both reading times stay as
         * unparsed text in the sample's date-time form.
         */
        public static class BookStatusBean implements Serializable {
            private int readPagesNum;
            private String beginReadingTime;
            private String endReadingTime;

            public int getReadPagesNum() {
                return readPagesNum;
            }

            public void setReadPagesNum(int readPagesNum) {
                this.readPagesNum = readPagesNum;
            }

            public String getBeginReadingTime() {
                return beginReadingTime;
            }

            public void setBeginReadingTime(String beginReadingTime) {
                this.beginReadingTime = beginReadingTime;
            }

            public String getEndReadingTime() {
                return endReadingTime;
            }

            public void setEndReadingTime(String endReadingTime) {
                this.endReadingTime = endReadingTime;
            }

            @Override
            public String toString() {
                return "BookStatusBean{" +
                        "readPagesNum=" + readPagesNum +
                        ", beginReadingTime='" + beginReadingTime + '\'' +
                        ", endReadingTime='" + endReadingTime + '\'' +
                        '}';
            }
        }
    }
}
