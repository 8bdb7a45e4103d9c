/*
 * Holds one entry of a note list: page, creation time, title, content, a numeric note type,
 * counters, audio and video addresses with integer time spans, a list of image addresses and a
 * like state. Unlike Note, images come as a list rather than a joined string, and the type and
 * time spans are ints. Moving data between the two types therefore needs conversion. Fields are
 * package-private and carry no validation.
 */
package edu.zalratec.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NoteListInfo implements Serializable {
    String id;
    int page;
    String createTime;
    String noteTitle;
    String noteContent;
    int noteType;
    int commentCounts;
    int likeCounts;
    String videoUrl;
    /**
     * int time spans default to 0 when never set, so 0 cannot be told apart from a value that was
     * never given.
     */
    int videoTimeSpan;
    String audioUrl;
    int audioTimeSpan;
    /**
     * Starts as an empty list, so getImageList on a freshly constructed object returns a non-null
     * list until setImageList replaces it, possibly with null.
     */
    ArrayList<String> imageList = new ArrayList<>();
    String likeState;

    /**
     * id and likeState have getters only; they change through direct field access from this
     * package or through reflection.
     */
    public String getId() {
        return id;
    }

    public String getLikeState() {
        return likeState;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public String getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public int getCommentCounts() {
        return commentCounts;
    }

    public void setCommentCounts(int commentCounts) {
        this.commentCounts = commentCounts;
    }

    public int getLikeCounts() {
        return likeCounts;
    }

    public void setLikeCounts(int likeCounts) {
        this.likeCounts = likeCounts;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoTimeSpan() {
        return videoTimeSpan;
    }

    public void setVideoTimeSpan(int videoTimeSpan) {
        this.videoTimeSpan = videoTimeSpan;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getAudioTimeSpan() {
        return audioTimeSpan;
    }

    public void setAudioTimeSpan(int audioTimeSpan) {
        this.audioTimeSpan = audioTimeSpan;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object.
     */
    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    @Override
    public String toString() {
        // The dump leaves out id and likeState; imageList prints through ArrayList.toString in the
        // form [a, b].
        return "NoteListInfo{" +
                "page=" + page +
                ", createTime='" + createTime + '\'' +
                ", noteTitle='" + noteTitle + '\'' +
                ", noteContent='" + noteContent + '\'' +
                ", noteType=" + noteType +
                ", commentCounts=" + commentCounts +
                ", likeCounts=" + likeCounts +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoTimeSpan=" + videoTimeSpan +
                ", audioUrl='" + audioUrl + '\'' +
                ", audioTimeSpan=" + audioTimeSpan +
                ", imageList=" + imageList +
                '}';
    }
}
