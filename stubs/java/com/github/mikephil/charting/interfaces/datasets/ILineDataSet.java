/*
 * Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting), which no registry
 * serves: own code written from the app's calls. The type of a line's data set; LineDataSet is
 * the one implementation.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
