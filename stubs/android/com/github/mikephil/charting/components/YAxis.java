/*
 * Stand-in for YAxis from the MPAndroidChart library, written for this build (the library is not
 * served here). Only the type exists, as a parameter of YAxisValueFormatter; it has no members.
 */
package com.github.mikephil.charting.components;

public class YAxis {
}
