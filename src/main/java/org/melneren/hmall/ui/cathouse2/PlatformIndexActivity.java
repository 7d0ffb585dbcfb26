/*
 * Shows yesterday's platform index as two tabs, resources and keywords, each one a fragment built
 * once for the shopId taken from the intent. The resource fragment is attached first. A shared
 * click listener restyles the tabs, reports the tab analytics event and calls switchFragment,
 * which hides the current fragment and adds or shows the other one. Both fragments therefore keep
 * their state across switches. isResourceSelected tracks the active tab and turns repeat taps on
 * it into no-ops.
 */
package org.melneren.hmall.ui.cathouse2;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.fragment.KeywordFragment;
import org.melneren.hmall.ui.cathouse2.fragment.ResourceFragment;
import org.melneren.hmall.util.AnalysisTask;

public class PlatformIndexActivity extends BaseActivity {
    private TextView tvResource, tvKeyword;
    private boolean isResourceSelected = true;
    private final int colorRed = Color.parseColor("#FE565F");
    private final int colorWhite = Color.parseColor("#FFFFFF");
    private FragmentManager fragmentManager;
    /**
     * The visible fragment; switchFragment updates it before committing.
     */
    private Fragment currentFragment;
    private ResourceFragment resourceFragment;
    private KeywordFragment keywordFragment;
    private int shopId;

    private void assignViews() {
        tvResource = findViewById(R.id.tvResource);
        tvKeyword = findViewById(R.id.tvKeyword);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_platform_index;
    }

    @Override
    protected void initView() {
        // Defaults to 0 when the extra is missing and is passed to both fragments.
        shopId = getIntent().getIntExtra("shopId", 0);
        initTop("昨日平台指数");
        assignViews();

        fragmentManager = getSupportFragmentManager();
        resourceFragment = new ResourceFragment(shopId);
        keywordFragment = new KeywordFragment(shopId);
        currentFragment = resourceFragment;
        // Only the resource fragment is attached at start; the keyword fragment is added the first
        // time it is selected.
        fragmentManager.beginTransaction().add(R.id.frameLayout, currentFragment).commitAllowingStateLoss();


        View.OnClickListener listener = v -> {
            if (v == tvResource) {
                // Returning early on the active tab avoids a duplicate analytics report and an
                // empty transaction.
                if (isResourceSelected) {
                    return;
                }
                AnalysisTask.create("平台指数", 2)
                        .addEventName("资源tab")
                        .report();
                tvResource.setBackgroundResource(R.drawable.shape_bg33);
                tvKeyword.setBackgroundResource(0);
                tvResource.setTextColor(colorWhite);
                tvKeyword.setTextColor(colorRed);
                switchFragment(currentFragment, resourceFragment);
                isResourceSelected = true;
            } else {
                if (!isResourceSelected) {
                    return;
                }
                AnalysisTask.create("平台指数", 2)
                        .addEventName("关键词tab")
                        .report();
                tvKeyword.setBackgroundResource(R.drawable.shape_bg34);
                tvResource.setBackgroundResource(0);
                tvKeyword.setTextColor(colorWhite);
                tvResource.setTextColor(colorRed);
                switchFragment(currentFragment, keywordFragment);
                isResourceSelected = false;
            }
        };
        tvResource.setOnClickListener(listener);
        tvKeyword.setOnClickListener(listener);
    }

    /**
     * Called with currentFragment as oldFragment and does nothing when the target is already
     * current. isAdded decides between adding the fragment on first use and showing it afterwards.
     */
    private void switchFragment(Fragment oldFragment, Fragment newFragment) {
        if (currentFragment != newFragment) {
            currentFragment = newFragment;
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            if (!newFragment.isAdded()) {// 先判断是否被add过
                beginTransaction.hide(oldFragment).add(R.id.frameLayout, newFragment).commitAllowingStateLoss();// 隐藏当前的fragment，add下一个到Activity中
            } else {
                beginTransaction.hide(oldFragment).show(newFragment).commitAllowingStateLoss();// 隐藏当前的fragment，显示下一个
            }
        }
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a page event on every start, including returns from other screens.
        AnalysisTask.create("平台指数", 1)
                .report();

    }
}
