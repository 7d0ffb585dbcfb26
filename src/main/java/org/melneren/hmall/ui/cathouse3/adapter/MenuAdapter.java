/*
 * Shows a fixed list of six shortcut menu entries, each an RTextView whose label and top icon are
 * chosen by the entry's number. The cell width is worked out once, when the adapter is built, and
 * is applied to every row as it is bound.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ruffian.library.widget.RTextView;

import java.util.Arrays;

import org.melneren.hmall.R;

public class MenuAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int itemWidth;

    public MenuAdapter() {
        super(R.layout.item_control_menu, Arrays.asList(1, 2, 3, 4, 5, 6));
        // Five cells share the screen width less 50dp. For example, a 1080 px screen at 3x density
        // gives (1080 - 150) / 5 = 186 px. The width is computed only once, so a later change in
        // screen width is not picked up.
        itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(50)) / 5;
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        RTextView tv = holder.getView(R.id.menu_item);
        // The cast requires the menu_item view's parent in the item layout to be a FrameLayout;
        // any other parent type throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv.getLayoutParams();
        layoutParams.width = itemWidth;
        tv.requestLayout();
        // Only the numbers 1 to 6 are handled; any other value leaves the recycled view's previous
        // text and icon in place.
        switch (item) {
            case 1:
                tv.setText("余额充值");
                tv.getHelper().setIconNormalTop(holder.itemView.getResources().getDrawable(R.mipmap.ic_menu_remain_charge));
                break;
            case 2:
                tv.setText("会员续费");
                tv.getHelper().setIconNormalTop(holder.itemView.getResources().getDrawable(R.mipmap.ic_menu_vip_charge));
                break;
            case 3:
                tv.setText("平台指数");
                tv.getHelper().setIconNormalTop(holder.itemView.getResources().getDrawable(R.mipmap.ic_menu_platform_data));
                break;
            case 4:
                tv.setText("店铺管理");
                tv.getHelper().setIconNormalTop(holder.itemView.getResources().getDrawable(R.mipmap.ic_menu_store_manage));
                break;
            case 5:
                tv.setText("员工管理");
                tv.getHelper().setIconNormalTop(holder.itemView.getResources().getDrawable(R.mipmap.ic_menu_employee_manage));
                break;
            case 6:
                tv.setText("我的服务");
                tv.getHelper().setIconNormalTop(holder.itemView.getResources().getDrawable(R.mipmap.ic_menu_my_service));
                break;
        }
    }
}
