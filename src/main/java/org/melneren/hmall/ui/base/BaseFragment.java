/*
 * Base fragment that stores its host as a BaseActivity and repeats that activity's login check,
 * login navigation and throttled toast, so fragments can use them directly.
 */
package org.melneren.hmall.ui.base;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.ui.main.LoginActivity;

public abstract class BaseFragment extends Fragment {

    public BaseActivity baseActivity;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This cast throws ClassCastException unless the host is a BaseActivity, so subclasses
        // must be attached to one.
        baseActivity = (BaseActivity) context;
    }

    public boolean isLogin() {
        return HMAgent.get().getLoginUser() != null;
    }

    public void gotoLogin() {
        baseActivity.startActivity(new Intent(baseActivity, LoginActivity.class));
    }

    private long lastTimeMillis;
    /**
     * The three-second throttle here is separate for each fragment instance and independent of the
     * host's. getActivity() is null while the fragment is detached.
     */
    public void toast(String msg) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastTimeMillis < 3000) {
            return;
        }
        lastTimeMillis = currentTimeMillis;
        if (msg != null) {
            Toast toast = Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


}
