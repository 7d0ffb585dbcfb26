/*
 * Standalone activity for the scheme library: it sets the title, wires the back button to
 * finish(), and fills a ViewPager with four tabs linked to a SlidingTabLayout. Each of the four
 * tabs is a separate HelpFragment instance, paired by index with the four titles.
 */
package org.melneren.hmall.ui.scheme;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.main.fragment.HelpFragment;

public class SchemeListActivity extends BaseActivity {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Convenience launcher. It needs no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SchemeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tv_title = findViewById(R.id.tvTitle);

        findViewById(R.id.ivBack).setOnClickListener(v -> finish());

        tv_title.setText("方案库");

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);

        String[] mTitles = {"编辑精选", "最新方案", "方案合集", "VIP免费"};

        fragments.add(new HelpFragment());
        fragments.add(new HelpFragment());
        fragments.add(new HelpFragment());
        fragments.add(new HelpFragment());
        // Titles and fragments are matched by position, so both arrays must keep the same length
        // and order.
        tabLayout.setViewPager(viewPager, mTitles, this, fragments);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scheme_list;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
