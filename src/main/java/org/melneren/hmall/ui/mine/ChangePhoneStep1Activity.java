/*
 * Verifies the logged-in user's current phone number by captcha before the step that binds a new
 * one. The send button posts user/sendCaptcha for the login account and, on success, starts a
 * 60-second countdown that a Handler-posted Runnable drives. The confirm button posts
 * user/checkCaptcha with a four-digit code. Server failures appear in tvPrompt until the code is
 * edited. A successful check opens ChangePhoneStep2Activity and finishes this screen, and
 * onDestroy clears any pending tick.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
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
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ChangePhoneStep1Activity extends BaseActivity
{
    private TextView tvPhone;
    private EditText etCode;
    TextView tvCode, tvOk, tvPrompt;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_change_phone_step1;
    }

    private void assignViews()
    {
        tvPhone = findViewById(R.id.tvPhone);
        etCode = findViewById(R.id.etCode);
        tvCode = findViewById(R.id.tvCode);
        tvOk = findViewById(R.id.tvOk);
        tvPrompt = findViewById(R.id.tvPrompt);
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
        // The login account is both shown and sent as the mobile in both requests. The listeners
        // capture this one string value.
        String account=HMAgent.get().getLoginUser().getAccount();
        tvPhone.setText("当前绑定手机：\n"+account);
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
                // Any edit hides a server error set by onFailure, so an old message does not stay
                // over a new code.
                tvPrompt.setVisibility(View.GONE);
            }
        });
        // Counts down once per second until a new captcha may be requested
        runnable = () -> {
            // Trace: onSuccess sets countTime to 60 and shows 60s. Each tick decrements and
            // reposts, so at 2 it shows 1s. The next tick finds 1 and restores the send label, so
            // about 60 seconds pass in all.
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
            // Disabled before the request so repeated taps cannot fire several captcha requests.
            tvCode.setEnabled(false);
            tvCode.setTextColor(Color.parseColor("#999999"));
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", account);
            HttpUtil.postJson("user/sendCaptcha", this, params, new OnResponseListener<Object>()
            {
                @Override
                public void onSuccess(String prompt, Object data)
                {
                    AlertUtil.singleToast(prompt);
                    // Reset here because a finished countdown leaves countTime at 1.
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
                        // After a failure the label is still the idle text, so the button comes
                        // back here. Once onSuccess has started the countdown, the text differs
                        // and the runnable re-enables it instead.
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
            String code = etCode.getText().toString();
            // Only exactly four characters are sent. Empty or longer input is rejected locally
            // without a request.
            if (code.length() != 4)
            {
                AlertUtil.singleToast("请输入4位验证码");
                return;
            }
            showProgressDialog("验证中...");
            // Stays disabled while the check is in flight. anyhow dismisses the dialog and
            // re-enables it whatever the outcome.
            tvOk.setEnabled(false);
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", account);
            params.put("captcha", code);
            HttpUtil.postJson("user/checkCaptcha", this, params, new OnResponseListener<Object>()
            {
                @Override
                public void onSuccess(String prompt, Object data)
                {
                    startActivity(new Intent(ChangePhoneStep1Activity.this, ChangePhoneStep2Activity.class));
                    // Finishing means going back from step 2 does not return to this screen.
                    finish();
                }

                @Override
                public void anyhow()
                {
                    dismissProgressDialog();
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
    /**
     * Seconds left. onSuccess resets it and the runnable decrements it.
     */
    int countTime = 60;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes every pending tick so the runnable no longer updates views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }
}
