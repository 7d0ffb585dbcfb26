/*
 * Presents three onboarding pages in a ViewPager with three indicator dots and a start button.
 * Page changes restyle the dots so the current page's dot uses the selected shape. On the last
 * page the dots are hidden and the start button appears. The start button opens the main screen
 * for a logged-in user or the login entry screen otherwise, then finishes so this screen is not
 * returned to.
 */
package org.melneren.hmall.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.main.adapter.HomePageAdapter;
import org.melneren.hmall.ui.main.fragment.LeadFragment1;
import org.melneren.hmall.ui.main.fragment.LeadFragment2;
import org.melneren.hmall.ui.main.fragment.LeadFragment3;

/**
 * 引导页
 */
public class WelcomeActivity extends BaseActivity {
    private ViewPager welcomePager;
    private View vPoint1, vPoint2, vPoint3;
    private ImageView ivStart;
    private List<Fragment> fragments = new ArrayList<>();
    private HomePageAdapter adapter;

    private void assignViews() {
        welcomePager = findViewById(R.id.welcome_pager);
        vPoint1 = findViewById(R.id.vPoint1);
        vPoint2 = findViewById(R.id.vPoint2);
        vPoint3 = findViewById(R.id.vPoint3);
        ivStart = findViewById(R.id.ivStart);
    }

    @Override
    public boolean checkClipBoard() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welcome_activity;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        assignViews();

        fragments.add(new LeadFragment1());
        fragments.add(new LeadFragment2());
        fragments.add(new LeadFragment3());

        // A limit of 3 covers every page, so none of the three fragments is destroyed while
        // swiping.
        welcomePager.setOffscreenPageLimit(3);

        // adapter starts null, so the first initView creates it; the else branch only refreshes an
        // adapter that already exists.
        if (adapter == null) {
            adapter = new HomePageAdapter(fragments, getSupportFragmentManager());
            welcomePager.setAdapter(adapter);
        } else {
            adapter.setList(fragments);
            adapter.notifyDataSetChanged();
        }
        welcomePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The listener is attached after the adapter, so it gets no call for the starting
                // page and the initial dot and button state comes from the layout. Positions other
                // than 0 to 2 change nothing.
                switch (position) {
                    case 0:
                        setPointVisibility(View.VISIBLE);
                        vPoint1.setBackgroundResource(R.drawable.shape_yuandian1);
                        vPoint2.setBackgroundResource(R.drawable.shape_yuandian2);
                        vPoint3.setBackgroundResource(R.drawable.shape_yuandian2);
                        ivStart.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        setPointVisibility(View.VISIBLE);
                        vPoint1.setBackgroundResource(R.drawable.shape_yuandian2);
                        vPoint2.setBackgroundResource(R.drawable.shape_yuandian1);
                        vPoint3.setBackgroundResource(R.drawable.shape_yuandian2);
                        ivStart.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        // The last page hides all dots, so the selected shape set just below is
                        // not seen until the user swipes back.
                        setPointVisibility(View.INVISIBLE);
                        vPoint1.setBackgroundResource(R.drawable.shape_yuandian2);
                        vPoint2.setBackgroundResource(R.drawable.shape_yuandian2);
                        vPoint3.setBackgroundResource(R.drawable.shape_yuandian1);
                        ivStart.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ivStart.setOnClickListener(v -> {
            // isLogin picks the target: MainActivity when true, LoginEnterActivity otherwise.
            if(isLogin()){
                startActivity(new Intent(this, MainActivity.class));
            }else{
                startActivity(new Intent(this, LoginEnterActivity.class));
            }
            finish();
        });
    }

    /**
     * Applies one visibility to all three dots together.
     */
    private void setPointVisibility(int visibility) {
        vPoint1.setVisibility(visibility);
        vPoint2.setVisibility(visibility);
        vPoint3.setVisibility(visibility);
    }
}
