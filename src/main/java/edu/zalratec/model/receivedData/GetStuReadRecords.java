/*
 * Models a reply listing records, each with a date and a page range. GetStuReadRecords wraps code,
 * msg and a DataBean, and DataBean holds the ListBean records, which keep every value as the
 * string received. The classes only store and print values, so any arithmetic on pages is left to
 * the caller.
 */
package edu.zalratec.model.receivedData;

import java.io.Serializable;
import java.util.List;

/**
 * {"code":0,"msg":"...","data":{"list":[{"updateDate","readFromPage":"10","readToPage":"20"}]}}
 */
public class GetStuReadRecords implements Serializable {
    /**
     * An omitted code stays 0, the same as the sample's value.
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
        return "GetStuReadRecords{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean implements Serializable {
        /**
         * Null when the reply omits the list, which is a different case from receiving an empty
         * one.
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
            private String updateDate;
            /**
             * Pages are quoted strings in the sample, so finding the span means parsing both: "20"
             * and "10" give 20 - 10 = 10. A null or non-numeric value makes Integer.parseInt throw
             * NumberFormatException.
             */
            private String readFromPage;
            private String readToPage;

            public String getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public String getReadFromPage() {
                return readFromPage;
            }

            public void setReadFromPage(String readFromPage) {
                this.readFromPage = readFromPage;
            }

            public String getReadToPage() {
                return readToPage;
            }

            public void setReadToPage(String readToPage) {
                this.readToPage = readToPage;
            }

            @Override
            public String toString() {
                return "ListBean{" +
                        "updateDate='" + updateDate + '\'' +
                        ", readFromPage='" + readFromPage + '\'' +
                        ", readToPage='" + readToPage + '\'' +
                        '}';
            }
        }
    }
}
