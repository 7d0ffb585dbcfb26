/*
 * Lists resource visit records, each with an avatar, nickname, resource name, time and unread dot,
 * and runs a paid call-back flow from each row's call button. The data list and context are
 * inherited from BaseListSingleTypeAdapter2, which also receives the item and empty layouts. The
 * constructor casts the context to BaseActivity and asks for the call permission. A call click
 * runs checkRights, which looks for the member's type "4" right and, if its limit is non-negative,
 * hands over to dialCheck. dialCheck either dials at once or shows price prompts that end in
 * callUser or the recharge screen. Each request shows the loading dialog and hides it in anyhow.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter2;
import org.melneren.hmall.ui.cathouse2.VipActivity;
import org.melneren.hmall.ui.cathouse2.entity.CallCheck;
import org.melneren.hmall.ui.cathouse2.entity.ResourceDetail;
import org.melneren.hmall.ui.cathouse2.entity.VipStatus;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ResourceDetailAdapter extends BaseListSingleTypeAdapter2<ResourceDetail.RecordData, ResourceDetailAdapter.VH> {

    /**
     * Prefix placed before the formatted record time; setTimeType replaces it on screens that
     * label the time differently.
     */
    private String timeType="最近浏览时间: ";
    private boolean hideCall=false;     //列表项中的拨打电话控件    //默认显示
    private OnItemClickListener onItemClickListener;                  //点击事件回调
    private boolean fromMyCustomer=false;  //从我的客户界面传递过来的

    private BaseActivity baseActivity;

    /**
     * The inherited context must be a BaseActivity or construction throws a ClassCastException.
     * The permission request's result callback does nothing, so the call button checks the
     * permission again on every click.
     */
    public ResourceDetailAdapter(SmartRefreshLayout refreshLayout) {
        super(refreshLayout);
        baseActivity = (BaseActivity) context;
        //申请拨打电话权限
        XXPermissions.with(context).permission(Permission.CALL_PHONE)
                .request((permissions, all) -> {
                });
    }

    public void setFromMyCustomer(boolean fromMyCustomer) {
        this.fromMyCustomer = fromMyCustomer;
    }

    public void setHideCall(boolean hideCall) {
        this.hideCall = hideCall;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected ResourceDetailAdapter.VH createVH(View itemView) {
        return new VH(itemView);
    }
    //绑定数据
    @Override
    protected void onBindData(ResourceDetailAdapter.VH holder, ResourceDetail.RecordData bean, int position) {
        GlideUtil.show(context,bean.getFace(),holder.ivHead,GlideUtil.headImgOptions());
        holder.tvTitle.setText(bean.getNickname());
        holder.tvDesc.setText(bean.getResource_name());
        holder.tvTime.setText(timeType+ Utils.yyyyMMddhhmm4(bean.getCreate_time()));
        // A record with is_read equal to 1 hides the marker; any other value, such as 0, shows it.
        holder.vRead.setVisibility(bean.getIs_read()==1?View.GONE:View.VISIBLE);
        // INVISIBLE rather than GONE keeps the call button's space in the layout, so rows keep the
        // same shape whether or not calling is hidden.
        holder.tvCall.setVisibility(hideCall?View.INVISIBLE:View.VISIBLE);
    }

    //单次购买电话回拨弹框
    private void dialCheck(ResourceDetail.RecordData recordData, VipStatus memberData) {
        //判断拨打权限
        baseActivity.showLoadingDialog();
        // Sends the server the uid of the person to be called and the record's create time, turned
        // into text by string concatenation.
        Map<String, String> map = new HashMap<>();
        map.put("target_uid", recordData.getUid());
        map.put("dial_time", recordData.getCreate_time() + "");

        HttpUtil.get(MyApplication.BASE_URL + "shop/shopvip/dial", baseActivity, map, new OnResponseListener<CallCheck>() {
            @Override
            public void onSuccess(String msg, CallCheck response) {
                // 先判断本次回拨是否免费
                if (response.getVaild_dial() || response.getCall_need_money() == 0) {
                    org.melneren.hmall.util.Utils.callPhone(baseActivity, recordData.getAccount());
                    return;
                }
                // prompt3 receives the member status fetched by checkRights and two actions: the
                // first goes on to the price prompt, the second opens VipActivity.
                AlertUtil.prompt3(baseActivity, memberData, (v0) -> {

                    int status = response.getCall_need_money();
                    Spanned spanned = Html.fromHtml("单次购买电话回拨需要花费<br><font color='#FF0019'>" + status + "猫币</font>");
                    AlertUtil.prompt4(baseActivity, spanned, (v) -> {
                        // A balance equal to the price is enough. For a price of 5, a balance of 3
                        // opens the recharge offer, while a balance of 5 goes on to callUser.
                        if (response.getUser_money() < status) {
                            AlertUtil.dialog2(baseActivity, "账户猫币不足", "充值猫币", "取消", (v1) -> {
                                Intent intent = new Intent(baseActivity, CatCoinRechargeActivity.class);
                                baseActivity.startActivity(intent);
                            }, null);
                        } else {
                            callUser(recordData);
                        }
                    });
                }, (v) -> {
                    baseActivity.startActivity(new Intent(baseActivity, VipActivity.class));
                });
            }

            @Override
            public void onFailure(int code, String msg, String detailMsg) {
            }

            @Override
            public void anyhow() {
                baseActivity.dismissProgressDialog();
            }
        });

    }

    //查看当前用户是否有电话回拨权限
    private void checkRights(ResourceDetail.RecordData data) {
        baseActivity.showLoadingDialog();
        //获取会员当前权益
        HttpUtil.get(MyApplication.BASE_URL + "shop/shopvip/vip", baseActivity, new OnResponseListener<VipStatus>() {
            @Override
            public void onSuccess(String msg, VipStatus response) {
                // Starts at -1 so a member whose level_right has no type "4" entry is treated as
                // lacking the right; the first matching entry wins.
                int limit = -1;

                for (VipStatus.LevelRightBean right : response.getLevel_right()) {
                    if (right.getType().equals("4")) {
                        limit = right.getLimit();
                        break;
                    }
                }

                //有权限
                if (limit >= 0) {
                    // The whole VipStatus is passed on for use in dialCheck's first prompt.
                    dialCheck(data, response);
                } else {
                    //无权限
                    AlertUtil.dialog2(baseActivity, "权限不足,需要升级会员权益", "去升级", "取消", (v) -> {
                        context.startActivity(new Intent(baseActivity, VipActivity.class));
                    }, null);
                }
            }

            @Override
            public void anyhow() {
                baseActivity.dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String msg, String detailMsg) {
                // A failure here is only printed to standard output; no message is shown to the
                // user.
                System.out.println("测试一下："+msg+"-------- "+detailMsg);
            }
        });
    }

    //拨打用户电话
    private void callUser(ResourceDetail.RecordData recordData) {
        baseActivity.showLoadingDialog();
        // Posts the target uid as JSON to the same dial endpoint that dialCheck queried with GET;
        // only a success response goes on to place the call.
        Map<String, Object> map = new HashMap<>();
        map.put("target_uid", recordData.getUid()); //用户UID
        HttpUtil.postJson(MyApplication.BASE_URL + "shop/shopvip/dial", baseActivity, map, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String msg, Object response) {
                org.melneren.hmall.util.Utils.callPhone(baseActivity, recordData.getAccount());
            }

            @Override
            public void anyhow() {
                baseActivity.dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String msg, String detailMsg) {
                // Shows the server's message so the user learns why the paid call did not go
                // through.
                AlertUtil.singleToast(msg);
            }
        });
    }

    @Override
    protected int getEmptyLayoutId() {
        return R.layout.item_discovery_empty;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_resource_detail2;
    }

    class VH extends RecyclerView.ViewHolder {

        ImageView ivHead;
        TextView tvTitle;
        TextView tvDesc;
        View vRead;
        TextView tvTime;
        TextView tvCall;

        public VH(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            vRead = itemView.findViewById(R.id.vRead);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvCall = itemView.findViewById(R.id.tvCall);

            itemView.setOnClickListener(view -> {
                // A negative position means the row is detached from the adapter, so neither the
                // callback nor the report runs.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition < 0) {
                    return;
                }
                if (onItemClickListener != null) {
                    // The listener is optional; when none is set, a click only reports, and only
                    // from the customer screen.
                    onItemClickListener.onItemClick(data.get(adapterPosition));
                }
                if (fromMyCustomer){
                    AnalysisTask.create("我的客户", 2)
                            .addEventName("客户")
                            .addEventValue(String.valueOf(data.get(adapterPosition).getUid()))
                            .report();
                }
            });
            tvCall.setOnClickListener(view -> {
                //检查是否有拨打电话的权限
                if (ActivityCompat.checkSelfPermission(context, Permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    AlertUtil.singleToast("需要拨打电话权限");
                } else {
                    int position = getAdapterPosition();
                    if (position < 0) {
                        return;
                    }
                    ResourceDetail.RecordData recordData = data.get(position);
                    // The report below runs after every permitted click, whatever checkRights
                    // later decides.
                    checkRights(recordData);
                    if (fromMyCustomer){
                        AnalysisTask.create("我的客户", 2)
                                .addEventName("拨打")
                                .addEventValue(String.valueOf(recordData.getUid()))
                                .report();
                    }
                }
            });
        }
    }

    /**
     * Called with the tapped record when a row is clicked, but not when its call button is
     * clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(ResourceDetail.RecordData recordData);
    }

}
