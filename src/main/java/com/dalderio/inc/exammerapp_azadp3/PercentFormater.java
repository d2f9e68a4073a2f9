/*
 * Turns chart values into percent labels for both plotted entries and Y-axis ticks; both paths
 * share one DecimalFormat and append " %" to its output.
 */
package com.dalderio.inc.exammerapp_azadp3;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class PercentFormater implements ValueFormatter, YAxisValueFormatter {

    protected DecimalFormat mFormat;

    public PercentFormater() {
        // The default pattern has no fraction digits, so values round to whole numbers, e.g. 72.6
        // becomes "73 %".
        mFormat = new DecimalFormat("###,###,##");
    }

    public PercentFormater(DecimalFormat format) {
        this.mFormat = format;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return mFormat.format(value) + " %";
    }

    /**
     * Axis ticks use the same format as entry labels, so both read alike.
     */
    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mFormat.format(value) + " %";
    }
}
