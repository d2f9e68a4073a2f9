package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * A course of an institute; only the name is read.
 */
public class Course {

    private String name;

    public String getName() {
        return name;
    }
}
