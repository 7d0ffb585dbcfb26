/*
 * Shows a two-column, pull-to-refresh grid of collected items fetched page by page from
 * user/collect with type=1. onActivityCreated sets up the grid, the adapter and the refresh and
 * load-more listeners, then starts a refresh. Every gesture ends in getCatHouseData, which
 * requests a page and updates the adapter and the shopPage counter. A RefreshCatHouse event posted
 * on the EventBus starts the same refresh, and registration lasts from onCreate to onDestroy.
 */
package org.melneren.hmall.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.event.RefreshCatHouse;
import org.melneren.hmall.entity.CatHouse;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.mine.adapter.AttentionCatHouseAdapter;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionCatHouseFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AttentionCatHouseAdapter catHouseAdapter;
    /**
     * Number of the last page merged into the adapter; load-more asks for shopPage + 1, and only a
     * non-empty reply moves it forward.
     */
    private int shopPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it drives the refresh layout; autoRefresh reaches the
     * refresh listener and so getCatHouseData(true).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshCatHouse event) {
        refreshLayout.autoRefresh();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attention_collection, container, false);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshLayout.setRefreshHeader(new RefreshHeader(baseActivity));
        // Two columns, so a view type of 0 takes a whole row while two items of type 2 share one
        // row.
        final GridLayoutManager layoutManager = new GridLayoutManager(baseActivity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types below 2 span the full row
                int type = catHouseAdapter.getItemViewType(position);
                return type < 2 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is assigned after the span lookup is set but before any layout pass, so
        // catHouseAdapter is set by the time the lookup is asked for spans.
        catHouseAdapter = new AttentionCatHouseAdapter(refreshLayout, 0);
        recyclerView.setAdapter(catHouseAdapter);

        refreshLayout.setOnRefreshListener(layout -> {
            getCatHouseData(true);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            getCatHouseData(false);
        });
        // Loads the first page as soon as the views are set up.
        refreshLayout.autoRefresh();
    }

    /**
     * A refresh always asks for page 1 and a load-more for the page after shopPage; with shopPage
     * 2 the URL ends in page=3&size=10.
     */
    private void getCatHouseData(boolean isRefresh) {
        int page = 1;
        if (!isRefresh) page = shopPage + 1;
        String url = "user/collect?type=1&page=" + page + "&size=10";
        HttpUtil.get(url, baseActivity, new OnResponseListener<List<CatHouse>>() {

            @Override
            public void onSuccess(String msg, List<CatHouse> data) {
                // An empty refresh empties the list; an empty load-more leaves shopPage unchanged
                // and tells the adapter nothing further exists.
                if (data.size() == 0) {
                    if (isRefresh) {
                        shopPage = 1;
                        catHouseAdapter.clearData();
                    } else {
                        catHouseAdapter.setNoMoreData();
                    }
                } else {
                    // A refresh replaces the list and resets the counter to 1; a load-more appends
                    // and adds one, so shopPage names the newest page shown.
                    if (isRefresh) {
                        shopPage = 1;
                        catHouseAdapter.setData(data);
                    } else {
                        shopPage++;
                        catHouseAdapter.addData(data);
                    }
                }
            }

            // Failures change neither the list nor the counter, so the next load-more asks for the
            // same page again.
            @Override
            public void onFailure(int code, String msg, String desc) {
            }

            // Ends whichever indicator this request started, chosen by the isRefresh value the
            // listener captured.
            @Override
            public void anyhow() {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
