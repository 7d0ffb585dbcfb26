/*
 * Shows pull-to-refresh progress as text for a SmartRefresh layout, which calls back into it as
 * the user drags and as a refresh ends. The layout calls onStateChanged to swap the prompt while
 * pulling and onFinish to show the result and stamp the time. setEnableLastTime and onFinish share
 * mEnableLastTime and the time line's text, so the line appears only when it is enabled and a
 * refresh has succeeded.
 */
package org.melneren.hmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text pull-to-refresh header: a line saying what pulling does, and under it the time of the last
 * successful refresh (which can be switched off). Both lines take the accent colour.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    private final TextView mTitleText;
    private final TextView mLastTimeText;
    /**
     * The label is part of the pattern, so one format call gives the whole line, e.g. "上次更新 03-05
     * 14:00".
     */
    private final SimpleDateFormat mLastTimeFormat = new SimpleDateFormat("上次更新 MM-dd HH:mm", Locale.CHINA);
    /**
     * Kept apart from the view's visibility because the line stays hidden until it has text;
     * onFinish applies this choice again.
     */
    private boolean mEnableLastTime = true;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(0xff666666);
        mTitleText.setText("下拉可以刷新");
        mLastTimeText = new TextView(context);
        mLastTimeText.setTextColor(0xff666666);
        // Hidden until the first successful refresh gives it a time to show.
        mLastTimeText.setVisibility(View.GONE);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mLastTimeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // 60dp in pixels, e.g. density 3 gives a minimum height of 180px.
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
    }

    /**
     * Shows or hides the last-refresh line. It shows only once a refresh has succeeded.
     */
    public void setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        // The text stays empty until a success, so enabling the line earlier keeps it hidden.
        mLastTimeText.setVisibility(enable && mLastTimeText.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setAccentColor(@ColorInt int accentColor) {
        mTitleText.setTextColor(accentColor);
        mLastTimeText.setTextColor(accentColor);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    /**
     * Colours come only through setAccentColor; primary colours from the layout are ignored.
     */
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (success) {
            mTitleText.setText("刷新完成");
            mLastTimeText.setText(mLastTimeFormat.format(new Date()));
            // Now that the line has text, the stored choice can make it visible.
            setEnableLastTime(mEnableLastTime);
        } else {
            // The time line keeps the last successful refresh's time.
            mTitleText.setText("刷新失败");
        }
        // How long, in milliseconds, the layout keeps the result text shown before it closes the
        // header.
        return 500;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Other states, such as the finish state, fall to default so the text set in onFinish is
        // not overwritten.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText("下拉可以刷新");
                break;
            case ReleaseToRefresh:
                mTitleText.setText("释放立即刷新");
                break;
            case Refreshing:
                mTitleText.setText("正在刷新...");
                break;
            default:
                break;
        }
    }
}
