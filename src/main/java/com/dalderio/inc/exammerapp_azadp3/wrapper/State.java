package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * A state and the country it belongs to.
 */
public class State {

    private int id;
    private String name;
    private Country country;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Country getCountry() {
        return country;
    }
}
