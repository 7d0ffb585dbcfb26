/*
 * Runs the shop console. initView reads the shop id and, when the extra is missing, fetches it
 * from shop/shop/shopType; only then does init build the four tab fragments, show the workbench
 * and wire the radio group to switchFragment. init then asks shop/shop/shopInfo for the viewer's
 * authority and passes it to the business fragment. Switching tabs hides the current fragment and
 * adds or shows the target, so each fragment keeps its state while hidden. onResume fetches the
 * unread count each time, and setMsgCount turns it into the badge.
 */
package org.melneren.hmall.ui.cathouse2;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.CatHouseStatus;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.entity.Message;
import org.melneren.hmall.ui.cathouse2.entity.ShopInfo;
import org.melneren.hmall.ui.cathouse2.fragment.BusinessFragment;
import org.melneren.hmall.ui.cathouse2.fragment.DataCenterFragment;
import org.melneren.hmall.ui.cathouse2.fragment.MessageFragment;
import org.melneren.hmall.ui.cathouse2.fragment.WorkbenchFragment;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * Store console: four bottom tabs (workbench, business opportunities, data centre, messages), each
 * a fragment created once and then hidden or shown. The shop id comes from the "shopId" extra; 0
 * (no extra) fetches it first from shop/shop/shopType and builds the tabs when it arrives.
 */
public class ManagementActivity extends BaseActivity {
    private RadioGroup rgTab;
    private TextView tvMsg;

    private FragmentManager fragmentManager;
    private WorkbenchFragment workbenchFragment;   // 工作台
    private BusinessFragment businessFragment;     // 商机
    private DataCenterFragment dataCenterFragment; // 数据中心
    private MessageFragment messageFragment;       // 消息
    /**
     * Points at the fragment on screen; switchFragment compares against it so that reselecting the
     * current tab does nothing.
     */
    private Fragment currentFragment;

    /**
     * Stays 0 until it comes from the extra or from shop/shop/shopType; init must not run before
     * it is set, since the fragments take it in their constructors.
     */
    private int shopId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_house_management2;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        rgTab = findViewById(R.id.rgTab);
        tvMsg = findViewById(R.id.tvMsg);
    }

    @Override
    protected void initView() {
        assignViews();
        // A missing extra reads as 0, the same as an explicit 0, and both trigger the lookup.
        shopId = getIntent().getIntExtra("shopId", 0);
        if (shopId == 0) {
            // If this lookup fails, onFailure does nothing, so init never runs: no fragment is
            // added and the tabs get no listener.
            HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopType", this, new OnResponseListener<CatHouseStatus>() {
                @Override
                public void onSuccess(String msg, CatHouseStatus catHouseStatus) {
                    shopId = catHouseStatus.getShop_id();
                    // Called from the response callback, after shopId is assigned, so the
                    // fragments get the fetched id.
                    init();
                }

                @Override
                public void onFailure(int code, String msg, String data) {

                }

                @Override
                public void anyhow() {

                }
            });
        } else {
            init();
        }
    }

    /**
     * Runs once, after the shop id is known: the fragments take it in their constructors.
     */
    private void init() {
        fragmentManager = getSupportFragmentManager();
        workbenchFragment = new WorkbenchFragment(shopId);
        businessFragment = new BusinessFragment();
        dataCenterFragment = new DataCenterFragment(shopId);
        messageFragment = new MessageFragment();

        // Only the workbench is added now; each other fragment is added on its first selection in
        // switchFragment.
        currentFragment = workbenchFragment;
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, which can happen when init runs from a network callback; the transaction may then
        // not survive a restore.
        fragmentManager.beginTransaction().add(R.id.frameLayout, currentFragment).commitAllowingStateLoss();
        // The listener is set only here, so tab taps before init do nothing.
        rgTab.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbWorkbench:
                    switchFragment(currentFragment, workbenchFragment);
                    break;
                case R.id.rbBusiness:
                    switchFragment(currentFragment, businessFragment);
                    break;
                case R.id.rbDataCenter:
                    switchFragment(currentFragment, dataCenterFragment);
                    break;
                case R.id.rbMsg:
                    switchFragment(currentFragment, messageFragment);
                    break;
            }
        });
        // Called after businessFragment exists, because the response calls setRole on it.
        getRole();
    }

    /**
     * The viewer's authority in the shop (1 owner, 2 manager, 3 staff) decides how the business tab
     * opens its subscription; it must be set before that tab is first shown.
     */
    private void getRole() {
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopInfo?shop_id=" + shopId, this, new OnResponseListener<ShopInfo>() {
            @Override
            public void onSuccess(String msg, ShopInfo shopInfo) {
                // The authority value is passed through as is; a failed request leaves the role
                // unset.
                businessFragment.setRole(shopInfo.getIs_auth());
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread badge whenever the console comes back to the front.
        HttpUtil.get(MyApplication.BASE_URL + "shop/shopmessage/getunreadmsg", this, new OnResponseListener<Message>() {
            @Override
            public void onSuccess(String msg, Message message) {
                setMsgCount(message.getCount());
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Zero or less hides the badge; above 99 shows "99+".
     */
    public void setMsgCount(int msgCount) {
        // For example, 0 hides the badge, 5 shows "5" and 150 shows "99+".
        if (msgCount <= 0) {
            tvMsg.setVisibility(View.GONE);
        } else if (msgCount > 99) {
            tvMsg.setText("99+");
            tvMsg.setVisibility(View.VISIBLE);
        } else {
            // Concatenating with "" turns the count into text; passing the int itself to setText
            // would be read as a string resource id.
            tvMsg.setText("" + msgCount);
            tvMsg.setVisibility(View.VISIBLE);
        }
    }

    private void switchFragment(Fragment from, Fragment to) {
        // Selecting the tab already shown leaves the fragments as they are and commits nothing.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            // A fragment is added the first time it is shown and only hidden or shown after that,
            // so its views and state survive tab changes.
            if (!to.isAdded()) {
                beginTransaction.hide(from).add(R.id.frameLayout, to).commitAllowingStateLoss();
            } else {
                beginTransaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after finish so this closing animation replaces the default one.
        overridePendingTransition(R.anim.alpha_no, R.anim.bottom_out);
    }
}
