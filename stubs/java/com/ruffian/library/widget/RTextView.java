/*
 * Stand-in for RWidgetHelper's RTextView (com.ruffian.library.widget), which no registry serves:
 * own code written from the app's calls. A TextView whose background (colour, corner radius,
 * border) and text colour come from the XML attributes of the RTextView styleable
 * (res/values/attrs.xml) and can be changed through getHelper().
 */
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ruffian.library.widget.helper.RTextViewHelper;

public class RTextView extends AppCompatTextView {

    private final RTextViewHelper helper;

    public RTextView(Context context) {
        this(context, null);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RTextViewHelper(this, attrs);
    }

    public RTextViewHelper getHelper() {
        return helper;
    }
}
