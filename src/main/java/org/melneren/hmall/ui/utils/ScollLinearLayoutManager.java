package org.melneren.hmall.ui.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list whose smooth scroll crawls, so a far target position gives a slow, steady drift
 * (the moving background of the login landing page).
 */
public class ScollLinearLayoutManager extends LinearLayoutManager {
    /** Milliseconds to scroll one inch. */
    private static final float MILLISECONDS_PER_INCH = 8000f;

    public ScollLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Every smooth scroll of this manager uses the slow scroller, whatever the distance.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Time per pixel: at 480 dpi one pixel takes 8000 / 480 ≈ 16.7 ms, so about 60 px
                // per second.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
