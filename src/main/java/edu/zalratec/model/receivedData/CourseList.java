/*
 * Holds a reply whose data is a list of bare identifiers. CourseList wraps code and msg around a
 * DataBean, whose list holds ListBean entries that carry only a string id. Values are kept as set
 * and printed through nested toString calls, so a missing code reads as 0 and a missing list reads
 * as null.
 */
package edu.zalratec.model.receivedData;

import java.io.Serializable;
import java.util.List;

/**
 * {"code":0,"msg":"...","data":{"list":[{"id":"c1"}]}}
 */
public class CourseList implements Serializable {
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
        return "CourseList{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean implements Serializable {
        /**
         * Null when the reply has no list, which is different from an empty one, so both cases
         * need checking.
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
             * Kept as a string, as in the sample's "c1", so ids need not be numeric.
             */
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            @Override
            public String toString() {
                return "ListBean{" +
                        "id='" + id + '\'' +
                        '}';
            }
        }
    }
}
