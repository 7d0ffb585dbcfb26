/*
 * Takes a user through paying for a scanned-code order whose id arrives as the "orderid" extra.
 * initView loads the amounts from order/appscan. bindData then fills in the prices and wires up
 * the WeChat/Alipay toggle and the confirm button. Confirming posts to order/apppay, and its reply
 * feeds wxPay or aliPay. A success from either wallet leads into checkPayResult, which polls the
 * order status and opens ScanCodePayResultActivity once the server reports it paid. The steps
 * share the order id, the isWx choice and the queryTimes counter. The activity stays registered on
 * EventBus from initView until onDestroy so that WeChat results can reach onPayEvent.
 */
package org.melneren.hmall.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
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
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.entity.ScanCodePay;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ScanCodePayActivity extends BaseActivity {
    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvOrderNum;
    private TextView tvRMB1;
    private TextView tvNewPrice;
    private TextView tvRMB2;
    private TextView tvOldPrice;
    private TextView tvWx;
    private TextView tvZfb;
    TextView tvOk;
    /**
     * Order id from the launching intent; the same value is sent to order/appscan, to order/apppay
     * and in every status query.
     */
    private String orderid;
    /**
     * Selected wallet: true means WeChat (pay_platform 1) and false means Alipay (2); it starts
     * true, so WeChat is chosen until the user toggles.
     */
    boolean isWx = true;
    /**
     * Number of status queries made in the current polling round; it is reset to 0 before each
     * round and capped at 5 by checkPayResult.
     */
    private int queryTimes = 0;
    /**
     * Used only to schedule the delayed polling retries, so removeCallbacksAndMessages(null) on it
     * cancels queued queries.
     */
    private Handler handler = new Handler();
    /**
     * Created on the main thread as a field, so handleMessage runs there and may touch views and
     * dialogs; it receives the Alipay result string that aliPay's worker thread sends as message
     * 1.
     */
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AliPayResult payResult = new AliPayResult((String) msg.obj);
                LogUtil.dJson(payResult);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    queryTimes = 0;
                    showProgressDialog("查询支付状态中...");
                    checkPayResult();
                } else {
                    // Any status other than 9000 marks the result as cancelled; 8000 shows a
                    // payment-being-confirmed toast, 6001 a cancelled toast, and anything else a
                    // failure toast.
                    setResult(Activity.RESULT_CANCELED);
                    if (TextUtils.equals(resultStatus, "8000")) {
                        toast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        toast("操作已取消");
                    } else {
                        toast("支付失败");
                    }
                }
            }
        }
    };

    private void assignViews() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
        tvRMB1 = (TextView) findViewById(R.id.tvRMB1);
        tvNewPrice = (TextView) findViewById(R.id.tvNewPrice);
        tvRMB2 = (TextView) findViewById(R.id.tvRMB2);
        tvOldPrice = (TextView) findViewById(R.id.tvOldPrice);
        tvWx = (TextView) findViewById(R.id.tvWx);
        tvZfb = (TextView) findViewById(R.id.tvZfb);
        tvOk = (TextView) findViewById(R.id.tvOk);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alert_scan_code_pay;
    }

    @Override
    protected void initView() {
        assignViews();
        EventBus.getDefault().register(this);
        orderid = getIntent().getStringExtra("orderid");
        ivClose.setOnClickListener(view -> confirmExit());
        tvOrderNum.setText("订单编号：" + orderid);
        Map<String, Object> map = new HashMap<>();
        map.put("orderid", orderid);
        // Fetches the prices for this order; only onSuccess calls bindData, so without it the
        // confirm button gets no click action.
        HttpUtil.postJson("order/appscan", this, map, new OnResponseListener<ScanCodePay>() {
            @Override
            public void anyhow() {
            }

            @Override
            public void onSuccess(String msg, ScanCodePay data) {
                bindData(data);
            }

            @Override
            public void onFailure(int code, String msg, String error_msg) {
            }
        });
    }

    /**
     * Shows the pay price, and shows the original price struck through only when the two differ as
     * strings, e.g. "9.90" versus "12.00"; equal strings hide it.
     */
    private void bindData(ScanCodePay data) {
        tvNewPrice.setText(data.getPay_price());
        if (data.getPay_price().equals(data.getOrg_price())) {
            tvOldPrice.setVisibility(View.GONE);
            tvRMB2.setVisibility(View.GONE);
        } else {
            tvOldPrice.setVisibility(View.VISIBLE);
            tvRMB2.setVisibility(View.GONE);
            tvOldPrice.setText(data.getOrg_price());
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        // One listener serves both wallet rows: each tap flips isWx and moves the gou4 check
        // drawable to the end of the row that is now selected.
        View.OnClickListener listener = view -> {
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
        tvOk.setOnClickListener(view -> {
            // Keeping the button disabled until anyhow re-enables it stops repeated taps from
            // sending several order/apppay requests for the same order.
            tvOk.setEnabled(false);
            showLoadingDialog();
            Map<String, Object> map = new HashMap<>();
            map.put("orderid", orderid);
            map.put("pay_platform", isWx ? 1 : 2);
            HttpUtil.postJson("order/apppay", this, map, new OnResponseListener<Pay>() {
                @Override
                public void anyhow() {
                    tvOk.setEnabled(true);
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(String msg, Pay data) {
                    // isWx is read again when the reply arrives, so the wallet launched is the one
                    // selected at that moment.
                    if (isWx) {
                        wxPay(data);
                    } else {
                        aliPay(data.getOrderString());
                    }
                }

                @Override
                public void onFailure(int code, String msg, String error_msg) {
                }
            });
        });
    }

    /**
     * Receives WeChat payment outcomes from the event bus: code 0 starts a fresh polling round, -2
     * is treated as a cancellation, and any other code as a failure.
     */
    @Subscribe
    public void onPayEvent(PayEvent event) {
        switch (event.getCode()) {
            case 0:
                queryTimes = 0;
                showProgressDialog("查询支付状态中...");
                checkPayResult();
                break;
            case -2:
                setResult(Activity.RESULT_CANCELED);
                toast("取消支付");
                break;
            default:
                setResult(Activity.RESULT_CANCELED);
                toast("支付失败");
                break;
        }
    }

    /**
     * Confirms the payment with the server rather than relying on the wallet's answer. Each call
     * sends one order query, and its anyhow callback schedules the next call 2000 ms later. Status
     * 1 keeps polling. Status 2 clears queued retries, returns RESULT_OK and opens the result
     * screen. Any other status shows the server message and cancels. With queryTimes starting at
     * 0, calls one to five each send a query; the sixth call dismisses the dialog and opens
     * customer service instead.
     */
    private void checkPayResult() {
        // Ends the retry chain once the activity is gone, since delayed runnables can still fire
        // after finish.
        if (isDestroyed()) return;
        if (queryTimes < 5) {
            queryTimes++;
            HttpUtil.get("order?orderid=" + orderid, this, new OnResponseListener<PayResult>() {
                @Override
                public void anyhow() {
                    handler.postDelayed(() -> checkPayResult(), 2000);
                }

                @Override
                public void onSuccess(String msg, PayResult data) {
                    if (data.getStatus() == 1) {
                        // still pending
                    } else if (data.getStatus() == 2) {
                        dismissProgressDialog();
                        handler.removeCallbacksAndMessages(null);
                        setResult(Activity.RESULT_OK);
                        finish();
                        startActivity(new Intent(ScanCodePayActivity.this, ScanCodePayResultActivity.class));
                    } else {
                        toast(msg);
                        dismissProgressDialog();
                        handler.removeCallbacksAndMessages(null);
                        setResult(Activity.RESULT_CANCELED);
                    }
                }

                @Override
                public void onFailure(int code, String msg, String error_msg) {
                }
            }, true);
        } else {
            dismissProgressDialog();
            AlertUtil.customerService(this);
        }
    }

    /**
     * Copies the server-signed fields into a PayReq and hands it to the WeChat API held by
     * MyApplication; this returns no result, and onPayEvent handles the PayEvent outcome.
     */
    final void wxPay(Pay wxPayEntity) {
        PayReq req = new PayReq();
        req.appId = wxPayEntity.getAppid();
        req.partnerId = wxPayEntity.getPartnerid();
        req.prepayId = wxPayEntity.getPrepayid();
        req.packageValue = wxPayEntity.getPackageX();
        req.nonceStr = wxPayEntity.getNoncestr();
        req.timeStamp = wxPayEntity.getTimestamp();
        req.sign = wxPayEntity.getPaySign();
        MyApplication.mWechatApi.sendReq(req);
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and its result
     * string is posted to aliPayHandler as message 1 for handling on the main thread.
     */
    final void aliPay(String orderString) {
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(ScanCodePayActivity.this);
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
     * Both the back key and the close icon go through this dialog, so the screen closes only when
     * the user confirms the cancellation.
     */
    private void confirmExit() {
        AlertUtil.dialog(this, "确认取消支付吗?", view -> finish());
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so that the bus no longer holds this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
