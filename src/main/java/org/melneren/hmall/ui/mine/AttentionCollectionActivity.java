/*
 * Hosts the favorites and follows screen: eight fragments in a ViewPager behind a
 * SlidingTabLayout, plus a link to ShieldCatHouseActivity. Fragments and tab titles are paired by
 * position, so both lists must keep the same order and length.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.fragment.AttentionCatHouseFragment;
import org.melneren.hmall.ui.mine.fragment.AttentionSalonFragment;
import org.melneren.hmall.ui.mine.fragment.CollectionHelpFragment;
import org.melneren.hmall.ui.mine.fragment.CollectionResourceFragment;
import org.melneren.hmall.ui.resource.ResourceMainFragment;
import org.melneren.hmall.ui.scheme.SchemeCollectFragment;
import org.melneren.hmall.ui.scheme.SchemeFragment;
import org.melneren.hmall.ui.scheme.SchemeUserFollowFragment;

/**
 * 收藏关注页面
 */

public class AttentionCollectionActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tvShield;

    /**
     * Filled once in initView; the fragment at position i is shown under titles[i].
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attention_collection;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        tvShield = (TextView) findViewById(R.id.tvShield);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initView() {
        initTop("收藏关注");
        assignViews();
        fragments.add(new AttentionCatHouseFragment());
        fragments.add(new CollectionResourceFragment());
        // The constructor arguments here and below are passed as they stand; the fragment classes
        // interpret them.
        fragments.add(new ResourceMainFragment(-99999));
        fragments.add(new CollectionHelpFragment());
        fragments.add(new SchemeCollectFragment());
        fragments.add(new SchemeFragment(2, 1));
        fragments.add(new AttentionSalonFragment());
        fragments.add(new SchemeUserFollowFragment());
        // Eight titles for eight fragments in the same order, for example index 2 labels the
        // ResourceMainFragment tab; adding a fragment needs a matching title at the same index.
        String[] titles = {"关注店铺", "收藏资源", "资源案例", "收藏需求","收藏方案","我的订阅","关注沙龙","关注作者"};
        tabLayout.setViewPager(viewPager, titles, this, fragments);

        // Opens the shielded stores list on top of this screen without finishing it, so Back
        // returns to the tabs.
        tvShield.setOnClickListener(v -> {
            startActivity(new Intent(this, ShieldCatHouseActivity.class));
        });
    }
}
