/*
 * Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting), which no registry
 * serves: own code written from the app's calls. Turns an axis or point value into its label;
 * subclasses override getFormattedValue.
 */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /** Without an override: the value with at most one decimal, e.g. 3 -> "3", 2.25 -> "2.3". */
    public String getFormattedValue(float value) {
        // MPAndroidChart returns String.valueOf(value), unrounded.
        float rounded = Math.round(value * 10f) / 10f;
        if (rounded == (long) rounded) {
            return String.valueOf((long) rounded);
        }
        return String.valueOf(rounded);
    }
}
