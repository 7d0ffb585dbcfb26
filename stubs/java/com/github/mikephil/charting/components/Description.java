/*
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting), which no registry
 * serves: own code written from the app's calls. The app only switches it off, so this chart
 * draws no description.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
