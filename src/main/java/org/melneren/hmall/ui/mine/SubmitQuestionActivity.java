/*
 * Lets the user type a question and post it as JSON to message/topic under the key content. A text
 * watcher keeps the submit button enabled only while the box holds text. The click handler hides
 * the keyboard and locks the button behind a progress dialog until the request's callbacks answer,
 * and closes the page on success.
 */
package org.melneren.hmall.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 提交问题页面
 */
public class SubmitQuestionActivity extends BaseActivity {

    private EditText editText;

    TextView tvSubmit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_question;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews(){
        tvSubmit = (TextView)findViewById(R.id.tvSubmit);
        editText = (EditText)findViewById(R.id.editText);
    }

    @Override
    protected void initView() {

        assignViews();

        initTop("提交问题");

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Follows the whole field text, so any non-empty text enables the button, even
                // text made only of spaces.
                tvSubmit.setEnabled(!editText.getText().toString().equals(""));
            }

        });

        tvSubmit.setOnClickListener(view -> {
            editText.clearFocus();
            Utils.hideKeyBoard(this);
            // Made unclickable for the length of the request so repeated taps cannot post the same
            // question twice. anyhow below restores it and dismisses the dialog.
            tvSubmit.setClickable(false);
            showProgressDialog("提交中...");
            HashMap<String, Object> map = new HashMap<>();
            // The text is read at click time, so edits made before the tap are what gets sent.
            map.put("content", editText.getText().toString());
            //提交问题
            HttpUtil.postJson("message/topic", this, map, new OnResponseListener<Object>(){

                @Override
                public void onSuccess(String msg, Object data) {
                    toast("提交成功");
                    finish();
                }

                @Override
                public void onFailure(int code, String msg, String originData) {
                    toast(msg);
                }

                @Override
                public void anyhow() {
                    tvSubmit.setClickable(true);
                    dismissProgressDialog();
                }

            });
        });

    }
}
