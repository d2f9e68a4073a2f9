/*
 * Stand-in for Legend from the MPAndroidChart library, written for this build (the library is not
 * served here). It only keeps the enabled flag; the stand-in PieChart draws no legend either way.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
