/*
 * Lists staff for single selection. Each row shows the avatar, name|account and a radio button
 * whose selected state mirrors the item's isSelected flag. Tapping a row resets the flag on every
 * item so only the tapped one is set, then rebinds the list. The selection therefore lives in the
 * data and survives view recycling. The context must be a StaffSelectActivity, since the
 * constructor casts it.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.StaffInfo;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.cathouse3.StaffSelectActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 员工选择
 */

public class StaffSelectAdapter extends BaseListSingleTypeAdapter<StaffInfo, StaffSelectAdapter.VH> {

    StaffSelectActivity activity;
    public StaffSelectAdapter(RVRefreshLayout mRVRefreshLayout) {
        super(mRVRefreshLayout);
        activity =(StaffSelectActivity)context;
        options = GlideUtil.headImgOptions();
    }


    // 创建VH
    @Override
    protected StaffSelectAdapter.VH createVH(View view) {
        VH vh = new VH(view);
        vh.container.setOnClickListener(view1 -> {
            // The position comes from the tag set in onBindData. Example: tapping index 2 of 4
            // leaves the flags false, false, true, false.
            int position = (int) view1.getTag();
            for (int i = 0;i < getData().size();i++){
                getData().get(i).isSelected = i == position ;
            }

            notifyDataSetChanged();
        });
        return vh;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_staff_select;
    }

    private RequestOptions options;
    // 绑定结果数据
    @Override
    protected void onBindData(VH holder, StaffInfo item, int position) {
        GlideUtil.show(context, item.getFace(), holder.imageView,options);
        holder.content.setText(item.name + "|" + item.getAccount());
        // Uses setSelected, not setChecked, so it is the view's selected state that follows the
        // flag.
        holder.checked.setSelected(item.isSelected);
        // Rewritten on every bind so a recycled row reports its current index to the click
        // listener.
        holder.container.setTag(position);

    }


    final static class VH extends RecyclerView.ViewHolder {
        LinearLayout container;
        RoundedImageView imageView;
        TextView content;
        RadioButton checked;

        public VH(View view) {
            super(view);
            container   = view.findViewById(R.id.container);
            imageView   = (RoundedImageView) view.findViewById(R.id.imageView);
            content     = (TextView) view.findViewById(R.id.content);
            checked     = view.findViewById(R.id.selectedRB);
        }
    }


    /**
     * After confirmation, sends a DELETE with the member's uid. On success it removes the row at
     * the position captured when the dialog opened and redraws. The progress dialog is closed in
     * anyhow.
     */
    private void remove(StaffInfo item, int position) {

        AlertUtil.dialog(context, "确定要移除该员工？", view -> {
            activity.showProgressDialog("请求中...");

            Map<String, Object> param = new HashMap<>();
            param.put("uid", item.id);
            HttpUtil.deleteJson("shop/member", context, param, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, Object result) {
                    activity.toast(msg);
                    data.remove(position);
                    notifyDataSetChanged();
                }

                @Override
                public void anyhow() {
                    activity.dismissProgressDialog();
                }

                @Override
                public void onFailure(int status, String message, String rawContent) {
                    activity.toast(message);
                }
            });

        });


    }


    /**
     * status 1 promotes (local auth 2) and any other value demotes (local auth 3). The local item
     * changes only after the request succeeds.
     */
    private void setRole(int status, int position) {
        AlertUtil.dialog(context, status == 1? "确定要升级为管理员？" :"确定要降级为员工？", view -> {
            activity.showProgressDialog("请求中...");

            Map<String, Object> param = new HashMap<>();
            param.put("uid", data.get(position).id);
            param.put("status", status);
            HttpUtil.putJson("shop/member", context, param, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, Object result) {
                    activity.toast(msg);
                    data.get(position).setAuth(status == 1?2:3);
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(int status, String message, String rawContent) {
                    activity.toast(message);
                }

                @Override
                public void anyhow() {
                    activity.dismissProgressDialog();
                }
            });

        });
    }



}
