/*
 * Stand-in for the ValueFormatter interface from the MPAndroidChart library, written for this
 * build (the library is not served here). Same method as the one the code implements; the
 * stand-in PieChart calls it to label each slice.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
