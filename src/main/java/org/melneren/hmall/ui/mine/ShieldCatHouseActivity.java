/*
 * Lists the shops the user has blocked in a two-column grid with pull-to-refresh. initView sets up
 * the grid and adapter, turns off load-more and calls autoRefresh, so the first load runs through
 * the same listener as a manual pull. That listener always passes isRefresh true. Each response
 * therefore replaces the adapter's list, or clears it when empty, and anyhow ends the refresh
 * indicator.
 */
package org.melneren.hmall.ui.mine;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CatHouse;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.adapter.AttentionCatHouseAdapter;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 屏蔽的喵屋(已屏蔽店铺列表)
 */
public class ShieldCatHouseActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private AttentionCatHouseAdapter catHouseAdapter;

    private void assignViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shield_cat_house;
    }

    @Override
    protected void initView() {
        initTop("屏蔽店铺");
        assignViews();
        refreshLayout.setRefreshHeader(new RefreshHeader(this));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // Item view types below 2 span both columns (full width) and all others take one column,
        // giving two shop cells per row; the lookup reads catHouseAdapter, which is assigned
        // before the adapter is attached.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (catHouseAdapter.getItemViewType(position) < 2) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter receives the refresh layout and the value 1, and it interprets both.
        catHouseAdapter = new AttentionCatHouseAdapter(refreshLayout, 1);
        recyclerView.setAdapter(catHouseAdapter);

        //刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> getCatHouseData(true));

        //是否启用加载
        refreshLayout.setEnableLoadMore(false);
        // Triggers the refresh listener as if the user had pulled, which starts the first request.
        refreshLayout.autoRefresh();
    }

    private void getCatHouseData(boolean isRefresh) {
        // Fetches blocked entries with type=1 in a single request; there is no page parameter.
        HttpUtil.get("user/shield?type=1", this, new OnResponseListener<List<CatHouse>>() {
            @Override
            public void onSuccess(String message, List<CatHouse> data) {
                // An empty result clears the list on refresh, so unblocked shops disappear instead
                // of lingering from the previous load.
                if (data.size() == 0) {
                    if (isRefresh) {
                        catHouseAdapter.clearData();
                    } else {
                        catHouseAdapter.setNoMoreData();
                    }
                } else {
                    if (isRefresh) {
                        catHouseAdapter.setData(data);
                    } else {
                        catHouseAdapter.addData(data);
                    }
                }
            }

            // On failure the list keeps its previous contents; anyhow still stops the indicator.
            @Override
            public void onFailure(int code, String message, String result) {

            }

            @Override
            public void anyhow() {
                // Ends whichever indicator started this request; without it the refresh header
                // would keep spinning.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
