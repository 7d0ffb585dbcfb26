/*
 * Builds two coupon pages, usable and expired, and hands them with their titles to a
 * SlidingTabLayout bound to the ViewPager.
 */
package org.melneren.hmall.ui.mine;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.fragment.CouponFragment;

/**
 * 我的优惠券：可使用和已过期两页
 */
public class MyCouponActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Fragments and titles are matched by index, so the first fragment is 可使用 and the second 已过期.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void initView() {
        initTop("我的优惠券");
        assignViews();
        // CouponFragment sends its type as the coupon status: 0 usable, otherwise expired.
        fragments.add(new CouponFragment(0));
        fragments.add(new CouponFragment(1));
        String[] titles = {"可使用", "已过期"};
        // Passing the activity and the fragment list lets the tab layout create the pager's
        // adapter itself.
        tabLayout.setViewPager(viewPager, titles, this, fragments);
    }
}
