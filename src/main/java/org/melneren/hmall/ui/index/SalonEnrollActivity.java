/*
 * Lets the user enroll people in a salon, shows the price, takes an optional coupon, places the
 * order and pays by WeChat or Alipay, then polls the order until it is paid. initView fetches the
 * salon's price info, and only when that arrives does init build the adapter, the coupon row and
 * the add and pay buttons. Each change to the enrollee list goes through calculatePrice, which
 * asks the server for totals and then applies the chosen coupon locally. goToPay creates the order
 * and hands it to a payment path; a successful outcome ends in checkPayResult, which retries every
 * two seconds for at most five requests. EventBus registration in initView is paired with
 * unregistering in onDestroy.
 */
package org.melneren.hmall.ui.index;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.AliPayResult;
import org.melneren.hmall.entity.Coupon;
import org.melneren.hmall.entity.CouponListBean;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.entity.SalonInfo;
import org.melneren.hmall.entity.SalonPerson;
import org.melneren.hmall.entity.SalonPrice;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.index.adapter.SalonEnrollAdapter;
import org.melneren.hmall.ui.mine.PayResultActivity;
import org.melneren.hmall.ui.mine.SelectCoupon2Activity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 沙龙报名
 */
public class SalonEnrollActivity extends BaseActivity {
    /**
     * Salon id from the launching intent; it is 0 when the extra is missing, and it is sent in
     * every price and order request.
     */
    private int id;
    private String salonName;
    /**
     * Stays null until the price list request succeeds, so the adapter and the add and pay
     * listeners exist only after that response.
     */
    private SalonInfo info;
    private RecyclerView recyclerView;
    private SalonEnrollAdapter adapter;
    private TextView tvGroupNum, tvTotalPrice;

    private TextView tvAdd;
    private TextView tvPersonNum;
    private TextView tvCoupon;
    private TextView tvPrice;
    private TextView tvDiscounts;
    private TextView tvWx, tvZfb;
    private TextView tvPay;

    private View groupCoupon;

    /**
     * Sent as "platform" in the order: 1 picks wxPay and 2 picks aliPay when the order is not
     * free.
     */
    private int payType = 1;//支付方式，默认微信

    /**
     * Set only from the coupon selection result and never cleared, so a coupon chosen once stays
     * applied to later recalculations and to the order.
     */
    private Coupon coupon;

    /**
     * Raw total_price string from the last compute response; it is parsed into the "price" extra
     * for coupon selection, with 0 used when it is null or unparseable.
     */
    private String currentTotalPrice;

    private void assignViews() {
        tvPay = findViewById(R.id.tvPay);
        tvPrice = findViewById(R.id.tvPrice);
        tvPersonNum = findViewById(R.id.tvPersonNum);
        recyclerView = findViewById(R.id.recyclerView);
        tvAdd = findViewById(R.id.tvAdd);
        tvCoupon = findViewById(R.id.tvCoupon);
        tvDiscounts = findViewById(R.id.tvDiscounts);
        tvWx = findViewById(R.id.tvWx);
        tvZfb = findViewById(R.id.tvZfb);
        tvGroupNum = findViewById(R.id.tvGroupNum);
        tvTotalPrice = findViewById(R.id.tvTotalPrice);
        groupCoupon = findViewById(R.id.groupCoupon);
    }

    @Override
    protected void initView() {
        id = getIntent().getIntExtra("id", 0);
        salonName = getIntent().getStringExtra("salonName");
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText("沙龙报名");
        assignViews();
        EventBus.getDefault().register(this);

        // One listener for both payment rows: it swaps the selected and unselected check icons and
        // records the matching payType.
        View.OnClickListener clickListener = v -> {
            if (v == tvWx) {
                tvWx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.weixin, 0, R.mipmap.xuanzhong2, 0);
                tvZfb.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zhifubao, 0, R.mipmap.weixuanzhong2, 0);
                payType = 1;
            } else {
                tvWx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.weixin, 0, R.mipmap.weixuanzhong2, 0);
                tvZfb.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zhifubao, 0, R.mipmap.xuanzhong2, 0);
                payType = 2;
            }
        };
        tvWx.setOnClickListener(clickListener);
        tvZfb.setOnClickListener(clickListener);

        // On success init runs only for a non-null body; on failure only a toast is shown and the
        // screen keeps its zero placeholders.
        HttpUtil.get(MyApplication.BASE_URL + "salon/buy/pricelist?salon_id=" + id, this, new OnResponseListener<SalonInfo>() {
            @Override
            public void onSuccess(String msg, SalonInfo t) {
                if (t != null) {
                    info = t;
                    init();
                }
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                toast(msg);
            }

            @Override
            public void anyhow() {

            }
        });

        // Zero placeholders shown until the first compute response arrives.
        tvPrice.setText(Html.fromHtml("¥<big>0</big>"));
        tvTotalPrice.setText(Html.fromHtml("¥<big>0</big>"));
        tvDiscounts.setText(Html.fromHtml("共计优惠 ¥<big>0</big>"));
    }

    private void init() {
        // A group count of 1 or less leaves tvGroupNum with its layout text.
        if (info.getGroup_num() > 1) {
            tvGroupNum.setText(info.getGroup_num() + "人成团");
        }
        if (info.getIs_coupon() == 1) {
            //获取优惠券
            groupCoupon.setVisibility(View.VISIBLE);
            // type=3 matches the "type" extra sent to the coupon picker. The click listener is
            // attached only when the list has coupons, so an empty list or a failed request leaves
            // the coupon row inert.
            HttpUtil.get(MyApplication.BASE_URL + "user/coupon/coupon?type=3&status=0&pay=0&page=1", this, new OnResponseListener<CouponListBean>() {
                @Override
                public void onSuccess(String msg, CouponListBean t) {
                    if (t == null || t.getList() == null || t.getList().size() == 0) {
                        tvCoupon.setHint("暂无可使用优惠券");
                    } else {
                        tvCoupon.setHint("请选择优惠券");
                        tvCoupon.setOnClickListener(v -> {
                            // A total needs at least one enrollee, otherwise the picker would be
                            // handed a price of 0.
                            if (adapter.getData().size() == 0) {
                                toast("请先添加报名人员");
                                return;
                            }
                            double totalPrice = 0;
                            if (currentTotalPrice != null) {
                                try {
                                    totalPrice = Double.parseDouble(currentTotalPrice);
                                } catch (Exception e) {

                                }
                            }
                            //选择优惠券
                            startActivityForResult(new Intent(SalonEnrollActivity.this, SelectCoupon2Activity.class)
                                    .putExtra("price", totalPrice)
                                    .putExtra("type", 3), 1001);
                        });
                    }
                }

                @Override
                public void anyhow() {

                }

                @Override
                public void onFailure(int code, String msg, String data) {

                }
            });
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SalonEnrollAdapter(this, info);
        recyclerView.setAdapter(adapter);
        // Every add, edit or removal in the adapter sends the full list back through
        // calculatePrice, which replaces the adapter data with the server's version.
        adapter.setOnChangeListener(list -> calculatePrice(list));
        recyclerView.setNestedScrollingEnabled(false);

        tvAdd.setOnClickListener(v -> {
            adapter.alert(null);
            AnalysisTask.create("沙龙详情", 2).addEventName("添加人员").addEventValue(String.valueOf(id)).report();
        });
        tvPay.setOnClickListener(v -> {
            if (adapter.getData().size() == 0) {
                toast("请添加报名人员信息");
                return;
            }
            AnalysisTask.create("沙龙详情", 2).addEventName("立即支付").addEventValue(String.valueOf(id)).report();
            goToPay();
        });
    }

    /**
     * Parses and then truncates toward zero, so "99.9" gives 99. Any parse failure gives 0,
     * including a null input, because parseDouble throws NullPointerException, which the Exception
     * catch also handles.
     */
    private int doubleStrToInt(String doubleStr) {
        double v = 0;
        try {
            v = Double.parseDouble(doubleStr);
        } catch (Exception e) {
            return 0;
        }
        return (int) v;
    }

    /**
     * Same parse as doubleStrToInt without truncation; unparseable or null input gives 0.
     */
    private double doubleStrToDouble(String doubleStr) {
        double v = 0;
        try {
            v = Double.parseDouble(doubleStr);
        } catch (Exception e) {
            return 0;
        }
        return v;
    }

    /**
     * An empty list is handled locally with no request: the labels reset to 0 and a selected
     * coupon is reported as not applicable. Any other list is priced by the server's compute
     * endpoint.
     */
    private void calculatePrice(List<SalonPerson> list) {
        if (list.size() == 0) {
            tvPrice.setText(Html.fromHtml("¥<big>0</big>"));
            tvDiscounts.setText(Html.fromHtml("共计优惠 ¥<big>0</big>"));
            tvTotalPrice.setText(Html.fromHtml("¥<big>0</big>"));
            adapter.setData(list);
            tvPersonNum.setText("（已添加0人）");
            if (coupon != null) {
                tvCoupon.setText("你选择的优惠券不满足使用要求");
            }
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("salon_id", id);
        map.put("list", list);
        HttpUtil.postJson(MyApplication.BASE_URL + "salon/buy/compute", this, map, new OnResponseListener<SalonPrice>() {
            @Override
            public void onSuccess(String msg, SalonPrice t) {
                // The body is used without a null check, and currentTotalPrice changes only on a
                // successful compute.
                currentTotalPrice = t.getTotal_price();

                tvTotalPrice.setText(Html.fromHtml("¥<big>" + t.getTotal_price() + "</big>"));
                // The adapter takes the server's returned list, so the displayed enrollees follow
                // the server's version.
                adapter.setData(t.getList());
                tvPersonNum.setText("（已添加" + adapter.getData().size() + "人）");
                if (coupon != null) {
                    //获取优惠券满额
                    int limit = doubleStrToInt(coupon.getUse_limit());
                    //优惠券金额
                    int money = doubleStrToInt(coupon.getPrice());
                    //使用优惠券的金额
                    double currentPrice = doubleStrToDouble(t.getPay_price());
                    // The coupon applies when pay_price is at least the truncated use_limit.
                    // Example: pay_price "120.5", use_limit "100", price "20.5" give limit 100 and
                    // money 20, so 120.5 >= 100 and the paid amount is 100.5, with discount_price
                    // plus 20 as the discount. With pay_price "15" and use_limit "0", 15 - 20 is
                    // clamped to 0.
                    if (currentPrice >= limit) {
                        //满足使用要求
                        double totalPrice = currentPrice - money;
                        if (totalPrice < 0) {
                            totalPrice = 0;
                        }
                        //实付金额
                        currentPrice = totalPrice;
                        //优惠金额
                        double currentDisPrice = doubleStrToDouble(t.getDiscount_price()) + money;
                        tvDiscounts.setText(Html.fromHtml("共计优惠 ¥<big>" + Utils.formatDouble(currentDisPrice) + "</big>"));
                        tvPrice.setText(Html.fromHtml("¥<big>" + Utils.formatDouble(currentPrice) + "</big>"));
                        // The label shows the truncated integer limit and amount, for example
                        // "满100-20" for a 20.5 coupon.
                        tvCoupon.setText(Html.fromHtml("已使用“<font color='#F23974'>满" + limit + "-" + money + "</font>”"));
                    } else {
                        //不满足使用要求
                        tvDiscounts.setText(Html.fromHtml("共计优惠 ¥<big>" + t.getDiscount_price() + "</big>"));
                        tvPrice.setText(Html.fromHtml("¥<big>" + t.getPay_price() + "</big>"));
                        tvCoupon.setText("你选择的优惠券不满足使用要求");
                    }
                } else {
                    // With no coupon the server's pay and discount figures are shown unchanged.
                    tvDiscounts.setText(Html.fromHtml("共计优惠 ¥<big>" + t.getDiscount_price() + "</big>"));
                    tvPrice.setText(Html.fromHtml("¥<big>" + t.getPay_price() + "</big>"));
                }
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                toast(msg);
            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Set from the order response and read by checkPayResult's status query and the order
     * analytics.
     */
    private String orderId;

    /**
     * Posts the current adapter list, payType, device 1 and the coupon id, or 0 when no coupon is
     * set. The pay button stays disabled and the loading dialog stays open until anyhow runs,
     * which blocks a second order while one is in flight.
     */
    private void goToPay() {
        Map<String, Object> map = new HashMap<>();
        map.put("salon_id", id);
        map.put("list", adapter.getData());
        map.put("platform", payType);
        map.put("device", 1);
        if (coupon != null) {
            map.put("coupon_id", coupon.getId());//优惠券id
        } else {
            map.put("coupon_id", 0);
        }
        showLoadingDialog();
        tvPay.setEnabled(false);
        HttpUtil.postJson(MyApplication.BASE_URL + "salon/buy/order", this, map, new OnResponseListener<Pay>() {
            @Override
            public void onSuccess(String msg, Pay t) {
                // Only the exact strings "0" and "0.00" count as a free order and go straight to
                // the success path; any other form such as "0.0" is sent to a payment SDK.
                orderId = t.getOrderid();
                //判断支付是否为0元支付
                if ("0".equals(t.getPay_price()) || "0.00".equals(t.getPay_price())) {
                    //直接支付成功
                    onPayEvent(new PayEvent(0));
                } else {
                    if (payType == 1) {
                        //微信支付
                        wxPay(t);
                    } else {
                        //支付宝支付
                        aliPay(t.getOrderString());
                    }
                }
                // Order analytics are reported once the order is created, whichever payment branch
                // was taken and before the payment outcome is known.
                HashMap<String, Object> cartList = AnalysisTask.createOrder(orderId, "salon_" + id, salonName, "2", t.getPay_price(), String.valueOf(adapter.getData().size()));
                AnalysisTask.create("沙龙", 3)
                        .addEventName("沙龙")
                        .addEventValue(String.valueOf(id))
                        .addOrder(cartList)
                        .report();
            }

            @Override
            public void anyhow() {
                tvPay.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                toast(msg);
            }
        });
    }

    @Subscribe
    public void onPayEvent(PayEvent e) {
        // Code 0 starts status polling, -2 is a cancel, and every other code is a failure. Placing
        // default first does not change which case matches.
        switch (e.getCode()) {
            default:
                //支付失败
                toast("支付失败");
                break;
            case 0:
                //支付成功
                queryTimes = 0;
                // queryTimes is reset before polling so every payment gets its own five attempts.
                showProgressDialog("查询支付状态中...");
                checkPayResult();
                break;
            case -2:
                //用户取消支付
                toast("取消支付");
                break;
        }
    }

    private int queryTimes = 0;
    /**
     * Holds the delayed polling retries; removeCallbacksAndMessages(null) drops any retry still
     * pending.
     */
    private Handler handler = new Handler();

    /**
     * Stops once the activity is destroyed, so retries do not outlive the screen. Calls made with
     * queryTimes 0 to 4 each send a request; the sixth call closes the dialog and opens customer
     * service instead. Every request schedules the next call two seconds later from anyhow.
     */
    private void checkPayResult() {
        if (isDestroyed()) return;
        if (queryTimes >= 5) {
            dismissProgressDialog();
            //查询次数用尽，提示联系客服
            AlertUtil.customerService(this);
        } else {
            queryTimes++;
            HttpUtil.get("order?orderid=" + orderId, this, new OnResponseListener<PayResult>() {
                @Override
                public void onSuccess(String msg, PayResult t) {
                    // Status 1 means still unpaid and does nothing, leaving the scheduled retry to
                    // query again; status 2 opens the result screen and finishes; any other status
                    // shows the server message and clears pending retries.
                    if (t.getStatus() == 1) {
                        //继续支付
                    } else if (t.getStatus() == 2) {
                        //支付成功
                        dismissProgressDialog();
                        handler.removeCallbacksAndMessages(null);
                        Intent intent = new Intent(SalonEnrollActivity.this, PayResultActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("price", doubleStrToDouble(t.getPay_price()));
                        // info is non-null here because payment can only start from buttons that
                        // init creates.
                        intent.putExtra("title", info.getTitle());
                        startActivity(intent);
                        finish();
                    } else {
                        //支付失败
                        toast(msg);
                        dismissProgressDialog();
                        handler.removeCallbacksAndMessages(null);
                    }
                }

                @Override
                public void onFailure(int code, String msg, String data) {

                }

                @Override
                public void anyhow() {
                    handler.postDelayed(() -> checkPayResult(), 2000);
                }
            }, true);
        }
    }

    /**
     * Copies the order's signing fields one-to-one into a PayReq and sends it through the shared
     * WeChat API object; nothing is returned here, and onPayEvent handles whichever PayEvent code
     * arrives.
     */
    private void wxPay(Pay p) {
        PayReq request = new PayReq();
        request.appId = p.getAppid();
        request.partnerId = p.getPartnerid();
        request.prepayId = p.getPrepayid();
        request.packageValue = p.getPackageX();
        request.nonceStr = p.getNoncestr();
        request.timeStamp = p.getTimestamp();
        request.sign = p.getPaySign();
        MyApplication.mWechatApi.sendReq(request);
    }

    private void aliPay(String orderString) {
        // PayTask.pay blocks, so it runs on a new thread, and its result string goes back as
        // message 1 to aliPayHandler for the UI work.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(SalonEnrollActivity.this);
            String result = alipay.pay(orderString, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            aliPayHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it
     * handles messages on that thread's looper. Only status 9000 starts polling; 8000 only shows a
     * toast and does not query the order.
     */
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AliPayResult payResult = new AliPayResult((String) msg.obj);
                //解析数据
                LogUtil.dJson(payResult);
                //解析返回结果
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    //支付成功
                    queryTimes = 0;
                    showProgressDialog("查询支付状态中...");
                    checkPayResult();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    //支付结果确认中
                    toast("支付结果确认中");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    //取消支付
                    toast("操作已取消");
                } else {
                    // 其他值就可以判断为支付失败
                    toast("支付失败");
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the coupon picker. The chosen coupon is applied by pricing the current
        // list again, which goes back to the server unless the list is empty.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    coupon = data.getParcelableExtra("coupon");
                    calculatePrice(adapter.getData());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView, so PayEvents stop reaching this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_salon_enroll;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
