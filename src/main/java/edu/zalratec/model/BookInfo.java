/*
 * A Serializable book summary, used by ActiveInfo and HomeWorkInfo: id, title, cover image,
 * author, publisher, page count and read count. There is only the implicit no-argument
 * constructor, so every field stays null or 0 until a setter runs.
 */
package edu.zalratec.model;

import java.io.Serializable;

public class BookInfo implements Serializable {
    String id;
    String name;
    String image;
    String author;
    String publisher;
    /**
     * Both counts are int, so an unset value reads as 0 and cannot be told apart from a real zero.
     */
    int pageCount;
    int readCounts;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getReadCounts() {
        return readCounts;
    }

    public void setReadCounts(int readCounts) {
        this.readCounts = readCounts;
    }

    @Override
    public String toString() {
        // String fields are quoted and numbers are printed bare, so name Tom and pageCount 120
        // give name='Tom' and pageCount=120.
        return "BookInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", author='" + author + '\'' +
                ", publisher='" + publisher + '\'' +
                ", pageCount=" + pageCount +
                ", readCounts=" + readCounts +
                '}';
    }
}
