/*
 * Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout), which no registry serves:
 * own code written from the app's calls. A layout around one content view (a list, from XML or
 * added in code) with a refresh header above it and a load-more footer below it.
 *
 * Pulling the content down from its top, past the header's height, refreshes; pulling it up from
 * its bottom, past the footer's height, loads more, and so does scrolling it to its end while
 * auto load-more is on. autoRefresh() refreshes without a pull. The listeners hear of it on the
 * main thread; finishRefresh() / finishLoadMore() end it, and the header or footer goes back.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** A pull moves the content by this part of the finger's way. */
    private static final float DRAG_RATE = 0.5f;
    /** The header or footer can be dragged to this many times its height. */
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int REBOUND_DURATION = 300;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Headers and footers receive this kernel in onInitialized, and it overrides nothing. The
     * library's kernel is different: a header or footer can use it to move the content or change
     * the layout's state.
     */
    private final RefreshKernel mNoOpKernel = new RefreshKernel() { };
    private final int mTouchSlop;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private boolean mHeaderInitialized;
    private boolean mFooterInitialized;
    private int mHeaderHeight;
    private int mFooterHeight;
    private int mHeaderInsetStart;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    /** setEnableLoadMore was called: setting a load-more listener no longer turns load-more on. */
    private boolean mManualLoadMore;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableOverScrollDrag;
    /** This layout never bounces the content at its edges after a fling; the flag is only kept. */
    private boolean mEnableOverScrollBounce = true;
    private boolean mDisableContentWhenRefresh;
    private boolean mDisableContentWhenLoading;
    private boolean mNoMoreData;

    private RefreshState mState = RefreshState.None;
    /** How far the content is moved: down (> 0) shows the header, up (< 0) the footer. */
    private int mContentOffset;
    private ValueAnimator mAnimator;
    private Runnable mPendingFinish;

    private float mTouchX;
    private float mTouchY;
    private float mDragStartY;
    private boolean mDragging;
    private boolean mPullingDown;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMultiPurposeListener mMultiListener;

    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = this::autoLoadMoreAtEnd;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dp2px(100);
        mFooterHeight = dp2px(60);
    }

    private int dp2px(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    // ---- header, footer, content ----

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) removeView(mHeader.getView());
        mHeader = header;
        mHeaderInitialized = false;
        View view = header.getView();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        addView(view, 0, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * This method is private here. In the library, setRefreshFooter is public and returns the
     * layout, so in this stub a custom footer can only come from XML.
     */
    private void setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) removeView(mFooter.getView());
        mFooter = footer;
        mFooterInitialized = false;
        footer.setNoMoreData(mNoMoreData);
        View view = footer.getView();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        addView(view, 0, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Load-more without a footer of its own gets a ClassicsFooter. */
    private void ensureFooter() {
        if (mFooter == null) setRefreshFooter(new ClassicsFooter(getContext()));
    }

    private boolean isHeaderView(View view) {
        return mHeader != null && view == mHeader.getView();
    }

    private boolean isFooterView(View view) {
        return mFooter != null && view == mFooter.getView();
    }

    /** Children from XML: a RefreshHeader, a RefreshFooter, and the content (the first other view). */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isHeaderView(child) || isFooterView(child)) return;
        if (child instanceof RefreshHeader && mHeader == null) {
            mHeader = (RefreshHeader) child;
            mHeaderInitialized = false;
        } else if (child instanceof RefreshFooter && mFooter == null) {
            mFooter = (RefreshFooter) child;
            mFooterInitialized = false;
            mFooter.setNoMoreData(mNoMoreData);
        } else if (mContent == null) {
            mContent = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (isHeaderView(child)) mHeader = null;
        else if (isFooterView(child)) mFooter = null;
        else if (child == mContent) mContent = null;
    }

    // ---- settings ----

    /** The header's height, in dp. */
    public RefreshLayout setHeaderHeight(float heightDp) {
        mHeaderHeight = dp2px(heightDp);
        mHeaderInitialized = false;
        requestLayout();
        return this;
    }

    /** How far below the top (in dp) the header's place begins. */
    public RefreshLayout setHeaderInsetStart(float insetDp) {
        mHeaderInsetStart = dp2px(insetDp);
        requestLayout();
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    /** Turning load-more on also takes back an earlier "no more data". */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        if (enabled) {
            setNoMoreData(false);
            ensureFooter();
        }
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** Lets the content be pulled past its edges even where refresh or load-more is off. */
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    /** While refreshing, the content takes no touches. */
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    /** While loading more, the content takes no touches. */
    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Turns load-more on, unless setEnableLoadMore has said otherwise. */
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore && listener != null) {
            mEnableLoadMore = true;
            ensureFooter();
        }
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiListener = listener;
        return this;
    }

    public RefreshState getState() {
        return mState;
    }

    // ---- refresh and load-more ----

    public boolean autoRefresh() {
        if (!mEnableRefresh) return false;
        if (mState == RefreshState.RefreshFinish || mState == RefreshState.LoadFinish) {
            // the last one is still going back: start the new one at once
            mHandler.removeCallbacks(mPendingFinish);
        } else if (mState != RefreshState.None) {
            return false;
        }
        startRefreshing();
        return true;
    }

    private void startRefreshing() {
        setState(RefreshState.Refreshing);
        animateContent(mHeaderHeight, null);
        int max = maxDrag(mHeaderHeight);
        if (mHeader != null) mHeader.onStartAnimator(this, mHeaderHeight, max);
        if (mMultiListener != null) mMultiListener.onHeaderStartAnimator(mHeader, mHeaderHeight, max);
        // posted, so that listeners set right after autoRefresh() hear of it too
        mHandler.post(() -> {
            if (mState != RefreshState.Refreshing) return;
            if (mRefreshListener != null) mRefreshListener.onRefresh(this);
            if (mMultiListener != null) mMultiListener.onRefresh(this);
        });
    }

    private void startLoading() {
        ensureFooter();
        setState(RefreshState.Loading);
        animateContent(-mFooterHeight, null);
        int max = maxDrag(mFooterHeight);
        mFooter.onStartAnimator(this, mFooterHeight, max);
        if (mMultiListener != null) mMultiListener.onFooterStartAnimator(mFooter, mFooterHeight, max);
        mHandler.post(() -> {
            if (mState != RefreshState.Loading) return;
            if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
            if (mMultiListener != null) mMultiListener.onLoadMore(this);
        });
    }

    public RefreshLayout finishRefresh() {
        if (mState != RefreshState.Refreshing) return this;
        int delay = mHeader != null ? mHeader.onFinish(this, true) : 0;
        if (mMultiListener != null) mMultiListener.onHeaderFinish(mHeader, true);
        setState(RefreshState.RefreshFinish);
        goBackAfter(delay);
        return this;
    }

    public RefreshLayout finishLoadMore() {
        if (mState != RefreshState.Loading) return this;
        int delay = mFooter != null ? mFooter.onFinish(this, true) : 0;
        if (mMultiListener != null) mMultiListener.onFooterFinish(mFooter, true);
        setState(RefreshState.LoadFinish);
        goBackAfter(delay);
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        setNoMoreData(true);
        return this;
    }

    private void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) mFooter.setNoMoreData(noMoreData);
    }

    /** After the header's or footer's finish delay, the content goes back and all is at rest. */
    private void goBackAfter(int delay) {
        mHandler.removeCallbacks(mPendingFinish);
        mPendingFinish = () -> animateContent(0, () -> setState(RefreshState.None));
        mHandler.postDelayed(mPendingFinish, Math.max(0, delay));
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mHeader != null) mHeader.onStateChanged(this, old, state);
        if (mFooter != null) mFooter.onStateChanged(this, old, state);
        if (mMultiListener != null) mMultiListener.onStateChanged(this, old, state);
    }

    private static int maxDrag(int height) {
        return (int) (height * MAX_DRAG_RATE);
    }

    // ---- moving the content ----

    private void moveContent(int moved, boolean dragging) {
        mContentOffset = moved;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(moved);
        }
        if (moved >= 0) {
            int max = maxDrag(mHeaderHeight);
            float percent = mHeaderHeight == 0 ? 0 : moved * 1f / mHeaderHeight;
            if (mHeader != null) mHeader.onMoving(dragging, percent, moved, mHeaderHeight, max);
            if (mMultiListener != null) mMultiListener.onHeaderMoving(mHeader, dragging, percent, moved, mHeaderHeight, max);
        }
        if (moved <= 0) {
            int max = maxDrag(mFooterHeight);
            float percent = mFooterHeight == 0 ? 0 : -moved * 1f / mFooterHeight;
            if (mFooter != null) mFooter.onMoving(dragging, percent, -moved, mFooterHeight, max);
            if (mMultiListener != null) mMultiListener.onFooterMoving(mFooter, dragging, percent, -moved, mFooterHeight, max);
        }
    }

    private void animateContent(int to, Runnable end) {
        if (mAnimator != null) mAnimator.cancel();
        if (mContentOffset == to) {
            if (end != null) end.run();
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mContentOffset, to);
        animator.setDuration(REBOUND_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> moveContent((Integer) a.getAnimatedValue(), false));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) mAnimator = null;
                if (!cancelled && end != null) end.run();
            }
        });
        mAnimator = animator;
        animator.start();
    }

    // ---- touch ----

    private boolean contentDisabled() {
        return (mState == RefreshState.Refreshing && mDisableContentWhenRefresh)
                || (mState == RefreshState.Loading && mDisableContentWhenLoading);
    }

    /**
     * This stub detects pulls only here and in onTouchEvent, and it has no nested-scroll
     * callbacks. The library also implements NestedScrollingParent and takes pulls from scrolling
     * content that way.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) return false;
        if (contentDisabled()) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) startDragIfPulled(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    /** A pull starts when the finger moves vertically past the slop where the content is at its edge. */
    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - mTouchY;
        float dx = ev.getX() - mTouchX;
        if (mState != RefreshState.None || Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx)) return;
        if (mContent == null) return;
        float x = mTouchX - mContent.getLeft();
        float y = mTouchY - mContent.getTop() - mContent.getTranslationY();
        if (dy > 0 && (mEnableRefresh || mEnableOverScrollDrag) && !canScroll(mContent, -1, x, y)) {
            mPullingDown = true;
        } else if (dy < 0 && (mEnableLoadMore || mEnableOverScrollDrag) && !canScroll(mContent, 1, x, y)) {
            mPullingDown = false;
        } else {
            return;
        }
        mDragging = true;
        mDragStartY = ev.getY();
        if (mAnimator != null) mAnimator.cancel();
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) return false;
        if (contentDisabled()) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) startDragIfPulled(ev);
                if (mDragging) drag(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void drag(MotionEvent ev) {
        int offset = (int) ((ev.getY() - mDragStartY) * DRAG_RATE);
        if (mPullingDown) {
            int moved = Math.max(0, Math.min(offset, maxDrag(mHeaderHeight)));
            if (mEnableRefresh) {
                setState(moved == 0 ? RefreshState.None
                        : moved >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            }
            moveContent(moved, true);
            if (mHeader != null && mHeader.isSupportHorizontalDrag() && getWidth() > 0) {
                mHeader.onHorizontalDrag(ev.getX() / getWidth(), (int) ev.getX(), getWidth());
            }
        } else {
            int moved = Math.min(0, Math.max(offset, -maxDrag(mFooterHeight)));
            if (mEnableLoadMore && !mNoMoreData) {
                setState(moved == 0 ? RefreshState.None
                        : -moved >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
            moveContent(moved, true);
        }
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            int max = maxDrag(mHeaderHeight);
            if (mHeader != null) mHeader.onReleased(this, mHeaderHeight, max);
            if (mMultiListener != null) mMultiListener.onHeaderReleased(mHeader, mHeaderHeight, max);
            startRefreshing();
        } else if (mState == RefreshState.ReleaseToLoad) {
            int max = maxDrag(mFooterHeight);
            if (mFooter != null) mFooter.onReleased(this, mFooterHeight, max);
            if (mMultiListener != null) mMultiListener.onFooterReleased(mFooter, mFooterHeight, max);
            startLoading();
        } else {
            setState(RefreshState.None);
            animateContent(0, null);
        }
    }

    /**
     * Whether the view under (x, y) can still scroll that way (-1 up, 1 down). A child moved above
     * its parent's top (a collapsed app bar) counts as scrolled.
     */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (!(view instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) view;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            float top = child.getTop() + child.getTranslationY();
            if (direction < 0 && top < 0) return true;
            if (x >= child.getLeft() && x < child.getRight() && y >= top && y < top + child.getHeight()
                    && canScroll(child, direction, x - child.getLeft(), y - top)) {
                return true;
            }
        }
        return false;
    }

    /** Auto load-more: the content was scrolled to its end. */
    private void autoLoadMoreAtEnd() {
        if (!mEnableAutoLoadMore || !mEnableLoadMore || mNoMoreData || mDragging
                || mState != RefreshState.None || mContent == null) {
            return;
        }
        float x = mContent.getWidth() / 2f;
        float y = mContent.getHeight() / 2f;
        if (canScroll(mContent, -1, x, y) && !canScroll(mContent, 1, x, y)) startLoading();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        super.onDetachedFromWindow();
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || isHeaderView(child) || isFooterView(child)) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            contentWidth = Math.max(contentWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        if (mHeader != null) {
            mHeader.getView().measure(innerWidth, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        }
        if (mFooter != null) {
            mFooter.getView().measure(innerWidth, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (isHeaderView(child)) {
                int top = getPaddingTop() + mHeaderInsetStart - mHeaderHeight;
                child.layout(left, top, left + child.getMeasuredWidth(), top + mHeaderHeight);
            } else if (isFooterView(child)) {
                int top = getMeasuredHeight() - getPaddingBottom();
                child.layout(left, top, left + child.getMeasuredWidth(), top + mFooterHeight);
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = getPaddingTop() + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            }
            child.setTranslationY(mContentOffset);
        }
        if (mHeader != null && !mHeaderInitialized) {
            mHeaderInitialized = true;
            mHeader.onInitialized(mNoOpKernel, mHeaderHeight, maxDrag(mHeaderHeight));
        }
        if (mFooter != null && !mFooterInitialized) {
            mFooterInitialized = true;
            mFooter.onInitialized(mNoOpKernel, mFooterHeight, maxDrag(mFooterHeight));
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    /** The children's layout params: size and margins. */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
