/*
 * Shows a shop's dynamic posts in a pull-to-refresh list that loads 10 items per page.
 * onCreateView inflates the header and finds the views. onActivityCreated then builds the adapter,
 * sets up the listeners and starts the first refresh, and getData fetches and merges each page.
 * When shopId is 0, a management feed is loaded without a shop filter. Each time the fragment
 * starts, it reports a page-view event.
 */
package org.melneren.hmall.ui.index.cathouse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Discovery;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.index.adapter.CatHouseDynamicAdapter;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class DynamicFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView ivBack;
    private TextView tvTitle;
    private CatHouseDynamicAdapter adapter;
    /**
     * This is the last page loaded with success. It changes only inside onSuccess.
     */
    private int page = 1;
    private int shopId;

    public DynamicFragment(int shopId) {
        this.shopId = shopId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cat_house_dynamic, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        ivBack = view.findViewById(R.id.ivBack);
        tvTitle = view.findViewById(R.id.tvTitle);
        // The publish button in the shared header layout is hidden on this screen.
        view.findViewById(R.id.ivPublish).setVisibility(View.GONE);
        ivBack.setOnClickListener(v -> baseActivity.finish());
        tvTitle.setText("店铺动态");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalysisTask.create("店铺动态", 1)
                .addEventValue(String.valueOf(shopId))
                .report();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setRefreshHeader(new RefreshHeader(baseActivity));
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        // setFromType(1) tags this adapter as being opened from the dynamic screen.
        adapter = new CatHouseDynamicAdapter(baseActivity, refreshLayout, shopId);
        adapter.setFromType(1);
        recyclerView.setAdapter(adapter);
        // Both listeners are set before autoRefresh, so the first automatic refresh runs
        // getData(true).
        refreshLayout.setOnRefreshListener(refreshLayout -> getData(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getData(false));
        refreshLayout.autoRefresh();
    }

    private void getData(boolean isRefresh) {
        // A refresh always asks for page 1, and load-more asks for the next page. With page = 2, a
        // load-more asks for p=3.
        int p = isRefresh ? 1 : page + 1;
        String url = (shopId == 0) ? "publish/manage?p=" + p + "&limit=10" : "publish?p=" + p + "&limit=10&shop_id=" + shopId;
        HttpUtil.get(url, baseActivity, new OnResponseListener<List<Discovery>>() {
            @Override
            public void anyhow() {
                // The spinner that matches the request kind is stopped. With no failure handling,
                // this is what clears the loading state.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(String msg, List<Discovery> data) {
                // An empty refresh empties the list. An empty load-more only marks the end of the
                // data and leaves page as it was.
                if (data.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    // A refresh replaces the data and scrolls back to the top. A load-more appends
                    // the data and moves page forward by one. In the p=3 example, page becomes 3.
                    if (isRefresh) {
                        page = 1;
                        adapter.setData(data);
                        recyclerView.scrollToPosition(0);
                    } else {
                        page++;
                        adapter.addData(data);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }
        });
    }

}
