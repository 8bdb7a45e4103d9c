/*
 * Holds one student work under review: student id, name, photo and class, the attached media list,
 * a time string, a review level and a badge flag. The only constructor takes all eight values, so
 * there is no no-arg constructor. Each value can later be replaced through its setter.
 */
package edu.zalratec.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学生作品（批阅）level: 0 未批阅, 1-4 批阅等级；rewardBadge: 0/1 是否奖章；mediaInfos 可为 null
 */
public class WorksInfo implements Serializable {
    String id;
    String name;
    String photo;
    String className;
    ArrayList<MediaInfo> mediaInfos;
    String time;
    /**
     * level and rewardBadge are ints with no range check; values outside the documented ranges are
     * stored as given.
     */
    int level;
    int rewardBadge;

    public WorksInfo(String id, String name, String photo, String className, ArrayList<MediaInfo> mediaInfos, String time, int level, int rewardBadge) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.className = className;
        // Stores the caller's list reference without copying, so later changes to that list, or to
        // the list returned by getMediaInfos, show up in this object.
        this.mediaInfos = mediaInfos;
        this.time = time;
        this.level = level;
        this.rewardBadge = rewardBadge;
    }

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

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ArrayList<MediaInfo> getMediaInfos() {
        return mediaInfos;
    }

    public void setMediaInfos(ArrayList<MediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRewardBadge() {
        return rewardBadge;
    }

    public void setRewardBadge(int rewardBadge) {
        this.rewardBadge = rewardBadge;
    }

    @Override
    public String toString() {
        return "WorksInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", className='" + className + '\'' +
                ", mediaInfos=" + mediaInfos +
                ", time='" + time + '\'' +
                ", level=" + level +
                ", rewardBadge=" + rewardBadge +
                '}';
    }
}
