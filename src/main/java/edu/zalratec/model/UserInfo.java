/*
 * Holds the signed-in user's profile: identity, photo, school, grade, a current class id and name,
 * a list of classes, the role string and the login token. The object is written out with Java
 * serialization and read back later, which is why it declares a fixed serialVersionUID. Fields are
 * package-private with plain getters and setters and no validation.
 */
package edu.zalratec.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录用户，登录后以 "edu.user" 保存（EduApplication.saveObject）
 * role: "teacher" 老师 / "student" 学生；token: 登录凭证，Body 随请求带上
 */
public class UserInfo implements Serializable {
    /**
     * Kept fixed so a previously saved UserInfo can still be read after compatible changes to this
     * class. Changing the value makes Java serialization reject old saved data with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    String id;
    String name;
    String photo;
    String schoolId;
    String schoolName;
    String gradeName;
    String classId;
    String className;
    /**
     * Starts empty, so getClassList on a new object is non-null unless setClassList stores null.
     * classId and className hold a single class separately from this list.
     */
    ArrayList<ClassInfo> classList = new ArrayList<>();
    /**
     * Stored as a plain string, so role checks must match the exact value, including case.
     */
    String role;
    String token;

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

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ArrayList<ClassInfo> getClassList() {
        return classList;
    }

    public void setClassList(ArrayList<ClassInfo> classList) {
        this.classList = classList;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", schoolId='" + schoolId + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", classId='" + classId + '\'' +
                ", className='" + className + '\'' +
                ", classList=" + classList +
                ", role='" + role + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
