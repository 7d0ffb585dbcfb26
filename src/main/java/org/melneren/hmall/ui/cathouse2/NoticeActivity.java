/*
 * Loads one shop's notice and shows the author's avatar, name, update time and the content in an
 * editable field, with a live character counter out of 300. Saving is wired up only when the
 * returned userAuth is 1 or 2. A save posts the text as JSON to the same notice endpoint, then
 * finishes with RESULT_OK. For any other userAuth, the button is disabled and a prompt is shown.
 */
package org.melneren.hmall.ui.cathouse2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.entity.Notice;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

//公告管理
public class NoticeActivity extends BaseActivity {

    private RoundedImageView ivHead;
    private TextView tvName;
    private TextView tvTime;
    TextView tvOk;
    private EditText editText;
    private TextView tvCount;
    private int shopId;

    private void assignViews() {
        ivHead = findViewById(R.id.ivHead);
        tvName = findViewById(R.id.tvName);
        tvTime = findViewById(R.id.tvTime);
        tvOk = findViewById(R.id.tvOk);
        editText = findViewById(R.id.editText);
        tvCount = findViewById(R.id.tvCount);
    }

    @Override
    protected void initView() {
        initTop("公告管理");
        assignViews();
        // Read before getShopNotice, because the request URL puts this id in its query string.
        shopId = getIntent().getIntExtra("shopId", 0);
        getShopNotice();
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recounts the whole text after every edit, including the setText in
                // setShopNotice, so the counter is also right once the notice has loaded.
                tvCount.setText(editText.getText().toString().length() + "/300");
            }
        });
    }

    private void setShopNotice(Notice notice) {
        GlideUtil.show(this, notice.getUser().getHeadimgurl(), ivHead, GlideUtil.headImgOptions());
        tvName.setText(notice.getUser().getNickname());
        tvTime.setText(notice.getUpdate_time());
        if (notice.getContent() != null) {
            String text;
            // Content longer than 300 characters is cut to its first 300, so the counter never
            // starts above its limit.
            if (notice.getContent().length() > 300) {
                text = notice.getContent().substring(0, 300);
            } else {
                text = notice.getContent();
            }
            editText.setText(text);
        } else {
            editText.setText("");
        }
        //权限 1店主Boss 2管理员 可编辑公告

        if (notice.getUserAuth() == 1 || notice.getUserAuth() == 2) {
            tvOk.setOnClickListener((v) -> {
                String content = editText.getText().toString();
                if (content.length() == 0) {
                    AlertUtil.singleToast("请输入公告内容");
                    return;
                }

                Map<String, Object> params = new HashMap<>();
                params.put("shop_id", shopId);
                params.put("content", content);
                // Stops double submission while the request is in flight; anyhow makes the button
                // clickable again whatever the result.
                tvOk.setClickable(false);
                HttpUtil.postJson(MyApplication.BASE_URL + "shop/shop/shopNotice", this, params, new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(String requestUrl, Object o) {
                        AlertUtil.singleToast("更新成功");
                        // Lets the calling screen know the notice changed before this one closes.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void anyhow() {
                        tvOk.setClickable(true);
                    }

                    @Override
                    public void onFailure(int code, String message, String requestUrl) {
                        AlertUtil.singleToast(message);
                    }
                });
            });
        } else {
            // setEnabled(false) is used here; no click listener was ever attached on this path, so
            // the button has nothing to run.
            tvOk.setEnabled(false);
            AlertUtil.prompt2(this, "只有boss和管理员可以编辑公告\n请联系管理员升级权限", null);
        }

    }

    private void getShopNotice() {
        // shop_id goes in the URL itself, since this overload of HttpUtil.get takes no params map.
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopNotice?shop_id=" + shopId, this, new OnResponseListener<Notice>() {
            @Override
            public void onSuccess(String requestUrl, Notice notice) {
                setShopNotice(notice);
            }

            @Override
            public void onFailure(int code, String message, String requestUrl) {
            }

            @Override
            public void anyhow() {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
