package com.dalderio.inc.exammerapp_azadp3.wrapper;

import java.io.Serializable;

/**
 * The result of a test: obtained and passing marks. Serializable because it is kept in a Bundle.
 */
public class KCUserTests implements Serializable {

    private double obtainedMarks;
    private double passingMarks;

    public double getObtainedMarks() {
        return obtainedMarks;
    }

    public double getPassingMarks() {
        return passingMarks;
    }
}
