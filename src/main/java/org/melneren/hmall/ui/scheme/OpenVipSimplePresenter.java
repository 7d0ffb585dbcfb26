/*
 * Talks to the server for OpenVipActivity: it fetches VIP plans, creates an order for a chosen
 * spec and payment type, and reloads the user after a purchase. Results go back through the
 * activity's public methods. The last loaded plan and the created order are kept in public fields
 * that the activity reads when showing images and when polling payment status.
 */
package org.melneren.hmall.ui.scheme;

import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PaymentTypeItem;
import org.melneren.hmall.entity.VipSchemeInfo;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class OpenVipSimplePresenter {
    private OpenVipActivity mOpenVipActivity;

    public OpenVipSimplePresenter(OpenVipActivity openVipActivity) {
        mOpenVipActivity = openVipActivity;
    }

    /**
     * Set only after a non-empty plan list was shown; null until then, which keeps the activity's
     * images button inactive.
     */
    public VipSchemeInfo mVipSchemeInfo;

    /**
     * 获取会员充值项
     */
    public void getPayInfo(boolean isResourceCase) {
        mOpenVipActivity.showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        // The flag picks the plan family; type and statu are sent as fixed values.
        params.put("vip_type", isResourceCase ? "bidding" : "scheme");
        params.put("type", "1");
        params.put("statu", "1");
        HttpUtil.get(ApiUtils.getApi2("user/Member/vipspeclist"), mOpenVipActivity, params, new OnResponseListener<ArrayList<VipSchemeInfo>>() {
            @Override
            public void onSuccess(String result, ArrayList<VipSchemeInfo> data) {
                mOpenVipActivity.dismissProgressDialog();
                if (data != null && !data.isEmpty()) {
                    mOpenVipActivity.setPayInfo(data);
                    mVipSchemeInfo = data.get(0);
                }
            }

            @Override
            public void onFailure(int code, String result, String msg) {
                mOpenVipActivity.dismissProgressDialog();
            }

            @Override
            public void anyhow() {
                mOpenVipActivity.dismissProgressDialog();
            }
        });
    }

    /**
     * @param vipSpec    会员详情
     * @param paymentType 支付类型
     */
    public void startPay(VipSchemeInfo.Spec vipSpec, PaymentTypeItem paymentType) {
        mOpenVipActivity.showLoadingDialog();
        Map map = new HashMap<String, String>();
        map.put("vip_id", "" + vipSpec.id);
        map.put("num", "1");
        map.put("coupon_id", "");
        map.put("cache", "false");
        // platform carries the payment type id, which the success branch below uses again to
        // choose the wallet.
        map.put("platform", "" + paymentType.typeId);
        map.put("device", "2");
        HttpUtil.get(ApiUtils.getApi2("user/Member/addorder"), mOpenVipActivity, map, new OnResponseListener<Pay>() {
            @Override
            public void onSuccess(String result, Pay data) {
                // Stored before starting payment, because checkPayResult polls by its order id and
                // startToResult reads its pay price.
                mCreateOrderResponse = data;
                mOpenVipActivity.dismissProgressDialog();
                if (paymentType.typeId == PaymentTypeItem.PAYMENT_WECHAT) {
                    //调起微信支付
                    mOpenVipActivity.wxPay(data);
                } else if (paymentType.typeId == PaymentTypeItem.PAYMENT_ALI) {
                    //调起支付宝
                    mOpenVipActivity.aliPay(data.getOrderString());
                } else {
                    // Other type ids still get an order created but start no payment, only this
                    // toast.
                    ToastUtils.showShort("支付失败，请重试！");
                }
            }

            @Override
            public void onFailure(int code, String result, String msg) {
                mOpenVipActivity.dismissProgressDialog();
            }

            @Override
            public void anyhow() {
                mOpenVipActivity.dismissProgressDialog();
            }
        });
    }

    public Pay mCreateOrderResponse;

    /**
     * Keeps the current token and stores the returned user under it in both MyApplication and
     * HMAgent; any exception during the update is only logged.
     */
    public void refreshUserInfo() {
        HttpUtil.get("user/userinfo", mOpenVipActivity, new OnResponseListener<LoginUser>() {
            @Override
            public void onSuccess(String result, LoginUser data) {
                try {
                    HMAgent agent = HMAgent.get();
                    String token = agent.getToken();
                    MyApplication.setLoginUser(token, data);
                    agent.setUserAndToken(data, token);
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String result, String msg) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Returns a new list each time: empty for the resource case, otherwise one fixed image
     * address.
     */
    public ArrayList<String> getImages(boolean isResourceCase) {
        ArrayList<String> images = new ArrayList<>();
        if (isResourceCase) {
            return images;
        }
        images.add("https://static.example/resource/202104/j202104260952573522_0.jpg");
        return images;
    }
}
