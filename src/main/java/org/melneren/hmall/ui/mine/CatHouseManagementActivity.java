/*
 * Hosts a shop management screen whose four tab fragments share one frameLayout and are switched
 * by a RadioGroup. The fragments are created once in initView, added on first visit and afterwards
 * only hidden and shown, so each keeps its state while another tab is showing. getShopInfo fetches
 * "shop?apply=1" into the public shopInfo field and then tells the workbench fragment to refresh.
 * setShopManagement pushes externally supplied data into the tool fragment. The activity registers
 * with EventBus in initView and unregisters in onDestroy, and any UpgradeVipEvent received in
 * between closes it.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CatHouseDetail;
import org.melneren.hmall.entity.ShopManagement;
import org.melneren.hmall.entity.UpgradeVipEvent;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.main.NoviceGuideActivity;
import org.melneren.hmall.ui.mine.fragment.CustomerCenterFragment;
import org.melneren.hmall.ui.mine.fragment.MessageCenterFragment;
import org.melneren.hmall.ui.mine.fragment.ToolCenterFragment;
import org.melneren.hmall.ui.mine.fragment.WorkbenchFragment;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CatHouseManagementActivity extends BaseActivity {
    private RadioGroup rgTab;
    private RadioButton rbWorkbench;
    private RadioButton rbCustomer;
    private RadioButton rbMsg;
    private RadioButton rbTool;

    private FragmentManager fragmentManager;
    private WorkbenchFragment workbenchFragment;    // 工作台
    private CustomerCenterFragment customerFragment;  // 用户中心
    private ToolCenterFragment toolFragment;    // 工具中心
    private MessageCenterFragment messageCenterFragment; // 消息中心
    private BaseFragment currentFragment;  // 当前页

    private ImageView ivClose;

    /**
     * Null until the first successful getShopInfo response, and replaced by each later successful
     * one; a failed request leaves the previous value in place.
     */
    public CatHouseDetail shopInfo;

    /**
     * Nothing in this class loads it; it only changes through setShopManagement.
     */
    private ShopManagement shopManagement;

    /**
     * Set true by gotoToolCenter and reset to false when the tool tab becomes checked.
     */
    private boolean isFromTvTool = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_house_management;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        rgTab = findViewById(R.id.rgTab);
        rbWorkbench = findViewById(R.id.rbWorkbench);
        rbCustomer = findViewById(R.id.rbCustomer);
        rbMsg = findViewById(R.id.rbMsg);
        rbTool = findViewById(R.id.rbTool);
        ivClose = findViewById(R.id.ivClose);
    }

    @Override
    protected void initView() {
        // Registration must be paired with the unregister in onDestroy; without it onEvent never
        // receives UpgradeVipEvent.
        EventBus.getDefault().register(this);
        SharedPreferences sharedPreferences = getSharedPreferences("HmallV5", MODE_PRIVATE);
        // The flag defaults to true, so the guide opens on the first visit. It is written false
        // before the guide starts, so it opens only once per stored preferences.
        if (sharedPreferences.getBoolean("management_novice_guide", true)) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("management_novice_guide", false);
            edit.apply();
            startActivity(new Intent(this, NoviceGuideActivity.class).putExtra("type", 5));
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
        assignViews();
        fragmentManager = getSupportFragmentManager();
        workbenchFragment = new WorkbenchFragment();
        customerFragment = new CustomerCenterFragment();
        toolFragment = new ToolCenterFragment();
        messageCenterFragment = new MessageCenterFragment();
        // currentFragment must point at the fragment that is actually added, because
        // switchFragment hides whatever it holds.
        currentFragment = workbenchFragment;

        // The commit runs asynchronously, so the workbench fragment may not be added yet when
        // getShopInfo runs a few lines later; the isAdded checks cover that case.
        fragmentManager.beginTransaction()
                .add(R.id.frameLayout, currentFragment)
                .commitAllowingStateLoss();
        // A RadioGroup only reports a change of selection, and switchFragment also ignores a
        // switch to the current fragment, so tapping the selected tab does nothing.
        rgTab.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbWorkbench:
                    switchFragment(currentFragment, workbenchFragment);
                    break;
                case R.id.rbCustomer:
                    switchFragment(currentFragment, customerFragment);
                    break;
                case R.id.rbTool:
                    if (isFromTvTool) {
                        isFromTvTool = false;
                    }
                    switchFragment(currentFragment, toolFragment);
                    break;
                case R.id.rbMsg:
                    switchFragment(currentFragment, messageCenterFragment);
                    break;
            }
        });
        ivClose.setOnClickListener(view -> finish());
        getShopInfo();
    }

    public void gotoToolCenter() {
        isFromTvTool = true;
        // Checking rbTool programmatically fires the group's listener, so the tool fragment is
        // shown through the same path as a tap.
        rbTool.setChecked(true);
    }

    /**
     * Called at start-up and again after request 1001 returns RESULT_OK. It refreshes the
     * workbench's own data when that fragment is attached, then refetches the shop.
     */
    public void getShopInfo() {
        if (workbenchFragment != null && workbenchFragment.isAdded()) {
            workbenchFragment.getData();
        }
        HttpUtil.get("shop?apply=1", this, new OnResponseListener<CatHouseDetail>() {
            @Override
            public void onSuccess(String resultMsg, CatHouseDetail data) {
                shopInfo = data;
                setShopInfo();
            }

            @Override
            public void anyhow() {
            }

            // Failures are ignored, so shopInfo keeps its previous value and no message is shown.
            @Override
            public void onFailure(int errorType, String msg, String extra) {

            }
        });
    }

    public ShopManagement getShopManagement() {
        return shopManagement;
    }

    public void setShopManagement(ShopManagement shopManagement) {
        this.shopManagement = shopManagement;
        // If the tool fragment has not been added yet, the data is only stored here and is not
        // pushed to the fragment.
        if (toolFragment.isAdded()) {
            toolFragment.setData();
        }
    }

    public void setShopInfo() {
        if (workbenchFragment != null && workbenchFragment.isAdded()) {
            workbenchFragment.setShopInfo();
        }
    }

    /**
     * On the first visit to a tab the current fragment is hidden and the new one is added.
     * Afterwards the tab is just shown again. For example, workbench to tool the first time runs
     * hide(workbench).add(tool); tool back to workbench runs hide(tool).show(workbench).
     */
    private void switchFragment(BaseFragment from, BaseFragment to) {
        if (currentFragment != to) {
            // currentFragment is updated before the transaction is built, so a quick second switch
            // hides the right fragment.
            currentFragment = to;
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {
                // 隐藏当前的fragment，从去加载新的fragment
                beginTransaction.hide(from).add(R.id.frameLayout, to).commitAllowingStateLoss();
            } else {
                // 隐藏当前的fragment，显示下一个
                beginTransaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden after super.finish() so the closing animation replaces the
        // default one; this applies to the close button and to UpgradeVipEvent alike.
        overridePendingTransition(R.anim.alpha_no, R.anim.bottom_out);
    }

    @Subscribe
    public void onEvent(UpgradeVipEvent event) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or any result other than RESULT_OK, is ignored.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            getShopInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
