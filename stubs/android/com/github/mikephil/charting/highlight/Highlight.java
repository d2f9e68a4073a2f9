/*
 * Stand-in for Highlight from the MPAndroidChart library, written for this build (the library is
 * not served here). Only the type exists, as the parameter of PieChart.highlightValues (the code
 * passes null to clear highlights); the stand-in chart highlights nothing.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
