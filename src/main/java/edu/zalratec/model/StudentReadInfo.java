/*
 * Plain data holder for one student's reading statistics: identity (id, name, image URL, class
 * name), counts of notes, read notes and books wanted, being read and finished, a task correct
 * rate and a speed. Each field has a plain getter and setter with no checks, and toString prints
 * them all. Unlike the other model classes here, it does not implement Serializable, so it cannot
 * be stored through Java serialization as it stands.
 */
package edu.zalratec.model;

public class StudentReadInfo {
    String studentId;
    String studentImageUrl;
    /**
     * Count fields are ints and default to 0 when never set.
     */
    int readNoteCounts;
    int noteCounts;
    int  wantReadingBookCounts;
    String studentName;
    /**
     * Stored as a float exactly as set; the class does not fix its range or scale.
     */
    float taskCorrectRate;
    int readingBookCounts;
    int readBookCounts;
    /**
     * Speed is a string rather than a number, so it is passed through unparsed.
     */
    String speed;
    String className;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentImageUrl() {
        return studentImageUrl;
    }

    public void setStudentImageUrl(String studentImageUrl) {
        this.studentImageUrl = studentImageUrl;
    }

    public int getReadNoteCounts() {
        return readNoteCounts;
    }

    public void setReadNoteCounts(int readNoteCounts) {
        this.readNoteCounts = readNoteCounts;
    }

    public int getNoteCounts() {
        return noteCounts;
    }

    public void setNoteCounts(int noteCounts) {
        this.noteCounts = noteCounts;
    }

    public int getWantReadingBookCounts() {
        return wantReadingBookCounts;
    }

    public void setWantReadingBookCounts(int wantReadingBookCounts) {
        this.wantReadingBookCounts = wantReadingBookCounts;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public float getTaskCorrectRate() {
        return taskCorrectRate;
    }

    public void setTaskCorrectRate(float taskCorrectRate) {
        this.taskCorrectRate = taskCorrectRate;
    }

    public int getReadingBookCounts() {
        return readingBookCounts;
    }

    public void setReadingBookCounts(int readingBookCounts) {
        this.readingBookCounts = readingBookCounts;
    }

    public int getReadBookCounts() {
        return readBookCounts;
    }

    public void setReadBookCounts(int readBookCounts) {
        this.readBookCounts = readBookCounts;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are printed bare, e.g.
        // studentId='12', readNoteCounts=3; a string never set prints as 'null'.
        return "StudentReadInfo{" +
                "studentId='" + studentId + '\'' +
                ", studentImageUrl='" + studentImageUrl + '\'' +
                ", readNoteCounts=" + readNoteCounts +
                ", noteCounts=" + noteCounts +
                ", wantReadingBookCounts=" + wantReadingBookCounts +
                ", studentName='" + studentName + '\'' +
                ", taskCorrectRate=" + taskCorrectRate +
                ", readingBookCounts=" + readingBookCounts +
                ", readBookCounts=" + readBookCounts +
                ", speed='" + speed + '\'' +
                ", className='" + className + '\'' +
                '}';
    }
}
