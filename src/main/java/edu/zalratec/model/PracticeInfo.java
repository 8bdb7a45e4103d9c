/*
 * Holds one practice item: id, type, title, content, a times count and a selection flag. The only
 * constructor takes all six values, so there is no no-arg constructor and every creation site must
 * supply them. After that, each field can be changed through its setter.
 */
package edu.zalratec.model;

import java.io.Serializable;

public class PracticeInfo implements Serializable {
    String practiceId;
    String type;
    String practiceTitle;
    String practiceContent;
    /**
     * No range check: zero or negative values are stored as given by the constructor or setTimes.
     */
    int times;
    /**
     * The boolean accessor is named isSelectStatus, following the JavaBean rule for boolean
     * properties, so bean-based tools see a property called selectStatus.
     */
    boolean selectStatus;

    public PracticeInfo(String practiceId, String type, String practiceTitle, String practiceContent, int times, boolean selectStatus) {
        this.practiceId = practiceId;
        this.type = type;
        this.practiceTitle = practiceTitle;
        this.practiceContent = practiceContent;
        this.times = times;
        this.selectStatus = selectStatus;
    }

    public String getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPracticeTitle() {
        return practiceTitle;
    }

    public void setPracticeTitle(String practiceTitle) {
        this.practiceTitle = practiceTitle;
    }

    public String getPracticeContent() {
        return practiceContent;
    }

    public void setPracticeContent(String practiceContent) {
        this.practiceContent = practiceContent;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public boolean isSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
    }

    @Override
    public String toString() {
        // Every String field is quoted, so a null prints as 'null'; times and selectStatus print
        // as bare values.
        return "PracticeInfo{" +
                "practiceId='" + practiceId + '\'' +
                ", type='" + type + '\'' +
                ", practiceTitle='" + practiceTitle + '\'' +
                ", practiceContent='" + practiceContent + '\'' +
                ", times=" + times +
                ", selectStatus=" + selectStatus +
                '}';
    }
}
