/*
 * Shows a tab strip over a pager with one page per entry in the response's `service` list. It
 * keeps EventBus listeners told which price is chosen on the visible page. On each page change,
 * and each time the fragment is shown again, it asks `VipServerPagerAdapter` for that page's
 * current price and posts it. A positive `subType` given to the constructor picks the starting tab
 * whose service `type` matches.
 */
package org.melneren.hmall.ui.cathouse3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.response.GetSuperVipResponse;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse3.adapter.VipServerPagerAdapter;
import org.greenrobot.eventbus.EventBus;

public class VipServerFragment extends BaseFragment {

    private GetSuperVipResponse mGetSuperVipResponse;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    /**
     * Service type to open on. A value of 0 or below leaves the pager on its first tab.
     */
    private int mSubType;

    public VipServerFragment(GetSuperVipResponse response, int subType) {
        mGetSuperVipResponse = response;
        mSubType = subType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vip_server, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_server);
        // With a null or empty `service` list, the pager gets no adapter and the tab strip is
        // never bound. `onHiddenChanged` then ends up in its catch block.
        if (mGetSuperVipResponse != null && mGetSuperVipResponse.service != null && !mGetSuperVipResponse.service.isEmpty()) {
            // A limit equal to the service count keeps every page alive. For example, with 3
            // services all 3 page fragments stay created while the user swipes.
            mViewPager.setOffscreenPageLimit(mGetSuperVipResponse.service.size());
            mViewPager.setAdapter(new VipServerPagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mGetSuperVipResponse.service));
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // Any exception from the adapter lookup is only logged, and nothing is
                        // posted for that page change.
                        EventBus.getDefault().post(((VipServerPagerAdapter) mViewPager.getAdapter()).getCurrentPrice(mViewPager.getCurrentItem()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Bound after the adapter is set, so the tab strip has pages to mirror.
            mSlidingTabLayout.setViewPager(mViewPager);
            if (mSubType > 0) {
                // The loop does not stop at the first match, so the last matching tab wins. For
                // example, types [1, 2, 2] with `subType` 2 open tab 2.
                for (int i = 0; i < mGetSuperVipResponse.service.size(); i++) {
                    if (mGetSuperVipResponse.service.get(i).type == mSubType) {
                        mViewPager.setCurrentItem(i, true);
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                // Re-posts the visible page's price when the fragment is shown again.
                EventBus.getDefault().post(((VipServerPagerAdapter) mViewPager.getAdapter()).getCurrentPrice(mViewPager.getCurrentItem()));
            } catch (Exception e) {
                e.printStackTrace();
                // Fallback when the lookup throws: posts the first price of the first service, if
                // that price exists.
                if (mGetSuperVipResponse != null && mGetSuperVipResponse.service != null && !mGetSuperVipResponse.service.isEmpty() && mGetSuperVipResponse.service.get(0).pricelist != null && !mGetSuperVipResponse.service.get(0).pricelist.isEmpty()) {
                    EventBus.getDefault().post(mGetSuperVipResponse.service.get(0).pricelist.get(0));
                }
            }
        }
    }
}
