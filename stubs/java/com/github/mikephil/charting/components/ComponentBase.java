/*
 * Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting), which no registry
 * serves: own code written from the app's calls. What every part of the chart has: whether it is
 * drawn, and its text colour and size (in dp).
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** The size in dp. */
    public void setTextSize(float size) {
        // Kept as given; MPAndroidChart clamps to 6 to 24 dp.
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
