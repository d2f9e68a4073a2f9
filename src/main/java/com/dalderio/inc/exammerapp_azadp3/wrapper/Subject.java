package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * A subject: id and name.
 */
public class Subject {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
