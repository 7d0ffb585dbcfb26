/*
 * Shows one consult's details and the paged log of users who read it or asked for a callback, and
 * lets the viewer request a phone callback. Pull-to-refresh and load-more both go through getData,
 * which fetches ten log entries per page and hands the response to setData. setData fills the
 * header only on refresh and tracks the last loaded page in page. The callback button first asks
 * for the phone permission, then check asks the server whether the call is allowed. Depending on
 * the answer, call runs at once or after a purchase dialog, posting the consult id and dialing the
 * number the server returns.
 */
package org.melneren.hmall.ui.index.publish;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.CallData3;
import org.melneren.hmall.entity.ShopConsult;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.VipActivity;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 说明:我的资源详情
 */
public class ResourceDetailActivity extends BaseActivity {

    private TextView tvCall, tvTime2, tvTitle2, tvTime, tvName, tvBudget, tvIndate, tvAddress, tvDesc, tvNo;
    private RoundedImageView imageView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View llOk, ivClosed;
    private ConstraintLayout clNo;
    /**
     * id is the consult id from the launching intent, 0 if absent, and goes into every request;
     * page is the last log page loaded and only moves forward after a non-empty load-more.
     */
    private int id, page = 1;
    private ResourceDetailAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_detail3;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a page view with the consult id each time the screen becomes visible again.
        AnalysisTask.create("咨询详情", 1).addEventValue(String.valueOf(id)).report();
    }

    @Override
    protected void initView() {
        initTop("咨询详情");
        // Makes the list screen reload when it is shown again, because its onStart consumes this
        // flag.
        ResourceListActivity.isNeedRefresh = true;
        assignViews();
        // The id has to be read before the first load is triggered, because getData puts it into
        // the request URL.
        id = getIntent().getIntExtra("id", 0);
        // Lets the enclosing layout handle scrolling instead of the list itself.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ResourceDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshHeader(new RefreshHeader(this));
        refreshLayout.setOnRefreshListener(refresh -> getData(true));
        refreshLayout.setOnLoadMoreListener(refresh -> getData(false));
        // Starts the first load through the refresh listener, so the header and log page 1 arrive
        // together.
        refreshLayout.autoRefresh();
    }

    /**
     * On refresh the response fills the header and replaces the log list; on load-more it only
     * appends log entries. A full page of 10 entries keeps load-more on, while fewer or none turn
     * it off and show the no-more-records row.
     */
    private void setData(boolean isRefresh, ShopConsult consult) {
        if (isRefresh) {
            GlideUtil.show(this, consult.getDetail().getPublisher().getHeadimgurl(), imageView, GlideUtil.headImgOptions());
            tvTitle2.setText(consult.getDetail().getPublisher().getNickname());
            tvTime.setText("咨询时间：" + consult.getDetail().getCreate_time());
            tvName.setText(consult.getDetail().getResource().getName());
            tvBudget.setText(consult.getDetail().getYusuan());
            // The end time is scaled by 1000 to milliseconds before formatting.
            tvIndate.setText(Utils.yyyyMMdd(consult.getDetail().getEnd_time() * 1000L));
            tvAddress.setText(consult.getDetail().getAddress());
            tvDesc.setText(consult.getDetail().getContent());

            // Status 0 hides the callback button behind the closed marker; any other status shows
            // the button and picks its label from the dial type.
            if (consult.getDetail().getStatus() == 0) {
                // 已结束
                ivClosed.setVisibility(View.VISIBLE);
                llOk.setVisibility(View.GONE);
            } else {
                // 已开启
                ivClosed.setVisibility(View.GONE);
                llOk.setVisibility(View.VISIBLE);

                ShopConsult.DialTypeBean dialType = consult.getDial_type();
                // Types 1 and 4 show the plain label, 2 adds the free time window, and 3 adds the
                // window and discount; any other type leaves the labels as they were.
                if (dialType.getType() == 1) {
                    tvCall.setText("电话回拨");
                    tvTime2.setVisibility(View.GONE);
                } else if (dialType.getType() == 2) {
                    tvCall.setText("限时免费电话回拨");
                    tvTime2.setVisibility(View.VISIBLE);
                    // Start and end times arrive as strings, are parsed as longs and scaled by
                    // 1000; a non-numeric value throws NumberFormatException.
                    tvTime2.setText(Utils.yyyyMMdd(Long.parseLong(dialType.getS_time()) * 1000L) + " ～ " + Utils.yyyyMMdd(Long.parseLong(dialType.getE_time()) * 1000L) + "内免费");
                } else if (dialType.getType() == 3) {
                    tvCall.setText("限时折扣电话回拨");
                    // discount is a fraction shown as tenths; for example "0.85" times 10 gives
                    // 8.5, shown as 8.5, while "0.8" shows 8.
                    tvTime2.setText(Utils.yyyyMMdd(Long.parseLong(dialType.getS_time()) * 1000L) + " ～ "
                            + Utils.yyyyMMdd(Long.parseLong(dialType.getE_time()) * 1000L) + "内" + BigDecimal.valueOf(Double.parseDouble(dialType.getDiscount())).multiply(BigDecimal.TEN).stripTrailingZeros().toPlainString() + "折");
                    tvTime2.setVisibility(View.VISIBLE);
                } else if (dialType.getType() == 4) {
                    tvCall.setText("电话回拨");
                    tvTime2.setVisibility(View.GONE);
                }
                // The listener is replaced on each refresh, so it uses the latest consult and dial
                // type.
                llOk.setOnClickListener(view -> {
                    AnalysisTask.create("咨询详情", 2).addEventName("电话回拨").addEventValue(String.valueOf(consult.getDetail().getPublisher_uid())).report();
                    // The server check runs only once CALL_PHONE is granted; a denial just shows a
                    // toast.
                    XXPermissions.with(this).permission("android.permission.CALL_PHONE").request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            check(consult.getDetail().getPublisher_uid(), dialType);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            toast("需要拨打电话的权限");
                        }
                    });
                });
            }
            // A missing or empty log on refresh clears the list, resets page to 1 and disables
            // load-more.
            if (consult.getLog() == null || consult.getLog().getList() == null || consult.getLog().getList().size() == 0) {
                adapter.setData(new ArrayList<>());
                page = 1;
                tvNo.setText("暂无记录");
                clNo.setVisibility(View.VISIBLE);
                refreshLayout.setEnableLoadMore(false);
            } else {
                page = 1;
                adapter.setData(consult.getLog().getList());
                // Ten is the page size getData requests, so a shorter page means the end was
                // reached.
                if (consult.getLog().getList().size() >= 10) {
                    clNo.setVisibility(View.GONE);
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                    clNo.setVisibility(View.VISIBLE);
                    tvNo.setText("暂无更多记录");
                }
            }
        } else {
            // An empty load-more page leaves page unchanged, so any later load-more asks for the
            // same page again.
            if (consult.getLog() == null || consult.getLog().getList() == null || consult.getLog().getList().size() == 0) {
                tvNo.setText("暂无更多记录");
                clNo.setVisibility(View.VISIBLE);
                refreshLayout.setEnableLoadMore(false);
            } else {
                // Counts the page only when it brought entries: after a refresh page is 1,
                // load-more fetches page 2, and a non-empty result sets page to 2.
                page++;
                adapter.addData(consult.getLog().getList());
                if (consult.getLog().getList().size() >= 10) {
                    clNo.setVisibility(View.GONE);
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                    clNo.setVisibility(View.VISIBLE);
                    tvNo.setText("暂无更多记录");
                }
            }
        }
    }

    /**
     * Asks the server whether this viewer may call the publisher of consult id. Type 1 dials at
     * once, type 2 offers pay-to-call or a shop upgrade, type 3 offers pay-to-call only, and other
     * types do nothing. Failures show the server message.
     */
    final void check(int targetUid, ShopConsult.DialTypeBean dialType) {
        HttpUtil.get(MyApplication.BASE_URL + "consult/consult/call?cid=" + id + "&target_uid=" + targetUid, this, new OnResponseListener<CheckResult>() {
            @Override
            public void onSuccess(String s, CheckResult checkResult) {
                if (checkResult.getType() == 1) {
                    call();
                } else if (checkResult.getType() == 2) {
                    alertBuyUpgrade(checkResult, dialType);
                } else if (checkResult.getType() == 3) {
                    alertBuy(checkResult, dialType);
                }
            }

            @Override
            public void onFailure(int code, String s, String s1) {
                AlertUtil.singleToast(s);
            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Dialog with close, pay-to-call and upgrade actions, each of which dismisses it first.
     * Pay-to-call goes through call and upgrade opens the VIP screen.
     */
    private void alertBuyUpgrade(CheckResult checkResult, ShopConsult.DialTypeBean dialType) {
        View view = LayoutInflater.from(this).inflate(R.layout.alert_call_prompt1, null);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        TextView tvMsg = view.findViewById(R.id.tvMsg);
        TextView tvBuy = view.findViewById(R.id.tvBuy);
        TextView tvUpgrade = view.findViewById(R.id.tvUpgrade);
        tvMsg.setText(checkResult.getMsg());
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog84).setView(view).setCancelable(true).create();
        ivClose.setOnClickListener(v -> dialog.dismiss());
        tvBuy.setOnClickListener(v -> {
            dialog.dismiss();
            call();
            AnalysisTask.create("咨询详情", 2).addEventName("付费拨打").report();
        });
        tvUpgrade.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(this, VipActivity.class));
            AnalysisTask.create("咨询详情", 2).addEventName("升级店铺").report();
        });
        // The dialog window exists once create has run, so gravity can be set before show.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Same flow as alertBuyUpgrade but with only the close and pay-to-call actions.
     */
    private void alertBuy(CheckResult checkResult, ShopConsult.DialTypeBean dialType) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.alert_call_prompt2, null);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        TextView tvMsg = view.findViewById(R.id.tvMsg);
        TextView tvBuy = view.findViewById(R.id.tvBuy);
        tvMsg.setText(checkResult.getMsg());
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog84).setView(view).setCancelable(true).create();
        ivClose.setOnClickListener(v -> dialog.dismiss());
        tvBuy.setOnClickListener(v -> {
            dialog.dismiss();
            call();
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Posts the consult id and dials the mobile number in the reply. The button stays disabled
     * while the request runs and anyhow re-enables it, so repeat taps cannot send duplicate call
     * requests.
     */
    private void call() {
        Map<String, Object> params = new HashMap<>();
        params.put("consult_id", id);
        llOk.setEnabled(false);
        HttpUtil.postJson(MyApplication.BASE_URL + "consult/consult/call", this, params, new OnResponseListener<CallData3>() {
            @Override
            public void onSuccess(String hintMsg, CallData3 responseData) {
                Utils.callPhone(ResourceDetailActivity.this, responseData.getMobile());
            }

            @Override
            public void anyhow() {
                llOk.setEnabled(true);
            }

            @Override
            public void onFailure(int code, String tip, String serverTime) {
                // An insufficient cat-coin balance is recognised by the exact server message and
                // offers the recharge screen; any other failure just shows the message.
                if ("当前账户猫币余额不足".equals(tip)) {
                    AlertUtil.dialog2(ResourceDetailActivity.this, "账户猫币不足", "充值猫币", "取消", view -> {
                        Intent intent = new Intent(ResourceDetailActivity.this, CatCoinRechargeActivity.class);
                        startActivity(intent);
                    }, null);
                } else {
                    AlertUtil.singleToast(tip);
                }
            }
        });
    }

    private void getData(boolean isRefresh) {
        // Refresh always asks for page 1 and load-more for the page after the last stored one.
        // Because page only changes in setData, a failed load-more retries the same page.
        int requestPage = isRefresh ? 1 : page + 1;
        HttpUtil.get(MyApplication.BASE_URL + "consult/consult/consultDetail?cid=" + id + "&type=2&page=" + requestPage + "&limit=10",
                this,
                new OnResponseListener<ShopConsult>() {
                    @Override
                    public void onSuccess(String hintMsg, ShopConsult consult) {
                        setData(isRefresh, consult);
                    }

                    @Override
                    public void anyhow() {
                        // Stops whichever spinner started this request.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFailure(int code, String tip, String serverTime) {
                        AlertUtil.singleToast(tip);
                    }
                });
    }

    /**
     * Must run before any view field is used, which is why initView calls it first.
     */
    private void assignViews() {
        tvCall = (TextView) findViewById(R.id.tvCall);
        tvTime2 = (TextView) findViewById(R.id.tvTime2);
        imageView = (RoundedImageView) findViewById(R.id.imageView);
        tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvName = (TextView) findViewById(R.id.tvName);
        tvBudget = (TextView) findViewById(R.id.tvBudget);
        tvIndate = (TextView) findViewById(R.id.tvIndate);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        clNo = (ConstraintLayout) findViewById(R.id.clNo);
        tvNo = (TextView) findViewById(R.id.tvNo);
        llOk = findViewById(R.id.llOk);
        ivClosed = findViewById(R.id.ivClosed);
    }
}
