/*
 * Holds one notice, with id, type code, update date and content all kept as Strings under plain
 * accessors. Nothing is parsed, so type checks must compare strings, for example "0".equals(type),
 * never ints.
 */
package edu.zalratec.model;

import java.io.Serializable;

/**
 * 通知 type: "0" 作业通知, 其它 系统通知
 */
public class NoticeInfo implements Serializable {
    String id;
    String type;
    String updateDate;
    String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "NoticeInfo{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
