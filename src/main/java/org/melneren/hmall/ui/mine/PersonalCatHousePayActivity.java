/*
 * Sells a personal shop subscription. It loads the price, lets the user pick the paid yearly plan
 * or an upgrade path, and pays through WeChat or Alipay. getPrice calls bindData, which wires
 * every click handler only after the price arrives; the pay button sends shop/pay, and
 * PayRequestListener passes the returned order to wxPay or aliPay. WeChat outcomes arrive as a
 * PayEvent on the EventBus registered in initView, and Alipay outcomes as a message to
 * aliPayHandler. Both success paths reset queryTimes and start checkPayResult, which polls the
 * order status every 2 seconds, and a RESULT_OK from the upgrade screen is passed back the same
 * way a confirmed order is.
 */
package org.melneren.hmall.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.AliPayResult;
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

public class PersonalCatHousePayActivity extends BaseActivity {
    private TextView tvYearVip;
    private ImageView ivYearVip;
    private TextView text6;
    private TextView text7;
    private TextView text8;
    private TextView tvUpgrade;
    private ImageView ivUpgrade;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private TextView tvWx;
    private TextView tvZfb;
    TextView tvPay;
    private TextView tvSum;

    /**
     * Shop price from tools/money. It is null until getPrice succeeds, and bindData is only called
     * after that.
     */
    private Integer price;
    private int colorAccent;
    private int colorText;
    /**
     * Also sent as the platform field of the shop/pay request.
     */
    int payType = 1;//支付方式，1微信，2支付宝
    /**
     * When true, the pay button opens the company application screen instead of starting a
     * payment.
     */
    private boolean isUpgrade = false;
    /**
     * Filled in by PayRequestListener from the shop/pay response; checkPayResult queries this
     * order.
     */
    String orderId;
    /**
     * Built with the looper of the thread that creates the activity, so the delayed status polls
     * run there. Clearing it stops polling.
     */
    private Handler handler = new Handler();
    /**
     * Count of status queries in the current poll; it is reset to 0 whenever a payment success
     * starts a new poll.
     */
    private int queryTimes = 0;

    private void assignViews() {
        tvYearVip = findViewById(R.id.tvYearVip);
        ivYearVip = findViewById(R.id.ivYearVip);
        text6 = findViewById(R.id.text6);
        text7 = findViewById(R.id.text7);
        text8 = findViewById(R.id.text8);
        tvUpgrade = findViewById(R.id.tvUpgrade);
        ivUpgrade = findViewById(R.id.ivUpgrade);
        text3 = findViewById(R.id.text3);
        text4 = findViewById(R.id.text4);
        text5 = findViewById(R.id.text5);
        tvWx = findViewById(R.id.tvWx);
        tvZfb = findViewById(R.id.tvZfb);
        tvSum = findViewById(R.id.tvSum);
        tvPay = findViewById(R.id.tvPay);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_cat_house_pay;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        initTop("开通个人店铺");

        assignViews();
        //注册订阅者
        EventBus.getDefault().register(this);

        // Click handlers are set only in bindData once the price loads; if tools/money fails, the
        // buttons stay unwired.
        getPrice();
    }

    private void bindData() {
        // The Integer is concatenated directly. For example, 199 gives 合计支付¥<big>199</big>.
        tvSum.setText(Html.fromHtml("合计支付¥<big>" + price + "</big>"));
        colorAccent = Color.parseColor("#A8761D");
        colorText = Color.parseColor("#333333");

        text7.setText(price + "");
        // One listener serves both plan cards. It highlights the tapped card in the accent colour,
        // resets the other, and sets the total, button text and isUpgrade to match.
        View.OnClickListener listener = v -> {
            if (v == tvYearVip) {
                tvYearVip.setBackgroundResource(R.drawable.shape_zhuanshufuwu2);
                tvUpgrade.setBackgroundResource(R.drawable.shape_zhuanshufuwu1);
                ivYearVip.setImageResource(R.mipmap.gouhao);
                ivYearVip.setBackgroundResource(R.drawable.shape_circle2);
                ivUpgrade.setImageResource(0);
                ivUpgrade.setBackgroundResource(R.drawable.shape_circle1);
                text6.setTextColor(colorAccent);
                text7.setTextColor(colorAccent);
                text8.setTextColor(colorAccent);
                text3.setTextColor(colorText);
                text4.setTextColor(colorText);
                text5.setTextColor(colorText);

                tvSum.setText(Html.fromHtml("合计支付¥<big>" + price + "</big>"));

                tvPay.setText("立即支付");
                isUpgrade = false;
            } else {//升级版
                tvUpgrade.setBackgroundResource(R.drawable.shape_zhuanshufuwu2);
                tvYearVip.setBackgroundResource(R.drawable.shape_zhuanshufuwu1);
                ivUpgrade.setImageResource(R.mipmap.gouhao);
                ivUpgrade.setBackgroundResource(R.drawable.shape_circle2);
                ivYearVip.setImageResource(0);
                ivYearVip.setBackgroundResource(R.drawable.shape_circle1);
                text6.setTextColor(colorText);
                text7.setTextColor(colorText);
                text8.setTextColor(colorText);
                text3.setTextColor(colorAccent);
                text4.setTextColor(colorAccent);
                text5.setTextColor(colorAccent);

                // The upgrade path shows a total of 0 because no payment is made on this screen.
                tvSum.setText(Html.fromHtml("合计支付¥<big>0</big>"));

                tvPay.setText("立即升级");
                isUpgrade = true;
            }
        };
        tvYearVip.setOnClickListener(listener);
        tvUpgrade.setOnClickListener(listener);

        // The variable is reused for the payment-method pair; the plan listener is already
        // attached to its views.
        listener = v -> {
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
        tvWx.setOnClickListener(listener);
        tvZfb.setOnClickListener(listener);

        tvPay.setOnClickListener(v -> {
            // Disabled to block double submission. It is re-enabled right away on the upgrade
            // path, or by PayRequestListener.anyhow after the request.
            tvPay.setEnabled(false);

            if (isUpgrade) {
                // Request code 1001 is the one matched in onActivityResult.
                startActivityForResult(new Intent(this, ApplyCompanyCatHouseActivity.class), 1001);
                tvPay.setEnabled(true);
                return;
            }

            showLoadingDialog();
            Map<String, Object> params = new HashMap<>();
            params.put("apply_id", 0);
            params.put("platform", payType);
            params.put("device", 1);
            params.put("try", 0);
            HttpUtil.postJson("shop/pay", this, params, new PayRequestListener(this));
        });
    }

    private void getPrice() {
        HttpUtil.get("tools/money", this, new OnResponseListener<HmPrice>() {
            @Override
            public void onSuccess(String msg, HmPrice price) {
                PersonalCatHousePayActivity.this.price = price.getShop_price();
                bindData();
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int errcode, String msg, String method) {

            }
        });
    }

    @Subscribe
    public void onPayEvent(PayEvent event) {
        // 0 starts status polling, -2 is treated as a cancel, and every other code counts as a
        // failure.
        switch (event.getCode()) {
            case 0: //成功
                // A client-side success is not final, so the server order status is polled with a
                // fresh count.
                queryTimes = 0;
                showProgressDialog("查询支付状态中...");
                checkPayResult();
                break;
            case -2:
                toast("取消支付");
                break;
            default: //错误
                toast("支付失败");
                break;
        }
    }

    private void checkPayResult() {
        // Stops a poll that was still queued on the handler after the activity has gone.
        if (isDestroyed()) return;
        // The check happens before each query. Queries 1 to 5 each queue the next call 2 seconds
        // later, and the sixth call ends here. That is about 10 seconds of delay plus request time
        // before customer service is offered.
        if (queryTimes >= 5) {
            dismissProgressDialog();
            AlertUtil.customerService(this);
        } else {
            queryTimes++;
            HttpUtil.get("order?orderid=" + orderId, this, new OnResponseListener<PayResult>() {
                @Override
                public void onSuccess(String msg, PayResult response) {
                    // Status 1 keeps polling, because the delay queued by anyhow is left in place.
                    if (response.getStatus() == 1) {
                    } else if (response.getStatus() == 2) {
                        toast("开通成功");
                        dismissProgressDialog();
                        // Removes the poll that anyhow queued: it runs before onSuccess here.
                        handler.removeCallbacksAndMessages(null);

                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        toast(msg);
                        dismissProgressDialog();
                        handler.removeCallbacksAndMessages(null);
                    }
                }

                @Override
                public void anyhow() {
                    // Queues the next query 2 seconds later; the status 2 and other-status
                    // branches of onSuccess remove it again.
                    handler.postDelayed(() -> checkPayResult(), 2000);
                }

                @Override
                public void onFailure(int errcode, String msg, String method) {
                }
            }, true);
        }
    }

    /**
     * Copies the signed prepay fields of the server order into a WeChat PayReq and sends it
     * through the application-wide API; onPayEvent handles the outcome codes.
     */
    final void wxPay(Pay pay) {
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

    /**
     * Created without a looper argument, so it delivers on the thread that built the activity.
     * aliPay's worker thread sends the raw result string here as message 1, so the toasts and
     * dialogs run on that thread.
     */
    private Handler aliPayHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String alipayResult = (String) msg.obj;
                    AliPayResult result = new AliPayResult(alipayResult);
                    LogUtil.dJson(result);
                    String resultStatus = result.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        queryTimes = 0;
                        // Same polling path as a WeChat success.
                        showProgressDialog("查询支付状态中...");
                        checkPayResult();
                    } else {
                        // 8000, 6001 and other codes only show a toast and do not start polling.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            toast("支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            toast("操作已取消");
                        } else {
                            toast("支付失败");
                        }
                    }
                    break;
            }
        }
    };

    final void aliPay(String orderInfo) {
        // PayTask.pay waits for the Alipay flow to return, so it runs on its own thread and hands
        // the result back through aliPayHandler.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(PersonalCatHousePayActivity.this);
            String result = alipay.pay(orderInfo, true);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            aliPayHandler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the upgrade screen closes this one with RESULT_OK; a
        // cancel leaves it open.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册
        EventBus.getDefault().unregister(this);
    }
}
