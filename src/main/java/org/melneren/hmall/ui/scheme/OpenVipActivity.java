/*
 * Shows the VIP purchase screen: it loads plans through OpenVipSimplePresenter, lists their specs,
 * perks and payment types, and shows the price of the chosen spec. Confirming asks the presenter
 * to create an order, which then calls wxPay or aliPay here. The Alipay result arrives on
 * aliPayHandler and the WeChat result on onPayEvent through the event bus. Both success paths
 * reset queryTimes and start checkPayResult, which polls the order status every two seconds; a
 * paid order refreshes the user and opens PayResultActivity. The presenter's mVipSchemeInfo and
 * mCreateOrderResponse fields are the state shared between the two classes.
 */
package org.melneren.hmall.ui.scheme;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.AliPayResult;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.entity.PaymentTypeItem;
import org.melneren.hmall.entity.VipSchemeInfo;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse3.adapter.PaymentTypeAdapter;
import org.melneren.hmall.ui.mine.PayResultActivity;
import org.melneren.hmall.ui.scheme.adapter.ImagesAdapter;
import org.melneren.hmall.ui.scheme.adapter.PayInfoAdapter;
import org.melneren.hmall.ui.scheme.adapter.VipTQAdapter;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OpenVipActivity extends BaseActivity {
    /**
     * Created with this activity as its view; its callbacks call showLoadingDialog, setPayInfo,
     * wxPay and aliPay here.
     */
    private final OpenVipSimplePresenter mOpenVipSimplePresenter = new OpenVipSimplePresenter(this);
    /**
     * The selection listener does nothing; startPay reads the chosen payment type from the adapter
     * with getSelect instead.
     */
    private final PaymentTypeAdapter mPaymentTypeAdapter = new PaymentTypeAdapter(item -> {
    });
    private PayInfoAdapter mPayInfoAdapter;
    private VipTQAdapter mVipTQAdapter;
    private TextView mPriceTv;
    private boolean isResourceCase;

    /**
     * Opens the screen only for a logged-in user and passes the flag as an extra; otherwise the
     * caller is sent to login.
     */
    public static void start(BaseActivity mActivity, boolean isResourceCase) {
        if (mActivity.isLogin()) {
            Intent intent = new Intent(mActivity, OpenVipActivity.class);
            intent.putExtra("isResourceCase", isResourceCase);
            mActivity.startActivity(intent);
        } else {
            mActivity.gotoLogin();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scheme_vip_layout;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // Registered here and unregistered in onDestroy, so onPayEvent only receives events while
        // the screen exists.
        EventBus.getDefault().register(this);
        isResourceCase = getIntent().getBooleanExtra("isResourceCase", false);
        setUserInfo();
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        RecyclerView mSchemeInfoRv = findViewById(R.id.rv_vip);
        RecyclerView vipTqRv = findViewById(R.id.rv_vip_tq);
        mPriceTv = findViewById(R.id.tv_price_temp);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> startPay());
        // Does nothing until the presenter has stored plan info, so a tap before loading leaves
        // the button visible; afterwards the images list is shown once and the button hidden.
        findViewById(R.id.tv_more_img).setOnClickListener(v -> {
            if (mOpenVipSimplePresenter.mVipSchemeInfo != null) {
                RecyclerView imagesRv = findViewById(R.id.rv_img);
                imagesRv.setLayoutManager(new LinearLayoutManager(this));
                imagesRv.setAdapter(new ImagesAdapter(mOpenVipSimplePresenter.getImages(isResourceCase)));
                imagesRv.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
            }
        });
        mSchemeInfoRv.setLayoutManager(new GridLayoutManager(this, 2));
        // Gives the left column of the two-column grid a 10dp right gap when there are at least
        // two specs; for positions 0, 1, 2 only 0 and 2 get the gap, and a single spec gets none.
        mSchemeInfoRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (mPayInfoAdapter != null && mPayInfoAdapter.getData().size() > 1) {
                    int position = mSchemeInfoRv.getChildAdapterPosition(view);
                    if (position % 2 == 0)
                        outRect.right = Utils.dp2px(OpenVipActivity.this, 10f);
                    else
                        outRect.right = 0;
                } else
                    outRect.right = 0;
            }
        });
        vipTqRv.setLayoutManager(new GridLayoutManager(this, 5));
        // Picking a spec only updates the shown price; the chosen spec is read again from the
        // adapter when paying.
        mPayInfoAdapter = new PayInfoAdapter(vipSpec -> updatePrice(vipSpec));
        vipTqRv.setAdapter(mVipTQAdapter = new VipTQAdapter(new ArrayList<>()));
        RecyclerView payTypeRv = findViewById(R.id.rv_pay_type);
        payTypeRv.setLayoutManager(new LinearLayoutManager(this));
        payTypeRv.setAdapter(mPaymentTypeAdapter);
        mPaymentTypeAdapter.setNewData(PaymentTypeItem.createAllPaymentType());
        mSchemeInfoRv.setAdapter(mPayInfoAdapter);
        // Requested last, after every adapter and mPriceTv are set, because setPayInfo writes into
        // them.
        mOpenVipSimplePresenter.getPayInfo(isResourceCase);
    }

    private void startPay() {
        mOpenVipSimplePresenter.startPay(mPayInfoAdapter.getSelect(), mPaymentTypeAdapter.getSelect());
    }

    private void setUserInfo() {
        if (isLogin()) {
            if (HMAgent.get().getLoginUser() != null) {
                GlideUtil.show(this, HMAgent.get().getLoginUser().getHeadimgurl(), (ImageView) findViewById(R.id.userAvatar), GlideUtil.options());
                ((TextView) findViewById(R.id.tv_name)).setText(HMAgent.get().getLoginUser().getNickname());
            }
        } else {
            gotoLogin();
        }
    }

    /**
     * Called by the presenter only with a non-empty list; only the first plan is shown, and its
     * first spec, if any, sets the initial price.
     */
    public void setPayInfo(ArrayList<VipSchemeInfo> info) {
        mPayInfoAdapter.setNewData(info.get(0).spec);
        mVipTQAdapter.setNewData(info.get(0).info_json);
        if (info.get(0).spec != null && !info.get(0).spec.isEmpty()) {
            updatePrice((info.get(0).spec.get(0)));
        }
    }

    private void updatePrice(VipSchemeInfo.Spec spec) {
        mPriceTv.setText("¥" + MyApplication.decimalFormatInteger(spec.price));
    }

    /**
     * Copies the order fields returned by the server into a WeChat PayReq and sends it through the
     * shared API object; onPayEvent handles the PayEvent that reports the outcome.
     */
    public void wxPay(Pay data) {
        PayReq request = new PayReq();
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = data.getPackageX();
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        request.sign = data.getPaySign();
        MyApplication.mWechatApi.sendReq(request);
    }

    public void aliPay(String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands the
        // result string, with what set to 1, to aliPayHandler on the thread that created the
        // activity.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(this);
            String result = alipay.pay(payInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            aliPayHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private final Handler aliPayHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String resultInfo = (String) msg.obj;
                AliPayResult ALIPAYMSG = new AliPayResult(resultInfo);
                LogUtil.dJson(ALIPAYMSG);
                String resultStatus = ALIPAYMSG.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功，再向服务端查询订单状态
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Resets the poll counter so each payment gets the full five status requests.
                    queryTimes = 0;
                    showProgressDialog("查询支付状态中...");
                    checkPayResult();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    toast("支付结果确认中");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    toast("操作已取消");
                } else {
                    // 其它值判断为支付失败
                    toast("支付失败");
                }
            }
        }
    };

    /**
     * Each call sends one status request and counts it, and anyhow schedules the next call two
     * seconds later. With queryTimes starting at 0, requests run at counts 1 to 5; the sixth call
     * sees 5, closes the dialog and opens customer service instead of polling again.
     */
    private void checkPayResult() {
        // No order means there is nothing to poll, and a destroyed screen polls no more.
        if (mOpenVipSimplePresenter.mCreateOrderResponse == null || isDestroyed()) return;
        if (queryTimes >= 5) {
            dismissProgressDialog();
            AlertUtil.customerService(this);
        } else {
            queryTimes++;
            HttpUtil.get("order?orderid=" + mOpenVipSimplePresenter.mCreateOrderResponse.getOrderid(), this, new OnResponseListener<PayResult>() {
                @Override
                public void onSuccess(String result, PayResult data) {
                    if (data.getStatus() == 1) {
                    } else if (data.getStatus() == 2) {
                        dismissProgressDialog();
                        // Removing pending callbacks drops the retry that anyhow already posted,
                        // which ends the polling on a final status.
                        handler.removeCallbacksAndMessages(null);
                        Toast.makeText(mActivity, "购买成功", Toast.LENGTH_SHORT).show();
                        // 支付成功 跳转支付成功页面
                        startToResult();
                    } else {
                        // Any status other than 1 or 2 shows the server's response text and stops
                        // polling as well; status 1 does nothing, so the posted retry polls again.
                        toast(result);
                        dismissProgressDialog();
                        handler.removeCallbacksAndMessages(null);
                    }
                }

                @Override
                public void onFailure(int code, String result, String msg) {
                }

                @Override
                public void anyhow() {
                    // This runs before onSuccess (the last argument asks for it), so a final
                    // status clears the retry posted here; a pending one polls again until the
                    // limit is reached.
                    handler.postDelayed(() -> checkPayResult(), 2000);
                }
            }, true);
        }
    }

    /**
     * Shared by both payment paths and reset to 0 before the first poll.
     */
    private int queryTimes = 0;
    /**
     * Created on the activity's thread, so the polling retries run there and can update the
     * dialog.
     */
    private final Handler handler = new Handler();

    @Subscribe
    public void onPayEvent(PayEvent event) {
        // Code 0 starts the same status polling as a successful Alipay result, -2 only shows the
        // cancel toast, and any other code shows the failure toast.
        switch (event.getCode()) {
            case 0:
                queryTimes = 0;
                showProgressDialog("查询支付状态中...");
                checkPayResult();
                break;
            default:
                toast("支付失败");
                break;
            case -2:
                toast("取消支付");
                break;
        }
    }

    private void startToResult() {
        // Refreshes the stored user in the background so the new VIP state is kept, then leaves
        // this screen for the result page.
        mOpenVipSimplePresenter.refreshUserInfo();
        Intent intent = new Intent(this, PayResultActivity.class);
        // Stays 0 when the order's pay_price is not a number; "99.00" becomes 99.0 for the result
        // page.
        double price = 0;
        try {
            price = Double.parseDouble(mOpenVipSimplePresenter.mCreateOrderResponse.getPay_price());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        intent.putExtra("price", price);
        intent.putExtra("title", "付款成功");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
