/*
 * Shows the screen after a payment: the paid amount, an explanation with copyable invitation text
 * when the intent's type is 1, and a server-fetched coupon list whose entries can be claimed one
 * by one. initView reads the intent, wires the buttons and then starts the coupon request.
 * bindCouponData inflates one row per coupon into llCoupon, and each claim click sends a request
 * whose result CouponTakeListener applies to that row. Pressing OK posts a dialog-dismiss event on
 * the default EventBus before closing.
 */
package org.melneren.hmall.ui.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.base.EventBusConstant;
import org.melneren.hmall.entity.Coupon;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends BaseActivity {
    private TextView tvResult;
    private TextView tvPrice;
    private TextView tvOk;
    private LinearLayout llCoupon;
    /**
     * Taken from the intent, defaulting to 2. It decides whether the description block appears and
     * is sent as the type query parameter of the coupon list request.
     */
    private int type;

    private void assignViews() {
        tvResult = findViewById(R.id.tvResult);
        tvPrice = findViewById(R.id.tvPrice);
        tvOk = findViewById(R.id.tvOk);
        llCoupon = findViewById(R.id.llCoupon);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        assignViews();
        initTop("支付结果");
        double price = getIntent().getDoubleExtra("price", 0);
        type = getIntent().getIntExtra("type", 2);
        tvPrice.setText(Utils.formatDouble(price));
        tvOk.setOnClickListener(v -> {
            // Tagged with this activity's name so subscribers can tell where the dismiss request
            // came from; it is posted before finish.
            EventBusConstant bus = new EventBusConstant(EventBusConstant.SOURCE_CALL_DIALOG_DISMISS);
            bus.tag = "PayResultActivity";
            EventBus.getDefault().post(bus);

            finish();
        });

        if (type == 1) {
            String title = getIntent().getStringExtra("title");

            TextView tvDesc1 = findViewById(R.id.tvDesc1);
            tvDesc1.setText(Html.fromHtml("如果您是为自己的账号报名了本次沙龙" +
                    "请前往 <font color='#2B89EB'>个人中心&gt;我的沙龙</font> 页面查看您购买的沙龙入场券。" +
                    " 如果您是帮助您的朋友报名了本次沙龙请告知报名的用户，使用报名时" +
                    "填写的手机号登录黑猫会（使用验证码登录）在个人中心内查看沙龙入" +
                    "场券。您可以直接复制下面文字发给您的朋友。"));

            TextView tvDesc2 = findViewById(R.id.tvDesc2);
            // The title is concatenated as-is, so a missing extra produces the text "null" in the
            // message.
            String copy = "我帮你报名了黑猫会 “" + title + "” 沙龙活动。你可以直接使用你的手机号登录 www.club-site.example 进入";
            tvDesc2.setText(copy);

            TextView tvCopy = findViewById(R.id.tvCopy);
            tvCopy.setOnClickListener(v -> {
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // getSystemService can return null. In that case nothing is copied and no toast is
                // shown.
                if (mClipboardManager != null) {
                    mClipboardManager.setText(copy);
                    toast("内容已复制到剪切板");
                }
            });

            Group groupDesc = findViewById(R.id.groupDesc);
            groupDesc.setVisibility(View.VISIBLE);
        }

        getCouponList();
    }

    private void bindCouponData(List<Coupon> couponList) {
        // A null or empty list leaves the section header and divider hidden, so no coupon area
        // appears at all.
        if (couponList == null || couponList.size() == 0) return;

        findViewById(R.id.text2).setVisibility(View.VISIBLE);
        findViewById(R.id.divider2).setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < couponList.size(); i++) {
            // Inflated with llCoupon as the parent for layout params but not attached; the row is
            // added at the end of the loop.
            View layout = inflater.inflate(R.layout.item_coupon2, llCoupon, false);
            TextView tvPrice = layout.findViewById(R.id.tvPrice);
            TextView tvTake = layout.findViewById(R.id.tvTake);
            TextView tvName = layout.findViewById(R.id.tvName);
            TextView tvCondition = layout.findViewById(R.id.tvCondition);
            TextView text1 = layout.findViewById(R.id.text1);

            Coupon coupon = couponList.get(i);

            // A price that is null, empty, "0" or "0.00" marks an exchange voucher: it gets a
            // label instead of an amount, smaller text and no condition. A value such as "0.0"
            // matches none of these and is shown as an amount.
            if (coupon.getPrice() == null || coupon.getPrice().equals("") ||
                    coupon.getPrice().equals("0") ||
                    coupon.getPrice().equals("0.00")) {
                text1.setVisibility(View.GONE);
                tvPrice.setText("兑换券");
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tvCondition.setText("");
            } else {
                text1.setVisibility(View.VISIBLE);
                String price = Utils.moneyDisplay(coupon.getPrice());

                // The same empty forms of use_limit mean no threshold. Otherwise the condition
                // reads 满<limit>减<price>, with both values passed through moneyDisplay.
                if (coupon.getUse_limit() == null || coupon.getUse_limit().equals("") ||
                        coupon.getUse_limit().equals("0") ||
                        coupon.getUse_limit().equals("0.00"))
                    tvCondition.setText("无门槛");
                else
                    tvCondition.setText("满" + Utils.moneyDisplay(coupon.getUse_limit())
                            + "减" + price);

                tvPrice.setText(price);
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
            }

            tvName.setText(coupon.getTitle());

            // is_have 1 means already claimed; any other value offers the claim button.
            if (coupon.getIs_have() == 1) {
                tvTake.setEnabled(false);
                tvTake.setText("已领取");
            } else {
                tvTake.setEnabled(true);
                tvTake.setText("领取");
                tvTake.setOnClickListener(v -> {
                    // Disabled at once so repeated taps don't send duplicate claims while the
                    // request is in flight.
                    tvTake.setEnabled(false);

                    Map<String, Object> params = new HashMap<>();
                    params.put("id", coupon.getId());
                    HttpUtil.postJson("coupon/index", this, params, new CouponTakeListener(this, tvTake), true, true);
                });
            }

            llCoupon.addView(layout);
        }
    }

    private void getCouponList() {
        // Failures are ignored, so on an error the coupon section just stays hidden.
        HttpUtil.get("coupon/index?type=" + type, this, new OnResponseListener<List<Coupon>>() {
            @Override
            public void onSuccess(String msg, List<Coupon> couponList) {
                bindCouponData(couponList);
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int errcode, String msg, String method) {

            }
        });
    }
}
