package org.melneren.hmall.ui.index;

import android.os.Bundle;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.fragment.MessageCenterFragment;

/**
 * 消息中心: the home bell's screen. It shows the same message centre as the store console's tab,
 * with the fragment's back button switched on.
 */
public class MessageCenterActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        MessageCenterFragment fragment = new MessageCenterFragment();
        Bundle bundle = new Bundle();
        // The fragment reads this key. The console tab leaves it unset.
        bundle.putBoolean("showBack", true);
        fragment.setArguments(bundle);
        // This does not throw if state is already saved, although the add may then be lost.
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, fragment).commitAllowingStateLoss();
    }
}
