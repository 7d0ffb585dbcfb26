package org.melneren.hmall.ui.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical linear layout manager whose smooth scroll is slow and even, so that a list scrolled
 * toward a far position drifts by like a moving background (the login entry's picture wall).
 */
public class ScollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds to scroll one inch of the screen.
     */
    private static final float MILLISECONDS_PER_INCH = 3000f;

    public ScollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
