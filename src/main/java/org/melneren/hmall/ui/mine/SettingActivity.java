/*
 * Builds the settings screen and wires every entry in initView, which calls assignViews first so
 * that no listener touches a null field. Three entries open WebViewActivity on fixed pages, and
 * two open the feedback and account-cancellation screens. The others show and clear the image disk
 * cache, show the version name, check for updates and log out. The update check and logout each
 * disable their button before calling HttpUtil and re-enable it in anyhow, so a second tap cannot
 * start a parallel request while one is pending.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.entity.VersionCheck;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideCacheUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity {

    /**
     * View references that assignViews fills from the layout by matching ids; they are valid only
     * after initView has run.
     */
    private TextView tvClearCache, tvCacheSize, tvHelp, tvVesrsion;
    TextView tvVersionCheck;
    private TextView tvFwxy, tvYszc, tvYhfk, tvLogout;
    TextView tvExit;

    private void assignViews() {
        tvClearCache = findViewById(R.id.tvClearCache);
        tvCacheSize = findViewById(R.id.tvCacheSize);
        tvHelp = findViewById(R.id.tvHelp);
        tvVersionCheck = findViewById(R.id.tvVersionCheck);
        tvVesrsion = findViewById(R.id.tvVesrsion);
        tvExit = findViewById(R.id.tvExit);
        tvFwxy = findViewById(R.id.tvFwxy);
        tvYszc = findViewById(R.id.tvYszc);
        tvYhfk = findViewById(R.id.tvYhfk);
        tvLogout = findViewById(R.id.tvLogout);
    }

    @Override
    protected void initView() {
        initTop("系统设置");
        assignViews();

        // These three entries each open WebViewActivity with a fixed page address under the "link"
        // extra; only the id at the end of the address differs.
        tvHelp.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("link","https://api.shop.example/api/web/index/id/19");
            startActivity(intent);
        });

        tvFwxy.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("link","https://api.shop.example/api/web/index/id/11");
            startActivity(intent);
        });

        tvYszc.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("link","https://api.shop.example/api/web/index/id/18");
            startActivity(intent);
        });

        // The cache size is read once when the screen opens; afterwards it changes only when
        // clearing sets the label to "0KB".
        tvCacheSize.setText(GlideCacheUtil.getInstance().getCacheSize(this));
        tvVesrsion.setText("当前版本号" + Utils.getAppVersionName(this));
        tvVersionCheck.setOnClickListener(v -> {
            // The button stays disabled until anyhow runs, which happens after either onSuccess or
            // onFailure.
            tvVersionCheck.setEnabled(false);
            // Sends the installed version code and the client type, and the server decides whether
            // a newer build exists; a success response carries the update details.
            HttpUtil.get("tools/version?version=" + Utils.getAppVersionCode(this) + "&client_type=android", this,
                    new OnResponseListener<VersionCheck>() {
                        @Override
                        public void onSuccess(String message, VersionCheck data) {
                            // Only an is_must_update value of exactly 1 marks the update as
                            // forced; any other value, such as 0 or 2, passes false.
                            AlertUtil.versionUpdate(SettingActivity.this,
                                    data.getIs_must_update() == 1, data.getContent(), data.getUrl(), data.getApp_version());
                        }

                        @Override
                        public void onFailure(int code, String message, String result) {
                            // Every failure shows the "already latest version" toast, whether the
                            // server reported no update or the request itself failed; the code
                            // does not tell the two apart.
                            AlertUtil.singleToast("已经是最新版本");
                        }

                        @Override
                        public void anyhow() {
                            tvVersionCheck.setEnabled(true);
                        }
                    });
        });

        tvClearCache.setOnClickListener(v -> {
            GlideCacheUtil.getInstance().clearImageDiskCache(this);
            toast("已清除缓存");
            // The label is set directly instead of measuring the cache again after clearing it.
            tvCacheSize.setText("0KB");
        });

        tvYhfk.setOnClickListener(v -> startActivity(new Intent(this, UserFeedbackActivity.class)));

        // 注销
        tvLogout.setOnClickListener(v -> {
            startActivity(new Intent(this, LogoutActivity.class));
        });

        // The logout request is sent only after the user confirms in the dialog; dismissing it
        // does nothing.
        tvExit.setOnClickListener(v -> AlertUtil.dialog(this, "确定退出登录吗？", v1 -> {
            tvExit.setEnabled(false);
            HttpUtil.deleteJson("user/logout", this, "", new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String message, Object data) {
                    toast(message);
                    // Local logout happens only after the server accepts the request: the session
                    // is cleared through HMAgent, firstOpenApp is reset to true and the screen
                    // closes. On failure the user stays logged in and sees only the server
                    // message.
                    HMAgent.get().logout();
                    SPUtils.getInstance().put("firstOpenApp", true);
                    finish();
                }

                @Override
                public void onFailure(int code, String message, String result) {
                    toast(message);
                }

                @Override
                public void anyhow() {
                    tvExit.setEnabled(true);
                }
            });
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
