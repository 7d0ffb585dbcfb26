/*
 * Stand-in for MPAndroidChart's IFillFormatter (com.github.mikephil.charting), which no registry
 * serves: own code written from the app's calls. Says down to which y value a filled line is
 * filled.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {

    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
