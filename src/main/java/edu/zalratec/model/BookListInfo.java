/*
 * A Serializable bookshelf entry. It has BookInfo's book fields, but counts notes instead of
 * reads, and adds a nested BookStatusBean holding the reader's progress and timestamps. The entry
 * holds the status by reference: getBookStatus returns the same instance, so changes made through
 * it show up in this entry, and setBookStatus replaces it. toString nests the status's own
 * toString and prints null when no status is set.
 */
package edu.zalratec.model;

import java.io.Serializable;

public class BookListInfo implements Serializable {
    String id;
    String name;
    String image;
    String author;
    String publisher;
    int pageCount;
    /**
     * Stays 0 when the count was never set.
     */
    int noteCounts;
    /**
     * Stays null until setBookStatus is called, so code that reads progress must check it first.
     */
    BookStatusBean bookStatus;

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

    public int getNoteCounts() {
        return noteCounts;
    }

    public void setNoteCounts(int noteCounts) {
        this.noteCounts = noteCounts;
    }

    public BookStatusBean getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(BookStatusBean bookStatus) {
        this.bookStatus = bookStatus;
    }

    @Override
    public String toString() {
        return "BookListInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", author='" + author + '\'' +
                ", publisher='" + publisher + '\'' +
                ", pageCount=" + pageCount +
                ", noteCounts=" + noteCounts +
                ", bookStatus=" + bookStatus +
                '}';
    }

    /**
     * Being a static nested class, it carries no reference to an outer BookListInfo. It must be
     * Serializable itself, or serializing an entry with a status set throws
     * NotSerializableException.
     */
    public static class BookStatusBean implements Serializable {
        /**
         * The pages read are held as a string, unlike the outer int pageCount, so progress needs
         * parsing first. For example, "45" of a 180-page book is 45/180 = 25%.
         */
        String readPagesNum;
        /**
         * All four times are raw strings; nothing here parses them or checks their format.
         */
        String beginReadingTime;
        String endReadingTime;
        String lastReadingTime;
        String addBookshelfTime;
        /**
         * Defaults to 0 when not set.
         */
        int readingPeopleCounts;

        public String getReadPagesNum() {
            return readPagesNum;
        }

        public void setReadPagesNum(String readPagesNum) {
            this.readPagesNum = readPagesNum;
        }

        public String getBeginReadingTime() {
            return beginReadingTime;
        }

        public void setBeginReadingTime(String beginReadingTime) {
            this.beginReadingTime = beginReadingTime;
        }

        public String getEndReadingTime() {
            return endReadingTime;
        }

        public void setEndReadingTime(String endReadingTime) {
            this.endReadingTime = endReadingTime;
        }

        public String getLastReadingTime() {
            return lastReadingTime;
        }

        public void setLastReadingTime(String lastReadingTime) {
            this.lastReadingTime = lastReadingTime;
        }

        public String getAddBookshelfTime() {
            return addBookshelfTime;
        }

        public void setAddBookshelfTime(String addBookshelfTime) {
            this.addBookshelfTime = addBookshelfTime;
        }

        public int getReadingPeopleCounts() {
            return readingPeopleCounts;
        }

        public void setReadingPeopleCounts(int readingPeopleCounts) {
            this.readingPeopleCounts = readingPeopleCounts;
        }

        @Override
        public String toString() {
            return "BookStatusBean{" +
                    "readPagesNum='" + readPagesNum + '\'' +
                    ", beginReadingTime='" + beginReadingTime + '\'' +
                    ", endReadingTime='" + endReadingTime + '\'' +
                    ", lastReadingTime='" + lastReadingTime + '\'' +
                    ", addBookshelfTime='" + addBookshelfTime + '\'' +
                    ", readingPeopleCounts=" + readingPeopleCounts +
                    '}';
        }
    }
}
