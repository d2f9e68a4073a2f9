/*
 * Stand-in for PieData from the MPAndroidChart library, written for this build (the library is not
 * served here). It keeps the x labels, the one data set, the value formatter and the value text
 * style it is given, readable through getters, for the stand-in PieChart to draw.
 * clearValues() drops the labels and the data set. Nothing else of the library exists.
 */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class PieData {

    private final List<String> xVals = new ArrayList<>();
    private PieDataSet dataSet;
    private ValueFormatter valueFormatter;
    private float valueTextSize = 10f;
    private int valueTextColor = 0xFF000000;
    private Typeface valueTypeface;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        if (xVals != null) {
            this.xVals.addAll(xVals);
        }
        this.dataSet = dataSet;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }

    /** Removes the labels and the data set, leaving the chart with nothing to draw. */
    public void clearValues() {
        xVals.clear();
        dataSet = null;
    }

    public List<String> getXVals() {
        return xVals;
    }

    /** The data set, or null after clearValues(). */
    public PieDataSet getDataSet() {
        return dataSet;
    }

    public int getDataSetCount() {
        return dataSet == null ? 0 : 1;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    /** Sum of the data set's values (0 when empty). */
    public float getYValueSum() {
        float sum = 0f;
        if (dataSet != null) {
            for (Entry e : dataSet.getYVals()) {
                sum += e.getVal();
            }
        }
        return sum;
    }
}
