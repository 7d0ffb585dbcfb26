/*
 * Adds a member to the shop: the user picks a person in SelectStaffActivity, whose parcelable
 * result fills the header, then picks one of two roles. setTvOkEnable keeps the confirm button off
 * until both are chosen. Confirming posts the person's id and a role code to shop/member, and on
 * success returns RESULT_OK and closes.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Staff;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class AddStaffActivity extends BaseActivity {

    private ImageView imageView;
    private TextView tvStaff;
    private RadioButton rbStaff,rbManager;
    TextView tvOk;

    /**
     * Picked person, null until SelectStaffActivity returns OK; the submit handler reads its id
     * and relies on tvOk staying disabled until then.
     */
    private Staff staff;

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_staff;
    }

    private void assignViews() {
        tvStaff = (TextView) findViewById(R.id.tvStaff);
        imageView = (ImageView) findViewById(R.id.imageView);
        rbStaff = (RadioButton) findViewById(R.id.rbStaff);
        rbManager = (RadioButton)findViewById(R.id.rbManager);
        tvOk = (TextView) findViewById(R.id.tvOk);
    }

    @Override
    protected void initView() {
        initTop("添加员工");
        assignViews();

        // Stays off until both a person and a role are chosen, see setTvOkEnable.
        tvOk.setEnabled(false);
        // The two buttons are driven through setSelected rather than their checked state, so
        // exactly one is selected after any click; setTvOkEnable and the submit handler both read
        // isSelected.
        View.OnClickListener listener = v -> {
            if (v == rbStaff) {
                rbStaff.setSelected(true);
                rbManager.setSelected(false);
            } else {
                rbManager.setSelected(true);
                rbStaff.setSelected(false);
            }
            setTvOkEnable();
        };
        rbStaff.setOnClickListener(listener);
        rbManager.setOnClickListener(listener);

        // Request code 1000 is the one matched in onActivityResult.
        tvStaff.setOnClickListener(v -> startActivityForResult(new Intent(this,SelectStaffActivity.class),1000));

        tvOk.setOnClickListener(v -> {
            // Disabled to block a second submit while the request runs; anyhow turns it back on
            // after either outcome.
            tvOk.setEnabled(false);
            showProgressDialog("提交中...");
            Map<String,Object> map = new HashMap<>();
            map.put("uid",staff.getId());
            // Role code 3 when the staff button is selected, otherwise 2 for manager.
            map.put("auth",rbStaff.isSelected() ? 3 : 2);
            HttpUtil.postJson("shop/member",this,map, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, Object data) {
                    toast(msg);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(int code, String msg, String detail) {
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

    /**
     * Enables confirm only when the header text is non-empty, meaning a person was picked, and one
     * role is selected; a picked person with no role leaves it off.
     */
    private void setTvOkEnable(){
        if(tvStaff.getText().toString().equals("") || (!rbStaff.isSelected() && !rbManager.isSelected())){
            tvOk.setEnabled(false);
        }else{
            tvOk.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels and other request codes are ignored; the "info" extra is read only on RESULT_OK
        // and must hold the picked Staff.
        if(requestCode == 1000 && resultCode == RESULT_OK){
            staff = data.getParcelableExtra("info");
            tvStaff.setText(staff.getNickname() + " | " + staff.getAccount());
            GlideUtil.show(this,staff.getFace(),imageView,GlideUtil.headImgOptions());
            setTvOkEnable();
        }
    }
}
