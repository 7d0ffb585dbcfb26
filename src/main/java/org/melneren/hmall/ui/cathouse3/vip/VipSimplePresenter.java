/*
 * Runs the network and payment side of one VipActivity. It loads the shop profile and the
 * catalogue, quotes the real pay price for the selected VipPrice with or without balance, creates
 * the service order, and hands payment to WeChat or Alipay. The state shared across calls is the
 * selected price, the balance toggle, the agreement flag, the last order and the poll counter.
 * getPrePrice must set a selection before createOrder is used. After a reported payment success,
 * checkPayResult polls the order status every two seconds, and on status 2 it reloads the profile
 * and opens PayResultActivity.
 */
package org.melneren.hmall.ui.cathouse3.vip;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;

import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.AliPayResult;
import org.melneren.hmall.entity.CreateOrderResponse;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.entity.PaymentTypeItem;
import org.melneren.hmall.entity.ShopInfo;
import org.melneren.hmall.entity.UserInfo;
import org.melneren.hmall.entity.VipPrice;
import org.melneren.hmall.entity.request.CreateServiceOrderRequest;
import org.melneren.hmall.entity.response.GetServerPrePriceResponse;
import org.melneren.hmall.entity.response.GetSuperVipResponse;
import org.melneren.hmall.ui.mine.PayResultActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class VipSimplePresenter {
    private final VipActivity mVipActivity;
    private ShopInfo mShopInfo;
    private CreateOrderResponse mCreateOrderResponse;
    private VipPrice mCurrentSelect;
    private boolean mUseBalance;
    private boolean mPrivacy;
    /**
     * Counts the status queries made in the current poll. Callers reset it to 0 before calling
     * checkPayResult.
     */
    public int queryTimes = 0;
    /**
     * Created on the thread that builds the activity, so delayed re-polls run there. It is cleared
     * when a final order status arrives.
     */
    private Handler handler = new Handler();


    /**
     * Receives the Alipay result string from the worker thread in aliPay and decodes it on this
     * handler's thread. Only what == 1 is handled. Apart from 9000, every status just shows a
     * toast and starts no polling.
     */
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
                    LogUtil.dJson(aliPayResult);
                    String resultStatus = aliPayResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        queryTimes = 0;
                        ToastUtils.showShort("查询支付状态中...");
                        checkPayResult();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showShort("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.showShort("操作已取消");
                    } else {
                        ToastUtils.showShort("支付失败");
                    }
                    break;
            }
        }
    };

    public VipSimplePresenter(VipActivity vipActivity) {
        mVipActivity = vipActivity;
    }

    public void getServerList() {
        HttpUtil.get(ApiUtils.getApi("shop/service_center/serverListNew"), mVipActivity, new OnResponseListener<GetSuperVipResponse>() {
            @Override
            public void onSuccess(String msg, GetSuperVipResponse response) {
                mVipActivity.setVipResponse(response);
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int state, String msg, String path) {
            }
        });
    }

    public void getUserInfo() {
        // Uses three sources in turn: the cached profile, then the intent extra, which replaces
        // the cache, and then the network only if neither yielded a shop.
        if (mShopInfo != null) {
            mVipActivity.setUserInfo(mShopInfo);
        }
        if (mVipActivity.getIntent().getSerializableExtra(VipActivity.EXTRA_SHOP_INFO) != null) {
            mShopInfo = (ShopInfo) mVipActivity.getIntent().getSerializableExtra(VipActivity.EXTRA_SHOP_INFO);
            mVipActivity.setUserInfo(mShopInfo);
        }
        if (mShopInfo == null) {
            mVipActivity.showLoadingDialog();
            // anyhow dismisses the dialog and calls setUserInfo even after a failure. If mShopInfo
            // is still null at that point, the activity finishes.
            HttpUtil.get(ApiUtils.getApi("user/user"), mVipActivity, new OnResponseListener<UserInfo>() {
                @Override
                public void onSuccess(String msg, UserInfo response) {

                    if (response != null) {
                        mShopInfo = response.shop;
                    }
                }

                @Override
                public void anyhow() {
                    mVipActivity.dismissProgressDialog();
                    mVipActivity.setUserInfo(mShopInfo);
                }

                @Override
                public void onFailure(int state, String msg, String path) {
                    AlertUtil.singleToast(msg);
                }
            });
        }
    }

    public void setUseBalance() {
        // Flips the flag and then re-quotes. The checkbox changes only when the new quote comes
        // back through setPrePrice.
        mUseBalance = !mUseBalance;
        refreshPrice();
    }

    public boolean isUseBalance() {
        return mUseBalance;
    }

    public void refreshPrice() {
        if (mCurrentSelect != null) {
            getPrePrice(mCurrentSelect);
        }
    }

    public void getPrePrice(VipPrice vipPrice) {
        // Stored before the request so refreshPrice and createOrder can use it even if the quote
        // fails. Example: with balance on, the request carries is_use_balance=1, the price's skey
        // and num=1.
        mCurrentSelect = vipPrice;
        HashMap<String, String> map = new HashMap<>();
        map.put("is_use_balance", mUseBalance ? "1" : "0");
        map.put("key", vipPrice.skey);
        map.put("num", "1");
        HttpUtil.get(ApiUtils.getApi("shop/service_center/getRealPayPrice"), mVipActivity, map, new OnResponseListener<GetServerPrePriceResponse>() {
            @Override
            public void onSuccess(String msg, GetServerPrePriceResponse response) {
                if (response != null) {
                    // mUseBalance is read when the reply arrives, so a toggle made while the
                    // request is in flight is echoed with the older figures.
                    mVipActivity.setPrePrice(mUseBalance, response);
                }
            }

            @Override
            public void onFailure(int state, String msg, String path) {
                AlertUtil.singleToast(msg);
            }

            @Override
            public void anyhow() {
            }
        });
    }

    public void setPrivacy(boolean select) {
        mPrivacy = select;
    }

    public boolean isPrivacy() {
        return mPrivacy;
    }

    public void createOrder(PaymentTypeItem item) {
        mVipActivity.showLoadingDialog();
        // Needs mCurrentSelect from an earlier getPrePrice. It sends the price key, 1 or 0 for
        // balance use, and the chosen payment type id.
        CreateServiceOrderRequest serviceOrderRequest = new CreateServiceOrderRequest(mCurrentSelect.skey, isUseBalance() ? 1 : 0, item.typeId);
        HttpUtil.postJson(ApiUtils.getApi("shop/service_center/buyService"), mVipActivity, serviceOrderRequest, new OnResponseListener<CreateOrderResponse>() {
            @Override
            public void onSuccess(String msg, CreateOrderResponse response) {
                // If pay_info is present, the order is kept for polling and handed to the matching
                // SDK. If there is no pay_info and status is 2, the purchase is reported complete
                // at once, with a new response holding only pay_price taken from the selected
                // price. Any other reply is reported as a failure.
                if (response != null && response.pay_info != null) {
                    mCreateOrderResponse = response;
                    if (item.typeId == PaymentTypeItem.PAYMENT_WECHAT) {
                        wxPay(response.pay_info);
                    } else if (item.typeId == PaymentTypeItem.PAYMENT_ALI) {
                        aliPay(response.pay_info.getOrderString());
                    }
                } else if (response != null && response.status == 2) {
                    mCreateOrderResponse = new CreateOrderResponse();
                    mCreateOrderResponse.pay_price = "" + mCurrentSelect.price;
                    Toast.makeText(mVipActivity, "购买成功", Toast.LENGTH_SHORT).show();
                    startToResult();

                } else {
                    mVipActivity.toast("创建订单失败，请重试！");
                }
            }

            @Override
            public void anyhow() {
                mVipActivity.dismissProgressDialog();
            }

            @Override
            public void onFailure(int state, String msg, String path) {
                AlertUtil.singleToast(msg);
            }
        });
    }

    /**
     * Copies the server-signed fields into a PayReq and sends it through the application-wide
     * WeChat API. The result returns later to the activity as a PayEvent.
     */
    private void wxPay(Pay pay) {
        PayReq wxPayReq = new PayReq();
        wxPayReq.appId = pay.getAppid();
        wxPayReq.partnerId = pay.getPartnerid(); // 商家id
        wxPayReq.prepayId = pay.getPrepayid();
        wxPayReq.packageValue = pay.getPackageX();
        wxPayReq.nonceStr = pay.getNoncestr();
        wxPayReq.timeStamp = pay.getTimestamp(); // 时间戳
        wxPayReq.sign = pay.getPaySign();
        MyApplication.mWechatApi.sendReq(wxPayReq);
    }


    private void aliPay(final String orderInfo) {
        // PayTask.pay blocks until the payment flow ends, so it runs on a new thread. Its result
        // string is posted back as message 1 to aliPayHandler.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(mVipActivity);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(orderInfo, true);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            aliPayHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void checkPayResult() {
        // Does nothing without an order or once the activity is destroyed. Example: starting from
        // queryTimes 0, five queries go out about two seconds apart. The sixth call sees 5,
        // dismisses the dialog and opens customer service.
        if (mCreateOrderResponse != null && !mVipActivity.isDestroyed()) {
            if (queryTimes >= 5) {
                mVipActivity.dismissProgressDialog();
                AlertUtil.customerService(mVipActivity);
            } else {
                queryTimes++;
                HttpUtil.get("order?orderid=" + mCreateOrderResponse.order_id, mVipActivity, new OnResponseListener<PayResult>() {
                    @Override
                    public void onSuccess(String msg, PayResult response) {
                        // Status 1 does nothing here, so the delayed re-poll asks again. Any
                        // status other than 1 or 2 shows the server message and removes pending
                        // re-polls.
                        if (response.getStatus() == 1) {
                        } else if (response.getStatus() == 2) {
                            mVipActivity.dismissProgressDialog();
                            handler.removeCallbacksAndMessages(null);
                            Toast.makeText(mVipActivity, "购买成功", Toast.LENGTH_SHORT).show();
                            startToResult();
                        } else {
                            mVipActivity.toast(msg);
                            mVipActivity.dismissProgressDialog();
                            handler.removeCallbacksAndMessages(null);
                        }
                    }

                    @Override
                    public void anyhow() {
                        // Schedules the next check two seconds later, whatever the outcome of this
                        // query.
                        handler.postDelayed(() -> {
                            checkPayResult();
                        }, 2000);
                    }

                    @Override
                    public void onFailure(int state, String msg, String path) {

                    }
                }, true);
            }
        }
    }

    private void startToResult() {
        // Clearing the cache makes getUserInfo fetch again, unless an intent extra is present.
        // This refreshes the VIP end time shown after purchase.
        mShopInfo = null;
        getUserInfo();
        Intent intent = new Intent(mVipActivity, PayResultActivity.class);
        double price = 0;
        // If pay_price is missing or not numeric, parsing throws, the exception is caught, and the
        // price sent to the result screen stays 0.
        try {
            price = Double.parseDouble(mCreateOrderResponse.pay_price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("price", price);
        intent.putExtra("title", "付款成功");
        mVipActivity.startActivity(intent);
    }
}
