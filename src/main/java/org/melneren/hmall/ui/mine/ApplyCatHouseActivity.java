/*
 * Shows the store application choice: a personal and a company option, each opening its own
 * application form and finishing this screen so Back does not return here. On start it pushes the
 * scroll area down by a fraction of the screen width and fetches the current price from
 * tools/money to fill the fee text.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.HmPrice;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 申请开店页面
 */

public class ApplyCatHouseActivity extends BaseActivity {

    private ScrollView scrollView;
    private TextView tvQjmp,tvGrmp,tvFysm,tvApplyPersonal;
    private FrameLayout flApplyCompany;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_cat_house;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvQjmp = (TextView) findViewById(R.id.tvQjmp);
        tvGrmp = (TextView) findViewById(R.id.tvGrmp);
        tvFysm = (TextView) findViewById(R.id.tvFysm);
        tvApplyPersonal = (TextView) findViewById(R.id.tvApplyPersonal);
        flApplyCompany = (FrameLayout) findViewById(R.id.flApplyCompany);
    }

    @Override
    protected void initView() {
        assignViews();
        initTop("店铺申请");

        // The top margin is 9% of the screen width: on a 1080-pixel-wide screen (int)(1080 *
        // 0.09f) gives 97 pixels. requestLayout makes the changed params take effect.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
        params.topMargin = (int)(Utils.getScreenWidth(this) * 0.09f);
        scrollView.requestLayout();

        tvApplyPersonal.setOnClickListener(v -> {
            startActivity(new Intent(this,ApplyPersonalCatHouseActivity.class));
            finish();
        });

        flApplyCompany.setOnClickListener(v -> {
            startActivity(new Intent(this,ApplyCompanyCatHouseActivity.class));
            finish();
        });

        // Runs after the listeners are set; the fee text keeps its layout default until the
        // response arrives.
        getPrice();
    }

    private void getPrice() {
        HttpUtil.get("tools/money",this,new OnResponseListener<HmPrice>() {

            @Override
            public void onSuccess(String msg, HmPrice data) {
                // Only the personal store price comes from the server; the flagship prices in the
                // same text are fixed.
                tvFysm.setText("个人店铺："+data.getShop_price()+"元/年\n旗舰店铺：第一家0元/年，第二家2999元/年，第三家4999元/年");
            }

            @Override
            public void anyhow() {

            }

            // Failures are silent and leave the fee text unchanged.
            @Override
            public void onFailure(int code, String msg, String detail) {

            }

        });
    }
}
