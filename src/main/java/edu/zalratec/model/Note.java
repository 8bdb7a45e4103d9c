/*
 * Holds one note record as plain fields: text, a type code, dates, reward badge, like and comment
 * counters, a joined image string, and optional audio and video addresses with their time spans.
 * Fields are package-private, so any class in edu.zalratec.model can read or write them directly
 * without the accessors. Nothing here validates or parses values; dates, time spans and the type
 * code stay exactly as the strings they were set to.
 */
package edu.zalratec.model;

import java.io.Serializable;

/**
 * 读书笔记 type: "0" 读书笔记, "1" 朗读表演, "2" 绘画编创；image: 逗号分隔的图片地址
 */
public class Note implements Serializable {
    String id;
    String title;
    String content;
    String type;
    String createDate;
    String updateDate;
    String rewardBadge;
    /**
     * likeCount and commentCount are ints, so a note whose counters were never set reports 0
     * rather than null.
     */
    int likeCount;
    int commentCount;
    /**
     * Kept as one joined string; callers split it on commas themselves, so an address that itself
     * contains a comma would come apart into two pieces.
     */
    String image;
    String audioUrl;
    /**
     * The time spans are Strings here but ints in NoteListInfo, so copying between the two types
     * needs an explicit parse, which throws NumberFormatException on non-numeric text.
     */
    String audioTimeSpan;
    String videoUrl;
    String videoTimeSpan;
    String likeState;

    /**
     * likeState has a getter but no setter, so it changes only through direct field access from
     * this package or through reflection.
     */
    public String getLikeState() {
        return likeState;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getRewardBadge() {
        return rewardBadge;
    }

    public void setRewardBadge(String rewardBadge) {
        this.rewardBadge = rewardBadge;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioTimeSpan() {
        return audioTimeSpan;
    }

    public void setAudioTimeSpan(String audioTimeSpan) {
        this.audioTimeSpan = audioTimeSpan;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTimeSpan() {
        return videoTimeSpan;
    }

    public void setVideoTimeSpan(String videoTimeSpan) {
        this.videoTimeSpan = videoTimeSpan;
    }

    @Override
    public String toString() {
        // Dumps every field except likeState; String fields are wrapped in quotes, so a null field
        // prints as 'null' and looks the same as the text "null".
        return "Note{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", type='" + type + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", rewardBadge='" + rewardBadge + '\'' +
                ", likeCount=" + likeCount +
                ", commentCount=" + commentCount +
                ", image='" + image + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", audioTimeSpan='" + audioTimeSpan + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoTimeSpan='" + videoTimeSpan + '\'' +
                '}';
    }
}
