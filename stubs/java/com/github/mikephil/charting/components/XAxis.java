/*
 * Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting), which no registry serves:
 * own code written from the app's calls. The horizontal axis; the app puts its labels at the
 * bottom, the only place this chart draws them.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * Default BOTTOM; MPAndroidChart's is TOP.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
