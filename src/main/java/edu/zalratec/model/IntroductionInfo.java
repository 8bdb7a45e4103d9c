/*
 * A resource item carried between Android components as a Parcelable: id, name, source type,
 * count, type, video icon, two time strings and a selection flag. writeToParcel writes the nine
 * fields in a fixed order, and CREATOR rebuilds the object through the Parcel constructor, which
 * reads them back in that same order. The two sequences must change together, because one mismatch
 * shifts every read that follows it. The flag travels as a single byte.
 */
package edu.zalratec.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IntroductionInfo implements Parcelable {
    String introductionId;
    String name;
    String sourceType;
    int count;
    String type;
    String videoIcon;
    String time;
    String loadTime;
    /**
     * The flag can be changed after construction, and parcelling carries whatever value it has at
     * that moment.
     */
    boolean selectStatus;

    /**
     * There is no no-argument constructor, so instances come either from here or from CREATOR.
     */
    public IntroductionInfo(String introductionId, String name, String sourceType, int count, String type, String videoIcon, String time, String loadTime, boolean selectStatus) {
        this.introductionId = introductionId;
        this.name = name;
        this.sourceType = sourceType;
        this.count = count;
        this.type = type;
        this.videoIcon = videoIcon;
        this.time = time;
        this.loadTime = loadTime;
        this.selectStatus = selectStatus;
    }

    public String getIntroductionId() {
        return introductionId;
    }

    public void setIntroductionId(String introductionId) {
        this.introductionId = introductionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoIcon() {
        return videoIcon;
    }

    public void setVideoIcon(String videoIcon) {
        this.videoIcon = videoIcon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(String loadTime) {
        this.loadTime = loadTime;
    }

    public boolean isSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
    }

    /**
     * The reads must mirror writeToParcel exactly. For example, swapping the name and sourceType
     * reads would load each value into the other field.
     */
    protected IntroductionInfo(Parcel in) {
        introductionId = in.readString();
        name = in.readString();
        sourceType = in.readString();
        count = in.readInt();
        type = in.readString();
        videoIcon = in.readString();
        time = in.readString();
        loadTime = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        selectStatus = in.readByte() != 0;
    }

    /**
     * Android finds this field by its name CREATOR when unparcelling, so renaming it stops the
     * class from being read back.
     */
    public static final Creator<IntroductionInfo> CREATOR = new Creator<IntroductionInfo>() {
        @Override
        public IntroductionInfo createFromParcel(Parcel in) {
            return new IntroductionInfo(in);
        }

        @Override
        public IntroductionInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new IntroductionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(introductionId);
        dest.writeString(name);
        dest.writeString(sourceType);
        dest.writeInt(count);
        dest.writeString(type);
        dest.writeString(videoIcon);
        dest.writeString(time);
        dest.writeString(loadTime);
        // The flag is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (selectStatus ? 1 : 0));
    }

    @Override
    public String toString() {
        return "IntroductionInfo{" +
                "introductionId='" + introductionId + '\'' +
                ", name='" + name + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", count=" + count +
                ", type='" + type + '\'' +
                ", videoIcon='" + videoIcon + '\'' +
                ", time='" + time + '\'' +
                ", loadTime='" + loadTime + '\'' +
                ", selectStatus=" + selectStatus +
                '}';
    }
}
