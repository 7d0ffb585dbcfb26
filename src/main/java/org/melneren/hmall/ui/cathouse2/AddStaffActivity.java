/*
 * Collects a staff member's mobile number and a role choice, checks them, and posts them to the
 * shop-member endpoint. One shared listener toggles the two role buttons through their selected
 * state. The confirm handler reads that same state, both to require a choice and to pick the auth
 * value. While the request runs, the confirm button is disabled and a progress dialog is shown. On
 * success the screen returns RESULT_OK and closes.
 */
package org.melneren.hmall.ui.cathouse2;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 添加员工
 */
public class AddStaffActivity extends BaseActivity {

    private EditText etStaff;
    private RadioButton rbStaff, rbManager;
    TextView tvOk;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_staff2;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        etStaff = (EditText) findViewById(R.id.etStaff);
        rbStaff = (RadioButton) findViewById(R.id.rbStaff);
        rbManager = (RadioButton) findViewById(R.id.rbManager);
        tvOk = (TextView) findViewById(R.id.tvOk);
    }

    @Override
    protected void initView() {
        initTop("添加员工");
        assignViews();

        // This uses the view's selected flag rather than the radio checked state, so the two
        // buttons stay exclusive only through this listener. Any click that is not on rbStaff is
        // treated as rbManager, the only other view it is attached to.
        View.OnClickListener listener = v -> {
            if(v==rbStaff){
                rbStaff.setSelected(true);
                rbManager.setSelected(false);
            }else {
                rbManager.setSelected(true);
                rbStaff.setSelected(false);
            }
        };
        rbStaff.setOnClickListener(listener);
        rbManager.setOnClickListener(listener);

        tvOk.setOnClickListener(v -> {
            String mobile = etStaff.getText().toString();
            if (mobile.equals("")) {
                AlertUtil.singleToast("请输入员工手机号");
                return;
            }
            // Empty input is caught first so it gets its own message. Utils.isPhoneNumber then
            // decides what counts as a valid number.
            if(!Utils.isPhoneNumber(mobile)){
                AlertUtil.singleToast("请输入正确的11位手机号");
                return;
            }
            if(!rbManager.isSelected() && !rbStaff.isSelected()){
                AlertUtil.singleToast("请选择权限");
                return;
            }
            // Disabling the button before the request blocks a second submit while one is in
            // flight. anyhow re-enables it on both success and failure.
            tvOk.setEnabled(false);
            showProgressDialog("提交中...");
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", mobile);
            // Staff selected maps to 3 and otherwise 2. The check above guarantees that one of the
            // two is selected.
            params.put("auth", rbStaff.isSelected() ? 3 : 2);
            HttpUtil.postJson("shop/shopMember", this, params, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, Object data) {
                    toast(msg);
                    // Reports RESULT_OK to the activity that started this one for a result, then
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(int code, String msg, String debugMsg) {
                    toast(msg);
                }

                @Override
                public void anyhow() {
                    tvOk.setEnabled(true);
                    dismissProgressDialog();
                }
            });
        });
    }
}
