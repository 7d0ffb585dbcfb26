/*
 * Base activity for screens that use ButterKnife view binding and optional EventBus registration.
 * onCreate locks portrait, sets the layout, binds views, then calls initImmersionBar, initView,
 * EventBus registration and initData in that order. onDestroy undoes the binding and registration
 * and then calls destroyData. It also offers shortcuts for starting activities, toasts and hiding
 * the keyboard.
 */
package org.melneren.hmall.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

public abstract class WindyActivity extends AppCompatActivity {
    protected LayoutInflater mInflater;
    public Activity mActivity;

    private Unbinder bind;
    /**
     * Read in both onCreate and onDestroy; set it to true from initImmersionBar or initView,
     * because the registration check runs after those hooks.
     */
    private boolean needEventBus;

    private final int INSTALL_PACKAGES_REQUEST_CODE = 1;
    private final int GET_UNKNOWN_APP_SOURCES = 2;
    private static final int REQUEST_CODE_PERMISSION_WRITE_STORAGE = 100;
    private static final int REQUEST_CODE_UNKNOWN_APP = 1002;

    private PopupWindow mUpdatePopupWindow;
    private String path;

    protected abstract int getLayoutId();

    protected abstract void destroyData();

    protected abstract void initImmersionBar();

    protected abstract void initView();

    protected abstract void initData();

    public void setNeedEventBus(boolean needEventBus) {
        this.needEventBus = needEventBus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Some devices or window modes may reject a fixed orientation; the exception is
            // swallowed so onCreate carries on.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){

        }
        setContentView(getLayoutId());

        // Binding must follow setContentView so the annotated views exist when they are looked up.
        bind = ButterKnife.bind(this);
        mInflater = LayoutInflater.from(this);
        mActivity = this;
        initImmersionBar();
        initView();

        if (needEventBus) {
            // Unregistering first avoids EventBus's already-registered error if registration runs
            // twice on this instance.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            EventBus.getDefault().register(this);
        }
        // initData runs last, after views are bound and the subscriber is registered.
        initData();
    }

    public void intent(Class Tclss) {
        Intent intent = new Intent(this, Tclss);
        startActivity(intent);
    }

    public void intent(Class Tclss, Bundle bundle) {
        Intent intent = new Intent(this, Tclss);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void intentForResult(Class Tclss, int requestCode) {
        Intent intent = new Intent(this, Tclss);
        startActivityForResult(intent, requestCode);
    }

    public void intentForResult(Class Tclss, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, Tclss);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    public void showToast(String title) {
        Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String title, int i) {
        // The int is passed to Toast as the duration, for example Toast.LENGTH_LONG.
        Toast.makeText(this, title, i).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bind != null) {
            // Releases the bound view references after the activity is destroyed.
            bind.unbind();
            bind = null;
        }
        if (needEventBus && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        destroyData();
        System.gc();
    }

    public static void hideSoftKeyboard(Activity activity) {
        // 隐藏软键盘
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    int timeOver = 10;


    protected float getDensityDpi() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Returns the display's logical density factor, not a dpi value; dividing by 1 leaves it
        // unchanged, so a 3.0 density returns 3.0.
        return dm.density / (float) 1;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        View currentFocus = this.getCurrentFocus();
        if (currentFocus != null) {
            // Hides the keyboard only when some view has focus; otherwise nothing happens.
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);// 关闭软键盘
        }
    }
}
