/*
 * Holds one boolean, versoinStatus, behind a plain getter and setter. It is false until set.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

public class ApkVersioning {

    private boolean versoinStatus;

    public boolean isVersoinStatus() {
        return versoinStatus;
    }

    public void setVersoinStatus(boolean versoinStatus) {
        this.versoinStatus = versoinStatus;
    }
}
