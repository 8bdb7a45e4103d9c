/*
 * Holds one class-activity entry as a Serializable bean: who acted (photo, name, level), what kind
 * of news it is, when it happened, and the related BookInfo. Fields are package-private and have
 * plain getters and setters with no validation. toString prints each field and nests the book's
 * own toString.
 */
package edu.zalratec.model;

import java.io.Serializable;

/**
 * 班级动态 newsType: "0" 发表笔记, "1" 更新进度, "2" 提交作业
 */
public class ActiveInfo implements Serializable {
    String photo;
    String name;
    String level;
    /**
     * The news type is a string code, so checks against "0", "1" or "2" need equals. An entry that
     * never had it set returns null.
     */
    String newsType;
    String createDate;
    /**
     * Serializing an ActiveInfo that has a book set works only because BookInfo is Serializable
     * too.
     */
    BookInfo book;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public BookInfo getBook() {
        return book;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }

    @Override
    public String toString() {
        return "ActiveInfo{" +
                "photo='" + photo + '\'' +
                ", name='" + name + '\'' +
                ", level='" + level + '\'' +
                ", newsType='" + newsType + '\'' +
                ", createDate='" + createDate + '\'' +
                ", book=" + book +
                '}';
    }
}
