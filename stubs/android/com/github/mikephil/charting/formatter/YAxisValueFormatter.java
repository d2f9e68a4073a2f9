/*
 * Stand-in for the YAxisValueFormatter interface from the MPAndroidChart library, written for
 * this build (the library is not served here). Same method as the one the code implements; no
 * stand-in chart has a y axis, so nothing here calls it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
