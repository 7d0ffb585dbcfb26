/*
 * Stand-in for PickerView's PickerOptions (com.bigkoo.pickerview), which no registry serves: own
 * code written from the app's calls. What OptionsPickerBuilder collects for OptionsPickerView.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {

    public Context context;
    public OnOptionsSelectListener listener;
    public String submitText = "OK";
    public String cancelText = "Cancel";
    public String titleText = "";
    /** Text sizes in sp. */
    public int subCalSize = 17;
    public int titleSize = 18;
    public int contentTextSize = 18;
    public int titleColor = Color.BLACK;
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;
    public int titleBgColor = Color.LTGRAY;
    public int bgColor = Color.WHITE;
    public String[] labels = new String[3];
    public boolean[] cyclic = new boolean[3];
    public int[] selected = new int[3];
    public boolean outSideCancelable = true;
    public ViewGroup decorView;
    public boolean dialog;
}
