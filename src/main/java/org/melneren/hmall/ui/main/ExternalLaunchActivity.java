/*
 * Serves as a pass-through screen that checks the clipboard on every resume. Text containing
 * "heimaohui" goes to the scan endpoint, and anything else goes straight to go(). The scan result
 * either redeems a coupon using the same text or jumps to the page it names. Every success,
 * failure and error path ends in go(), which opens the main screen if it is not loaded and
 * finishes this one without animation.
 */
package org.melneren.hmall.ui.main;

import android.content.Intent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.entity.Coupon;
import org.melneren.hmall.entity.CouponEvent;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.ClipBoardUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;

public class ExternalLaunchActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initView() {

    }

    private void go() {
        if (!MainActivity.isLoad) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
        }
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting to the decor view defers the clipboard read until after onResume has returned.
        getWindow().getDecorView().post(() -> {
            String s = ClipBoardUtil.paste();
            if (s.contains("heimaohui")) {
                scanCode(s);
            } else {
                go();
            }
        });
    }

    // 口令扫码领取优惠券
    private void scanCodeTakeCoupon(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        HttpUtil.postJson("coupon/code", this, params, new OnResponseListener<Coupon>() {
            @Override
            public void onSuccess(String msg, Coupon coupon) {
                toast("成功领取优惠券");
                // Posts the redeemed coupon on the event bus before leaving.
                EventBus.getDefault().post(new CouponEvent(coupon));
                go();
            }

            @Override
            public void onFailure(int code, String msg, String result) {
                AlertUtil.singleToast(msg);
                go();
            }

            @Override
            public void onError() {
                go();
            }

            // Left empty: the loading dialog belongs to scanCode, whose anyhow dismisses it.
            @Override
            public void anyhow() {
            }
        });
    }

    // 口令扫码
    private void scanCode(final String code) {
        showLoadingDialog();
        // The whole clipboard text is URL-encoded into the param query; this single-argument
        // encode uses the platform default charset.
        HttpUtil.get("index/scan?param=" + URLEncoder.encode(code), this, new OnResponseListener<BannerBean>() {
            @Override
            public void onSuccess(String msg, BannerBean output) {
                // Jump type 999 sends the same text on to coupon redemption. Other types leave
                // through go() first and then open the target page.
                if (output.getJump_type_id() == 999) {
                    scanCodeTakeCoupon(code);
                } else {
                    go();
                    Utils.jumpPage(ExternalLaunchActivity.this, output.getJump_type_id(), output.getJump_url());
                }
            }

            @Override
            public void anyhow() {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String msg, String result) {
                toast(msg);
                go();
            }

            @Override
            public void onError() {
                go();
            }
        });
    }
}
