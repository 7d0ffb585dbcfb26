/*
 * Lists shop customers in one of two modes fixed at construction. With isLook true a row shows the
 * last viewing time and an unread dot; otherwise it shows the last call time with the dot hidden.
 * Each row also shows the resource name, opens the visit record screen on tap and offers a call
 * button. The call button fetches call terms, and dealWithCall chooses among a frozen-shop notice,
 * a VIP prompt, a free call, or a paid call with a balance check. Rows and context are inherited
 * from the base adapter, and both click paths cast the context to Activity.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CallData;
import org.melneren.hmall.entity.CustomerInfo;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.cathouse2.VipActivity;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.ui.mine.CustomerVisitRecordActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class CustomerInfoAdapter extends BaseListSingleTypeAdapter<CustomerInfo, CustomerInfoAdapter.VH> {
    private RequestOptions options;
    /**
     * True for the viewing list and false for the call list. It changes the time label, the dot,
     * and whether a tap marks the row read.
     */
    private boolean isLook;
    /**
     * Shared by all rows, so a second call tap anywhere is ignored until the current lookup's
     * anyhow callback clears the flag.
     */
    private boolean isRequesting = false;
    public CustomerInfoAdapter(RVRefreshLayout refreshLayout, boolean isLook) {
        super(refreshLayout);
        options = GlideUtil.headImgOptions();
        this.isLook = isLook;
    }

    @Override
    protected VH createVH(View view) {
        return new VH(view);
    }

    @Override
    protected void onBindData(VH holder, CustomerInfo bean, int position) {
        holder.tvName.setText(bean.getNickname());
        GlideUtil.show(context, bean.getFace(), holder.ivHead, options);
        // In viewing mode an is_read of 1 hides the dot, and any other value shows it.
        if (isLook){
            holder.tvTime.setText("最近浏览时间：" + Utils.yyyyMMddhhmmss(bean.getCreate_time()));
            holder.vRedPoint.setVisibility(bean.getIs_read() == 1 ? View.INVISIBLE : View.VISIBLE);
        }else {
            holder.tvTime.setText("最近拨打时间：" + Utils.yyyyMMddhhmmss(bean.getCreate_time()));
            // In call mode the dot stays hidden whatever is_read holds.
            holder.vRedPoint.setVisibility(View.INVISIBLE);
        }

        // For a resource name of Sofa the label reads #Sofa#.
        holder.tvResource.setText("#"+bean.getName()+"#");
    }

    final class VH extends RecyclerView.ViewHolder{
        RoundedImageView ivHead;
        TextView tvName;
        TextView tvTime;
        TextView tvCall;
        TextView tvResource;
        View vRedPoint;
        public VH(final View itemView) {
            super(itemView);
            ivHead = (RoundedImageView) itemView.findViewById(R.id.ivHead);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvResource  = (TextView) itemView.findViewById(R.id.tvResource);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvCall = (TextView) itemView.findViewById(R.id.tvCall);
            vRedPoint = itemView.findViewById(R.id.vRedPoint);

            itemView.setOnClickListener(v -> {
                // A negative position means the holder is not bound to a current item, so the tap
                // is ignored.
                int pos = getAdapterPosition();
                if (pos<0){
                    return;
                }
                CustomerInfo info = data.get(pos);
                // Only the viewing list tracks read state. In call mode the tap goes straight to
                // the record screen.
                if (isLook){
                    if (info.getIs_read() == 0){
                        info.setIs_read(1);
                        vRedPoint.setVisibility(View.INVISIBLE);

                        //设置为已读
                        Map<String, Object> param = new HashMap<>();
                        param.put("id", info.getUid());
                        // A PUT with the uid as id and no callback. The local flag is already 1,
                        // so a repeated tap sends nothing more.
                        HttpUtil.putJson("shop/customerCenter", context, param, null);
                    }
                }
                // Started for result with code 1001, so the hosting Activity can act when the
                // record screen closes.
                Intent intent = new Intent((Activity) context, CustomerVisitRecordActivity.class);
                intent.putExtra("info", info);
                ((Activity) context).startActivityForResult(intent, 1001);

            });

            // Without CALL_PHONE permission only a toast appears, and no request is made.
            tvCall.setOnClickListener(v -> {
                //判断是否有打电话的权限，没有则提示
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                    AlertUtil.singleToast("需要拨打电话权限");
                    return;
                }
                // This test comes after the permission test, so a denied permission never sets the
                // flag.
                if (isRequesting)return;
                int pos = getAdapterPosition();
                if (pos<0){
                    return;
                }
                CustomerInfo info = data.get(pos);
                // Captured before the request, so the reply uses this row's account and uid even
                // if data changes first.
                String account = info.getAccount();
                int rid = info.getUid();
                isRequesting = true;
                // A successful reply's CallData goes to dealWithCall, and a failure only shows the
                // server message.
                HttpUtil.get("resource/call?type=3&rid="+rid, context, new OnResponseListener<CallData>() {
                    @Override
                    public void anyhow() {
                        isRequesting = false;
                    }

                    @Override
                    public void onSuccess(String msg, CallData data) {
                        dealWithCall(data, account, rid);
                    }

                    @Override
                    public void onFailure(int code, String msg, String error) {
                        AlertUtil.singleToast(msg);
                    }
                });
            });
        }
    }
    /**
     * Example with shop_status 0, is_shop_vip 1, mobile_money 2 and user_money 10: the first two
     * checks pass and the dialog asks for 2 coins. On confirm 10 is not below 2, so
     * Utils.callPhone runs and the call is posted. Both money values come from the one lookup
     * reply.
     */
    private void dealWithCall(CallData entity, String account, int rid){
        if (entity.getShop_status() == -1){
            AlertUtil.singleToast("您的店铺已被冻结");
        }else if (entity.getIs_shop_vip() != 1){
            AlertUtil.dialog2(context, "拨打电话需要开通VIP会员", "开通会员", "取消", v-> {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, VipActivity.class);
                intent.putExtra("fromOld", true);
                activity.startActivity(intent);
            }, null);
        }else {
            // Free calls skip confirmation. The POST with rid and type 3 counts the call.
            if (entity.getMobile_money() == 0){
                Utils.callPhone(context, account);
                //免费拨打统计次数
                Map<String, Object> param = new HashMap<>();
                param.put("rid", rid);
                param.put("type", 3);
                HttpUtil.postJson("resource/call", context, param, null);
            }else {
                AlertUtil.dialog2(context, "拨打电话需要"+entity.getMobile_money()+"猫币", "扣除"+entity.getMobile_money()+"猫币拨打", "取消", v -> {
                    if (entity.getUser_money()<entity.getMobile_money()){
                        AlertUtil.dialog2(context, "账户猫币不足", "充值猫币", "取消", v2->{
                            Intent intent = new Intent(context, CatCoinRechargeActivity.class);
                            context.startActivity(intent);
                        }, null);
                    }else {
                        Utils.callPhone(context, account);
                        //收费拨打统计次数
                        Map<String, Object> param = new HashMap<>();
                        param.put("rid", rid);
                        param.put("type", 3);
                        HttpUtil.postJson("resource/call", context, param, null);
                    }
                }, null);
            }
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_customer_info;
    }
}
