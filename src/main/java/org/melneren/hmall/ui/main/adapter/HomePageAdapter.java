package org.melneren.hmall.ui.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of ready-made fragments, one page each, in list order.
 */
public class HomePageAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public HomePageAdapter(List<Fragment> list, FragmentManager fm) {
        super(fm);
        this.list = list;
    }

    /**
     * Replaces the pages; the caller calls notifyDataSetChanged afterwards.
     */
    public void setList(List<Fragment> list) {
        // The list is kept by reference, so later changes to it change the pages too.
        this.list = list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so getItem is never asked for one.
        return list == null ? 0 : list.size();
    }
}
