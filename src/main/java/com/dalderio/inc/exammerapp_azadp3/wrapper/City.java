package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * A city with its pin code and the state it belongs to.
 */
public class City {

    private int id;
    private String name;
    private String pincode;
    private State state;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPincode() {
        return pincode;
    }

    public State getState() {
        return state;
    }
}
