/*
 * Handles the server reply to claiming one coupon row on the payment result screen. Success shows
 * a toast and marks the row's button as claimed, and failure shows the server's message.
 */
package org.melneren.hmall.ui.mine;

import android.widget.TextView;

import org.melneren.hmall.util.callback.OnResponseListener;

class CouponTakeListener extends OnResponseListener<Object> {
    final PayResultActivity activity;
    final TextView tvTake;

    CouponTakeListener(PayResultActivity activity, TextView tvTake) {
        this.activity = activity;
        this.tvTake = tvTake;
    }

    @Override
    public void onSuccess(String msg, Object response) {
        activity.toast("领取成功");
        tvTake.setEnabled(false);
        tvTake.setText("已领取");
    }

    @Override
    public void anyhow() {
        // Re-enables the button that the click handler disabled, so a failed claim can be tried
        // again.
        tvTake.setEnabled(true);
    }

    @Override
    public void onFailure(int errcode, String msg, String method) {
        activity.toast(msg);
    }
}
