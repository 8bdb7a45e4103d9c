/*
 * A Serializable homework assignment: id, title, type, creation and end times, the ClassInfo list
 * it is set for, and the BookInfo it covers. The class list starts as an empty ArrayList, so
 * getClassList returns an empty list rather than null until setClassList replaces it.
 */
package edu.zalratec.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeWorkInfo implements Serializable {
    String id;
    String title;
    String type;
    String createDate;
    /**
     * Both times are raw strings; nothing here compares endTime with createDate.
     */
    String endTime;
    /**
     * The getter returns this same list, so adding to it changes the homework. setClassList swaps
     * in the caller's list without copying it.
     */
    ArrayList<ClassInfo> classList = new ArrayList<>();
    /**
     * Stays null until setBook is called.
     */
    BookInfo book;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ArrayList<ClassInfo> getClassList() {
        return classList;
    }

    /**
     * Passing null here makes later getClassList calls return null instead of an empty list.
     */
    public void setClassList(ArrayList<ClassInfo> classList) {
        this.classList = classList;
    }

    public BookInfo getBook() {
        return book;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }

    @Override
    public String toString() {
        return "HomeWorkInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", createDate='" + createDate + '\'' +
                ", endTime='" + endTime + '\'' +
                ", classList=" + classList +
                ", book=" + book +
                '}';
    }
}
