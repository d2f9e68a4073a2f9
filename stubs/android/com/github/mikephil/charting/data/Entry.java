/*
 * Stand-in for Entry from the MPAndroidChart library, written for this build (the library is not
 * served here). It only keeps a value and its x-index, as handed to it, with getters to read them
 * back; none of the library's other entry features exist.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + xIndex + " val: " + val;
    }
}
