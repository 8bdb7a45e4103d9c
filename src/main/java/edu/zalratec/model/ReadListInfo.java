/*
 * Holds one reading-list entry: id, time, book name, cover address, author, bookconcern and speed,
 * all as Strings. The single seven-argument constructor is the only way to create one, so callers
 * must pass every value in the declared order. Because all seven parameters are String, swapping
 * two arguments still compiles and silently stores values in the wrong fields.
 */
package edu.zalratec.model;

import java.io.Serializable;

public class ReadListInfo implements Serializable {
    String id;
    String time;
    String bookName;
    String bookcoverUrl;
    String author;
    String bookconcern;
    /**
     * speed and time are kept as text; any numeric use requires parsing by the caller, which fails
     * on non-numeric content.
     */
    String speed;

    public ReadListInfo(String id, String time, String bookName, String bookcoverUrl, String author, String bookconcern, String speed) {
        this.id = id;
        this.time = time;
        this.bookName = bookName;
        this.bookcoverUrl = bookcoverUrl;
        this.author = author;
        this.bookconcern = bookconcern;
        this.speed = speed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookcoverUrl() {
        return bookcoverUrl;
    }

    public void setBookcoverUrl(String bookcoverUrl) {
        this.bookcoverUrl = bookcoverUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookconcern() {
        return bookconcern;
    }

    public void setBookconcern(String bookconcern) {
        this.bookconcern = bookconcern;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        // Every field is quoted in the dump, so a null shows as 'null'.
        return "ReadListInfo{" +
                "id='" + id + '\'' +
                ", time='" + time + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookcoverUrl='" + bookcoverUrl + '\'' +
                ", author='" + author + '\'' +
                ", bookconcern='" + bookconcern + '\'' +
                ", speed='" + speed + '\'' +
                '}';
    }
}
