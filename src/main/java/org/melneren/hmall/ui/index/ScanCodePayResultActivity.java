/*
 * Shows a payment-succeeded screen titled "支付成功" from a fixed layout; ScanCodePayActivity opens it
 * once the server confirms payment.
 */
package org.melneren.hmall.ui.index;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;

public class ScanCodePayResultActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code_pay_result;
    }

    @Override
    protected void initView() {
        initTop("支付成功");
    }

}
