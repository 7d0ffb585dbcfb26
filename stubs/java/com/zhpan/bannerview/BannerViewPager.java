/*
 * Stand-in for BannerViewPager (com.zhpan.bannerview), which no registry serves: own code written
 * from the app's calls. A ViewPager2 (id vp_main, declared in res/values/attrs.xml) showing one
 * page per item of its BaseBannerAdapter, a row of slider indicators at the bottom (the checked
 * one wider), a page-click listener, and an auto-loop that moves to the next page every three
 * seconds and wraps round to the first. The indicator style number is taken but this banner has
 * one style only.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import org.melneren.hmall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a ViewPager2 and draws its own indicator row over it in dispatchDraw, redrawn on each page
 * change and each style setter. setAdapter only stores the adapter; it reaches the pager through
 * create() or refreshData(), which also resets to page 0. The looping flag outlives onPause and
 * onDetachedFromWindow, so onResume and refreshData restart the three-second loop; only stopLoop
 * and onDestroy clear it. The page-click listener reaches the adapter whichever of its two setters
 * runs first.
 */
public class BannerViewPager<T> extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private static final long INTERVAL = 3000;

    private final ViewPager2 viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener pageClickListener;
    private boolean looping;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF slider = new RectF();
    private int normalColor = Color.parseColor("#80FFFFFF");
    private int checkedColor = Color.WHITE;
    private int sliderGap;
    private int normalWidth;
    private int checkedWidth;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                // From the last page the modulo gives 0, so the pager scrolls smoothly back across
                // every page to the first, as it holds no extra pages for a seamless loop.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        sliderGap = (int) (4 * density);
        normalWidth = (int) (6 * density);
        checkedWidth = normalWidth;
        viewPager = new ViewPager2(context);
        viewPager.setId(R.id.vp_main);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        setWillNotDraw(false);
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.setPageClickListener(pageClickListener);
        return this;
    }

    public BaseBannerAdapter<T> getAdapter() {
        return adapter;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
        if (adapter != null) {
            adapter.setPageClickListener(listener);
        }
        return this;
    }

    public BannerViewPager<T> setPageTransformer(ViewPager2.PageTransformer transformer) {
        viewPager.setPageTransformer(transformer);
        return this;
    }

    /** This banner draws one indicator style, whatever the number. */
    public BannerViewPager<T> setIndicatorStyle(int style) {
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int gap) {
        sliderGap = gap;
        invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        this.normalWidth = normalWidth;
        this.checkedWidth = checkedWidth;
        invalidate();
        return this;
    }

    /** Puts the adapter into the pager, with no pages yet. */
    public void create() {
        viewPager.setAdapter(adapter);
    }

    /** Shows these items from the first page on. */
    public void refreshData(List<T> list) {
        if (adapter == null) {
            return;
        }
        if (viewPager.getAdapter() != adapter) {
            viewPager.setAdapter(adapter);
        }
        adapter.setData(list);
        viewPager.setCurrentItem(0, false);
        invalidate();
        if (looping) {
            startLoop();
        }
    }

    public List<T> getData() {
        return adapter == null ? new ArrayList<>() : adapter.getData();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    public void startLoop() {
        handler.removeCallbacks(next);
        looping = true;
        handler.postDelayed(next, INTERVAL);
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(next);
    }

    public void onPause() {
        handler.removeCallbacks(next);
    }

    public void onResume() {
        if (looping) {
            startLoop();
        }
    }

    public void onDestroy() {
        stopLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count < 2) {
            return;
        }
        int current = viewPager.getCurrentItem();
        float height = Math.max(1, Math.min(normalWidth, checkedWidth));
        float total = normalWidth * (count - 1) + checkedWidth + sliderGap * (count - 1);
        float x = (getWidth() - total) / 2f;
        float bottom = getHeight() - height * 2;
        for (int i = 0; i < count; i++) {
            float width = i == current ? checkedWidth : normalWidth;
            slider.set(x, bottom - height, x + width, bottom);
            indicatorPaint.setColor(i == current ? checkedColor : normalColor);
            canvas.drawRoundRect(slider, height / 2f, height / 2f, indicatorPaint);
            x += width + sliderGap;
        }
    }
}
