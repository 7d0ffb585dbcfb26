/*
 * Full-screen example image that closes when tapped, using a fade and slide-down exit animation.
 */
package org.melneren.hmall.ui.mine;

import android.widget.ImageView;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;

public class FlowPopularizeExampleActivity extends BaseActivity {

    private ImageView imageView;

    @Override
    protected void initView() {
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(v-> finish());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_no, R.anim.bottom_out);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flow_popularize_example;
    }
}
