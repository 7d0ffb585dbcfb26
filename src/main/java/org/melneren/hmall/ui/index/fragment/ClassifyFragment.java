/*
 * Shows the resources of one category in a two-column staggered grid, fetched page by page from
 * the "resourcev2/category" endpoint. Pull-to-refresh is turned off, so the grid gets its first
 * page once when the activity is created and later pages only through load-more. The public filter
 * fields (location, price range, order) are read each time a request is built, so they shape every
 * fetch after they are set. The field page holds the last page loaded and changes only on a
 * successful, non-empty response. Each non-empty page is also reported through
 * AnalysisTask.exposure.
 */
package org.melneren.hmall.ui.index.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.entity.ResourceCategory;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.index.adapter.ClassifyResourceAdapter;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ClassifyFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    public ClassifyResourceAdapter adapter;
    /**
     * Number of the last page loaded. It starts at 1 because the first request always asks for
     * page 1.
     */
    public int page = 1;
    public ResourceCategory category;


    public Integer gorder;
    public String priceStr;
    /**
     * The price range is sent only when both bounds are non-null, so setting just one of them has
     * no effect on the request.
     */
    public Long currentMin, currentMax;
    public Integer location;
    public Integer shop_location;
    public String sortName;
    public String sort;
    public String locationName;
    public String shop_location_name;

    /**
     * The category must not be null, because getResourceList reads its id for every request.
     */
    public ClassifyFragment(ResourceCategory category) {
        this.category = category;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify, container, false);
        // The root of fragment_classify is itself the SmartRefreshLayout, and this cast relies on
        // that.
        refreshLayout = (SmartRefreshLayout) view;
        recyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        adapter = new ClassifyResourceAdapter(baseActivity, refreshLayout);
        recyclerView.setAdapter(adapter);
        // Only load-more is enabled here, so the first page is fetched once below with isRefresh
        // set to true.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getResourceList(false));
        getResourceList(true);
    }


    /**
     * Builds the request from the category and the filters that are set, then on success replaces
     * or extends the adapter data. A refresh always asks for page 1; a load-more asks for the page
     * after the last one loaded.
     */
    private void getResourceList(boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("cid", category.getId());
        if (null != location) {
            params.put("shop_location", location);
        }

        if (null != shop_location) {
            params.put("location", shop_location);
        }
        if (null != currentMax && null != currentMin) {
            params.put("min_price", currentMin);
            params.put("max_price", currentMax);
        }

        if (null != gorder) {
            params.put("gorder", gorder);
        }
        // For example, with page at 3 a load-more sends p=4, and page becomes 4 only if that
        // response has items.
        int p = 1;
        if (!isRefresh) {
            p += page;
        }
        params.put("p", p);
        HttpUtil.postJson("resourcev2/category", baseActivity, params, new OnResponseListener<ArrayList<Resource>>() {
            // Nothing changes on failure, so page stays the same and the next load-more asks for
            // the same page again.
            @Override
            public void onFailure(int code, String msg, String data) {
            }

            @Override
            public void onSuccess(String msg, ArrayList<Resource> list) {
                // An empty refresh clears the grid and resets the counter. An empty load-more
                // tells the adapter there is no more data.
                if (list.size() == 0) {
                    if (isRefresh) {
                        adapter.clearData();
                        page = 1;
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    // Report the comma-separated ids of the shown resources as an exposure event
                    StringBuilder sb = new StringBuilder();
                    // Joins the ids with commas, so ids 5, 8 and 9 give "5,8,9".
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            sb.append(list.get(i).getId());
                        } else {
                            sb.append(",");
                            sb.append(list.get(i).getId());
                        }
                    }
                    AnalysisTask.exposure(10, sb.toString());

                    if (isRefresh) {
                        adapter.setData(list);
                        page = 1;
                    } else {
                        adapter.addData(list);
                        page++;
                    }
                }
            }

            @Override
            public void anyhow() {
                // Only a load-more request has a loading indicator to stop, because the first
                // fetch is started directly and not through the refresh layout.
                if (!isRefresh) refreshLayout.finishLoadMore();
            }
        });
    }
}
