/*
 * On each ACTION_DOWN that reaches the app bar, cancels any fling the base behavior still has
 * running, then lets normal touch handling continue. It reads the base behavior's private
 * flingRunnable and scroller fields by reflection. It unposts the runnable from the AppBarLayout
 * and clears the field, then aborts the OverScroller if it is still moving. Any reflection failure
 * is logged and swallowed, so touch handling goes on as usual.
 */
package org.melneren.hmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

import org.melneren.hmall.util.LogUtil;

/**
 * 按下时通过反射停止 AppBarLayout 正在进行的惯性滑动
 */

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {

        // Only a new touch stops the fling; moves and ups within a gesture leave it alone.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopAppbarLayoutFling(child);
        }

        // The intercept decision is always the base behavior's; stopping the fling has no effect
        // on the return value.
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    private Field getField(Object object, String fieldName) {
        Field field;
        Class<?> clazz;
        try {
            // The lookup climbs exactly three superclass levels from the runtime class.
            // getDeclaredField searches only that one class, so the fields are found only if they
            // are declared exactly there.
            clazz = object.getClass().getSuperclass().getSuperclass().getSuperclass();
            field = clazz.getDeclaredField(fieldName);
        } catch (Exception e) {
            // A null result means the field is absent or inaccessible; stopAppbarLayoutFling
            // checks for null before each use.
            field = null;
            LogUtil.d(e.getMessage());
        }

        return field;
    }

    private void stopAppbarLayoutFling(AppBarLayout child) {
        //通过反射获取fling相关值
        try {
            Field flingRunnable = getField(this, "flingRunnable");
            Field scroller = getField(this, "scroller");
            if (null != flingRunnable) {
                flingRunnable.setAccessible(true);
            }
            if (null != scroller) {
                scroller.setAccessible(true);
            }

            Runnable runnable = null;
            OverScroller overScroller = null;
            if (null != flingRunnable) {
                runnable = (Runnable) flingRunnable.get(this);
            }
            if (null != scroller) {
                overScroller = (OverScroller) scroller.get(this);
            }
            if (runnable != null) {
                child.removeCallbacks(runnable);
                // The field is nulled as well as the callback unposted, so the behavior holds no
                // reference to the cancelled fling.
                flingRunnable.set(this, null);
            }

            // abortAnimation is skipped when the scroller has already finished, so an idle
            // scroller is left untouched.
            if (overScroller != null && !overScroller.isFinished()) {
                overScroller.abortAnimation();
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
    }
}
