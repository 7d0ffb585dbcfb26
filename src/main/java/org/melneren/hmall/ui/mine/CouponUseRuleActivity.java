/*
 * Shows the rules for one Coupon passed in the launching intent under "coupon": its formatted
 * amount, use-by date, a type label and description, plus a threshold line built from the use
 * limit and the amount. All fields are filled once in initView; nothing is reloaded.
 */
package org.melneren.hmall.ui.mine;

import android.view.View;
import android.widget.TextView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Coupon;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.Utils;

/**
 * 优惠券使用规则
 */
public class CouponUseRuleActivity extends BaseActivity {

    private TextView tvName, tvValue, tvTime, tvRule,tvType,tvRMB;
    private Coupon coupon;

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_use_rule;
    }
    private void assignViews() {
        tvRMB=findViewById(R.id.tvRMB);
        tvValue = findViewById(R.id.tvValue);
        tvTime = findViewById(R.id.tvTime);
        tvName = findViewById(R.id.tvName);
        tvType = findViewById(R.id.tvType);
        tvRule = findViewById(R.id.tvRule);

    }

    @Override
    protected void initView() {
        initTop("使用规则");
        // Views are looked up here, inside initView, before any of them is used.
        assignViews();
        // The extra is required: without it coupon is null and getPrice throws.
        coupon = getIntent().getParcelableExtra("coupon");
        String value=Utils.moneyDisplay(coupon.getPrice());
        tvValue.setText(value);
        tvTime.setText(Utils.yyyyMMdd2(coupon.getUse_end_time()));
        // Types 1 to 4 each get their own label; any other type hides the label.
        if(coupon.getType()==1){
            tvType.setText("方案通");
            tvType.setVisibility(View.VISIBLE);
        }else if(coupon.getType()==2){
            tvType.setText("课程通");
            tvType.setVisibility(View.VISIBLE);
        }else if(coupon.getType()==3){
            tvType.setText("沙龙");
            tvType.setVisibility(View.VISIBLE);
        }else if(coupon.getType()==4){
            tvType.setText("店铺会员");
            tvType.setVisibility(View.VISIBLE);
        }else{
            tvType.setVisibility(View.GONE);
        }
        // Reuses value so the threshold line and the large amount show the same formatted price.
        tvName.setText("满" + Utils.moneyDisplay(coupon.getUse_limit()) + "减" + value);
        tvRule.setText(coupon.getDescription());
    }

}
