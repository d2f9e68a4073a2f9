package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * A country: id and name.
 */
public class Country {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
