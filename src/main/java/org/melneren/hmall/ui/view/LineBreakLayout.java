/*
 * A tag strip that flows children left to right and wraps them to new rows. While measuring, it
 * keeps at most two rows and removes every child from the one that would start a third. setLabels
 * rebuilds the children from a list of strings; tags of type 2 start a search in
 * HelpSearchActivity when tapped. onMeasure derives the height from the row count, and onLayout
 * repeats the wrapping to place each child.
 */
package org.melneren.hmall.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.help.HelpSearchActivity;

/**
 * 热门搜索和历史搜索标签
 */
public class LineBreakLayout extends ViewGroup {
    /**
     * 左右两个item之间间距
     */
    private int LEFT_RIGHT_SPACE;
    /**
     * 上下两个item之间间距
     */
    private int ROW_SPACE;

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
        // Styleable indexes 0 and 1 hold the horizontal and row spacing in pixels, defaulting to
        // 10.
        LEFT_RIGHT_SPACE = a.getDimensionPixelSize(0, 10);
        ROW_SPACE = a.getDimensionPixelSize(1, 10);
        a.recycle();
    }

    /**
     * Existing tags are removed first, so each call replaces rather than appends; a null or empty
     * list leaves the layout empty.
     */
    public void setLabels(Context ctx, List<String> list, int type) {
        removeAllViews();
        if (null != list && list.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            for (String s : list) {
                // Inflating with a null parent drops the item's root layout attributes, so addView
                // gives it default params.
                TextView tv = (TextView) inflater.inflate(R.layout.item_res_search_history, null);
                tv.setText(s);
                tv.setOnClickListener(v -> {
                    // Only type 2 reacts to taps, and in that case ctx must be a
                    // HelpSearchActivity for the cast to succeed.
                    if (type == 2) ((HelpSearchActivity) ctx).startSearch(s);
                });
                addView(tv);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Rows are counted only when the height spec's mode is not EXACTLY; an exact height is
        // used as given.
        if (widthMode != MeasureSpec.EXACTLY) {
            int count = getChildCount();
            int actualWidth = sizeWidth;//剩余宽度
            //按子View逐个排列，计算行数得出高度
            if (count > 0) {
                int rows = 1;//行数
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    int width = child.getMeasuredWidth();
                    // Example: width 300, spacing 10, tags 120, 120 and 100. The space left goes
                    // 170, then 40. The 100 tag does not fit, so row 2 starts with 300 - 100 - 10
                    // = 190 left.
                    if (actualWidth >= width) {//放的下，继续放在当前行
                        actualWidth -= width;
                    } else {//最多出现两行，第三行就删除
                        actualWidth = sizeWidth - width;
                        rows++;
                        if (rows > 2) {
                            // The child that would open a third row and all after it are removed
                            // during measure, so the height counts two rows.
                            removeViews(i, count - i);
                            rows--;
                            break;
                        }
                    }
                    actualWidth -= LEFT_RIGHT_SPACE;
                }
                // The height assumes every tag is as tall as the first. Example: 40 px tags in two
                // rows with spacing 10 give 90.
                sizeHeight = getChildAt(0).getMeasuredHeight() * rows + ROW_SPACE * (rows - 1);
            } else sizeHeight = 0;
        }
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int absLeft = left + childWidth;
            // absTop is the bottom edge of a child in row number top; each row above it takes the
            // child height plus ROW_SPACE.
            int absTop = childHeight + top * (childHeight + ROW_SPACE);
            // Wraps against the view's own width (r - l), minus one spacing.
            if (absLeft > r - l - LEFT_RIGHT_SPACE) {
                ++top;
                absLeft = childWidth;
                absTop = childHeight + top * (childHeight + ROW_SPACE);
            }
            // The child is placed so that its right edge is absLeft and its bottom edge is absTop.
            child.layout(absLeft - childWidth, absTop - childHeight, absLeft, absTop);
            left = absLeft + LEFT_RIGHT_SPACE;
        }
    }
}
