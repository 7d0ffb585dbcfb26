/*
 * Runs the shop-membership checkout screen. It reads the plan and the displayed prices from the
 * launching intent, fetches the payable amount and the coupon and upgrade options from the server,
 * and lets the user pick a coupon and a payment channel. It then posts an order, which is either
 * granted at once when the price is zero or handed to WeChat Pay or Alipay. A successful Alipay
 * result, or a PayEvent with code 0, starts checkPayResult, which polls the order status through
 * the shared handler every two seconds until the order is paid, fails or five queries pass. The
 * activity is registered on EventBus from initView until onDestroy, and it posts VipEvent (plus
 * UpgradeVipEvent when fromOld) once membership is granted.
 */
package org.melneren.hmall.ui.cathouse2;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.AliPayResult;
import org.melneren.hmall.entity.Coupon;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.entity.ServiceCall;
import org.melneren.hmall.entity.UpgradeVipEvent;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.entity.VipEvent;
import org.melneren.hmall.ui.cathouse2.entity.VipPrice;
import org.melneren.hmall.ui.mine.PayResultActivity;
import org.melneren.hmall.ui.mine.SelectCouponActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PayActivity extends BaseActivity {
    TextView tvOk,tvLevel;
    private TextView tvPrice;
    private TextView tvWx;
    private TextView tvZfb;
    private Group groupUpgrade;
    private TextView tvUpgradeDays;
    private TextView tvUpgradePrice;
    private Group groupCoupon;
    private TextView tvCoupon;
    private View vDivider;
    private TextView tvProtocol;
    private TextView text6;

    private TextView tvPrice2;
    private TextView tvPrice3;
    private ImageView ivLevel;
    /**
     * type 1 means opening a membership, 2 means renewing it, and any other value means upgrading;
     * it only chooses the title text.
     */
    private int type;
    int goodsId;
    String orderId, typeName;
    /**
     * isWx picks the payment channel (false means Alipay) and is sent as platform 1 or 2; fromOld
     * hides the upgrade row and, after success, also opens ManagementActivity.
     */
    boolean isWx = false, fromOld = false;
    /**
     * Stays null until onActivityResult accepts a selection; null is sent to the server as
     * coupon_id 0.
     */
    private Coupon coupon;
    /**
     * Server amount set in setData before any coupon; it is the base for the discounted label and
     * is passed on to PayResultActivity.
     */
    private double price;
    /**
     * originalPrice and price1 are intent strings shown as the struck-through list price and the
     * current price.
     */
    private String originalPrice;
    private String price1;

    private void assignViews() {
        tvOk = findViewById(R.id.tvOk);
        tvPrice = findViewById(R.id.tvPrice);
        ivLevel = findViewById(R.id.ivLevel);
        tvLevel =  findViewById(R.id.tvLevel);
        tvPrice2 = findViewById(R.id.tvPrice2);
        tvPrice3 = findViewById(R.id.tvPrice3);
        tvUpgradeDays = findViewById(R.id.tvUpgradeDays);
        tvUpgradePrice = findViewById(R.id.tvUpgradePrice);
        tvCoupon = findViewById(R.id.tvCoupon);
        groupUpgrade = findViewById(R.id.groupUpgrade);
        groupCoupon = findViewById(R.id.groupCoupon);
        tvZfb = findViewById(R.id.tvZfb);
        tvWx = findViewById(R.id.tvWx);
        vDivider = findViewById(R.id.vDivider);
        tvProtocol = findViewById(R.id.tvProtocol);
        text6 = findViewById(R.id.text6);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }


    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 1);
        originalPrice = getIntent().getStringExtra("originalPrice");
        price1 = getIntent().getStringExtra("price");
        fromOld = getIntent().getBooleanExtra("fromOld", false);
        goodsId = getIntent().getIntExtra("goodsId", 0);
        typeName = type == 1 ? "会员开通" : type == 2 ? "会员续费" : "会员升级";
        initTop(typeName);
        assignViews();
        // Registration happens before any payment can start so onPayEvent can receive results;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);

        // 设置删除线
        tvPrice3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        tvPrice2.setText("¥" + price1);
        // The two prices are compared as text, so equal strings hide the list price while "99" and
        // "99.00" would both stay shown.
        if(price1.equals(originalPrice)){
            tvPrice3.setVisibility(View.GONE);
        }else {
            tvPrice3.setText("¥" + originalPrice);
        }

        // Fills text6 with the service contact content; on failure the layout's own text stays.
        HttpUtil.get("system/getsitebykey?key=servicecall",this,new OnResponseListener<ServiceCall>(){

            @Override
            public void onSuccess(String msg, ServiceCall o) {
                text6.setText(o.getContent());
            }

            @Override
            public void onFailure(int code, String msg, String json) {

            }

            @Override
            public void anyhow() {

            }
        });

        // goodsId 1 to 4 choose the tier label and icon; any other id leaves the layout defaults
        // in place.
        switch (goodsId) {
            case 1:
                tvLevel.setText("店铺基础版");
                ivLevel.setImageResource(R.mipmap.jichu);
                break;
            case 2:
                tvLevel.setText("店铺黄金版");
                ivLevel.setImageResource(R.mipmap.huangjin);
                break;
            case 3:
                tvLevel.setText("店铺钻石版");
                ivLevel.setImageResource(R.mipmap.zuanshi);
                break;
            case 4:
                tvLevel.setText("店铺黑金版");
                ivLevel.setImageResource(R.mipmap.heijin);
                break;
        }
        tvProtocol.getPaint().setFlags(9);
        tvProtocol.setOnClickListener(v -> {
            Intent intent = new Intent(this,WebViewActivity.class);
            intent.putExtra("link", "https://api.vendor.example/api/web/index/id/36");
            startActivity(intent);

            AnalysisTask.create("店铺续费开通", 2)
                    .addEventName("店铺使用协议")
                    .report();
        });
        // Both channel rows share one toggle, so tapping either row flips isWx, even the row
        // already selected; the check-mark drawable moves to the chosen row.
        View.OnClickListener listener=view -> {
            if (isWx) {
                isWx = false;
                tvZfb.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zfb2, 0, R.mipmap.gou4, 0);
                tvWx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wx2, 0, 0, 0);
            } else {
                isWx = true;
                tvZfb.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zfb2, 0, 0, 0);
                tvWx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wx2, 0, R.mipmap.gou4, 0);
            }
        };
        tvWx.setOnClickListener(listener);
        tvZfb.setOnClickListener(listener);

        // The only quote request, made while coupon is still null, so it always asks for the price
        // without a coupon.
        getVipPrice();

        tvOk.setOnClickListener(v -> {
            AnalysisTask.create("店铺续费开通", 2)
                    .addEventName("立即支付")
                    .addEventValue(String.valueOf(goodsId))
                    .report();

            // Coupon and channel are read at tap time, so a coupon chosen later in
            // onActivityResult is included in the order.
            Map<String, Object> map = new HashMap<>();
            map.put("goods_id", goodsId);
            if (coupon == null) {
                map.put("coupon_id", 0);
            } else {
                map.put("coupon_id", coupon.getId());
            }
            map.put("device", "1");
            map.put("platform", isWx ? 1 : 2);

            showLoadingDialog();

            HttpUtil.postJson(MyApplication.BASE_URL + "shop/shopvip/vip", this, map, new OnResponseListener<Pay>() {

                @Override
                public void onSuccess(String msg, Pay data) {
                    // A missing or empty pay_price stops here, before any payment SDK is called.
                    if (data.getPay_price() == null || data.getPay_price().equals("")) {
                        AlertUtil.singleToast("价格错误");
                        return;
                    }
                    // Free orders are recognised by an exact string match on three zero spellings;
                    // they skip payment and are granted at once.
                    if (data.getPay_price().equals("0")||data.getPay_price().equals("0.0")||data.getPay_price().equals("0.00")) {
                        AlertUtil.singleToast(typeName + "成功");
                        EventBus.getDefault().post(new VipEvent());
                        finish();
                        if (fromOld) {
                            EventBus.getDefault().post(new UpgradeVipEvent());
                            startActivity(new Intent(PayActivity.this, ManagementActivity.class));
                        }
                        return;
                    }

                    // Kept for checkPayResult, which polls this order id.
                    orderId = data.getOrderid();

                    if (isWx) {
                        wxPay(data);
                    } else {
                        aliPay(data.getOrderString());
                    }

                    // Records the created order for analytics, keyed as "shop_" plus goodsId with
                    // the tier label and the server pay price.
                    HashMap<String, Object> c = AnalysisTask.createOrder(orderId, "shop_" + goodsId, tvLevel.getText().toString(), "6", data.getPay_price(), "1");
                    AnalysisTask.create("店铺续费开通", 3)
                            .addEventName("店铺")
                            .addEventValue(String.valueOf(goodsId))
                            .addOrder(c)
                            .report();
                }

                @Override
                public void onFailure(int code, String msg, String json) {

                }

                @Override
                public void anyhow() {
                    dismissProgressDialog();
                    tvOk.setEnabled(true);
                }
            });


        });
    }

    /**
     * Applies the server quote. The coupon row appears only when coupon_allow is 1, and its click
     * opens SelectCouponActivity with request code 1001 and the undiscounted price. The upgrade
     * row appears only when fromOld is false and diffday is positive; for example, diffday 30
     * shows "升级 30天" with the day count in red.
     */
    private void setData(VipPrice vipPrice) {
        if (vipPrice.getCoupon_allow() == 1) {
            groupCoupon.setVisibility(View.VISIBLE);
            tvCoupon.setOnClickListener(
                    v -> startActivityForResult(
                            new Intent(PayActivity.this, SelectCouponActivity.class)
                                    .putExtra("type", 0)
                                    .putExtra("price", vipPrice.getPrice()), 1001));
        } else {
            groupCoupon.setVisibility(View.GONE);
        }
        if (fromOld || vipPrice.getDiffday() <= 0) {
            // 没有升级的天数
            groupUpgrade.setVisibility(View.GONE);
            vDivider.setVisibility(View.GONE);
        } else {
            tvUpgradeDays.setText(Html.fromHtml("升级 <font color='#FF3A45'>" + vipPrice.getDiffday() + "天</font>"));
            tvUpgradePrice.setText("¥" + vipPrice.getPrice());
            groupUpgrade.setVisibility(View.VISIBLE);
            // The divider separates the upgrade and coupon rows, so it is hidden when coupons are
            // not allowed.
            if (vipPrice.getCoupon_allow() == 0) {
                vDivider.setVisibility(View.GONE);
            } else {
                vDivider.setVisibility(View.VISIBLE);
            }
        }
        tvPrice.setText("¥" + vipPrice.getPrice());
        price = vipPrice.getPrice();
    }

    /**
     * Builds the query as strings with device 1 and get_money true as fixed values; success goes
     * to setData, and failure leaves the price views unset.
     */
    private void getVipPrice() {
        Map<String, String> m = new HashMap<>();
        m.put("goods_id", "" + goodsId);
        if (coupon == null) {
            m.put("coupon_id", "0");
        } else {
            m.put("coupon_id", "" + coupon.getId());
        }
        m.put("device", "1");
        m.put("get_money", "true");
        HttpUtil.get(MyApplication.BASE_URL + "shop/shopvip/vipMoney", this, m, new OnResponseListener<VipPrice>() {
            @Override
            public void onSuccess(String msg, VipPrice vipPrice) {
                setData(vipPrice);
            }

            @Override
            public void onFailure(int code, String msg, String json) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Counts the status queries in the current polling round; both payment paths reset it to 0
     * before the first query.
     */
    private int queryTimes = 0;

    /**
     * Stops once the activity is destroyed; otherwise it allows five queries, and the sixth call,
     * at least ten seconds in, closes the dialog and opens the customer-service prompt instead of
     * querying.
     */
    private void checkPayResult() {
        if (isDestroyed()) return;
        if (queryTimes >= 5){
            dismissProgressDialog();
            AlertUtil.customerService(this);
            return;
        }
        queryTimes++;
        HttpUtil.get("order?orderid=" + orderId, this, new OnResponseListener<PayResult>() {
            @Override
            public void onSuccess(String msg, PayResult payResult) {
                // Status 1 does nothing here, so the retry scheduled in anyhow polls again.
                if (payResult.getStatus() == 1) {

                } else if (payResult.getStatus() == 2) {
                    // 支付成功
                    setResult(RESULT_OK, new Intent());
                    dismissProgressDialog();
                    handler.removeCallbacksAndMessages(null);
                    finish();
                    if (fromOld) {
                        EventBus.getDefault().post(new UpgradeVipEvent());
                        startActivity(new Intent(PayActivity.this, ManagementActivity.class));
                    }
                    startActivity(new Intent(PayActivity.this, PayResultActivity.class).putExtra("price", price)
                            .putExtra("type", 2));
                    EventBus.getDefault().post(new VipEvent());
                } else {
                    // Any other status shows the server message and cancels pending retries.
                    toast(msg);
                    dismissProgressDialog();
                    handler.removeCallbacksAndMessages(null);
                }

            }

            @Override
            public void onFailure(int code, String msg, String json) {

            }

            @Override
            public void anyhow() {
                // Schedules the next query 2000 ms later; only the isDestroyed and queryTimes
                // checks end the loop.
                handler.postDelayed(() -> checkPayResult(), 2000);
            }
        }, true);
    }

    /**
     * Copies the server-signed fields into a WeChat PayReq unchanged and sends it through the
     * app-wide API; no result is read here.
     */
    final void wxPay(Pay data) {
        PayReq req = new PayReq();

        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackageX();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getPaySign();

        MyApplication.mWechatApi.sendReq(req);
    }

    /**
     * PayTask.pay blocks until the user finishes, so it runs on a new thread; the raw result
     * string returns to the main thread as message what 1 on aliPayHandler.
     */
    final void aliPay(String signedStr) {

        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(PayActivity.this);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(signedStr, true);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            aliPayHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Carries only the polling retries, so removeCallbacksAndMessages on it leaves Alipay messages
     * alone.
     */
    private Handler handler = new Handler();
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                AliPayResult aliPayResult = new AliPayResult((String) msg.obj);

                LogUtil.dJson(aliPayResult);

                // 判断resultStatus 为9000则代表支付成功
                String resultStatus = aliPayResult.getResultStatus();
                // Only 9000 starts a fresh polling round; 8000 and 6001 just show a toast
                // (confirmation pending, cancelled) and do not poll.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付成功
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

    @Subscribe
    public void onPayEvent(PayEvent payEvent) {
        // Code 0 starts polling like Alipay's 9000, -2 is shown as a cancellation, and any other
        // code as a failure.
        switch (payEvent.getCode()) {
            case 0:
                queryTimes = 0;
                showProgressDialog("查询支付状态中...");
                checkPayResult();
                break;
            case -2:
                toast("取消支付");
                break;
            default:
                toast("支付失败");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only coupon selections (request 1001) that come back with RESULT_OK and data are
        // applied.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            int price2 = 0;
            Coupon chosenCoupon = data.getParcelableExtra("coupon");
            try {
                // The coupon value is truncated to an int: a 199.0 price with coupon "20.5" gives
                // price2 20, the label "-¥20" and a total from Utils.formatDouble(179.0). A null
                // coupon or an unparsable price throws and returns, keeping the previous coupon.
                price2 = (int) Double.parseDouble(chosenCoupon.getPrice());
            } catch (Exception ignored) {
                return;
            }
            coupon = chosenCoupon;
            tvCoupon.setText("-¥" + price2);
            tvPrice.setText("¥" + Utils.formatDouble(price - price2));

            AnalysisTask.create("店铺续费开通", 2)
                    .addEventName("选择优惠券")
                    .addEventValue(String.valueOf(chosenCoupon.getCoupon_id()))
                    .report();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
