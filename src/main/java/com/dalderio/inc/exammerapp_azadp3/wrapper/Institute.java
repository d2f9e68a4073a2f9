/*
 * Holds one institute as plain fields; id, name and instituteCode have getters and setters, while
 * courseList is only read.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

import java.util.List;

/**
 * One institute with its code and the courses it offers.
 */
public class Institute {

    private int id;
    private String name;
    private String instituteCode;
    private List<Course> courseList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstituteCode() {
        return instituteCode;
    }

    public void setInstituteCode(String instituteCode) {
        this.instituteCode = instituteCode;
    }

    /**
     * Returns the stored list itself, not a copy; with no setter here, it is null on an instance
     * filled only through setters.
     */
    public List<Course> getCourseList() {
        return courseList;
    }
}
