/*
 * Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting), which no registry serves:
 * own code written from the app's calls. One point of a line: x, y and an object the caller hangs
 * on it.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float x;
    private final float y;
    private final Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
