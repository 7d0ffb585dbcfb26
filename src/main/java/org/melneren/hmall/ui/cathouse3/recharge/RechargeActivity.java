/*
 * Shows the shop recharge screen. It loads a grid of price options and the shop's profile. When
 * the agreement box is checked, it asks for a payment type, creates an order and passes the
 * order's pay_info to WeChat or Alipay. WeChat results arrive as a PayEvent through EventBus, and
 * Alipay results come from a background thread through aliPayHandler; in both cases success resets
 * queryTimes and starts checkPayResult, which polls the order every 2 seconds.
 * mCreateOrderResponse is set when the order is created and is shared by the payment callbacks and
 * the poller.
 */
package org.melneren.hmall.ui.cathouse3.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.AliPayResult;
import org.melneren.hmall.entity.CreateOrderResponse;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.entity.PaymentTypeItem;
import org.melneren.hmall.entity.RechargeItem;
import org.melneren.hmall.entity.UserInfo;
import org.melneren.hmall.entity.request.CreateOrderRequest;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse3.adapter.PaymentTypeAdapter;
import org.melneren.hmall.ui.cathouse3.adapter.RechargeAdapter;
import org.melneren.hmall.ui.mine.PayResultActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.ui.view.popupWindow.PaymentTypePopWindow;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RechargeActivity extends BaseActivity implements RechargeAdapter.OnSelectItemListener {
    /**
     * Column count of the amount grid, so price options are laid out three per row.
     */
    private static final int GV_LIMIT = 3;

    /**
     * Holds the loaded price options and the current selection; createOrder reads getSelect() both
     * for the price shown in the popup and for the id sent with the order.
     */
    private final RechargeAdapter mRechargeAdapter = new RechargeAdapter(this);

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_layout;
    }

    private AppCompatCheckBox mPrivacyCb;

    @Override
    protected void initView() {
        super.initView();
        // Registration lets onPayEvent receive WeChat payment results; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);
        mPrivacyCb = findViewById(R.id.check_box);
        findViewById(R.id.ic_close).setOnClickListener(v -> {
            finish();
        });
        RecyclerView rcAmount = findViewById(R.id.rc_amount);
        rcAmount.setLayoutManager(new GridLayoutManager(this, GV_LIMIT));
        rcAmount.setAdapter(mRechargeAdapter);
        findViewById(R.id.tv_recharge).setOnClickListener(v -> {
            // The agreement checkbox gates ordering: when it is unchecked only a toast is shown
            // and no request is sent.
            if (mPrivacyCb.isChecked())
                createOrder();
            else ToastUtils.showShort("请先阅读并同意《商户通充值协议》");
        });
        findViewById(R.id.tv_privacy).setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("link", "https://shop-portal.example/api/web/index/id/84");
            startActivity(intent);
        });
        // Both loads call showLoadingDialog, and each callback's anyhow dismisses it.
        getRechargeList();
        getUserInfo(true);
    }

    @Override
    public void onSelect(RechargeItem item) {

    }

    /**
     * isShowDialog is false when startToResult refreshes the balance after payment, so that
     * refresh runs without the loading dialog.
     */
    private void getUserInfo(boolean isShowDialog) {
        if (isShowDialog) showLoadingDialog();
        HttpUtil.get(ApiUtils.getApi("user/user"), this, new OnResponseListener<UserInfo>() {
            @Override
            public void onSuccess(String msg, UserInfo response) {
                setUserInfo(response);
            }

            @Override
            public void anyhow() {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String msg, String e) {
                AlertUtil.singleToast(msg);
            }
        });
    }

    /**
     * Returns without changes on a null response, and touches no view when shop is null. An is_vip
     * value of 1 shows the VIP tag and expiry line; any other value hides both with INVISIBLE, so
     * the layout keeps their space.
     */
    private void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) return;
        TextView tvUserName = findViewById(R.id.tv_user_name);
        TextView tvTime = findViewById(R.id.tv_expire_time);
        TextView tvAmount = findViewById(R.id.tv_amount);
        if (userInfo.shop != null) {
            GlideUtil.show(this, userInfo.shop.getLogo(),
                    findViewById(R.id.iv_user_img), GlideUtil.headImgOption2());
            tvUserName.setText(userInfo.shop.getName());
            if (userInfo.shop.getIs_vip() == 1) {
                findViewById(R.id.tv_vip_tag).setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText("有效期至" + userInfo.shop.getVip_end_time());
            } else {
                findViewById(R.id.tv_vip_tag).setVisibility(View.INVISIBLE);
                tvTime.setVisibility(View.INVISIBLE);
            }
            tvAmount.setText(userInfo.shop.getAvailable_balance());
        }
    }

    private void getRechargeList() {
        showLoadingDialog();
        // setNewData replaces any list already shown with the server's price options.
        HttpUtil.get(ApiUtils.getApi("shop/service_center/rechargePriceList"), this, new OnResponseListener<ArrayList<RechargeItem>>() {
            @Override
            public void onSuccess(String msg, ArrayList<RechargeItem> response) {
                mRechargeAdapter.setNewData(response);
            }

            @Override
            public void anyhow() {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String msg, String e) {
                AlertUtil.singleToast(msg);
            }
        });
    }

    /**
     * Picking a payment type in the popup posts a CreateOrderRequest built from the selected
     * item's id and the type id. A response carrying pay_info is stored in mCreateOrderResponse
     * before payment starts, so the poller later knows which order_id to query. For a type id that
     * is neither WeChat nor Ali, the response is stored but no payment is started.
     */
    private void createOrder() {
        PaymentTypePopWindow popWindow = new PaymentTypePopWindow(this, mRechargeAdapter.getSelect().getPrice(), "店铺充值", new PaymentTypeAdapter.OnSelectItemListener() {
            @Override
            public void onSelect(PaymentTypeItem item) {
                showLoadingDialog();
                String api = ApiUtils.getApi("shop/service_center/recharge");
                HttpUtil.postJson(api, RechargeActivity.this, new CreateOrderRequest(mRechargeAdapter.getSelect().getId(), item.typeId), new OnResponseListener<CreateOrderResponse>() {
                    @Override
                    public void onSuccess(String msg, CreateOrderResponse response) {
                        if (response != null && response.pay_info != null) {
                            //微信 1 支付宝 2
                            mCreateOrderResponse = response;
                            if (item.typeId == PaymentTypeItem.PAYMENT_WECHAT) {
                                wxPay(response.pay_info);
                            } else if (item.typeId == PaymentTypeItem.PAYMENT_ALI) {
                                aliPay(response.pay_info.getOrderString());
                            }
                        } else {
                            toast("创建订单失败，请重试！");
                        }
                    }

                    @Override
                    public void anyhow() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String msg, String e) {
                        AlertUtil.singleToast(msg);
                    }
                });
            }
        });
        // The popup is anchored below the root layout cl_parent.
        popWindow.showAsDropDown(findViewById(R.id.cl_parent));
    }

    /**
     * Counts status requests in the current polling round; both payment-success paths reset it to
     * 0 before starting a round.
     */
    private int queryTimes = 0;
    private CreateOrderResponse mCreateOrderResponse;

    /**
     * Code 0 starts a polling round, -2 shows the cancel toast, and any other code is reported as
     * a failed payment.
     */
    @Subscribe
    public void onPayEvent(PayEvent payEvent) {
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

    /**
     * Copies the server's pay_info fields into a PayReq and sends it through the app-wide WeChat
     * API; the outcome comes back later as a PayEvent.
     */
    private void wxPay(Pay pay) {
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
     * PayTask.pay blocks until Alipay finishes, so it runs on a new thread. Its result string is
     * sent as a message with what = 1 to aliPayHandler, which was created with the activity and
     * handles it on that thread, where the UI can be updated.
     */
    private void aliPay(String orderInfo) {
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(this);
            String result = alipay.pay(orderInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            aliPayHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Runs the delayed status checks; removeCallbacksAndMessages(null) clears any pending check
     * once the order reaches a final status.
     */
    private Handler handler = new Handler();

    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AliPayResult result = new AliPayResult((String) msg.obj);
                    LogUtil.dJson(result);
                    String resultStatus = result.getResultStatus();
                    // Only 9000 starts server polling; 8000 and 6001 each get their own toast, and
                    // any other status is shown as a failed payment.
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
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing when no order has been created or the activity is destroyed. Otherwise it sends
     * at most five requests per round. For example, the first call raises queryTimes from 0 to 1;
     * after the fifth request the count is 5, so the next scheduled call dismisses the dialog and
     * shows customer service instead.
     */
    private void checkPayResult() {
        if (mCreateOrderResponse == null || isDestroyed()) return;
        if (queryTimes >= 5) {
            dismissProgressDialog();
            AlertUtil.customerService(this);
            return;
        }
        queryTimes++;
        // This path is passed as is, not through ApiUtils.getApi, with the order id as a query
        // parameter.
        HttpUtil.get("order?orderid=" + mCreateOrderResponse.order_id, this, new OnResponseListener<PayResult>() {
            @Override
            public void onSuccess(String msg, PayResult response) {
                // Status 1 means the order is still pending and leaves the next scheduled check to
                // run. Status 2 means paid: the result screen opens. Any other status shows the
                // server message and stops the pending checks.
                if (response.getStatus() == 1) {
                    // still pending, polling continues
                } else if (response.getStatus() == 2) {
                    dismissProgressDialog();
                    handler.removeCallbacksAndMessages(null);
                    Toast.makeText(mActivity, "购买成功", Toast.LENGTH_SHORT).show();
                    startToResult();
                } else {
                    toast(msg);
                    dismissProgressDialog();
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void anyhow() {
                // Each finished request schedules another check 2000 ms later; the guards at the
                // top of checkPayResult end the chain.
                handler.postDelayed(RechargeActivity.this::checkPayResult, 2000);
            }

            @Override
            public void onFailure(int code, String msg, String e) {

            }
        }, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refreshes the balance without a dialog, then opens the result screen with pay_price parsed
     * as a double. For example, "12.50" becomes 12.5, and text that cannot be parsed as a number
     * falls back to 0.
     */
    private void startToResult() {
        getUserInfo(false);
        Intent resultIntent = new Intent(this, PayResultActivity.class);
        double price;
        try {
            price = Double.parseDouble(mCreateOrderResponse.pay_price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            price = 0;
        }
        resultIntent.putExtra("price", price);
        resultIntent.putExtra("title", "付款成功");
        startActivity(resultIntent);
    }
}
