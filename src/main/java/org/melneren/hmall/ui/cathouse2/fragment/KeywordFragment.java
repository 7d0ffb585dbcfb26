/*
 * Shows a pull-to-refresh list of resources from the resource index endpoint, requested with type
 * 2. The refresh layout is also the fragment's root view. onActivityCreated builds the adapter on
 * that layout, turns load-more off and starts a refresh, which calls getList(true). getList keeps
 * the number of the last page loaded in page.
 */
package org.melneren.hmall.ui.cathouse2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse2.adapter.KeywordAdapter;
import org.melneren.hmall.ui.cathouse2.entity.ResourceRank;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class KeywordFragment extends BaseFragment {
    private RVRefreshLayout refreshLayout;
    private KeywordAdapter adapter;
    /**
     * Last page loaded successfully. A refresh resets it to 1, and a non-empty next page adds 1.
     */
    private int page = 1;
    private int shopId;

    public KeywordFragment(int shopId) {
        this.shopId = shopId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of fragment_keyword must be an RVRefreshLayout, or this cast throws.
        refreshLayout = (RVRefreshLayout) inflater.inflate(R.layout.fragment_keyword, container, false);

        return refreshLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new KeywordAdapter(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout -> getList(true));
        // With load-more off, only the refresh path of getList is reached from this class.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
    }

    private void getList(boolean refresh) {
        Map<String, String> params = new HashMap<>();
        // A refresh always asks for page 1. Otherwise it asks for the page after the last one
        // loaded, for example page 3 after page 2.
        params.put("page", refresh ? "1" : String.valueOf(page + 1));
        params.put("type", "2");
        HttpUtil.get(MyApplication.BASE_URL + "resource/resource/resourceIndex", baseActivity, params, new OnResponseListener<List<ResourceRank>>() {
            @Override
            public void onSuccess(String msg, List<ResourceRank> data) {
                // An empty refresh clears the list. An empty next page marks the end of the data
                // without changing page.
                if (data.size() == 0) {
                    if (refresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    if (refresh) {
                        page = 1;
                        adapter.setData(data);
                    } else {
                        page++;
                        adapter.addData(data);
                    }
                }
            }

            @Override
            public void anyhow() {
                // Stops whichever indicator started this request.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure(int code, String msg, String details) {

            }
        });
    }
}
