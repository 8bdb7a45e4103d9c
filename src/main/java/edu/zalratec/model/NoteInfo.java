/*
 * Serializable summary of notes: a note count, lists of books and notes, and like and comment
 * counts for shared notes, with a toString that prints every field. Both lists start empty, so
 * their getters return non-null lists unless a setter stores null; the int counts default to 0.
 */
package edu.zalratec.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NoteInfo implements Serializable{
    int noteCounts;
    /**
     * Starts as an empty list; setBook replaces the reference rather than copying elements.
     */
    ArrayList<BookInfo> book=new ArrayList();
    ArrayList<Note> noteList=new ArrayList();

    public int getNoteCounts() {
        return noteCounts;
    }

    public void setNoteCounts(int noteCounts) {
        this.noteCounts = noteCounts;
    }

    public ArrayList<BookInfo> getBook() {
        return book;
    }

    public void setBook(ArrayList<BookInfo> book) {
        this.book = book;
    }

    public ArrayList<Note> getNoteList() {
        return noteList;
    }

    public void setNoteList(ArrayList<Note> noteList) {
        this.noteList = noteList;
    }
    int sharedNoteLikesCounts;
    int sharedNoteCommentCounts;
    public int getSharedNoteLikesCounts() {
        return sharedNoteLikesCounts;
    }

    public void setSharedNoteLikesCounts(int sharedNoteLikesCounts) {
        this.sharedNoteLikesCounts = sharedNoteLikesCounts;
    }

    public int getSharedNoteCommentCounts() {
        return sharedNoteCommentCounts;
    }

    public void setSharedNoteCommentCounts(int sharedNoteCommentCounts) {
        this.sharedNoteCommentCounts = sharedNoteCommentCounts;
    }

    @Override
    public String toString() {
        // Prints the lists through their own toString, so each BookInfo and Note shows in its own
        // format.
        return "NoteInfo{" +
                "noteCounts=" + noteCounts +
                ", book=" + book +
                ", noteList=" + noteList +
                ", sharedNoteLikesCounts=" + sharedNoteLikesCounts +
                ", sharedNoteCommentCounts=" + sharedNoteCommentCounts +
                '}';
    }
}
