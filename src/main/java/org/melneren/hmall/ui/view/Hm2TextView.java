/*
 * Shows text in the shared typeface held in MyApplication.hmTypeface2: whatever typeface is passed
 * to setTypeface is ignored and that shared one is applied instead.
 */
package org.melneren.hmall.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import org.melneren.hmall.agent.MyApplication;

public class Hm2TextView extends AppCompatTextView {
    public Hm2TextView(Context context) {
        super(context);
    }

    public Hm2TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Hm2TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(MyApplication.hmTypeface2);
    }
}
