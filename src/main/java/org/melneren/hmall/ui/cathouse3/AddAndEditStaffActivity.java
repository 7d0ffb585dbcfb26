/*
 * Lets a user create a new staff member or edit an existing one, depending on whether a "staff"
 * JSON extra was passed in. initView parses that extra into staffInfo, which then drives the
 * title, the prefilled fields, whether the delete control is visible, and whether confirming sends
 * a PUT or a POST to the same "shop/member" endpoint. The permission choice is held in the
 * selected state of two radio buttons, not the RadioGroup's checked state, and is sent as auth 3
 * for staff and 2 for manager. Deleting first opens StaffSelectActivity, and onActivityResult then
 * sends the delete request. A successful save or delete sets RESULT_OK and closes the screen.
 */
package org.melneren.hmall.ui.cathouse3;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.StaffInfo;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class AddAndEditStaffActivity extends BaseActivity {

    private EditText etName, etTitle, etPhone;
    private RadioGroup rgp;//权限单选组
    private RadioButton rbStaff, rbManager;
    private TextView tvDelete;
    TextView tvOk;
    /**
     * Null means add mode and non-null means edit mode; it is set in initView before assignViews
     * reads it.
     */
    private StaffInfo staffInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_and_edit_staff;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    /**
     * Must run after staffInfo is parsed because it prefills from it. An auth of 2 selects manager
     * and 3 selects staff. Any other auth leaves both unselected, which the submit check rejects
     * with a prompt. In add mode staff is preselected.
     */
    private void assignViews(){
        etName = findViewById(R.id.etName);
        etTitle = findViewById(R.id.etTitle);
        etPhone = findViewById(R.id.etPhone);
        rgp = findViewById(R.id.rgp);
        rbStaff = findViewById(R.id.rbStaff);
        rbManager = findViewById(R.id.rbManager);
        tvOk = findViewById(R.id.tvOk);
        tvDelete = findViewById(R.id.delete);
        if(staffInfo != null) {
            etName.setText(staffInfo.name);
            etTitle.setText(staffInfo.job);
            etPhone.setText(staffInfo.getAccount());
            if(staffInfo.getAuth() == 2){
                rbManager.setSelected(true);
                rbStaff.setSelected(false);
            }else if(staffInfo.getAuth() == 3){
                rbManager.setSelected(false);
                rbStaff.setSelected(true);
            }
        }else {
            rbManager.setSelected(false);
            rbStaff.setSelected(true);
        }
    }

    @Override
    protected void initView() {
        String json = getIntent().getStringExtra("staff");
        staffInfo = GsonUtils.fromJson(json, StaffInfo.class);
        // The title is chosen by whether the raw json is empty, while the rest of the screen
        // branches on whether staffInfo is null.
        initTop(Utils.isEmpty(json) ? "添加员工" : "编辑员工");
        assignViews();

        // One listener serves both buttons: a click on rbStaff selects staff, and a click on any
        // other view (only rbManager is registered) selects manager, so the click leaves exactly
        // one of them selected.
        View.OnClickListener listener = v -> {
            if (v == rbStaff) {
                rbStaff.setSelected(true);
                rbManager.setSelected(false);
            } else {
                rbManager.setSelected(true);
                rbStaff.setSelected(false);
            }
        };

        rbStaff.setOnClickListener(listener);
        rbManager.setOnClickListener(listener);

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddAndEditStaffActivity.this, StaffSelectActivity.class);
                // Reachable only in edit mode, because the delete view is hidden below when
                // staffInfo is null; request code 1002 is matched in onActivityResult.
                intent.putExtra("id", staffInfo.id);
                startActivityForResult(intent, 1002);
            }
        });

        tvDelete.setVisibility(staffInfo == null ? View.GONE : View.VISIBLE);
        // Checks run in order: name, job, phone present, phone format, then permission. The first
        // failure shows a toast and stops without sending anything.
        tvOk.setOnClickListener(v -> {
            String name = etName.getText().toString();
            if (name.equals("")) {
                AlertUtil.singleToast("请输入员工姓名");
                return;
            }

            String job = etTitle.getText().toString();
            if (job.equals("")) {
                AlertUtil.singleToast("请输入职称/职位");
                return;
            }

            String phone = etPhone.getText().toString();
            if (phone.equals("")) {
                AlertUtil.singleToast("请输入员工手机号");
                return;
            }

            if (!Utils.isPhoneNumber(phone)) {
                AlertUtil.singleToast("请输入正确的11位手机号");
                return;
            }

            if (!rbManager.isSelected() && !rbStaff.isSelected()) {
                AlertUtil.singleToast("请选择权限");
                return;
            }

            // 提交请求
            tvOk.setEnabled(false);
            // The button stays disabled and the dialog stays shown until anyhow re-enables and
            // dismisses them, so repeated taps cannot send duplicate requests.
            showProgressDialog("提交中...");
            Map<String, Object> params = new HashMap<>();
            // member_id is sent only in edit mode, to identify the record being updated.
            if(staffInfo != null){
                params.put("member_id", staffInfo.id);
            }
            params.put("name", name);
            params.put("job", job);
            params.put("account", phone);
            // Staff maps to 3 and manager to 2, the same values assignViews reads back.
            params.put("auth", rbStaff.isSelected() ? 3 : 2);

            // Edit mode uses PUT and add mode uses POST, both on the same path with the same
            // fields apart from member_id.
            if (staffInfo != null) {
                HttpUtil.putJson(ApiUtils.getApi("shop/member"), this, params, new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(String message, Object data) {
                        toast(message);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message, String data) {
                        toast(message);
                    }

                    @Override
                    public void anyhow() {
                        // Restores the button and hides the dialog so the user can try again after
                        // a failure.
                        tvOk.setEnabled(true);
                        dismissProgressDialog();
                    }
                });
            } else {
                HttpUtil.postJson(ApiUtils.getApi("shop/member"), this, params, new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(String message, Object data) {
                        toast(message);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message, String data) {
                        toast(message);
                    }

                    @Override
                    public void anyhow() {
                        tvOk.setEnabled(true);
                        dismissProgressDialog();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if(data == null || resultCode != RESULT_OK) return;
        switch (requestCode){
            case 1002:
                // -1 means no member id came back, in which case no request is made. For example,
                // if the selection returns memberId 7 while editing staffInfo.id 12, the request
                // carries remove_member_id 12 and accept_member_id 7.
                int id = data.getIntExtra("memberId", -1);
                if(id != -1){
                    Map<String, Object> prams = new HashMap<>();
                    if(staffInfo != null){
                        prams.put("remove_member_id", staffInfo.id);
                        prams.put("accept_member_id", id);
                    }

                    HttpUtil.deleteJson(ApiUtils.getApi("shop/member"), this, prams, new OnResponseListener<Object>() {
                        @Override
                        public void onSuccess(String message, Object data) {
                            toast(message);
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String message, String data) {
                            toast(message);
                        }

                        @Override
                        public void anyhow() {
                            tvOk.setEnabled(true);
                            dismissProgressDialog();
                        }
                    });
                }
                break;
        }
    }
}
