/*
 * Stand-in for MPAndroidChart's LineDataProvider (com.github.mikephil.charting), which no
 * registry serves: own code written from the app's calls. The chart that a fill formatter is
 * asked about; LineChart implements it.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
