/*
 * Stand-in for ViewPortHandler from the MPAndroidChart library, written for this build (the
 * library is not served here). Only the type exists, as a parameter of ValueFormatter; it holds
 * no view-port state.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
