/*
 * Pager adapter for the ranking tabs. It builds one RankingListByResourceFragment per ranking type
 * up front and caches each by index. The tab titles and the page count come from the same list.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.melneren.hmall.ui.cathouse3.fragment.RankingListByResourceFragment;

public class RankingListPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<RankingListByType> service;

    /**
     * Filled once in the constructor; getItem only reads from it, so a given position always gets
     * back the same fragment instance.
     */
    private HashMap<Integer, Fragment> fragmentHashMap = new HashMap<>();

    public RankingListPagerAdapter(@NonNull FragmentManager fm, int behavior, ArrayList<RankingListByType> data) {
        super(fm, behavior);
        service = data;
        for (int i = 0; i < data.size(); i++) {
            fragmentHashMap.put(i, new RankingListByResourceFragment(data.get(i)));
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // requireNonNull throws if the position has no cached fragment, which happens when the
        // data list grows after construction.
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

    public static class RankingListByType {
        public int type;
        public String title;

        public RankingListByType(int type, String title) {
            this.type = type;
            this.title = title;
        }

        /**
         * The type values match the item types registered in RankingListByResourceAdapter: 2 for
         * resource, 1 for shop and 3 for search keyword, in tab order.
         */
        public static ArrayList<RankingListByType> getRankingList() {
            ArrayList<RankingListByType> arrayList = new ArrayList<>();
            arrayList.add(new RankingListByType(2, "资源榜"));
            arrayList.add(new RankingListByType(1, "店铺榜"));
            arrayList.add(new RankingListByType(3, "搜索词"));
            return arrayList;
        }
    }
}
