/*
 * Binds a new phone number to the logged-in account after verifying a captcha sent to that number.
 * The send button checks that the entered number is non-empty, valid and different from the
 * current account. It then posts user/sendCaptcha and, on success, runs the same 60-second Handler
 * countdown as step 1. The confirm button repeats those checks, requires a four-digit code and
 * posts user/binding. On success it writes the new number into the login user and finishes. Server
 * failures show in tvPrompt until the code field is edited.
 */
package org.melneren.hmall.ui.mine;

import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ChangePhoneStep2Activity extends BaseActivity
{
    private EditText etPhone;
    private EditText etCode;
    TextView tvCode, tvOk,tvPrompt;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_change_phone_step2;
    }

    private void assignViews()
    {
        etPhone = findViewById(R.id.etPhone);
        etCode = findViewById(R.id.etCode);
        tvCode = findViewById(R.id.tvCode);
        tvOk = findViewById(R.id.tvOk);
        tvPrompt=findViewById(R.id.tvPrompt);
    }

    @Override
    protected boolean statusBarDarkFont()
    {
        return true;
    }

    @Override
    protected void initView()
    {
        initTop("修改手机号");
        assignViews();
        // The current account is used only to reject a new number equal to it. It is not sent in
        // either request here.
        String account=HMAgent.get().getLoginUser().getAccount();
        etCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Only the code field hides the error. Editing the phone field leaves a server
                // message showing.
                tvPrompt.setVisibility(View.GONE);
            }
        });
        // Counts down once per second until a new captcha may be requested
        runnable = () -> {
            // Same countdown as step 1: from 60, each tick decrements and reposts, until the tick
            // that finds 1 restores the send label and re-enables the button.
            if (countTime > 1)
            {
                countTime -= 1;
                tvCode.setText(countTime + "s后重新获取");
                handler.postDelayed(runnable, 1000);
            }
            else
            {
                tvCode.setText("发送验证码");
                tvCode.setEnabled(true);
                tvCode.setTextColor(getResources().getColor(R.color.F25A38));
            }
        };
        tvCode.setOnClickListener(view -> {
            String phone=etPhone.getText().toString();
            // Checks run in order, each toasting and returning early, so empty input gets its own
            // message before the format check.
            if(phone.equals(""))
            {
                toast("请输入新手机号");
                return;
            }
            if(!Utils.isPhoneNumber(phone))
            {
                toast("请输入正确的手机号码");
                return;
            }
            // A plain text comparison, so only an exact match with the current account is
            // rejected.
            if(phone.equals(account))
            {
                toast("新手机号不能跟当前一样");
                return;
            }
            tvCode.setEnabled(false);
            tvCode.setTextColor(Color.parseColor("#999999"));
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", phone);
            // The exist flag goes only with the new number's request. Step 1 omits it.
            params.put("exist", 1);
            HttpUtil.postJson("user/sendCaptcha", this, params, new OnResponseListener<Object>()
            {
                @Override
                public void onSuccess(String prompt, Object data)
                {
                    AlertUtil.singleToast(prompt);
                    // Restarted from 60 because a finished countdown leaves countTime at 1.
                    countTime = 60;
                    tvCode.setText(countTime + "s后重新获取");
                    handler.postDelayed(runnable, 1000);
                }

                @Override
                public void anyhow()
                {
                    // Re-enable only when no countdown is running
                    if (tvCode.getText().toString().equals("发送验证码"))
                    {
                        // Reached only when no countdown started, for example after a failure,
                        // since onSuccess replaces the idle label.
                        tvCode.setEnabled(true);
                        tvCode.setTextColor(getResources().getColor(R.color.F25A38));
                    }
                }

                @Override
                public void onFailure(int statusCode, String message, String failCode)
                {
                    tvPrompt.setText(message);
                    tvPrompt.setVisibility(View.VISIBLE);
                }
            });

        });
        tvOk.setOnClickListener(view -> {
            // The number is read and checked again because the field may have been edited after
            // the code was sent.
            String phone=etPhone.getText().toString();
            if(phone.equals(""))
            {
                toast("请输入新手机号");
                return;
            }
            if(!Utils.isPhoneNumber(phone))
            {
                toast("请输入正确的手机号码");
                return;
            }
            if(phone.equals(account))
            {
                toast("新手机号不能跟当前一样");
                return;
            }
            String code = etCode.getText().toString();
            // Exactly four characters are required. Empty or longer input is rejected without a
            // request.
            if (code.length() != 4)
            {
                AlertUtil.singleToast("请输入4位验证码");
                return;
            }
            showProgressDialog("提交中...");
            tvOk.setEnabled(false);
            Map<String, Object> params = new HashMap<>();
            // The new number goes under account here, whereas sendCaptcha sent it as mobile.
            params.put("account", phone);
            params.put("captcha", code);
            HttpUtil.postJson("user/binding", this, params, new OnResponseListener<Object>()
            {
                @Override
                public void onSuccess(String prompt, Object data)
                {
                    toast(prompt);
                    try
                    {
                        // Updates the in-memory login user and passes it with the existing token
                        // to MyApplication.setLoginUser. Any exception is only logged, and the
                        // activity finishes either way.
                        HMAgent app=HMAgent.get();
                        app.getLoginUser().setAccount(phone);
                        MyApplication.setLoginUser(app.getToken(), app.getLoginUser());
                    }
                    catch(Exception e)
                    {
                        LogUtil.d(e.getMessage());
                    }
                    finish();
                }

                @Override
                public void anyhow()
                {
                    dismissProgressDialog();
                    // Re-enabled in every outcome so a failed binding can be retried.
                    tvOk.setEnabled(true);
                }

                @Override
                public void onFailure(int statusCode, String message, String failCode)
                {
                    tvPrompt.setText(message);
                    tvPrompt.setVisibility(View.VISIBLE);
                }
            });
        });
    }

    /**
     * Created on the thread that constructs the activity, so the countdown runs there and may
     * touch the views.
     */
    Handler handler = new Handler();
    Runnable runnable;
    int countTime = 60;


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops every pending tick so the runnable does not run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
