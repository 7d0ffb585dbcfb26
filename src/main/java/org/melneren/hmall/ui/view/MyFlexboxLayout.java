package org.melneren.hmall.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayout;

/**
 * FlexboxLayout with a height cap: rows past the cap are clipped. The cap applies at the next
 * layout pass.
 */
public class MyFlexboxLayout extends FlexboxLayout {
    /**
     * MAX_VALUE means no cap.
     */
    private int maxHeight = Integer.MAX_VALUE;

    public MyFlexboxLayout(Context context) {
        super(context);
    }

    public MyFlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the measured height is cut. Children keep the sizes they were measured with, so
        // rows below the cap fall outside and are clipped.
        if (getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }
}
