package org.melneren.hmall.ui.cathouse3.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.melneren.hmall.entity.VipPrice;
import org.melneren.hmall.entity.VipService;
import org.melneren.hmall.ui.cathouse3.fragment.VipServerSubFragment;

/**
 * One page per service, titled with the service title.
 */
public class VipServerPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<VipService> service;

    /**
     * All pages are created in the constructor and kept for the adapter's lifetime, so the price
     * chosen on a page can be read back by its index.
     */
    private HashMap<Integer, VipServerSubFragment> fragmentHashMap = new HashMap<>();

    public VipServerPagerAdapter(@NonNull FragmentManager fm, int behavior, ArrayList<VipService> data) {
        super(fm, behavior);
        service = data;
        // The keys are positions 0 to size - 1. The list must keep its size, because getCount
        // reads it live while the pages are made only here.
        for (int i = 0; i < data.size(); i++) {
            fragmentHashMap.put(i, new VipServerSubFragment(data.get(i)));
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the stored page and never a new one. A position with no stored page throws
        // NullPointerException.
        return Objects.requireNonNull(fragmentHashMap.get(position));
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return service.get(position).title;
    }

    @Override
    public int getCount() {
        return service.size();
    }

    /**
     * The price selected on the page at position.
     */
    public VipPrice getCurrentPrice(int position) {
        // Reads the price from the page built in the constructor. A position past the pages throws
        // NullPointerException.
        return Objects.requireNonNull(fragmentHashMap.get(position)).getCurrentPrice();
    }
}
