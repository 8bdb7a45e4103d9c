/*
 * Holds one student's record for a task: identity and photo, reward badge, a nested grading status
 * and a list of nested submission entries. ReadStatusBean and FeSubmitListBean are static nested
 * classes, so each can be created and filled on its own and then attached through setReadStatus
 * and setFeSubmitList. Every type in this object graph implements Serializable, as does ArrayList,
 * so a whole TaskInfo can be serialized in one piece. Adding a field of a non-Serializable type
 * would make serialization throw NotSerializableException.
 */
package edu.zalratec.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个学生的任务完成情况：readStatus 为 null 表示未提交；readStatus.level: "0" 优秀, "1" 良好, "2" 合格, "3" 不合格, null 未批阅
 * feSubmitList 的 image/videoUrl/videoTimeSpan/audioUrl/audioTimeSpan 都是逗号分隔的列表
 */
public class TaskInfo implements Serializable {
    String id;
    String name;
    String photo;
    String rewardBadge;
    /**
     * Has no initializer, so a new TaskInfo has a null readStatus; callers must check it before
     * calling getLevel.
     */
    ReadStatusBean readStatus;
    /**
     * Starts empty rather than null, so looping over getFeSubmitList on a new object runs zero
     * times; setFeSubmitList can still store null here.
     */
    ArrayList<FeSubmitListBean> feSubmitList = new ArrayList<>();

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRewardBadge() {
        return rewardBadge;
    }

    public void setRewardBadge(String rewardBadge) {
        this.rewardBadge = rewardBadge;
    }

    public ReadStatusBean getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(ReadStatusBean readStatus) {
        this.readStatus = readStatus;
    }

    public ArrayList<FeSubmitListBean> getFeSubmitList() {
        return feSubmitList;
    }

    public void setFeSubmitList(ArrayList<FeSubmitListBean> feSubmitList) {
        this.feSubmitList = feSubmitList;
    }

    @Override
    public String toString() {
        // readStatus and each submission print through their own toString, so the output nests,
        // for example readStatus=ReadStatusBean{level='1'} and
        // feSubmitList=[FeSubmitListBean{...}]. A null readStatus prints as readStatus=null.
        return "TaskInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", rewardBadge='" + rewardBadge + '\'' +
                ", readStatus=" + readStatus +
                ", feSubmitList=" + feSubmitList +
                '}';
    }

    /**
     * Kept as a separate object rather than a String field on TaskInfo, so a caller can test two
     * distinct states: the whole object is absent, or the object exists with a null level.
     */
    public static class ReadStatusBean implements Serializable {
        String level;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        @Override
        public String toString() {
            return "ReadStatusBean{" +
                    "level='" + level + '\'' +
                    '}';
        }
    }

    /**
     * One submission entry. Each joined media field is split on its own; nothing in this class
     * ties the nth image to the nth video or audio entry.
     */
    public static class FeSubmitListBean implements Serializable {
        String updateDate;
        String content;
        String image;
        String videoUrl;
        /**
         * Time spans are Strings, so each comma-separated part must be parsed into a number by the
         * caller.
         */
        String videoTimeSpan;
        String audioUrl;
        String audioTimeSpan;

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

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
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

        @Override
        public String toString() {
            return "FeSubmitListBean{" +
                    "updateDate='" + updateDate + '\'' +
                    ", content='" + content + '\'' +
                    ", image='" + image + '\'' +
                    ", videoUrl='" + videoUrl + '\'' +
                    ", videoTimeSpan='" + videoTimeSpan + '\'' +
                    ", audioUrl='" + audioUrl + '\'' +
                    ", audioTimeSpan='" + audioTimeSpan + '\'' +
                    '}';
        }
    }
}
