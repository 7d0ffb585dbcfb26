/*
 * A pull-to-refresh header for the SmartRefreshLayout library: a row with a 20dp frame-animation
 * image, a 20dp gap and a status text. The layout drives it through callbacks. onStateChanged
 * switches the text and shows the image, onStartAnimator starts the animation, and onFinish stops
 * it, hides the image, shows a success or failure text and asks for a 500 ms hold before the
 * header springs back. The drag, colour and horizontal callbacks are left empty, so they change
 * nothing.
 */
package org.melneren.hmall.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import org.melneren.hmall.R;
import org.melneren.hmall.util.Utils;

public class RefreshHeader extends LinearLayout implements com.scwang.smartrefresh.layout.api.RefreshHeader {
    private TextView mHeaderText;
    private ImageView mProgressView;
    private AnimationDrawable animationDrawable;

    public RefreshHeader(Context context) {
        this(context, null);
    }
    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setGravity(Gravity.CENTER);
        mHeaderText = new TextView(context);
        mProgressView = new ImageView(context);
        // The cast needs R.drawable.refresh_anim to be an animation-list, or it throws
        // ClassCastException. Setting it as the image background lets start/stop in the later
        // callbacks animate what is on screen.
        animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.refresh_anim);
        mProgressView.setBackgroundDrawable(animationDrawable);
        // dp20 holds 20dp converted to pixels by Utils.dp2px. It sizes the image and the gap, and
        // three of it (60dp) gives the minimum header height.
        int dp20 = Utils.dp2px(context,20);
        LayoutParams lpProgress = new LayoutParams(dp20, dp20);
        LayoutParams lpSpace = new LayoutParams(dp20, dp20);
        LayoutParams lpText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mProgressView, lpProgress);
        addView(new Space(context), lpSpace);
        addView(mHeaderText, lpText);
        setMinimumHeight(dp20 * 3);
    }

    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the pulled content rather than stay
        // fixed behind it.
        return SpinnerStyle.Translate;//指定为平移，不能null
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {//获取应用指定的主题色

    }
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        //刷新开始
        animationDrawable.start();
    }

    public int onFinish(RefreshLayout layout, boolean success) {
        //刷新结束
        animationDrawable.stop();
        // The image stays hidden until onStateChanged reaches None, PullDownToRefresh or
        // Refreshing, which makes it visible again for the next pull.
        mProgressView.setVisibility(View.GONE);
        if (success) {
            mHeaderText.setText("刷新完成");
        } else {
            mHeaderText.setText("刷新失败");
        }
        // The returned milliseconds keep the finished text on screen before the layout scrolls the
        // header away.
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        //主要执行状态改变之后的操作
        switch (newState) {
            // None falls through into PullDownToRefresh, so the header is back to its idle text
            // with the image visible after each finish.
            case None:
            case PullDownToRefresh:
                mHeaderText.setText("下拉开始刷新");
                mProgressView.setVisibility(View.VISIBLE);//显示加载动画
                break;
            case Refreshing:
                mProgressView.setVisibility(View.VISIBLE);//显示加载动画
                mHeaderText.setText("喵喵正在努力加载中...");
                break;
            // Only the text changes here; the image keeps the visibility set by the pull-down
            // state before it.
            case ReleaseToRefresh:
                mHeaderText.setText("释放立即刷新");
                break;
            // Any other state, such as the finishing one, leaves both views as they are, so the
            // result text from onFinish stays in place.
            default:
                break;
        }
    }

}
