/*
 * Base fragment with ButterKnife binding, optional EventBus registration, lazy loading and a
 * reusable progress dialog. onCreateView runs initImmersionBar, inflates and binds the layout,
 * then calls initView, EventBus registration and initData. lazyLoad is driven by onActivityCreated
 * and setUserVisibleHint through onVisible. onAttach requires a BaseActivity host, which the login
 * and dialog helpers then use.
 */
package org.melneren.hmall.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.ui.main.LoginActivity;
import org.greenrobot.eventbus.EventBus;

public abstract class WindyFragment extends  Fragment {
    public BaseActivity baseActivity;
    public Activity mActivity;

    private ProgressDialog progressDialog;
    private boolean needEventBus;
    /**
     * Reset to false by onVisible whenever loading conditions fail, so lazyLoad can run again the
     * next time the fragment becomes visible.
     */
    private boolean isLazyLoaded;
    protected boolean isVisible;
    /**
     * Becomes true in onActivityCreated, so visibility hints that come before the host activity is
     * created cannot trigger lazyLoad.
     */
    private boolean isPrepared;

    private Unbinder unbinder;
    private View view;
    int timeOver = 10;


    protected abstract int getLayoutId();

    protected abstract void destroyData();
    protected abstract void initView();
    protected abstract void initData();
    protected abstract void lazyLoad();
    protected abstract void initImmersionBar();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs before the layout is inflated, so this hook cannot use the bound views.
        initImmersionBar();
        view = inflater.inflate(getLayoutId(), container, false);
        // getActivity() must be non-null here; the fragment forces its host into portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        unbinder = ButterKnife.bind(this, view);
        mActivity= getActivity();
        initView();
        // needEventBus must be set in initView or earlier to take effect here.
        if (needEventBus) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            EventBus.getDefault().register(this);
        }

        initData();
        return view;
    }


    public void intent(Class Tclss){
        Intent intent = new Intent(getContext(), Tclss);
        startActivity(intent);
    }

    public void intent(Class Tclss, Bundle bundle){
        Intent intent = new Intent(getContext(), Tclss);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void intentForResult(Class Tclss,int requestCode){
        Intent intent = new Intent(getContext(), Tclss);
        startActivityForResult(intent,requestCode);
    }

    public void intentForResult(Class Tclss, Bundle bundle, int requestCode){
        Intent intent = new Intent(getContext(), Tclss);
        intent.putExtras(bundle);
        startActivityForResult(intent,requestCode);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared=true;
        // Covers a fragment that is already visible when created, where no later visibility change
        // would call onVisible.
        onVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisible();
    }

    protected void onVisible() {
        // Trace: with prepared true, the hint turning true loads and sets the flag; turning false
        // clears it; turning true again loads again. A second call while visible and loaded also
        // clears the flag.
        if (getUserVisibleHint() && isPrepared && !isLazyLoaded) {
            lazyLoad();
            isLazyLoaded = true;
        } else {
            isLazyLoaded = false;

        }
    }

    protected void onInvisible() {
    }







    public void showToast(String title){
        Toast.makeText(getContext(), title, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String title,int i){
        Toast.makeText(getContext(), title, i).show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreateView.
        if (unbinder!=null){
            unbinder.unbind();
            unbinder=null;
        }
        if (needEventBus) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        // destroyData runs after the binding is released, so it should not touch bound views.
        destroyData();
        System.gc();
    }

    public void setNeedEventBus(boolean needEventBus) {
        this.needEventBus = needEventBus;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws when the fragment is attached.
        baseActivity=(BaseActivity) context;
    }

    public boolean isLogin() {
        return HMAgent.get().getLoginUser() != null;
    }

    public void gotoLogin() {
        Intent in = new Intent(baseActivity, LoginActivity.class);
        baseActivity.startActivity(in);
    }

    public void showProgressDialog(CharSequence message) {
        showProgressDialog(null, message, false, null);
    }

    public void showProgressDialog(CharSequence message, Boolean cancelable) {
        // cancelable is a Boolean that is unboxed here, so passing null throws a
        // NullPointerException.
        showProgressDialog(null, message, cancelable, null);
    }

    public void showProgressDialog(CharSequence title, CharSequence message, boolean cancelable, final DialogInterface.OnCancelListener listener) {
        if (progressDialog == null) {
            // The first call creates and shows an indeterminate dialog in one step; later calls
            // reuse that instance.
            progressDialog = ProgressDialog.show(getContext(), title, message, true, cancelable, listener);
        } else {
            if (progressDialog.isShowing()) {
                // An already-showing dialog is closed first so the new title, message, cancel flag
                // and listener take effect on the next show.
                progressDialog.dismiss();
            }
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(listener);
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Dropping the reference makes the next show create a fresh dialog.
            progressDialog = null;
        }
    }
}
