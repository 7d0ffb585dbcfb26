/*
 * Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting), which no registry serves:
 * own code written from the app's calls. An axis: grid colour, how many labels, their formatter,
 * and its range, either set by the caller or taken from the data.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private int gridColor = Color.GRAY;
    private int labelCount = 6;
    private boolean forceLabels;
    private ValueFormatter valueFormatter;
    private boolean customMinimum;
    private boolean customMaximum;
    private float axisMinimum;
    private float axisMaximum;

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    /** force: the labels are spread evenly over the whole range, first and last at its ends. */
    public void setLabelCount(int count, boolean force) {
        // No upper cap here; MPAndroidChart limits the count to 25.
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new ValueFormatter() {
            };
        }
        return valueFormatter;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** Takes the range from the data where the caller has set no bound; keeps it non-empty. */
    public void calculate(float dataMin, float dataMax) {
        float min = customMinimum ? axisMinimum : dataMin;
        float max = customMaximum ? axisMaximum : dataMax;
        // On equal bounds MPAndroidChart moves both by 1; this moves one.
        if (max <= min) {
            if (customMaximum && !customMinimum) {
                min = max - 1f;
            } else {
                max = min + 1f;
            }
        }
        axisMinimum = min;
        axisMaximum = max;
    }
}
