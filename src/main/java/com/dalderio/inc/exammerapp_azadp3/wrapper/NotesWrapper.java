/*
 * Holds one note record as plain fields behind getters and setters that store and return values
 * unchanged, with no validation.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * One note (a PDF). name is the display and file name; filePath is the path to download it.
 * facultyName is built on the device from userFirstName and userLastName.
 */
public class NotesWrapper {

    /**
     * id has a getter but no setter, so it reads 0 on an instance filled only through setters.
     */
    private int id;
    private String name;
    /**
     * noteName has a setter but no getter and is separate from name, so setting it does not change
     * what getName returns.
     */
    private String noteName;
    private String filePath;
    private String courseName;
    private String sectionName;
    private String detail;
    /**
     * facultyName is not computed here: setFacultyName stores whatever string it is given, and the
     * value does not follow userFirstName or userLastName, which have getters but no setters in
     * this class.
     */
    private String facultyName;
    private String userFirstName;
    private String userLastName;
    /**
     * createdDate is a long and stays 0 until setCreatedDate runs.
     */
    private long createdDate;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public void setFacultyName(String facultyName) {
        this.facultyName = facultyName;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }
}
