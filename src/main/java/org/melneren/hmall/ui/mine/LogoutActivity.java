/*
 * Deletes the user's account in three steps. The button opens LogoutDialog, the dialog's
 * confirmation comes back as an EventBus event, and the handler asks the server to delete the
 * account. On success the local login is cleared, the success tip shows, and the screen closes two
 * seconds later. The activity registers with EventBus in initView and unregisters in onDestroy,
 * which also empties the handler so no delayed finish runs after that.
 */
package org.melneren.hmall.ui.mine;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.base.EventBusConstant;
import org.melneren.hmall.dialog.LogoutDialog;
import org.melneren.hmall.dialog.LogoutSuccessTipDialog;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 注销账号：说明注销的后果，LogoutDialog 确认后向服务器注销，退出登录并提示注销成功
 */
public class LogoutActivity extends BaseActivity {

    private TextView tvLogout;
    private LogoutDialog logoutDialog;
    /**
     * Holds the delayed finish so onDestroy can drop it.
     */
    private final Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logout;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        initTop("注销账号");
        tvLogout = findViewById(R.id.tvLogout);
        EventBus.getDefault().register(this);
        tvLogout.setOnClickListener(v -> {
            // A new dialog is made on each tap. The field keeps the latest one so the event
            // handler can dismiss it.
            logoutDialog = new LogoutDialog();
            logoutDialog.show(getSupportFragmentManager(), "LogoutDialog");
        });
    }

    /**
     * LogoutDialog's confirm button posts USER_LOGOUT tagged "LogoutActivity".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusConstant event) {
        // Events with another task id or another tag are ignored, so other USER_LOGOUT posts do
        // not start this request.
        if (event.taskId != EventBusConstant.USER_LOGOUT || !TextUtils.equals(event.tag, "LogoutActivity")) return;
        if (logoutDialog != null) logoutDialog.dismiss();
        // The button stays disabled until the request ends either way, so a second confirmation
        // cannot send it twice.
        tvLogout.setEnabled(false);
        HttpUtil.deleteJson("user/logout", this, "", new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String message, Object data) {
                // As SettingActivity's log out: the local account goes only after the server
                // accepted.
                HMAgent.get().logout();
                // firstOpenApp goes back to true in the default preferences.
                SPUtils.getInstance().put("firstOpenApp", true);
                new LogoutSuccessTipDialog().show(getSupportFragmentManager(), "LogoutSuccessTipDialog");
                // The two-second delay leaves the success tip on screen before the activity
                // closes.
                handler.postDelayed(() -> finish(), 2000);
            }

            @Override
            public void onFailure(int code, String message, String result) {
                toast(message);
            }

            @Override
            public void anyhow() {
                tvLogout.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
