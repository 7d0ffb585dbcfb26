/*
 * Lists collected items from user/collect with type=3 in a single-column, pull-to-refresh list,
 * ten per page. onActivityCreated subscribes to the EventBus, sets up the list and its refresh and
 * load-more listeners, then starts a refresh. Each gesture goes through getSalonData, which
 * fetches a page and updates salonAdapter and the salonPage counter. A RefreshSalon event reruns
 * the page-1 refresh, and the subscription is dropped in onDestroy.
 */
package org.melneren.hmall.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.event.RefreshSalon;
import org.melneren.hmall.entity.SalonBean;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.mine.adapter.AttentionSalonAdapter;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionSalonFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AttentionSalonAdapter salonAdapter;
    /**
     * Last page number shown; load-more requests salonPage + 1, and only a successful, non-empty
     * page moves it forward.
     */
    private int salonPage = 1;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread since it touches the refresh layout; autoRefresh triggers the
     * refresh listener and so getSalonData(true).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(RefreshSalon event) {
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
        // Subscribing here, after onCreateView, means refreshLayout is already assigned when a
        // RefreshSalon event arrives.
        EventBus.getDefault().register(this);
        refreshLayout.setRefreshHeader(new RefreshHeader(baseActivity));
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        salonAdapter = new AttentionSalonAdapter(refreshLayout);
        recyclerView.setAdapter(salonAdapter);
        refreshLayout.setOnRefreshListener(layout -> {
            getSalonData(true);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            getSalonData(false);
        });
        refreshLayout.autoRefresh();
    }

    private void getSalonData(boolean isRefresh) {
        int page = 1;
        // A refresh fetches page 1 and a load-more fetches the next page, so salonPage 1 gives
        // page=2.
        if (!isRefresh) page = salonPage + 1;
        String url = "user/collect?type=3&page=" + page + "&size=10";
        HttpUtil.get(url, baseActivity, new OnResponseListener<List<SalonBean>>() {

            @Override
            public void onSuccess(String msg, List<SalonBean> data) {
                // No items: a refresh clears the list, and a load-more marks the end without
                // touching salonPage.
                if (data.size() == 0) {
                    if (isRefresh) {
                        salonPage = 1;
                        salonAdapter.clearData();
                    } else {
                        salonAdapter.setNoMoreData();
                    }
                } else {
                    // Items: a refresh replaces the data and resets to page 1, and a load-more
                    // appends and advances the counter by one.
                    if (isRefresh) {
                        salonPage = 1;
                        salonAdapter.setData(data);
                    } else {
                        salonPage++;
                        salonAdapter.addData(data);
                    }
                }
            }

            // On failure the counter stays, so the next load-more asks for the same page again.
            @Override
            public void onFailure(int code, String msg, String desc) {
            }

            // Closes the refresh or load-more indicator that matches this request.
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
