/*
 * Lets a shop open (type 1) or renew (any other type) an exclusive marketing-service subscription,
 * paying with WeChat Pay or Alipay. initView fetches the price from tools/money, and only then
 * does bindData show totals and wire up the payment choice, coupon picker and pay button. Paying
 * posts to shop/shopVip, keeps the returned order id and hands the payment data to the chosen SDK.
 * WeChat results come back as a PayEvent through EventBus, and Alipay results through
 * aliPayHandler. A success from either starts checkPayResult, which polls the order every two
 * seconds, at most five requests per success, until the order reports paid.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.AliPayResult;
import org.melneren.hmall.entity.Coupon;
import org.melneren.hmall.entity.HmPrice;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OpenUpExclusiveServiceActivity extends BaseActivity {
    /**
     * Read from the intent's "type" extra; 1 means open and other values mean renew, and it is
     * sent as "type" to shop/shopVip.
     */
    private int type = 1;
    private TextView tvWx, tvZfb, tvSum, tvPay, text9, text7, tvCoupon, tvDiscounts;
    /**
     * 1 selects WeChat Pay and 2 selects Alipay; it starts on WeChat and is sent as pay_type.
     */
    int payType = 1;
    /**
     * Null until getPrice succeeds, which is why bindData is only called from that success.
     */
    private Integer price;
    /**
     * Set from the shop/shopVip response and used by every status request in checkPayResult.
     */
    String orderId;
    /**
     * Count of status requests made for the current payment; reset to 0 whenever either SDK
     * reports success.
     */
    private int queryTimes = 0;
    /**
     * Created with no looper argument, so it uses the looper of the thread building the activity;
     * it schedules the status retries, and removeCallbacksAndMessages(null) drops any that are
     * pending.
     */
    private Handler handler = new Handler();
    /**
     * Set only from the coupon picker's result; its id is sent as coupon_id, or 0 while it is
     * null.
     */
    private Coupon coupon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_up_exclusive_service;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        tvWx = findViewById(R.id.tvWx);
        tvZfb = findViewById(R.id.tvZfb);
        tvSum = findViewById(R.id.tvSum);
        tvPay = findViewById(R.id.tvPay);
        text9 = findViewById(R.id.text9);
        text7 = findViewById(R.id.text7);
        tvCoupon = findViewById(R.id.tvCoupon);
        tvDiscounts = findViewById(R.id.tvDiscounts);
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 1);
        assignViews();
        if(type == 1) {
            text9.setText("开通商户通店铺专属营销客服：");
            initTop("开通专属客服");
        } else {
            text9.setText("续费商户通店铺专属营销客服：");
            initTop("续费专属客服");
        }
        // Registration lets onPayEvent receive WeChat results; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        getPrice();
    }

    private void bindData() {
        // Shows the full price until a coupon adjusts the total in onActivityResult.
        tvSum.setText(Html.fromHtml("合计支付¥<big>" + price + "</big>"));
        text7.setText(price + "");
        // One listener serves both options: tvWx selects WeChat, any other view selects Alipay,
        // and the check icons swap to match.
        View.OnClickListener listener = view -> {
            if (view == tvWx) {
                tvWx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.weixin, 0, R.mipmap.xuanzhong2, 0);
                tvZfb.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zhifubao, 0, R.mipmap.weixuanzhong2, 0);
                payType = 1;
            } else {
                tvWx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.weixin, 0, R.mipmap.weixuanzhong2, 0);
                tvZfb.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zhifubao, 0, R.mipmap.xuanzhong2, 0);
                payType = 2;
            }
        };
        tvWx.setOnClickListener(listener);
        tvZfb.setOnClickListener(listener);

        tvCoupon.setOnClickListener(view -> {
            // Request code 1001 is matched in onActivityResult; the price is passed so the picker
            // can use it.
            startActivityForResult(new Intent(this, SelectCouponActivity.class).putExtra("type", 0).putExtra("price", price), 1001);
        });
        tvPay.setOnClickListener(view -> {
            // The button stays disabled and a loading dialog shows until the order request
            // settles, which blocks duplicate orders; anyhow turns the button back on.
            tvPay.setEnabled(false);
            showLoadingDialog();
            Map<String, Object> map = new HashMap<>();
            map.put("pay_type", payType);
            map.put("plat_form", 1);
            map.put("openid", "");
            map.put("type", type);
            if(coupon != null) map.put("coupon_id", coupon.getId());
            else map.put("coupon_id", 0);
            HttpUtil.postJson("shop/shopVip", this, map, new OnResponseListener<Pay>() {
                @Override
                public void onSuccess(String msg, Pay pay) {
                    // The order id is stored before either SDK launches, because the status
                    // polling that follows a success needs it.
                    orderId = pay.getOrderid();
                    if (payType == 1) {
                        wxPay(pay);
                    } else {
                        aliPay(pay.getOrderString());
                    }
                }

                @Override
                public void onFailure(int code, String msg, String data) {
                    toast(msg);
                }

                @Override
                public void anyhow() {
                    dismissProgressDialog();
                    tvPay.setEnabled(true);
                }
            });
        });
    }

    private void getPrice() {
        HttpUtil.get("tools/money", this, new OnResponseListener<HmPrice>() {
            @Override
            public void onSuccess(String msg, HmPrice hmPrice) {
                OpenUpExclusiveServiceActivity.this.price = hmPrice.getShop_vip_price();
                bindData();
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Code 0 starts a fresh polling run, -2 is treated as cancelled, and every other code as
     * failure.
     */
    @Subscribe
    public void onPayEvent(PayEvent payEvent) {
        int i = payEvent.getCode();
        switch (i) {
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

    private void checkPayResult() {
        // Retries posted with a delay can still fire after finish, so polling stops once the
        // activity is destroyed.
        if (isDestroyed()) return;
        // Once five requests have gone out, polling gives up and offers customer service instead.
        if(queryTimes >= 5) {
            dismissProgressDialog();
            AlertUtil.customerService(this);
            return;
        }
        queryTimes += 1;
        HttpUtil.get("order?orderid=" + orderId, this, new OnResponseListener<PayResult>() {
            @Override
            public void onSuccess(String msg, PayResult payResult) {
                // Status 1 changes nothing here, so the retry posted in anyhow decides whether
                // another request follows.
                if(payResult.getStatus() == 1) return;
                else if(payResult.getStatus() == 2) {
                    // On status 2, the result is set to OK, pending retries are cleared, and the
                    // result screen opens with the price and type 2 before this screen closes.
                    setResult(RESULT_OK, new Intent());
                    dismissProgressDialog();
                    handler.removeCallbacksAndMessages(null);
                    startActivity(new Intent(OpenUpExclusiveServiceActivity.this, PayResultActivity.class).putExtra("price", price).putExtra("type", 2));
                    finish();
                } else {
                    // Any other status shows the server message and cancels pending retries.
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
                // Timing example: the first request goes out at once, and requests 2 to 5 follow
                // at 2, 4, 6 and 8 seconds; the call at 10 seconds finds queryTimes at 5 and shows
                // customer service.
                handler.postDelayed(() -> checkPayResult(), 2000);
            }
        }, true);
    }

    final void wxPay(Pay pay) {
        // Every field, including the signature, is copied from the shop/shopVip response; none is
        // computed on the device.
        PayReq request = new PayReq();
        request.appId = pay.getAppid();
        request.partnerId = pay.getPartnerid();
        request.prepayId = pay.getPrepayid();
        request.packageValue = pay.getPackageX();
        request.nonceStr = pay.getNoncestr();
        request.timeStamp = pay.getTimestamp();
        request.sign = pay.getPaySign();
        MyApplication.mWechatApi.sendReq(request);
    }

    final void aliPay(final String orderString) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and its
        // result string is posted to aliPayHandler with what = 1 so the UI work runs on the
        // handler's thread.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(OpenUpExclusiveServiceActivity.this);
            String result = alipay.pay(orderString, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            aliPayHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private Handler aliPayHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    AliPayResult payResult = new AliPayResult(result);
                    LogUtil.dJson(payResult);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        queryTimes = 0;
                        showProgressDialog("查询支付状态中...");
                        checkPayResult();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        toast("支付结果确认中");
                    } else if(TextUtils.equals(resultStatus, "6001")) {
                        toast("操作已取消");
                    } else {
                        // 支付失败
                        toast("支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the coupon picker that come back OK with data are handled.
        if(requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            Coupon coupon = data.getParcelableExtra("coupon");
            int p;
            try {
                // The coupon price is parsed as a double and truncated, so "12.8" gives 12; a
                // value that fails to parse returns early and leaves the previous coupon and
                // totals unchanged.
                p = (int) Double.parseDouble(coupon.getPrice());
            } catch (Exception e) {
                return;
            }
            this.coupon = coupon;
            tvCoupon.setText("-¥" + p);
            // Display-only total: a price of 199 with a coupon worth 12 shows 187, while the
            // server receives only coupon_id.
            tvSum.setText(Html.fromHtml("合计支付¥<big>" + (price - p) + "</big>"));
            tvDiscounts.setText("已优惠¥" + p);
            tvDiscounts.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
