/*
 * Lets a shop buy or apply for promotion slots, in two modes. Advertising mode has three tabs: two
 * ad-slot lists and a keyword list. Event mode has two activity lists. All five lists, the banner,
 * the service phone number and the shop id are loaded once in initView, and the click listeners
 * swap adapters on the single RecyclerView according to the isAD and tab flags. The bottom
 * button's text picks what it does: "提交申请" posts the selected ad-slot ids, and "立即购买" opens a pay
 * dialog that creates an order and starts a WeChat or Alipay payment. Both payment paths end in
 * checkPayResult, which polls the order status.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.adapter.MarketingPromotionKeyWordAdapter;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.AliPayResult;
import org.melneren.hmall.dialog.MerchantPayDialog;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.entity.CatHouseStatus;
import org.melneren.hmall.entity.FlowPopularize;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.entity.ServiceCall;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.main.adapter.BannerAdapter;
import org.melneren.hmall.ui.mine.adapter.FlowPopularizeADAdapter;
import org.melneren.hmall.ui.mine.adapter.FlowPopularizeEventAdapter;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlowPopularizeActivity extends BaseActivity
{
    private ImageView ivBack;
    private TextView tvAD, tvEvent;
    private ConstraintLayout clBottom;
    TextView tvService, tvOk;
    private Banner<BannerBean, BannerAdapter> vBanner;
    private BannerAdapter bannerAdapter;
    private FrameLayout flPrompt;
    private TextView tvPrompt, tvExample;
    private TextView tvTab1, tvTab2, tvTab3;
    private View vTab1, vTab2, vTab3;
    private RecyclerView recyclerView;
    private FlowPopularizeADAdapter adAdapter1, adAdapter2;
    private FlowPopularizeEventAdapter eventAdapter1, eventAdapter2;
    private MarketingPromotionKeyWordAdapter marketingPromotionKeyWordAdapter;
    /**
     * isAD tells advertising mode from event mode. Each tab click sets exactly one of the three
     * tab flags, and the adapter shown is chosen from these flags.
     */
    private boolean isAD = true, isTab1Selected = true, isTab2Selected, isTab3Selected;
    /**
     * Selection state of the keyword list as last reported by its adapter. "立即购买" refuses to open
     * the pay dialog while it is false.
     */
    private boolean isSelected = false;
    /**
     * Counts order-status queries in the current polling run. It is reset to 0 each time a payment
     * reports success, before polling starts.
     */
    private int queryTimes = 0;
    /**
     * Runs the delayed re-queries of checkPayResult. onDestroy sets it to null, and anyhow()
     * checks for null before posting.
     */
    private Handler handler = new Handler();

    private void assignViews()
    {
        ivBack = findViewById(R.id.ivBack);
        // The back arrow just closes the screen and returns no result.
        ivBack.setOnClickListener(view -> finish());
        tvAD = findViewById(R.id.tvAD);
        tvEvent = findViewById(R.id.tvEvent);
        clBottom = findViewById(R.id.clBottom);
        tvService = findViewById(R.id.tvService);
        tvOk = findViewById(R.id.tvOk);
        vBanner = findViewById(R.id.vBanner);
        flPrompt = findViewById(R.id.flPrompt);
        tvPrompt = findViewById(R.id.tvPrompt);
        tvExample = findViewById(R.id.tvExample);
        tvTab1 = findViewById(R.id.tvTab1);
        tvTab2 = findViewById(R.id.tvTab2);
        tvTab3 = findViewById(R.id.tvTab3);
        vTab1 = findViewById(R.id.vTab1);
        vTab2 = findViewById(R.id.vTab2);
        vTab3 = findViewById(R.id.vTab3);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here so onPayEvent can receive WeChat payment results. It must stay paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView()
    {
        assignViews();

        // Rounds the banner corners by 5dp, converted to pixels for the current screen density.
        vBanner.setBannerRound2(Utils.dp2px(this, 5.0F));
        bannerAdapter = new BannerAdapter(this);
        vBanner.setAdapter(bannerAdapter);
        vBanner.addBannerLifecycleObserver(this);
        // A banner tap looks up the bean at the tapped position and opens the target given by its
        // jump type and URL.
        vBanner.setOnBannerListener((data, position) -> {
            BannerBean bean = bannerAdapter.getData(position);
            Utils.jumpPage(FlowPopularizeActivity.this, bean.getJump_type_id(), bean.getJump_url());
        });

        adAdapter1 = new FlowPopularizeADAdapter(this);
        adAdapter2 = new FlowPopularizeADAdapter(this);
        eventAdapter1 = new FlowPopularizeEventAdapter(this);
        eventAdapter2 = new FlowPopularizeEventAdapter(this);
        // The keyword adapter reports the chosen keyword here. This callback is the only place
        // that sets isSelected, price, num and extendId, which "立即购买" later uses.
        marketingPromotionKeyWordAdapter = new MarketingPromotionKeyWordAdapter(this, new MarketingPromotionKeyWordAdapter.ChooseKeywordListener() {
            @Override
            public void selectItem(FlowPopularize flowPopularize) {
                isSelected = flowPopularize.isSelected();
                try {
                    // Price is the quantity times the unit money, as text. For example, num 3 and
                    // money "20" give "60.0". If the money can't be parsed, price becomes "".
                    price = String.valueOf(flowPopularize.num * Double.valueOf(flowPopularize.getMoney()));
                }catch (Exception e) {
                    price = "";
                }
                num = flowPopularize.num;
                extendId = flowPopularize.getId();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adAdapter1);

        // Fetches the customer-service number. The tap handler on tvService is attached only when
        // this request succeeds, so until then, or if it fails, tapping does nothing.
        HttpUtil.get("system/getsitebykey?key=servicecall", this, new OnResponseListener<ServiceCall>()
        {
            @Override
            public void onSuccess(String message, ServiceCall data)
            {
                // Asks for confirmation, then requests CALL_PHONE at runtime and dials the fetched
                // content only if permission is granted. Otherwise it shows a toast.
                tvService.setOnClickListener(view -> AlertUtil.dialog2(FlowPopularizeActivity.this, "是否拨打客服电话？",
                        v -> XXPermissions.with(FlowPopularizeActivity.this)
                                .permission("android.permission.CALL_PHONE")
                                .request(new OnPermissionCallback()
                                {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all)
                                    {
                                        Utils.callPhone(FlowPopularizeActivity.this, data.getContent());
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never)
                                    {
                                        toast("需要拨打电话的权限");
                                    }
                                })));
            }

            @Override
            public void anyhow()
            {

            }

            @Override
            public void onFailure(int code, String body, String message)
            {

            }
        });
        // Loads the shop id needed by the purchase order. If the request fails or has not returned
        // yet, shopId stays 0.
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopType", this, new OnResponseListener<CatHouseStatus>() {
            @Override
            public void onSuccess(String message, CatHouseStatus data) {
                shopId = data.getShop_id();
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String body, String message) {

            }
        });

        // Switches between advertising and event mode. Each branch returns early when that mode is
        // already active, so repeated taps do nothing.
        View.OnClickListener onClickListener1 = view -> {
            if (view == tvAD)
            {
                if (isAD)
                    return;
                isAD = true;
                tvAD.setTextColor(Color.parseColor("#FFFFFF"));
                tvEvent.setTextColor(Color.parseColor("#333333"));
                tvAD.setBackgroundResource(R.drawable.shape_black_corner);
                tvEvent.setBackground(null);
                tvTab1.setText("APP首页");
                tvTab2.setText("APP分类列表页");
                tvTab3.setText("关键词");
                tvTab3.setVisibility(View.VISIBLE);
                clBottom.setVisibility(View.VISIBLE);
                tvPrompt.setVisibility(View.VISIBLE);
                tvExample.setVisibility(View.VISIBLE);
                // On return to advertising mode, the adapter follows the selected tab. Switching
                // to events always reselects tab 1, so this normally shows adAdapter1.
                if (isTab1Selected)
                    recyclerView.setAdapter(adAdapter1);
                else if (isTab2Selected)
                    recyclerView.setAdapter(adAdapter2);
                else if (isTab3Selected)
                    recyclerView.setAdapter(marketingPromotionKeyWordAdapter);
            }
            else if (view == tvEvent)
            {
                if (!isAD)
                    return;
                // Entering event mode resets the tab selection to tab 1 and hides the third tab,
                // the bottom bar and the prompt views.
                isTab1Selected = true;
                isTab2Selected = false;
                isTab3Selected = false;
                tvOk.setText("提交申请");
                tvTab1.setTextColor(Color.parseColor("#333333"));
                vTab1.setVisibility(View.VISIBLE);
                tvTab2.setTextColor(Color.parseColor("#666666"));
                vTab2.setVisibility(View.INVISIBLE);
                tvTab3.setTextColor(Color.parseColor("#666666"));
                vTab3.setVisibility(View.INVISIBLE);
                recyclerView.setAdapter(isAD ? adAdapter1 : eventAdapter1);
                isAD = false;
                tvAD.setTextColor(Color.parseColor("#333333"));
                tvEvent.setTextColor(Color.parseColor("#FFFFFF"));
                tvAD.setBackground(null);
                tvEvent.setBackgroundResource(R.drawable.shape_black_corner);
                tvTab1.setText("全站活动");
                tvTab2.setText("分类活动");
                tvTab3.setVisibility(View.GONE);
                clBottom.setVisibility(View.GONE);
                tvPrompt.setVisibility(View.GONE);
                tvExample.setVisibility(View.GONE);
                // Because isTab1Selected was just forced to true, this always ends on
                // eventAdapter1.
                recyclerView.setAdapter(isTab1Selected ? eventAdapter1 : eventAdapter2);
            }
        };
        tvAD.setOnClickListener(onClickListener1);
        tvEvent.setOnClickListener(onClickListener1);

        // Tab selection inside the current mode. Tabs 1 and 2 pick the ad or event list for that
        // position from isAD. Tab 3 is the keyword list and turns the button into a purchase.
        View.OnClickListener onClickListener2 = view -> {
            if (view == tvTab1)
            {
                if (isTab1Selected)
                    return;
                isTab1Selected = true;
                isTab2Selected = false;
                isTab3Selected = false;
                tvTab1.setTextColor(Color.parseColor("#333333"));
                vTab1.setVisibility(View.VISIBLE);
                tvTab2.setTextColor(Color.parseColor("#666666"));
                vTab2.setVisibility(View.INVISIBLE);
                tvTab3.setTextColor(Color.parseColor("#666666"));
                vTab3.setVisibility(View.INVISIBLE);
                tvOk.setText("提交申请");
                flPrompt.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(isAD ? adAdapter1 : eventAdapter1);
            }
            else if (view == tvTab2)
            {
                if (isTab2Selected)
                    return;
                isTab1Selected = false;
                isTab2Selected = true;
                isTab3Selected = false;
                tvTab1.setTextColor(Color.parseColor("#666666"));
                vTab1.setVisibility(View.INVISIBLE);
                tvTab2.setTextColor(Color.parseColor("#333333"));
                vTab2.setVisibility(View.VISIBLE);
                tvTab3.setTextColor(Color.parseColor("#666666"));
                vTab3.setVisibility(View.INVISIBLE);
                tvOk.setText("提交申请");
                flPrompt.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(isAD ? adAdapter2 : eventAdapter2);
            } else if (view == tvTab3) {
                if (isTab3Selected)
                    return;
                isTab1Selected = false;
                isTab2Selected = false;
                isTab3Selected = true;
                tvTab1.setTextColor(Color.parseColor("#666666"));
                vTab1.setVisibility(View.INVISIBLE);
                tvTab2.setTextColor(Color.parseColor("#666666"));
                vTab2.setVisibility(View.INVISIBLE);
                tvTab3.setTextColor(Color.parseColor("#333333"));
                vTab3.setVisibility(View.VISIBLE);
                // This text is what the tvOk handler uses to decide between submitting an
                // application and starting a purchase.
                tvOk.setText("立即购买");
                flPrompt.setVisibility(View.GONE);
                recyclerView.setAdapter(marketingPromotionKeyWordAdapter);
                // Clears any earlier keyword choice on entering tab 3, and resets isSelected to
                // match, so a keyword must be picked again before buying.
                marketingPromotionKeyWordAdapter.clearData();
                isSelected = false;
            }
            else
            {
                if (!isTab1Selected)
                    return;
                isTab1Selected = false;
                tvTab1.setTextColor(Color.parseColor("#666666"));
                vTab1.setVisibility(View.INVISIBLE);
                tvTab2.setTextColor(Color.parseColor("#333333"));
                vTab2.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(isAD ? adAdapter2 : eventAdapter2);
            }
        };
        tvTab1.setOnClickListener(onClickListener2);
        tvTab2.setOnClickListener(onClickListener2);
        tvTab3.setOnClickListener(onClickListener2);

        tvExample.setOnClickListener(view -> {
            startActivity(new Intent(this, FlowPopularizeExampleActivity.class));
            overridePendingTransition(R.anim.bottom_in, R.anim.alpha_no);
        });

        // The branch is chosen by comparing the button's trimmed text with the two fixed labels.
        // Any other text does nothing.
        tvOk.setOnClickListener(view -> {
            if (tvOk.getText().toString().trim().equals("提交申请")) {
                StringBuilder ids = new StringBuilder();
                List<FlowPopularize> datas = new ArrayList<>();
                datas.addAll(adAdapter1.getData());
                datas.addAll(adAdapter2.getData());
                // Gathers selected items from both ad lists, whichever tab is showing, and joins
                // their ids with commas. For example, selected ids 4 and 8 give "4,8".
                for (int i = 0; i < datas.size(); i++) {
                    FlowPopularize datum = datas.get(i);
                    if (datum.isSelected()){
                        if (ids.length() == 0){
                            ids.append(datum.getId());
                        }else {
                            ids.append(",").append(datum.getId());
                        }
                    }
                }
                String idsStr = ids.toString();
                // With nothing selected, no request is sent.
                if (idsStr.equals("")){
                    toast("请选择广告位");
                    return;
                }

                // Disabling the button stops repeated taps from sending duplicate submissions.
                // anyhow() re-enables it and closes the progress dialog, whether the request
                // succeeds or fails.
                tvOk.setEnabled(false);
                showProgressDialog("提交中...");
                Map<String,Object> map = new HashMap<>();
                map.put("ids",idsStr);
                HttpUtil.postJson("shop/extend", this, map, new OnResponseListener<Object>()
                {
                    @Override
                    public void onSuccess(String message, Object data)
                    {
                        toast("提交成功");
                    }

                    @Override
                    public void anyhow()
                    {
                        tvOk.setEnabled(true);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String body, String message)
                    {
                        toast(body);
                    }
                });
            }else if (tvOk.getText().toString().trim().equals("立即购买")) {
                //GO支付
                if (isSelected) {
                    // The dialog and its listener are built once and reused. Each tap only
                    // refreshes the price and shows the dialog again.
                    if (merchantPayDialog == null){
                        merchantPayDialog = new MerchantPayDialog(new MerchantPayDialog.MerchantPayDialogListener() {
                            @Override
                            public void confirmPay(String id, int payType, int buyNum) {
                                HashMap<String, Object> params = new HashMap<>();
                                // The order body uses the activity fields last set by the keyword
                                // callback and the shop-type request, read when payment is
                                // confirmed. They are not the dialog's own id or buyNum arguments.
                                params.put("extend_id", extendId);
                                params.put("shop_id", shopId);
                                params.put("num", num);
                                params.put("device", 2);
                                params.put("platform", payType);//1 微信，2支付宝
                                HttpUtil.postJson(
                                        MyApplication.BASE_URL + "api/shop/addExtendOrder",mActivity, params, new OnResponseListener<Pay>(){
                                            @Override
                                            public void onSuccess(String message, Pay data) {
                                                // Kept for checkPayResult, which looks up this order
                                                // id after payment reports success.
                                                orderId = data.getOrderid();
                                                if (payType == 1){
                                                    wxPay(data);
                                                }else {
                                                    aliPay(data.getOrderString());
                                                }
                                            }

                                            @Override
                                            public void anyhow() {

                                            }

                                            @Override
                                            public void onFailure(int code, String body, String message) {
                                                Toast.makeText(FlowPopularizeActivity.this.mActivity, body, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        });
                    }
                    // Pushes the current price text into the dialog before it is shown. Price may
                    // be "" if parsing failed.
                    merchantPayDialog.setData(3, price);
                    merchantPayDialog.show(getSupportFragmentManager(), FlowPopularizeActivity.class.getSimpleName());
                }else {
                    Toast.makeText(this, "请选择一个购买", Toast.LENGTH_SHORT).show();
                    return;
                }


            }
        });

        // Loads the banner and all five lists at once, so switching tabs or modes later needs no
        // network call.
        getBanner();
        getData(1, 1);
        getData(1, 2);
        getData(1, 5);
        getData(2, 3);
        getData(2, 4);
    }
    private String price;
    int shopId;
    MerchantPayDialog merchantPayDialog;

    /**
     * type 1 holds advertising lists and type 2 holds event lists. The (type, mold) pairs map as
     * (1,1) to adAdapter1, (1,2) to adAdapter2, (1,5) to the keyword adapter, (2,3) to
     * eventAdapter1, and any other type-2 mold to eventAdapter2. Failures are ignored, so that
     * list stays empty.
     */
    private void getData(int type, int mold)
    {
        HttpUtil.get("shop/extend?type=" + type + "&mold=" + mold, this,
                new OnResponseListener<List<FlowPopularize>>()
                {
                    @Override
                    public void onSuccess(String message, List<FlowPopularize> data)
                    {
                        if (type == 1)
                        {
                            if (mold == 1)
                                adAdapter1.setData(data);
                            else if (mold == 2){
                                adAdapter2.setData(data);
                            } else if (mold == 5) {
                                // The keyword adapter is cleared and refilled, then redrawn
                                // explicitly, instead of using setData like the other adapters.
                                marketingPromotionKeyWordAdapter.clear();
                                marketingPromotionKeyWordAdapter.addList(data);
                                marketingPromotionKeyWordAdapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            if (mold == 3)
                                eventAdapter1.setData(data);
                            else
                                eventAdapter2.setData(data);
                        }
                    }

                    @Override
                    public void anyhow()
                    {

                    }

                    @Override
                    public void onFailure(int code, String body, String message)
                    {

                    }
                });
    }

    private void getBanner()
    {
        // Loads the banner images, starts at item 1 without animation, then reports all shown
        // banner ids as one exposure.
        HttpUtil.get("banner/index?type=3", this, new OnResponseListener<List<BannerBean>>()
        {
            @Override
            public void onSuccess(String message, List<BannerBean> data)
            {
                bannerAdapter.setDatas(data);
                vBanner.setCurrentItem(1, false);
                bannerAdapter.notifyDataSetChanged();
                // Joins the banner ids with commas. For example, ids 7 and 9 give "7,9", and an
                // empty list sends "".
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < data.size(); i++)
                {
                    if (i == 0)
                        ids.append(data.get(i).getId());
                    else
                        ids.append(",").append(data.get(i).getId());
                }
                AnalysisTask.exposure(1, ids.toString());
            }

            @Override
            public void anyhow()
            {

            }

            @Override
            public void onFailure(int code, String body, String message)
            {

            }
        });
    }

    /**
     * Counts the selected items in both ad lists from scratch on each call and writes the total
     * into the prompt text. For example, two selected in tab 1 and one in tab 2 show 3.
     */
    public void sizeCount()
    {
        int count = 0;
        for (int i = 0; i < adAdapter1.getData().size(); i++)
        {
            if (adAdapter1.getData().get(i).isSelected())
                count++;
        }
        for (int i = 0; i < adAdapter2.getData().size(); i++)
        {
            if (adAdapter2.getData().get(i).isSelected())
                count++;
        }
        tvPrompt.setText("已选中" + count + "个广告位");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flow_popularize;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    /**
     * Copies the server-signed payment fields from the order into a WeChat PayReq. The request is
     * only sent from here, and the outcome is handled by onPayEvent when a PayEvent is posted.
     */
    final void wxPay(Pay data) {
        PayReq request = new PayReq();
        //微信支付，使用库中自带的PayReq类，将签名传入来使用吊起支付
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = data.getPackageX();
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        request.sign = data.getPaySign();
        MyApplication.mWechatApi.sendReq(request);

    }

    @Subscribe
    public void onPayEvent(PayEvent event) {
        switch (event.getCode()) {
            case 0:
                // Starts a new polling run with a full budget of five queries.
                queryTimes = 0;
                showProgressDialog("查询支付状态中...");
                checkPayResult();
                break;
            case -2:
                toast("取消支付");
                break;
            default:
                toast("支付失败");
        }
    }
    String orderId;
    /**
     * Alipay's PayTask.pay blocks until the user finishes, so it runs on a new thread. Its result
     * string is passed to aliPayHandler with what = 1 so it can be handled on the main thread.
     */
    final void aliPay(String orderString) {

        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(this);
            String payResult = alipay.pay(orderString, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = payResult;
            aliPayHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument constructor during construction, so it handles messages on the
     * thread that built the activity. It only acts on what == 1.
     */
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AliPayResult payResult = new AliPayResult((String) msg.obj);
                LogUtil.dJson(payResult);
                String resultStatus = payResult.getResultStatus();
                // Follows Alipay's result status codes: 9000 starts order polling, 8000 reports
                // the result as still being confirmed, 6001 reports a cancel, and any other code
                // counts as a failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    queryTimes = 0;
                    showProgressDialog("查询支付状态中...");
                    checkPayResult();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    toast("支付结果确认中");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    toast("操作已取消");
                } else {
                    toast("支付失败");
                }
            }
        }
    };
    /**
     * Asks the server for the order status. anyhow() schedules the next attempt two seconds later,
     * and status 2 marks the purchase done and sets RESULT_OK for the caller.
     */
    private void checkPayResult() {
        // queryTimes runs 0 to 1 through 4 to 5 over five queries, so the sixth call stops here.
        // It closes the progress dialog and offers customer service instead.
        if (queryTimes >= 5) {
            dismissProgressDialog();
            AlertUtil.customerService(this);
            return;
        }
        queryTimes++;
        HttpUtil.get("order?orderid=" + orderId, this, new OnResponseListener<PayResult>() {
            @Override
            public void onSuccess(String message, PayResult data) {
                if (data.getStatus() == 1) {
                    // still pending, the next query is scheduled in anyhow()
                } else if (data.getStatus() == 2) {
                    // On success it closes the progress and pay dialogs, clears pending re-queries
                    // from the handler and returns RESULT_OK to whoever started this screen.
                    setResult(RESULT_OK, new Intent());
                    dismissProgressDialog();
                    handler.removeCallbacksAndMessages(null);
                    if (merchantPayDialog != null){
                        merchantPayDialog.dismiss();
                    }
                    Toast.makeText(mActivity, "购买成功", Toast.LENGTH_SHORT).show();
                } else {
                    toast(message);
                    dismissProgressDialog();
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void anyhow() {
                // The null check keeps a response that arrives after onDestroy from scheduling
                // more queries.
                if (handler != null) handler.postDelayed(() -> checkPayResult(), 2000);
            }

            @Override
            public void onFailure(int code, String body, String message) {

            }
        }, true);
    }

    @Override
    protected void onDestroy() {
        // Balances the register in onCreate so the finished activity gets no more PayEvents.
        EventBus.getDefault().unregister(this);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Removing queued callbacks and clearing the field stops any pending status poll, and
            // stops anyhow() from posting new ones.
            handler = null;
        }
        super.onDestroy();
    }
    /**
     * Both are set by the keyword selection callback and sent as extend_id and num when the
     * purchase order is created. They stay 0 until a keyword is chosen.
     */
    int extendId;
    int num;

}
