/*
 * Shows one salon admission ticket and a list of claimable coupons for the ticket id passed in the
 * launching intent. initView reads that id, reports a view event, then starts two independent
 * requests. The ticket response fills the text fields and QR code through initData. The coupon
 * response inflates one item per coupon into llCoupon through bindCouponData. Each unclaimed
 * coupon's button posts its own claim request and toggles its enabled state while that request is
 * pending.
 */
package org.melneren.hmall.ui.index;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Coupon;
import org.melneren.hmall.entity.SalonBean;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.utils.QRCodeUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class SalonInfoActivity extends BaseActivity {

    private TextView tvName;
    private TextView tvName2;
    private TextView tvTime;
    private TextView tvAddress;
    private TextView tvRcq;
    private ImageView ivQRcode;
    private LinearLayout llCoupon;
    /**
     * Ticket id from the launching intent; it is 0 when the extra is absent, and it is sent
     * unchanged in the ticket request.
     */
    private int id;

    private void assignViews() {
        tvName = findViewById(R.id.tvName);
        tvName2 = findViewById(R.id.tvName2);
        tvTime = findViewById(R.id.tvTime);
        tvAddress = findViewById(R.id.tvAddress);
        tvRcq = findViewById(R.id.tvRcq);
        ivQRcode = findViewById(R.id.ivQRcode);
        llCoupon = findViewById(R.id.llCoupon);
    }

    @Override
    protected void initView() {
        // Views must be bound before either network callback can write into them, so binding runs
        // before both requests start.
        assignViews();
        initTop("入场券");
        id = getIntent().getIntExtra("id", 0);
        AnalysisTask.create("沙龙", 2).addEventName("门票").addEventValue(String.valueOf(id)).report();
        getData();
        getCouponList();
    }

    private void initData(SalonBean bean) {
        tvName.setText(bean.getTitle());
        // Price info may be absent, in which case the second name keeps whatever text the layout
        // gives it.
        if (bean.getPrice_info() != null)
            tvName2.setText(bean.getPrice_info().getName());
        // For a single-day event the end is shown as hour and minute only, so the range reads as a
        // full date-time followed by a clock time; across days both ends show the full date.
        if (Utils.isSameDay(bean.getStart_time(), bean.getEnd_time())) {
            tvTime.setText(Utils.yyyyMMddhhmm2(bean.getStart_time()) + "-" + Utils.hhmm(bean.getEnd_time()));
        } else {
            tvTime.setText(Utils.yyyyMMddhhmm2(bean.getStart_time()) + "-" + Utils.yyyyMMddhhmm2(bean.getEnd_time()));
        }
        tvAddress.setText(bean.getArea());
        tvRcq.setText(Html.fromHtml("入场券编号  <font color='#333333'><big>" + bean.getCode() + "</big></font>"));
        // Deferred with post because getWidth returns 0 before the view is measured; the QR bitmap
        // is made square, using the measured width for both sides.
        ivQRcode.post(() -> {
            int width = ivQRcode.getWidth();
            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(null, bean.getCode(), width, width);
            ivQRcode.setImageBitmap(bitmap);
        });

    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_salon_info2;
    }

    private void getData() {
        // A failure only toasts the server message, and the ticket fields keep their layout
        // defaults.
        HttpUtil.get("salon/ticket?id=" + id, this, new OnResponseListener<SalonBean>() {
            @Override
            public void anyhow() {
            }

            @Override
            public void onFailure(int code, String msg, String error) {
                toast(msg);
            }

            @Override
            public void onSuccess(String msg, SalonBean data) {
                initData(data);
            }

        });
    }

    private void bindCouponData(List<Coupon> couponList) {
        // A null or empty list leaves llCoupon untouched.
        if (couponList == null || couponList.size() == 0) return;
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < couponList.size(); i++) {
            // Inflated with llCoupon as the parent for layout params but not attached, because
            // addView at the end of the loop attaches it.
            final View view = inflater.inflate(R.layout.item_coupon2, llCoupon, false);
            TextView tvPrice = view.findViewById(R.id.tvPrice);
            TextView tvTake = view.findViewById(R.id.tvTake);
            TextView tvName = view.findViewById(R.id.tvName);
            TextView tvCondition = view.findViewById(R.id.tvCondition);
            Coupon entity = couponList.get(i);
            String price = Utils.moneyDisplay(entity.getPrice());
            // An absent, empty, "0" or "0.00" use limit counts as no minimum spend. Any other
            // limit is shown together with the price, e.g. a limit of 100 and a price of 10 read
            // as spend 100, save 10, both formatted by moneyDisplay.
            if (entity.getUse_limit() == null || entity.getUse_limit().equals("")
                    || entity.getUse_limit().equals("0") || entity.getUse_limit().equals("0.00")) {
                tvCondition.setText("无门槛");
            } else {
                tvCondition.setText("满" + Utils.moneyDisplay(entity.getUse_limit()) + "减" + price);
            }
            tvName.setText(entity.getTitle());
            tvPrice.setText(price);
            // An is_have of 1 marks a coupon the user already holds, so its button is disabled and
            // gets no click handler.
            if (entity.getIs_have() == 1) {
                tvTake.setEnabled(false);
                tvTake.setText("已领取");
            } else {
                tvTake.setEnabled(true);
                tvTake.setText("领取");
                tvTake.setOnClickListener(v -> {
                    AnalysisTask.create("沙龙", 2).addEventName("领取优惠券").addEventValue(String.valueOf(entity.getCoupon_id())).report();
                    // Disabled at once so repeated taps cannot send more claim requests while this
                    // one is pending; anyhow enables it again.
                    tvTake.setEnabled(false);
                    Map<String, Object> map = new HashMap<>();
                    // The claim posts the coupon entry's id, while the analytics event above
                    // reports its coupon_id.
                    map.put("id", entity.getId());
                    HttpUtil.postJson("coupon/index", this, map, new OnResponseListener<Object>() {
                        @Override
                        public void onSuccess(String msg, Object s) {
                            toast("领取成功");
                            tvTake.setEnabled(false);
                            tvTake.setText("已领取");
                        }

                        @Override
                        public void anyhow() {
                            tvTake.setEnabled(true);
                        }

                        @Override
                        public void onFailure(int code, String msg, String errorType) {
                            toast(msg);
                        }
                    }, true, true);
                });
            }
            llCoupon.addView(view);
        }
    }

    private void getCouponList() {
        // Both failure and completion are ignored, so a failed coupon load just leaves the coupon
        // area empty.
        HttpUtil.get("coupon/index?type=1", this, new OnResponseListener<List<Coupon>>() {
            @Override
            public void onSuccess(String msg, List<Coupon> s) {
                bindCouponData(s);
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String errorType) {

            }
        });
    }
}
