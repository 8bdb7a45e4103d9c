/*
 * Holds a response envelope with a numeric code, a message and a data payload whose type is not
 * fixed.
 */
package edu.zalratec.model.receivedData;

import java.io.Serializable;

/**
 * {"code":0,"msg":"...","data":[...]}
 * data: HttpAPI 放入 org.json.JSONArray（exerciseDetail, stuTaskDetail, getNoteBookList）；
 * Gson 解析上传返回时为 ArrayList<String>
 */
public class BaseArrayData implements Serializable {
    private int code;
    private String msg;
    /**
     * Typed as Object, so callers must check the runtime type with instanceof before casting; a
     * wrong cast throws ClassCastException at the caller.
     */
    private Object data;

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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseArrayData{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
