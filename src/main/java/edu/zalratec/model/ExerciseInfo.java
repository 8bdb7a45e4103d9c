/*
 * A Serializable exercise item that pairs a question (id, type, name, content) with the student's
 * answer text and answer images. Every field is a string with plain accessors and no checks.
 */
package edu.zalratec.model;

import java.io.Serializable;

/**
 * 题目；stuImageList: 学生答案图片，逗号分隔
 */
public class ExerciseInfo implements Serializable {
    String id;
    /**
     * Type is a string code; no values are checked here.
     */
    String type;
    String name;
    String content;
    String stuAnswerContent;
    /**
     * All answer images sit in one comma-separated string, so callers must split it: "a.jpg,b.jpg"
     * gives two entries. Splitting an empty string gives one empty entry rather than none, and
     * null must be checked before splitting at all.
     */
    String stuImageList;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStuAnswerContent() {
        return stuAnswerContent;
    }

    public void setStuAnswerContent(String stuAnswerContent) {
        this.stuAnswerContent = stuAnswerContent;
    }

    public String getStuImageList() {
        return stuImageList;
    }

    public void setStuImageList(String stuImageList) {
        this.stuImageList = stuImageList;
    }

    @Override
    public String toString() {
        return "ExerciseInfo{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", stuAnswerContent='" + stuAnswerContent + '\'' +
                ", stuImageList='" + stuImageList + '\'' +
                '}';
    }
}
