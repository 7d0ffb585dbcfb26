/*
 * Receives the server's order for a shop-opening payment. It stores the order id on the activity,
 * because checkPayResult later polls with it, and hands the order to WeChat or Alipay depending on
 * the activity's payType. Afterwards it closes the loading dialog and re-enables the pay button.
 */
package org.melneren.hmall.ui.mine;

import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.util.callback.OnResponseListener;

class PayRequestListener extends OnResponseListener<Pay> {
    final PersonalCatHousePayActivity activity;

    PayRequestListener(PersonalCatHousePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String msg, Pay response) {
        activity.orderId = response.getOrderid();
        if (activity.payType == 1) {
            //调起微信支付
            activity.wxPay(response);
        } else {
            //调起支付宝支付
            activity.aliPay(response.getOrderString());
        }
    }

    @Override
    public void anyhow() {
        activity.dismissProgressDialog();
        activity.tvPay.setEnabled(true);
    }

    @Override
    public void onFailure(int errcode, String msg, String method) {
        activity.toast(msg);
    }
}
