/*
 * A Serializable row for one student's reading within a class: id, avatar URL, name, class name, a
 * speed string and a works count. The only constructor takes all six values, so there is no
 * no-argument constructor. Setters can still change each field afterwards.
 */
package edu.zalratec.model;

import java.io.Serializable;

public class ClassReadInfo implements Serializable {
    String id;
    String userImageUrl;
    String userName;
    String classname;
    /**
     * Speed is a string, not a number; nothing here parses it or checks its range.
     */
    String speed;
    /**
     * Works is an int, so it can never be null, unlike the string fields.
     */
    int works;

    public ClassReadInfo(String id, String userImageUrl, String userName, String classname, String speed, int works) {
        this.id = id;
        this.userImageUrl = userImageUrl;
        this.userName = userName;
        this.classname = classname;
        this.speed = speed;
        this.works = works;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public int getWorks() {
        return works;
    }

    public void setWorks(int works) {
        this.works = works;
    }

    @Override
    public String toString() {
        // String fields are quoted and works is printed bare, e.g. speed 60% and works 3 give
        // speed='60%', works=3.
        return "ClassReadInfo{" +
                "id='" + id + '\'' +
                ", userImageUrl='" + userImageUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", classname='" + classname + '\'' +
                ", speed='" + speed + '\'' +
                ", works=" + works +
                '}';
    }
}
