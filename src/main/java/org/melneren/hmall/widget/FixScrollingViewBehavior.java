/*
 * On each ACTION_DOWN over the scrolling content, halts a RecyclerView that is still scrolling, so
 * a tap stops a fling at once. Other child types and other actions go straight to the base
 * behavior, whose intercept result is always returned.
 */
package org.melneren.hmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 *  按下时停止 RecyclerView 的滚动
 */
public class FixScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    public FixScrollingViewBehavior() {
        super();
    }

    public FixScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (child instanceof RecyclerView) {
                RecyclerView viewPager = (RecyclerView) child;
                // stopScroll is called only when the list is not idle, so touching a list at rest
                // does nothing extra.
                if (viewPager.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    viewPager.stopScroll();
                }
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);

    }
}
