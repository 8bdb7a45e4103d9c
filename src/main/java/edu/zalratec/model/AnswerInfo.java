/*
 * Serializable holder for one answer to an exercise: the exercise id, the answer text, and its
 * media, which is either a single image string or lists of local file paths and URLs, plus audio
 * and video URLs, each with a time span string. The two three-argument constructors choose between
 * the single image and the list of local paths; the other fields are filled through setters.
 * Fields are package-private, so classes in this package can also set them directly. Any field
 * left unset stays null.
 */
package edu.zalratec.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerInfo implements Serializable {
    String exerciseId;
    String taskContent;
    String image;
    ArrayList<String> localPaths;
    ArrayList<String> urls;

    public ArrayList<String> getLocalPaths() {
        return localPaths;
    }
    public void setLocalPaths(ArrayList<String> localPaths) {
        this.localPaths = localPaths;
    }
    public ArrayList<String> getUrls() {
        return urls;
    }
    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    public AnswerInfo() {

    }

    /**
     * Sets the single image; localPaths and urls stay null.
     */
    public AnswerInfo(String exerciseId, String taskContent, String image) {
        this.exerciseId = exerciseId;
        this.taskContent = taskContent;
        this.image = image;
    }
    /**
     * Sets the local path list; image stays null.
     */
    public AnswerInfo(String exerciseId, String taskContent, ArrayList<String> localPaths) {
        this.exerciseId = exerciseId;
        this.taskContent = taskContent;
        this.localPaths = localPaths;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
    /**
     * Time spans are kept as strings exactly as given; nothing here parses or checks them.
     */
    String audioUrl;
    String audioTimeSpan;
    String videoUrl;
    String videoTimeSpan;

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
}
