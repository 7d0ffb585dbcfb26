/*
 * Base screen for the app. onCreate adds the instance to the static mActivityList, inflates the
 * subclass layout from getLayoutId() into the content frame, styles the system bars and then calls
 * initView(). onDestroy takes the instance out of the list again and cancels OkHttpUtils requests
 * tagged with it. Lifecycle hooks report page start, page end, pause and resume to MobclickAgent.
 * onResume may also read a "heimaohui" text from the clipboard and pass it to Utils.scanCode. The
 * other members are per-instance helpers: three separate loading indicators (KProgressHUD,
 * LoadingDialog and ProgressDialog), a throttled toast, a cached province list, login checks and
 * window dimming.
 */
package org.melneren.hmall.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.CityItem;
import org.melneren.hmall.dialog.LoadingDialog;
import org.melneren.hmall.ui.main.LoginActivity;
import org.melneren.hmall.util.ClipBoardUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shared by all subclass instances in the process. Because onCreate adds and onDestroy
     * removes, the list holds the activities that were created and not yet destroyed.
     */
    public static ArrayList<BaseActivity> mActivityList = new ArrayList<>();
    public Activity mActivity;
    protected ImmersionBar mImmersionBar;
    private ProgressDialog progressDialog;
    private Context context;
    private KProgressHUD mHUD;
    private LoadingDialog mLoadingDialog;
    public List<CityItem> mProvinceList;
    /**
     * True between onStop and the next onStart, so code can check whether the screen is currently
     * visible.
     */
    public boolean isStoped = false;
    /**
     * Keeps getProvinceList to one request in flight at a time; anyhow() clears it.
     */
    private boolean isAreaListRequesting = false;

    /**
     * The layout must contain ivBack and tvTitle. The back view finishes the activity, and the
     * title view is returned so the caller can style it further.
     */
    protected TextView initTop(String title) {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        TextView view = findViewById(R.id.tvTitle);
        view.setText(title);
        return view;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityList.add(this);
        context = this;
        mActivity = this;
        initContentView();
        initImmersionBar();
        initView();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    protected abstract int getLayoutId();
    protected void initView() { }
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // 不保存页面状态
    }
    public boolean isAlertPush() {
        return true;
    }

    /**
     * Any HUD already showing is dismissed first, so only one is on screen. The new HUD can be
     * cancelled by the user.
     */
    public void showHUD() {
        if (null != mHUD && mHUD.isShowing()) mHUD.dismiss();
        mHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在加载")
                .setCancellable(true)
                .show();
    }

    /**
     * The finally block drops the reference even if dismiss throws, so the next showHUD always
     * builds a new HUD.
     */
    public void dismissHUD() {
        try {
            if (null != mHUD && mHUD.isShowing()) mHUD.dismiss();
        } catch (Exception e) {} finally {
            mHUD = null;
        }
    }

    /**
     * Inflating with attachToRoot true into android.R.id.content, the container setContentView
     * also uses, means no setContentView call is needed.
     */
    private void initContentView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup container = findViewById(android.R.id.content);
        // 通过子类提供布局id解析视图
        inflater.inflate(getLayoutId(), container, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStoped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.isStoped = true;
    }

    /**
     * One LoadingDialog is reused per activity, so msgId only takes effect when the dialog is
     * first created. This variant always makes the dialog non-cancelable.
     */
    public void showDialogLoading(int msgId) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, msgId);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setCancelable(false);
    }
    /**
     * Works like the single-argument version, but the caller's cancelable value is applied on
     * every call, even when the dialog is already showing.
     */
    public void showDialogLoading(int msgId, Boolean Cancelable) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, msgId);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setCancelable(Cancelable);
    }

    /**
     * The reference is dropped only after a showing dialog is dismissed; only then does the next
     * showDialogLoading build a dialog with a new msgId.
     */
    public void hideDialogLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Subclasses return true to get dark status-bar icons; initImmersionBar reads this value once.
     */
    protected boolean statusBarDarkFont() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        // 检测剪切板内容
        if (MyApplication.agreePrivacyPolicy && checkClipBoard()) {
            // 待页面显示后再读取剪切板
            getWindow().getDecorView().post(() -> {
            String content = ClipBoardUtil.paste();
            // Text without the "heimaohui" marker is ignored, and so is text containing the fixed
            // login-hint phrase.
            if (!content.contains("heimaohui") || content.contains("手机号登录 www.mall.example")) {
                return;
            } else {
                if (content.contains("heimaohui_download_")) {
                    // 跳过前缀 "heimaohui_download_"（19个字符）
                    String channel = content.substring(content.indexOf("heimaohui_download_") + 19);
                    SharedPreferences sp = getSharedPreferences("HmallV5", Context.MODE_PRIVATE);
                    sp.edit().putString("channel", channel).apply();
                }
                // The clipboard is cleared before scanCode so the same text is not handled again
                // on the next onResume.
                ClipBoardUtil.clear();
                Utils.scanCode(this, content);
            }
            });
        }

    }

    /**
     * Subclasses override this to return false and skip the clipboard check.
     */
    public boolean checkClipBoard() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityList.remove(this);
        // Pending requests tagged with this activity are cancelled so that their callbacks do not
        // run after destruction.
        OkHttpUtils.getInstance().cancelTag(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        // 关闭弹窗
        try {
            if (null != progressDialog && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception e) { } finally {
            progressDialog = null;
        }
    }

    /**
     * Each success replaces mProvinceList with a new list that starts with a synthetic "全国" entry
     * (id 0). Null or empty data leaves only that entry. The field stays null until the first
     * success. Calls made while a request is pending return at once.
     */
    public void getProvinceList() {
        if (this.isAreaListRequesting) {
            return;
        }
        this.isAreaListRequesting = true;

        HttpUtil.get("tools/region", this, new OnResponseListener<List<CityItem>>() {
            @Override
            public void onSuccess(String msg, List<CityItem> data) {
                mProvinceList = new ArrayList<>();
                mProvinceList.add(new CityItem(0, "全国", 0,0));
                if (data == null || data.size() == 0) return;
                mProvinceList.addAll(data);
            }

            @Override
            public void anyhow() {
                // Clearing the flag here lets getProvinceList request again. onFailure does
                // nothing, so the previous list stays in place.
                isAreaListRequesting = false;
            }

            @Override
            public void onFailure(int code, String msg, String description) {

            }
        });
    }

    /**
     * Sets a white navigation bar and takes the status-bar font from statusBarDarkFont().
     * Subclasses can override this for other styling.
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.navigationBarColor(R.color.white);
        mImmersionBar.statusBarDarkFont(statusBarDarkFont());
        mImmersionBar.init();
    }

    /**
     * Only one ProgressDialog is kept. The first call creates it as indeterminate. Later calls
     * dismiss it if showing, apply the new title, message, cancelable flag and listener, and show
     * it again.
     */
    public void showProgressDialog(CharSequence title, CharSequence message, boolean cancelabel, DialogInterface.OnCancelListener cancelListener) {
        if (null == progressDialog)
            progressDialog = ProgressDialog.show(this, title, message, true, cancelabel, cancelListener);
        else {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelabel);
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.show();
        }
    }

    /**
     * Changes the text of the existing dialog; does nothing when there is none.
     */
    public void setProgressDialogMessage(String message){
        if (progressDialog != null)
            progressDialog.setMessage(message);
    }

    public void showProgressDialog(CharSequence message) {
        showProgressDialog(null, message, false, null);
    }

    public void showProgressDialog(CharSequence message, boolean cancelabel) {
        showProgressDialog(null, message, cancelabel, null);
    }

    /**
     * Both showLoadingDialog variants show the fixed "加载中..." message with no title and no cancel
     * listener.
     */
    public void showLoadingDialog(boolean cancelabel) {
        showProgressDialog(null, "加载中...", cancelabel, null);
    }

    public void showLoadingDialog() {
        showProgressDialog(null, "加载中...", false, null);
    }

    /**
     * The reference is cleared only when a showing dialog is dismissed.
     */
    public void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private long lastTimeMillis = 0;
    /**
     * Calls within 3000 ms of the last accepted call are dropped. Example: calls at t=0, 1000 and
     * 3500 ms show the first and third messages. A null msg still resets the timer.
     */
    public void toast(String msg) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastTimeMillis < 3000) {
            return;
        }
        lastTimeMillis = currentTimeMillis;
        if (msg != null) {
            Toast toast = Toast.makeText(context,msg,Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Logged in means HMAgent currently holds a non-null login user.
     */
    public boolean isLogin() {
        return HMAgent.get().getLoginUser() != null;
    }

    public void gotoLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }


    /**
     * Sets the whole window to half opacity; makeWindowLight sets it back to 1.
     */
    public void makeWindowDark() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutLP = window.getAttributes();
        layoutLP.alpha = 0.5f;
        window.setAttributes(layoutLP);
    }

    public void makeWindowLight() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutLP = window.getAttributes();
        layoutLP.alpha = 1f;
        window.setAttributes(layoutLP);
    }

    /**
     * Adds a red asterisk through Html.fromHtml. The current text goes into the HTML as it is, so
     * any markup characters in it are parsed, and its earlier styling is lost through toString().
     * A missing view is ignored.
     */
    public void appendRedAsterisk(int viewID) {
        TextView view = findViewById(viewID);
        if (view == null) return;

        view.setText(Html.fromHtml(view.getText().toString() + "<font color='#DC4F4F'>*</font>"));
    }
}
