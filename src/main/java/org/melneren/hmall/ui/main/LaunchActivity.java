/*
 * Runs the cold-start gate. It drops duplicate launcher starts, asks once for privacy-policy
 * consent, and then hands off to the advert screen. Consent is stored as a boolean in the
 * "HmallV5" preferences, and once it is true the panel is skipped and the hand-off starts at once.
 */
package org.melneren.hmall.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.MyApplication;

public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        initView();
    }

    private void initView() {
        // 如果打开应用，是从主页面返回来的，不再执行启动黄页
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // Only a MAIN/LAUNCHER intent on a non-root instance is closed; any other intent
                // reaching a non-root instance still runs the rest.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        boolean alertPrivacyPolicy = getSharedPreferences("HmallV5", Context.MODE_PRIVATE).getBoolean("alertPrivacyPolicy", false);
        if (!alertPrivacyPolicy) {
            findViewById(R.id.llPrivacy).setVisibility(View.VISIBLE);
            // 隐私政策
            WebView wbPrivacy = findViewById(R.id.wbPrivacy);
            wbPrivacy.loadUrl("https://api.shop.example/api/web/index/id/18");
            // Setting a WebViewClient keeps links inside the policy page loading in this view.
            wbPrivacy.setWebViewClient(new WebViewClient());
        } else {
            // Already agreed: this branch sets only the agent and the consent flag; in this file
            // SDK and push setup run only from the agree button.
            HMAgent.get();
            MyApplication.agreePrivacyPolicy = true;
            init();
        }
        // 取消
        findViewById(R.id.tvDisagree).setOnClickListener(view -> finish());
        // 同意
        findViewById(R.id.tvAgree).setOnClickListener(view -> {
            HMAgent.get();
            // The flag is written with apply(), asynchronously, before init is queued.
            SharedPreferences.Editor editor = getSharedPreferences("HmallV5", Context.MODE_PRIVATE).edit();
            editor.putBoolean("alertPrivacyPolicy", true);
            editor.apply();
            MyApplication.agreePrivacyPolicy = true;
            // SDK and push are initialised only after consent has been recorded.
            MyApplication.getInstance().initSDK();
            MyApplication.getInstance().initPush();
            init();
        });
    }

    private void init() {
        // Posts on the current thread's handler. After 500 ms it opens the advert screen with a
        // fade and finishes this one, so back does not return here.
        new Handler().postDelayed(() -> {
            //延迟执行
            Intent intent = new Intent(this, AdvertActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            finish();
        }, 500);
    }
}
