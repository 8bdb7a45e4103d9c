/*
 * Holds one assigned task as listed for a reader: id, title, type and state codes, creation and
 * end times, teacher name, the page reached, the linked book and the classes it was assigned to.
 * All codes and times stay as Strings; readToPage is the only numeric field. Fields are
 * package-private with plain accessors.
 */
package edu.zalratec.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 任务 type: "0" 阅读, 其它 作业；state: null/"0" 未完成, "1" 已提交待批阅, "2" 已批阅
 */
public class WaitReadInfo implements Serializable {
    String id;
    String title;
    String type;
    /**
     * Because null is one of the documented states, comparisons should put the literal first, for
     * example "1".equals(state), so a null state does not throw NullPointerException.
     */
    String state;
    String createDate;
    String endTime;
    String teacherName;
    /**
     * Defaults to 0 when never set, and 0 is also a plausible page value, so a zero here does not
     * show whether progress was recorded.
     */
    int readToPage;
    /**
     * Has no initializer, so book is null until setBook is called; callers must check it before
     * use.
     */
    BookInfo book;
    /**
     * Unlike book, starts as an empty list, so it is non-null on a new object unless setClassList
     * stores null.
     */
    ArrayList<ClassInfo> classList = new ArrayList<>();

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getReadToPage() {
        return readToPage;
    }

    public void setReadToPage(int readToPage) {
        this.readToPage = readToPage;
    }

    public BookInfo getBook() {
        return book;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }

    public ArrayList<ClassInfo> getClassList() {
        return classList;
    }

    public void setClassList(ArrayList<ClassInfo> classList) {
        this.classList = classList;
    }

    @Override
    public String toString() {
        return "WaitReadInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", state='" + state + '\'' +
                ", createDate='" + createDate + '\'' +
                ", endTime='" + endTime + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", readToPage=" + readToPage +
                ", book=" + book +
                ", classList=" + classList +
                '}';
    }
}
