/*
 * Builds a focusable popup from the pop_camera layout whose three text items all send clicks to
 * one listener from the caller, so the caller must tell them apart by view id.
 */
package org.melneren.hmall.ui.view.popupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.melneren.hmall.R;

public class AddCoverPopupWindow extends PopupWindow {
    private View mMenuView;
    private TextView tv_camera;
    TextView tv_image, tv_cancle;

    public AddCoverPopupWindow(Context con, int w, View.OnClickListener itemsOnClick) {
        LayoutInflater inflater = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_camera, null);

        tv_camera = mMenuView.findViewById(R.id.tv_pop_camera);
        tv_image = mMenuView.findViewById(R.id.tv_pop_image);
        tv_cancle = mMenuView.findViewById(R.id.tv_pop_cancle);

        tv_camera.setOnClickListener(itemsOnClick);
        tv_image.setOnClickListener(itemsOnClick);
        tv_cancle.setOnClickListener(itemsOnClick);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.NewPopupWindowAnimation);
        setContentView(mMenuView);
        // Width is eight ninths of the given width, using integer division: w = 1080 gives 1080 *
        // 8 / 9 = 960.
        setWidth(w * 8 / 9);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
}
