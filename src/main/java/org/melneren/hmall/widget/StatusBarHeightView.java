/*
 * A spacer view whose measured height comes from Utils.getStatusBarHeight. All four constructors
 * just pass through to View, so it can be inflated from XML with any style.
 */
package org.melneren.hmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.melneren.hmall.util.Utils;

public class StatusBarHeightView extends View {

    public StatusBarHeightView(Context context) {
        super(context);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Always as tall as the status bar, regardless of the given specs
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is fixed at 1 pixel whatever the XML asks for. No super.onMeasure call is
        // needed, because setMeasuredDimension satisfies the measure contract.
        setMeasuredDimension(1, Utils.getStatusBarHeight(getContext()));
    }
}
