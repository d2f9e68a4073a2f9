/*
 * Pairs a Class reference with an int position. The no-argument constructor leaves the class null
 * and the position 0, and the two-argument one sets both.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

public class InitialClass {
    private Class initialClass;
    private int classPosition = 0;

    public InitialClass() {

    }

    public InitialClass(Class initialClass, int classPosition) {
        this.initialClass = initialClass;
        this.classPosition = classPosition;
    }

    public Class getInitialClass() {
        return initialClass;
    }

    public void setInitialClass(Class initialClass) {
        this.initialClass = initialClass;
    }

    public int getClassPosition() {
        return classPosition;
    }

    public void setClassPosition(int classPosition) {
        this.classPosition = classPosition;
    }
}
