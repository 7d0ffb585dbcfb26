/*
 * Draws a one-dp-high track for a paged list, with a highlighted segment one page slot wide that
 * moves while paging. The caller first calls setPageSize, which sizes the track to 45 dp per page.
 * It then calls setStatus with the current page and scroll fraction as the pager moves. onDraw
 * turns that pair into the segment's x position.
 */
package org.melneren.hmall.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.melneren.hmall.util.Utils;

public class ClassifyIndicator extends View {
    private Context mContext;
    private int dp45;
    private int dp1;
    private int pageSize, currentPage;
    private float offsetPercent;
    private Paint redPaint, grayPaint;

    public ClassifyIndicator(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Page and offset are reset to zero and layout is requested, because the measured width
     * depends on pageSize.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        currentPage = 0;
        offsetPercent = 0;
        requestLayout();
    }

    /**
     * Only a redraw is needed here, since the width does not depend on the current page.
     */
    public void setStatus(int currentPage, float percent) {
        this.currentPage = currentPage;
        offsetPercent = percent;
        invalidate();
    }

    public ClassifyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ClassifyIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public ClassifyIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        dp45 = Utils.dp2px(mContext, 45);
        dp1 = Utils.dp2px(mContext, 1);
        redPaint = new Paint();
        redPaint.setStrokeCap(Paint.Cap.ROUND);
        redPaint.setStrokeWidth(dp1);
        redPaint.setAntiAlias(true);
        redPaint.setColor(Color.parseColor("#F25A38"));
        grayPaint = new Paint();
        grayPaint.setStrokeCap(Paint.Cap.ROUND);
        grayPaint.setStrokeWidth(dp1);
        grayPaint.setColor(Color.parseColor("#EDEDED"));
        grayPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; with no pages set the track still measures one
        // 45 dp slot wide.
        if (pageSize == 0)
            setMeasuredDimension(dp45, dp1);
        else
            setMeasuredDimension(pageSize * dp45, dp1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0, 0, getWidth(), 0, grayPaint);
        // No segment is drawn until a page size above zero has been set.
        if (pageSize > 0) {
            // Example: with dp45 = 90 px, page 1 and percent 0.5, start = 90 + 45 = 135, so the
            // segment runs from 135 to 225 px.
            float start = currentPage * dp45 + offsetPercent * dp45;
            canvas.drawLine(start, 0, start + dp45, 0, redPaint);
        }
    }
}
