/*
 * Holds a reply of just code and msg with no data part, where an unset code reads as 0, the same
 * value the sample sends.
 */
package edu.zalratec.model.receivedData;

import java.io.Serializable;

/**
 * {"code":0,"msg":"..."}
 */
public class CommentNote implements Serializable {
    private int code;
    private String msg;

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

    @Override
    public String toString() {
        return "CommentNote{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
