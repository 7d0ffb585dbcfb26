/*
 * Offers three entry choices over an automatically scrolled list: log in, register, or browse as a
 * guest. Log in and register open the same login screen, told apart by the isLogin extra, and
 * either may first show a location notice. The screen subscribes to the event bus in initView and
 * unsubscribes in onDestroy. It closes itself when a LoginEvent arrives, so a sign-in finished
 * elsewhere removes it from the back stack. Analytics reports mark each start of the screen and
 * each button choice.
 */
package org.melneren.hmall.ui.main;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.LoginEvent;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.main.adapter.LoginEnterAdapter;
import org.melneren.hmall.ui.utils.ScollLinearLayoutManager;
import org.melneren.hmall.util.AnalysisTask;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginEnterActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_enter;
    }

    private RecyclerView recyclerView;
    private TextView tvRegister;
    private TextView tvLogin;
    private TextView tvSightseer;

    private void assignViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvSightseer = (TextView) findViewById(R.id.tvSightseer);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Reported on every start, including returns from the login screen, not only on first
        // creation.
        AnalysisTask.create("主页面", 1).report();
    }
    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assignViews();
        // Registered here and unregistered in onDestroy, so LoginEvent reaches this screen only
        // while it exists.
        EventBus.getDefault().register(this);
        recyclerView.setAdapter(new LoginEnterAdapter(this));
        recyclerView.setLayoutManager(new ScollLinearLayoutManager(this));
        // Aims the smooth scroll at a very distant position (Integer.MAX_VALUE / 2, which is
        // 1073741823), so it keeps going; onDestroy stops it.
        recyclerView.smoothScrollToPosition(Integer.MAX_VALUE / 2);
        tvLogin.setOnClickListener(view -> {
            boolean rejectLocation = getSharedPreferences("HmallV5", Context.MODE_PRIVATE).getBoolean("rejectLocation", false);
            // The notice appears only when no refusal of location has been recorded and either
            // location permission is missing; otherwise the login screen opens directly.
            if (rejectLocation == false && !XXPermissions.isGranted(mActivity, Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("登录功能需要获取当前位置信息以便于区分用户的位置，为了功能正常使用，我们会申请位置权限用于登录功能。")
                        .setPositiveButton("我已知悉", (dialog, which) -> {
                            // The dialog has only a positive button; closing it any other way
                            // opens nothing and reports nothing.
                            startActivity(new Intent(this, LoginActivity.class).putExtra("isLogin", true));
                            AnalysisTask.create("主页面", 2).addEventName("登录").report();//主页按钮点击事件
                        }).create().show();
                return;
            }
            // Direct path, used when no notice is needed; it reports the same event name as the
            // dialog path.
            startActivity(new Intent(this, LoginActivity.class).putExtra("isLogin", true));
            AnalysisTask.create("主页面", 2).addEventName("登录").report();//主页按钮点击事件
        });
        tvRegister.setOnClickListener(view -> {
            boolean rejectLocation = getSharedPreferences("HmallV5", Context.MODE_PRIVATE).getBoolean("rejectLocation", false);
            // Same check as for login, with registration wording and isLogin set to false.
            if (rejectLocation == false && !XXPermissions.isGranted(mActivity, Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("注册功能需要获取当前位置信息以便于区分用户的位置，为了功能正常使用，我们会申请位置权限用于注册功能。")
                        .setPositiveButton("我已知悉", (dialog, which) -> {
                            startActivity(new Intent(this, LoginActivity.class).putExtra("isLogin", false));
                            AnalysisTask.create("主页面", 2).addEventName("注册").report();//主页按钮点击事件
                        }).create().show();
                return;
            }
            startActivity(new Intent(this, LoginActivity.class).putExtra("isLogin", false));
            AnalysisTask.create("主页面", 2).addEventName("注册").report();//主页按钮点击事件
        });
        tvSightseer.setOnClickListener(view -> {
            // Guest entry opens the main screen and finishes this one, so back does not return
            // here.
            startActivity(new Intent(this, MainActivity.class));
            AnalysisTask.create("主页面", 2).addEventName("游客").report();//主页按钮点击事件
            finish();
        });
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Halts the smooth scroll started in initView.
        recyclerView.stopScroll();
    }

    @Override
    public boolean checkClipBoard() {
        return false;
    }
}
