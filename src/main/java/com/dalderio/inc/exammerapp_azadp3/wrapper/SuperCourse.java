package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * A super course: id and name.
 */
public class SuperCourse {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
