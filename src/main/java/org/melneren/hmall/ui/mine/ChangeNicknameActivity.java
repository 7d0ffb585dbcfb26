/*
 * Lets the logged-in user edit their nickname. The field is prefilled with the stored nickname,
 * and a text watcher keeps the clear icon and OK button in step with whether the field is empty.
 * OK sends the text to "user/nickname" as a PUT. On success the screen returns the new name to its
 * caller under the extra "nickname" with RESULT_OK; on failure the server message appears inline.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ChangeNicknameActivity extends BaseActivity {
    EditText etNickname;
    private ImageView ivClear;
    TextView tvPrompt;
    TextView tvOk;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_nickname;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        etNickname = findViewById(R.id.etNickname);
        ivClear = findViewById(R.id.ivClear);
        tvPrompt = findViewById(R.id.tvPrompt);
        tvOk = findViewById(R.id.tvOk);
    }

    @Override
    protected void initView() {
        initTop("修改昵称");
        assignViews();

        // The watcher is attached before the field is prefilled, so the prefill itself runs
        // afterTextChanged and sets the initial state of the clear icon and the OK button.
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides an earlier error message, so a failure prompt stays visible only
                // until the user types again.
                tvPrompt.setVisibility(View.GONE);
                // Only a truly empty field disables OK; whitespace such as "  " counts as text and
                // enables it.
                if (etNickname.getText().toString().equals("")) {
                    ivClear.setVisibility(View.GONE);
                    tvOk.setEnabled(false);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    tvOk.setEnabled(true);
                }
            }
        });

        ivClear.setOnClickListener(v -> {
            etNickname.setText("");
        });
        tvOk.setOnClickListener(v1 -> {
            // Blocks repeat taps while the request is in flight; anyhow makes the button clickable
            // again.
            tvOk.setClickable(false);
            showProgressDialog("提交中...");
            Map<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("name", etNickname.getText().toString());
            HttpUtil.putJson("user/nickname", this, jsonMap, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String resultMsg, Object data) {
                    toast(resultMsg);
                    Intent intent = new Intent();
                    // Reads the field again when the response arrives and returns that text, e.g.
                    // "Tom" comes back as the "nickname" extra.
                    intent.putExtra("nickname", etNickname.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void anyhow() {
                    dismissProgressDialog();
                    tvOk.setClickable(true);
                }

                @Override
                public void onFailure(int errorType, String msg, String extra) {
                    // Failure keeps the screen open and shows the server message in tvPrompt
                    // instead of a toast.
                    tvPrompt.setText(msg);
                    tvPrompt.setVisibility(View.VISIBLE);
                }
            });
        });
        // getLoginUser() is dereferenced without a check, so this screen needs a logged-in user.
        LoginUser loginUser = HMAgent.get().getLoginUser();
        etNickname.setText(loginUser.getNickname());
    }
}
