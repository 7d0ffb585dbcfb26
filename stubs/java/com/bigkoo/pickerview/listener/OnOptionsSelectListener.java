/*
 * Stand-in for PickerView's OnOptionsSelectListener (com.bigkoo.pickerview), which no registry
 * serves: own code written from the app's calls. Told the chosen index of each wheel when the
 * submit button is tapped.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
