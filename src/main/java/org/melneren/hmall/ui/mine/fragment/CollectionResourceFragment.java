/*
 * Shows collected items from user/collect with type=2 in a two-column, pull-to-refresh grid loaded
 * ten at a time. onActivityCreated sets up the grid's span rule, the adapter and the refresh and
 * load-more listeners, then starts a refresh. Each gesture calls getResourceData, which requests a
 * page and keeps resourceAdapter and resPage in step. A RefreshCollectResource event, received
 * from onCreate until onDestroy, makes the list reload from page 1.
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
import org.melneren.hmall.beans.event.RefreshCollectResource;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.mine.adapter.CollectionResourceAdapter;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionResourceFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CollectionResourceAdapter resourceAdapter;
    /**
     * Last page loaded into the adapter; load-more asks for resPage + 1, and only a non-empty
     * reply advances it.
     */
    private int resPage = 1;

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
     * Runs on the main thread because it drives the refresh layout; autoRefresh leads to
     * getResourceData(true) through the refresh listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshCollectResource event) {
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
        // Two columns: an item of view type 0 or 1 fills a row, while two items of type 2 or above
        // sit side by side.
        final GridLayoutManager layoutManager = new GridLayoutManager(baseActivity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types below 2 span the full row
                int type = resourceAdapter.getItemViewType(position);
                return type < 2 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Created after the span lookup is set but before the first layout, so resourceAdapter is
        // assigned whenever the lookup runs.
        resourceAdapter = new CollectionResourceAdapter(refreshLayout);
        recyclerView.setAdapter(resourceAdapter);

        refreshLayout.setOnRefreshListener(layout -> {
            getResourceData(true);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            getResourceData(false);
        });
        // Starts the first page load right after setup.
        refreshLayout.autoRefresh();
    }

    private void getResourceData(boolean isRefresh) {
        int page = 1;
        if (!isRefresh) page = resPage + 1;
        // The type value 2 is joined into the string; with resPage 3, a load-more ends in
        // page=4&size=10.
        String url = "user/collect?type=" + 2 + "&page=" + page + "&size=10";
        HttpUtil.get(url, baseActivity, new OnResponseListener<List<Resource>>() {

            @Override
            public void onSuccess(String msg, List<Resource> data) {
                // An empty refresh clears the grid; an empty load-more keeps resPage and tells the
                // adapter no more data follows.
                if (data.size() == 0) {
                    if (isRefresh) {
                        resPage = 1;
                        resourceAdapter.clearData();
                    } else {
                        resourceAdapter.setNoMoreData();
                    }
                } else {
                    // A refresh replaces the data and resets resPage to 1; a load-more appends and
                    // adds one.
                    if (isRefresh) {
                        resPage = 1;
                        resourceAdapter.setData(data);
                    } else {
                        resPage++;
                        resourceAdapter.addData(data);
                    }
                }
            }

            // A failure changes nothing, so a later load-more repeats the same page number.
            @Override
            public void onFailure(int code, String msg, String desc) {
            }

            // Stops the indicator matching the request kind captured in isRefresh.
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
