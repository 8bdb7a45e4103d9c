/*
 * Holds a reply whose body is a status code, a message and a list of BookInfo entries. Being
 * Serializable, it can travel as an Intent or Bundle extra, and toString prints all three fields
 * for logging.
 */
package edu.zalratec.model.receivedData;

import edu.zalratec.model.BookInfo;
import java.io.Serializable;
import java.util.List;

/**
 * {"code":0,"msg":"...","data":[{"id","name","image","author","publisher",...}]}
 */
public class R_bookList implements Serializable {
    private int code;
    private String msg;
    /**
     * Stays null until setData is called, and toString then prints data=null.
     */
    private List<BookInfo> data;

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

    public List<BookInfo> getData() {
        return data;
    }

    public void setData(List<BookInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "R_bookList{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
