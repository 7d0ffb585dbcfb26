/*
 * Hosts the ranking lists in a ViewPager with a sliding tab strip, one page per entry of
 * RankingListByType.getRankingList(). A single day filter applies to all the pages. Picking a
 * filter updates the label and posts a ChangeRankingListFilter event on the default EventBus
 * rather than calling the pages directly.
 */
package org.melneren.hmall.ui.cathouse3.platformindex;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse3.adapter.RankingListPagerAdapter;
import org.melneren.hmall.ui.cathouse3.event.ChangeRankingListFilter;
import org.melneren.hmall.widget.SelectRankingDayDialog;
import org.greenrobot.eventbus.EventBus;

public class RankingListActivity extends BaseActivity {

    private static final String EXTRA_SELECT_INDEX = "extraSelectIndex";

    public static void start(Context context, int selectIndex) {
        Intent intent = new Intent(context, RankingListActivity.class);
        intent.putExtra(EXTRA_SELECT_INDEX, selectIndex);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ViewPager vpPages = findViewById(R.id.vp_pages);
        // The offscreen limit equals the page count, so every page stays created while the user
        // switches tabs.
        vpPages.setOffscreenPageLimit(RankingListPagerAdapter.RankingListByType.getRankingList().size());
        RankingListPagerAdapter rankingListPagerAdapter = new RankingListPagerAdapter(getSupportFragmentManager(), 1, RankingListPagerAdapter.RankingListByType.getRankingList());
        vpPages.setAdapter(rankingListPagerAdapter);
        SlidingTabLayout tbLayout = findViewById(R.id.tb_layout);
        tbLayout.setViewPager(vpPages);
        TextView tvFilter = findViewById(R.id.tv_filter);
        tvFilter.setOnClickListener(v -> {
            new SelectRankingDayDialog(this, day -> {
                // A day of 0 sets the 7-day label and any other value sets the 30-day label. The
                // event carries day + 1, so 0 posts 1 and 1 posts 2.
                if (day == 0) {
                    tvFilter.setText("近7天");
                } else {
                    tvFilter.setText("近30天");
                }
                EventBus.getDefault().post(new ChangeRankingListFilter(day + 1));
            }).show();
        });
        // Only indices above 0 move the pager. An index of 0, or a missing extra (-1), leaves the
        // pager on its default first tab. The move is made without animation.
        if (getIntent().getIntExtra(EXTRA_SELECT_INDEX, -1) > 0) {
            vpPages.setCurrentItem(getIntent().getIntExtra(EXTRA_SELECT_INDEX, -1), false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking_list;
    }
}
