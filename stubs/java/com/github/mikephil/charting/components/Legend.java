/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), which no registry serves:
 * own code written from the app's calls. The app only switches it off, so this chart draws no
 * legend.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
