/*
 * Lists shop staff with avatar, name, account and a role badge. Each row shows an edit button only
 * when the viewer may change that person, judged from the viewer's own auth level. Tapping edit
 * opens AddAndEditStaffActivity with the staff item as JSON and request code 1000, so the result
 * goes back to the hosting activity. Two helpers ask for confirmation, then remove a member or
 * change their role through the shop/member endpoint, and update the local list on success.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ruffian.library.widget.RTextView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.StaffInfo;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.cathouse3.AddAndEditStaffActivity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 员工管理
 */

public class StaffManageAdapter extends BaseListSingleTypeAdapter<StaffInfo, StaffManageAdapter.VH> {

    // the staff screen that hosts this adapter (ui.mine's or cathouse3's); only BaseActivity
    // members are used
    BaseActivity activity;
    /**
     * Auth level of the current user, using the same codes as StaffInfo auth: 1 is BOSS, 2 is 管理员,
     * and other values are 员工.
     */
    private int myAuthType;

    public StaffManageAdapter(RVRefreshLayout mRVRefreshLayout,  int myAuthType) {
        super(mRVRefreshLayout);
        this.myAuthType = myAuthType;
        // Throws ClassCastException if the context held by the base adapter is not a BaseActivity.
        activity =(BaseActivity)context;
        options = GlideUtil.headImgOptions();
    }


    // 创建VH
    @Override
    protected StaffManageAdapter.VH createVH(View view) {
        VH vh = new VH(view);
        vh.tvEdit.setOnClickListener(view1 -> {
            // The position comes from the tag written in onBindData, so it is the row's index at
            // its last bind.
            int position = (int) view1.getTag();
            StaffInfo item = data.get(position);
            Intent intent = new Intent(context, AddAndEditStaffActivity.class);
            intent.putExtra("staff", GsonUtils.toJson(item));
            ((Activity) context).startActivityForResult(intent, 1000);
        });
        return vh;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_staff_manage;
    }

    private RequestOptions options;

    // 绑定结果数据
    @Override
    protected void onBindData(VH holder, StaffInfo item, int position) {
        GlideUtil.show(context, item.getFace(), holder.imageView,options);
        holder.tvName.setText(item.name);
        holder.tvPhone.setText(item.getAccount());

        // Rows with auth 1 show BOSS and never get an edit button.
        if(item.getAuth() == 1){
            holder.tvRole.setText("BOSS");
            holder.tvEdit.setVisibility(View.GONE);
        }else{
            holder.tvRole.setText(item.getAuth() == 2 ? "管理员" : "员工");
            holder.tvRole.getHelper().setTextColorNormal(Color.parseColor("#E85040"));
            holder.tvRole.getHelper().setBackgroundColorNormal(Color.parseColor("#FDEDEC"));

            // && binds tighter than ||, so a BOSS viewer (1) can edit every non-BOSS row and a
            // manager (2) only staff rows (auth 3). For example, viewer 2 and row auth 2 hides the
            // button.
            holder.tvEdit.setVisibility(myAuthType == 1 || myAuthType ==2 && item.getAuth() == 3  ? View.VISIBLE : View.GONE);
        }
        holder.tvEdit.setTag(position);
    }


    final static class VH extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        TextView tvName;
        RTextView tvRole;
        TextView tvPhone;
        RTextView tvEdit;

        public VH(View view) {
            super(view);
            imageView = (RoundedImageView) view.findViewById(R.id.imageView);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvRole = (RTextView) view.findViewById(R.id.tvRole);
            tvPhone = (TextView) view.findViewById(R.id.tvPhone);
            tvEdit = (RTextView) view.findViewById(R.id.tvEdit);
        }
    }


    /**
     * Asks for confirmation, then sends a DELETE with the member's uid. On success it drops the
     * row at the position captured when the dialog opened and redraws the list. The progress
     * dialog shown before the request is closed in anyhow.
     */
    private void remove(StaffInfo item,int position) {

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
     * status 1 asks to promote to manager; any other value asks to demote to staff. On success the
     * local auth becomes 2 for status 1 and 3 otherwise, so the next bind updates the badge and
     * edit button without a reload.
     */
    private void setRole(int status,int position) {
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
