package org.melneren.hmall.ui.cathouse3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.CatHouseStatus;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.entity.Message;
import org.melneren.hmall.ui.cathouse3.fragment.ControlFragment;
import org.melneren.hmall.ui.cathouse3.fragment.DataCenterFragment;
import org.melneren.hmall.ui.cathouse3.fragment.MessageFragment;
import org.melneren.hmall.ui.cathouse3.fragment.ResourceManagementFragment;
import org.melneren.hmall.ui.cathouse3.fragment.ResourceSchemeManagementFragment;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * Hosts five bottom tabs, each backed by one fragment that is created once and then hidden or
 * shown, never replaced. The tab's TextView, its fragment and its type number (1 to 5) must stay
 * in step across the listener, setBtnSelected and resetBtns.
 */
public class CatHouseMainActivity extends BaseActivity {
    private ControlFragment workbenchFragment;
    private ResourceManagementFragment resourceFragment;
    private ResourceSchemeManagementFragment resourceSchemeFragment;
    private DataCenterFragment dataCenterFragment;
    private MessageFragment messageFragment;

    private Fragment currentFragment;

    private TextView rbWorkbench;
    private TextView rbResource;
    private TextView rbResourceScheme;
    private TextView rbDataCenter;
    private TextView rbMsg;

    private int shopId;
    private final int colorSelected = Color.parseColor("#E85040");
    private final int colorUnselected = Color.parseColor("#666666");

    private int type = 1;
    private TextView tvMsg;

    private View.OnClickListener listener;

    private FragmentManager fragmentManager;

    /**
     * index picks the tab to open: 0 workbench, 1 resource, 2 resource scheme, 3 data center, 4
     * messages. It is read only in onNewIntent, so a fresh launch always opens on the workbench
     * tab.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, CatHouseMainActivity.class);
        intent.putExtra("extraIndex", index);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 means no index was passed. The listener null check skips the switch while init() has
        // not run yet, for example while the shop id request is still pending.
        int extraIndex = intent.getIntExtra("extraIndex", -1);
        if (extraIndex != -1 && rbWorkbench != null && listener != null) {
            if (extraIndex == 0) {
                listener.onClick(rbWorkbench);
            } else if (extraIndex == 1) {
                listener.onClick(rbResource);
            } else if (extraIndex == 2) {
                listener.onClick(rbResourceScheme);
            } else if (extraIndex == 3) {
                listener.onClick(rbDataCenter);
            } else if (extraIndex == 4) {
                listener.onClick(rbMsg);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_house_management3;
    }

    private void assignViews() {
        rbWorkbench = findViewById(R.id.rbWorkbench);
        rbResource = findViewById(R.id.rbResource);
        rbResourceScheme = findViewById(R.id.rbResourceScheme);
        rbDataCenter = findViewById(R.id.rbDataCenter);
        rbMsg = findViewById(R.id.rbMsg);
        tvMsg = findViewById(R.id.tvMsg);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvMsg.getLayoutParams();
        // Places the unread badge from the right edge at one eighth of the screen width minus
        // 12dp. On a 1080px screen at density 3 that is 135 - 36 = 99px.
        layoutParams.rightMargin = (int) (Utils.getScreenWidth(this) * 1. / 8 - Utils.dp2px(this, 12));
        tvMsg.requestLayout();
    }

    @Override
    protected void initView() {
        assignViews();

        // 0 means no shop id was passed in. The id is then fetched from the server, and the tabs
        // are only built once it arrives. If that request fails, init() never runs, so no fragment
        // is shown and the tabs do nothing.
        shopId = getIntent().getIntExtra("shopId", 0);
        if (shopId == 0) {
            HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopType", this, new OnResponseListener<CatHouseStatus>() {

                @Override
                public void anyhow() {

                }

                @Override
                public void onSuccess(String msg, CatHouseStatus catHouseStatus) {
                    shopId = catHouseStatus.getShop_id();
                    init();
                }

                @Override
                public void onFailure(int showType, String msg, String data) {

                }
            });
        } else {
            init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the badge count is refreshed after returning from other
        // screens. It does not depend on init() having finished.
        HttpUtil.get(ApiUtils.getApi("message/index/getUnreadMessage"), this, new OnResponseListener<Message>() {

            @Override
            public void onSuccess(String msg, Message data) {
                setMsgCount(data.getTotal());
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
     * This must run only once. A second call would add another workbench fragment to the container
     * and rebuild every fragment. The four shop fragments take shopId, so it has to be set before
     * this runs.
     */
    private void init() {
        fragmentManager = getSupportFragmentManager();
        workbenchFragment = new ControlFragment(shopId);
        resourceFragment = new ResourceManagementFragment(shopId);
        resourceSchemeFragment = new ResourceSchemeManagementFragment(shopId);
        dataCenterFragment = new DataCenterFragment(shopId);
        messageFragment = new MessageFragment();

        currentFragment = workbenchFragment;
        // commitAllowingStateLoss lets this commit go through even when the async shop id callback
        // arrives after the state has been saved.
        fragmentManager.beginTransaction().add(R.id.frameLayout, currentFragment).commitAllowingStateLoss();
        // Each case switches the fragment first, then sets the status bar font, then sets type
        // before calling resetBtns and setBtnSelected, because setBtnSelected reads type. The
        // workbench tab uses light status bar text and every other tab uses dark text.
        listener = view -> {
            switch (view.getId()) {
                case R.id.rbWorkbench:
                    switchFragment(currentFragment, workbenchFragment);
                    mImmersionBar.statusBarDarkFont(false);
                    mImmersionBar.init();
                    type = 1;
                    resetBtns();
                    setBtnSelected();
                    AnalysisTask.create("店铺管理底部tab", 2).addEventName("控制台").report();
                    break;
                case R.id.rbResource:
                    switchFragment(currentFragment, resourceFragment);
                    mImmersionBar.statusBarDarkFont(true);
                    mImmersionBar.init();
                    type = 2;
                    resetBtns();
                    setBtnSelected();
                    AnalysisTask.create("店铺管理底部tab", 2).addEventName("资源管理").report();
                    break;
                case R.id.rbResourceScheme:
                    switchFragment(currentFragment, resourceSchemeFragment);
                    mImmersionBar.statusBarDarkFont(true);
                    mImmersionBar.init();
                    type = 3;
                    resetBtns();
                    setBtnSelected();

                    AnalysisTask.create("店铺管理底部tab", 2).addEventName("资源案例").report();
                    break;
                case R.id.rbDataCenter:
                    switchFragment(currentFragment, dataCenterFragment);
                    mImmersionBar.statusBarDarkFont(true);
                    mImmersionBar.init();
                    type = 4;
                    resetBtns();
                    setBtnSelected();

                    AnalysisTask.create("店铺管理底部tab", 2).addEventName("数据中心").report();
                    break;
                case R.id.rbMsg:
                    switchFragment(currentFragment, messageFragment);
                    mImmersionBar.statusBarDarkFont(true);
                    mImmersionBar.init();
                    type = 5;
                    resetBtns();
                    setBtnSelected();
                    AnalysisTask.create("店铺管理底部tab", 2).addEventName("消息").report();
                    break;
            }
        };
        rbWorkbench.setOnClickListener(listener);
        rbResource.setOnClickListener(listener);
        rbResourceScheme.setOnClickListener(listener);
        rbDataCenter.setOnClickListener(listener);
        rbMsg.setOnClickListener(listener);
    }

    /**
     * Zero or a negative count hides the badge. Counts above 99 are capped at the text "99+".
     */
    public void setMsgCount(int msgCount) {
        if (msgCount <= 0) {
            tvMsg.setVisibility(View.GONE);
        } else if (msgCount > 99) {
            tvMsg.setText("99+");
            tvMsg.setVisibility(View.VISIBLE);
        } else {
            tvMsg.setText("" + msgCount);
            tvMsg.setVisibility(View.VISIBLE);
        }
    }

    private void setBtnSelected() {
        // Only the tab matching type is highlighted, so resetBtns must run first to clear the
        // previous one. Choosing type 2 also sends a second analytics event besides the one in the
        // listener.
        switch (type) {
            case 1:
                rbWorkbench.setTextColor(colorSelected);
                rbWorkbench.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_tab_control_checked, 0, 0);
                break;
            case 2:
                AnalysisTask.create("店铺管理", 2).addEventName("资源管理").report();
                rbResource.setTextColor(colorSelected);
                rbResource.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_tab_resource_checked, 0, 0);
                break;
            case 3:
                rbResourceScheme.setTextColor(colorSelected);
                rbResourceScheme.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_tab_resource_scheme_checked, 0, 0);
                break;
            case 4:
                rbDataCenter.setTextColor(colorSelected);
                rbDataCenter.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_tab_data_checked, 0, 0);
                break;
            case 5:
                rbMsg.setTextColor(colorSelected);
                rbMsg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_tab_msg_checked, 0, 0);
                break;
        }
    }

    private void resetBtns() {
        rbWorkbench.setTextColor(colorUnselected);
        rbWorkbench.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_tab_control_normal, 0, 0);
        rbResource.setTextColor(colorUnselected);
        rbResource.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_tab_resource_normal, 0, 0);
        rbResourceScheme.setTextColor(colorUnselected);
        rbResourceScheme.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_tab_resource_scheme, 0, 0);
        rbDataCenter.setTextColor(colorUnselected);
        rbDataCenter.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_tab_data_normal, 0, 0);
        rbMsg.setTextColor(colorUnselected);
        rbMsg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_tab_msg_normal, 0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_no, R.anim.bottom_out);
    }

    @Override
    public void onBackPressed() {
        // Back from the resource scheme tab returns to the workbench tab instead of leaving the
        // screen. Every other tab leaves normally.
        if (currentFragment instanceof ResourceSchemeManagementFragment) {
            findViewById(R.id.rbWorkbench).performClick();
        } else {
            super.onBackPressed();
        }
    }

    private void switchFragment(Fragment hide, Fragment show) {
        // Clicking the tab that is already showing does nothing. A fragment is added on its first
        // display and only shown after that, which keeps its state.
        if (currentFragment != show) {
            currentFragment = show;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (!show.isAdded()) {
                fragmentTransaction.hide(hide).add(R.id.frameLayout, show).commitAllowingStateLoss();
            } else {
                fragmentTransaction.hide(hide).show(show).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected boolean statusBarDarkFont() {
        return false;
    }
}
