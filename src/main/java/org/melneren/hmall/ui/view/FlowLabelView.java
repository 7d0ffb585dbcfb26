/*
 * A RelativeLayout that places children left to right and wraps to a new row when the next child
 * would overflow the width, with configurable spacing. onMeasure measures each child and groups
 * the children into Line rows kept in lines. onLayout then positions those rows from the top-left
 * padding, so it depends on the grouping from the last measure pass. A row's height is its tallest
 * child. An optional listener is attached to every child during layout.
 */
package org.melneren.hmall.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;

/**
 * 流式布局
 */
public class FlowLabelView extends RelativeLayout {

    /**
     * These rows are built by the latest onMeasure and read by onLayout.
     */
    private final List<Line> lines = new ArrayList<>();
    private Line line;
    /**
     * This is the running width used on the current row, including the spacing after each child.
     */
    private int lineSize = 0;

    int horizontalSpacing = 0;
    int verticalSpacing = 0;

    public FlowLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public FlowLabelView(Context context) {
        this(context, null);
    }

    public FlowLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLabelView);
        // Styleable indexes 0 and 1 hold the horizontal and vertical spacing, defaulting to 16 px;
        // the cast truncates the pixel value.
        horizontalSpacing = (int) typedArray.getDimension(0, 16.0F);
        verticalSpacing = (int) typedArray.getDimension(1, 16.0F);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int selfWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();

        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        restoreLine();
        for (int i = 0; i < getChildCount(); i++) {
            // An EXACTLY parent size becomes AT_MOST for children, so each child wraps its content
            // instead of filling the width.
            int childWidthMode = selfWidthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : selfWidthMode;
            int childHeightMode = selfHeightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : selfHeightMode;
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(selfWidth, childWidthMode),
                    MeasureSpec.makeMeasureSpec(selfHeight, childHeightMode));
            if (line == null) {
                line = new Line();
            }
            int childMeasureWidth = child.getMeasuredWidth();
            // The width is added before the test, so a child only stays on the row if it fits
            // fully. Example: width 300, spacing 16, children 120 and 150: 120 + 16 + 150 = 286,
            // which fits. A third child of 50 reaches 352, so it wraps.
            lineSize += childMeasureWidth;
            if (lineSize <= selfWidth) {
                line.addChild(child);
            } else {
                // newLine saves the current row and starts an empty one before the overflowing
                // child is added.
                newLine();
                line.addChild(child);
                lineSize += child.getMeasuredWidth();
            }
            lineSize += horizontalSpacing;
        }
        // newLine never saves the last row, so it is added here unless it is already in the list.
        if (line != null && !lines.contains(line)) {
            lines.add(line);
        }
        int height = 0;
        for (int i = 0; i < lines.size(); i++) {
            height += lines.get(i).getHeight();
        }
        // Spacing is counted between rows only, hence size - 1. Example: rows 40 and 50 tall with
        // spacing 16 and no padding give 106.
        height = height + verticalSpacing * (lines.size() - 1) + getPaddingBottom() + getPaddingTop();
        // The width is the spec size whatever its mode; the height is resolved against the spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * This runs at the start of each measure pass, so rows from earlier passes are discarded.
     */
    private void restoreLine() {
        lines.clear();
        line = new Line();
        lineSize = 0;
    }

    private void newLine() {
        if (line != null) {
            lines.add(line);
        }
        line = new Line();
        lineSize = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout positions the children first; the row loop below then overrides those
        // positions.
        super.onLayout(changed, l, t, r, b);
        int top = getPaddingTop();
        int left = getPaddingLeft();
        for (int i = 0; i < lines.size(); i++) {
            Line row = lines.get(i);
            // Each row starts at the left padding, and top moves down by the row height plus the
            // vertical spacing.
            row.layout(left, top);
            top = top + row.getHeight() + verticalSpacing;
        }
    }

    class Line {
        int height;
        private final List<View> children = new ArrayList<>();

        /**
         * The row height grows to the tallest child's measured height.
         */
        public void addChild(View view) {
            children.add(view);
            if (height < view.getMeasuredHeight()) {
                height = view.getMeasuredHeight();
            }
        }

        public void layout(int left, int top) {
            for (int i = 0; i < children.size(); i++) {
                View child = children.get(i);
                if (null != itemClickListener) {
                    // A new listener is set on every layout pass, and the callback does not say
                    // which child was tapped.
                    child.setOnClickListener(v -> itemClickListener.onItemClick());
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left = left + child.getMeasuredWidth() + horizontalSpacing;
            }
        }

        public int getHeight() {
            return height;
        }
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
