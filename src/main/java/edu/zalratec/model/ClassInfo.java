/*
 * A Serializable school-class record: id and name, the grade it belongs to, and three student
 * counts. Three constructors let a caller set nothing, only the grade name, or the name with its
 * grade. Whatever a constructor does not set stays null or 0 until a setter runs.
 */
package edu.zalratec.model;

import java.io.Serializable;

public class ClassInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored forms readable after compatible field changes. The
     * other models here declare none, so theirs is computed from the class structure.
     */
    private static final long serialVersionUID = 1L;
    String id;
    String name;
    String gradeId;
    String gradeName;
    /**
     * The counts default to 0. Nothing here keeps finishedCount or checkedCount at or below
     * studentCount.
     */
    int studentCount;
    int finishedCount;
    int checkedCount;

    public ClassInfo() {
    }

    /**
     * Sets only the grade name, leaving id, name and gradeId null and the counts 0.
     */
    public ClassInfo(String gradeName) {
        this.gradeName = gradeName;
    }

    /**
     * Leaves id null and all three counts at 0.
     */
    public ClassInfo(String name, String gradeId, String gradeName) {
        this.name = name;
        this.gradeId = gradeId;
        this.gradeName = gradeName;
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

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    @Override
    public String toString() {
        return "ClassInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", gradeId='" + gradeId + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", studentCount=" + studentCount +
                ", finishedCount=" + finishedCount +
                ", checkedCount=" + checkedCount +
                '}';
    }
}
