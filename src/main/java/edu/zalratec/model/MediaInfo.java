/*
 * A Serializable media item (image, video or audio, chosen by a type code) with id, cover, URL,
 * duration and type name. Two constructors fill different subsets. The four-argument one sets id,
 * type, cover and url and leaves timeSpan and typeName null; the five-argument one sets everything
 * except id. MediaDialog reads only getUrl.
 */
package edu.zalratec.model;

import java.io.Serializable;

/**
 * 媒体 type: "0" 图片, "1" 视频, "2" 音频；cover: 封面，url: 地址，timeSpan: 时长(秒)，typeName: 类型名(图片/视频/音频)
 */
public class MediaInfo implements Serializable {
    String id;
    /**
     * The type is a string code, so it must be compared with equals.
     */
    String type;
    String cover;
    String url;
    /**
     * The duration is in seconds but held as a string, so it must be parsed before arithmetic:
     * "90" is 1 min 30 s.
     */
    String timeSpan;
    String typeName;

    public MediaInfo(String id, String type, String cover, String url) {
        this.id = id;
        this.type = type;
        this.cover = cover;
        this.url = url;
    }

    /**
     * The parameter order differs from the other constructor, with cover last. Calling with ("1",
     * u, "30", n, c) sets timeSpan to "30" and cover to c.
     */
    public MediaInfo(String type, String url, String timeSpan, String typeName, String cover) {
        this.type = type;
        this.url = url;
        this.timeSpan = timeSpan;
        this.typeName = typeName;
        this.cover = cover;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(String timeSpan) {
        this.timeSpan = timeSpan;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return "MediaInfo{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", cover='" + cover + '\'' +
                ", url='" + url + '\'' +
                ", timeSpan='" + timeSpan + '\'' +
                ", typeName='" + typeName + '\'' +
                '}';
    }
}
