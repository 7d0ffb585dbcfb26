/*
 * Shows one customer's visit records in two tabs and lets the shop call that customer. The
 * customer comes in as the "info" parcelable. Its face and nickname fill the header, and its uid
 * keys every request. The isLook flag selects the tab and feeds the type parameter of getData,
 * which pages through results ten at a time into the adapter. Tapping the phone number checks the
 * call permission, asks the server for call terms and hands them to dealWithCall, which decides
 * between refusing, prompting for VIP, calling for free or confirming a coin charge.
 */
package org.melneren.hmall.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.hjq.permissions.XXPermissions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CallData;
import org.melneren.hmall.entity.CustomerInfo;
import org.melneren.hmall.entity.CustomerVisitRecord;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.VipActivity;
import org.melneren.hmall.ui.mine.adapter.CustomerVisitRecordAdapter;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class CustomerVisitRecordActivity extends BaseActivity {

    private ImageView ivBack;
    private RoundedImageView ivHead;
    private TextView tvName;
    TextView tvTel;
    private RVRefreshLayout refreshLayout;
    private TextView tvLook, tvCall;
    private View vLook, vCall;

    /**
     * True selects the first tab (type 1) and false selects the second (type 2).
     */
    private boolean isLook = true;
    private CustomerVisitRecordAdapter adapter;
    /**
     * Last page loaded successfully; load-more requests page + 1.
     */
    private int page = 1;
    CustomerInfo info;

    private void assignViews() {
        ivBack = findViewById(R.id.ivBack);
        ivHead = findViewById(R.id.ivHead);
        tvName = findViewById(R.id.tvName);
        tvTel = findViewById(R.id.tvTel);
        refreshLayout = findViewById(R.id.refreshLayout);
        tvLook = findViewById(R.id.tvLook);
        vLook = findViewById(R.id.vLook);
        tvCall = findViewById(R.id.tvCall);
        vCall = findViewById(R.id.vCall);
    }

    @Override
    protected void initView() {
        assignViews();
        ivBack.setOnClickListener(v -> finish());
        Intent intent = getIntent();
        info = intent.getParcelableExtra("info");
        GlideUtil.show(this, info.getFace(), ivHead, GlideUtil.headImgOptions());
        tvName.setText(info.getNickname());
        adapter = new CustomerVisitRecordAdapter(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout -> getData(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getData(false));
        // Tab switches are ignored while a refresh or load-more is in progress, so a response from
        // the old tab cannot land in the new one. Tapping the tab that is already active does
        // nothing.
        View.OnClickListener listener = v -> {
            if (refreshLayout.getState() != RefreshState.None)
                return;
            if (v == tvLook) {
                if (isLook) return;
                isLook = true;
                tvLook.setTextColor(Color.parseColor("#333333"));
                vLook.setVisibility(View.VISIBLE);
                tvCall.setTextColor(Color.parseColor("#999999"));
                vCall.setVisibility(View.INVISIBLE);
                refreshLayout.autoRefresh();
            } else {
                if (!isLook) return;
                isLook = false;
                tvLook.setTextColor(Color.parseColor("#999999"));
                vLook.setVisibility(View.INVISIBLE);
                tvCall.setTextColor(Color.parseColor("#333333"));
                vCall.setVisibility(View.VISIBLE);
                refreshLayout.autoRefresh();
            }
        };
        tvLook.setOnClickListener(listener);
        tvCall.setOnClickListener(listener);
        // Starts the first load through the refresh listener, so the spinner and getData(true) run
        // together.
        refreshLayout.autoRefresh();
        // Asks for the call permission up front with an empty callback. The result is checked
        // again on each tap of the phone number.
        XXPermissions.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .request((permissions, all) -> {
                });
        tvTel.setOnClickListener(v -> {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) { //未取得权限
                AlertUtil.singleToast("需要拨打电话权限");
                return;
            }
            // Disabled until anyhow runs, so repeated taps do not start parallel call requests.
            tvTel.setEnabled(false);
            HttpUtil.get("resource/call?type=3&rid=" + info.getUid(), this, new OnResponseListener<CallData>() {
                @Override
                public void onSuccess(String message, CallData data) {
                    dealWithCall(data, info.getAccount(), info.getUid());
                }

                @Override
                public void anyhow() {
                    tvTel.setEnabled(true);
                }

                @Override
                public void onFailure(int code, String message, String info) {
                    AlertUtil.singleToast(message);
                }
            });
        });
    }

    /**
     * A refresh always asks for page 1, and load-more asks for page + 1. For example, after the
     * refresh page is 1, the next load-more requests 2, and a non-empty reply raises page to 2. An
     * empty load-more reply marks the end of the data and leaves page unchanged.
     */
    private void getData(boolean isRefresh) {
        int pageNum = isRefresh ? 1 : page + 1;
        int type = isLook ? 1 : 2;
        HttpUtil.get("shop/userView?uid=" + info.getUid() + "&page=" + pageNum + "&size=10&type=" + type, this, new OnResponseListener<List<CustomerVisitRecord>>() {
            @Override
            public void onSuccess(String message, List<CustomerVisitRecord> data) {
                // An empty refresh clears the list, while an empty load-more only tells the
                // adapter there is no more data.
                if (data.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    if (isRefresh) {
                        page = 1;
                        adapter.setData(data);
                    } else {
                        page++;
                        adapter.addData(data);
                    }
                }
            }

            @Override
            public void anyhow() {
                // Ends whichever indicator started this request; the indicator is stopped in
                // anyhow, not in onSuccess or onFailure. onFailure is empty, so errors are not
                // shown.
                if (isRefresh)
                    refreshLayout.finishRefresh();
                else
                    refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int code, String message, String info) {

            }
        });
    }

    /**
     * The checks run in a fixed order: frozen shop, then the VIP requirement, then the cost. A
     * call is placed only after the first two pass. Each call that is placed is reported by
     * POSTing rid and type 3 to resource/call, with no response listener.
     */
    final void dealWithCall(CallData callData, String tel, int uid) {
        if (callData.getShop_status() == -1) {
            AlertUtil.singleToast("您的店铺已被冻结");
        } else if (callData.getIs_shop_vip() != 1) {
            AlertUtil.dialog2(this, "拨打电话需要开通VIP会员", "开通会员", "取消",
                    v -> {
                        Intent intent = new Intent(this, VipActivity.class);
                        intent.putExtra("fromOld", true);
                        startActivity(intent);
                    }, null);
        } else if (callData.getMobile_money() == 0) {
            Utils.callPhone(this, tel);
            Map<String, Object> map = new HashMap<>();
            map.put("rid", uid);
            map.put("type", 3);
            HttpUtil.postJson("resource/call", this, map, null);
        } else {
            AlertUtil.dialog2(this, "拨打电话需要" + callData.getMobile_money() + "猫币", "扣除" + callData.getMobile_money() + "猫币拨打", "取消", v -> {
                // The balance is checked only after the user confirms the charge. If user_money is
                // below mobile_money, the user is offered the recharge screen instead of a call.
                // For example, a balance of 5 against a cost of 10 never dials.
                if (callData.getUser_money() < callData.getMobile_money()) {
                    AlertUtil.dialog2(this, "账户猫币不足", "充值猫币", "取消", v1 -> startActivity(new Intent(CustomerVisitRecordActivity.this, CatCoinRechargeActivity.class)), null);
                } else {
                    Utils.callPhone(this, tel);
                    Map<String, Object> map = new HashMap<>();
                    map.put("rid", uid);
                    map.put("type", 3);
                    HttpUtil.postJson("resource/call", this, map, null);
                }
            }, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code of 1001 that returns RESULT_OK is passed on as this activity's own
        // RESULT_OK.
        if (requestCode == 1001 && resultCode == RESULT_OK)
            setResult(RESULT_OK);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_visit_record;
    }
}
