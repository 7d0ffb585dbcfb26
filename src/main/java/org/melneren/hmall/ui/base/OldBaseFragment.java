/*
 * Base fragment for the older screens. It inflates the layout from setLayoutId, lets HMAgent
 * inject the fragment, then runs initData, getData, initView and setListener in that order once
 * the view exists. Task failures are handed to the host activity's comeException, so the host must
 * be an OldBaseActivity. toast shows messages through the host and does nothing after the fragment
 * is detached.
 */
package org.melneren.hmall.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.Rsp;

import priv.tb.magi.Injection;
import priv.tb.magi.task.Task;
import priv.tb.magi.task.TaskCallback;

public abstract class OldBaseFragment extends Fragment implements Injection, TaskCallback<Rsp> {
    public Activity mActivity;
    protected View mRootView;

    @Override
    public void comeSignal(Task<?> task, int signalId, Object data) {

    }

    @Override
    public void comeResult(Task<?> task, Rsp result) {

    }

    @Override
    public void comeLast(Task<?> task) {

    }

    @Override
    public void comeCancellation(Task<?> task) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Assumes the context passed in is an Activity; any other context makes the cast throw.
        mActivity = (Activity) context;
    }

    @Override
    public void comeException(Task<?> task, Throwable e) {
        // The cast throws ClassCastException if the host is not an OldBaseActivity; a null host,
        // after detaching, silently drops the error.
        OldBaseActivity act = (OldBaseActivity) getActivity();
        if (act != null)
            act.comeException(task, e);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        mRootView = inflater.inflate(setLayoutId(), container, false);
        // Injection happens right after inflation, before onViewCreated runs the setup hooks.
        HMAgent.get().injectFragment(this);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        getData();
        initView();
        setListener();
    }

    /**
     * 获取布局
     */
    protected abstract int setLayoutId();

    protected void setListener() {

    }

    protected void initView() {

    }

    protected void initData() {

    }

    protected void getData() {

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public void toast(String s) {
        FragmentActivity ac = getActivity();
        // Returns quietly when the fragment has no host. Unlike the activity version, there is no
        // 3-second throttle here.
        if (ac == null)
            return;
        if (s != null) {
            Toast toast = Toast.makeText(ac, s, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
