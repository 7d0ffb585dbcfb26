/*
 * Full-screen loading overlay built from pop_loading. It is touchable but neither focusable nor
 * outside-touchable, so while shown it covers the screen without taking key focus.
 */
package org.melneren.hmall.ui.view.popupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.melneren.hmall.R;

/**
 * 正在加载
 */
public class LoadingPopupWindow extends PopupWindow {

    private View mContentView;
    private LayoutInflater mInflater;
    private TextView tv_loading;

    public LoadingPopupWindow(Context con) {
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.pop_loading, null);
        tv_loading = mContentView.findViewById(R.id.tv_loading);

        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
        // Because the popup is not focusable, key events such as back go to the window underneath.
        setFocusable(false);
        setOutsideTouchable(false);
        setTouchable(true);
    }

}
