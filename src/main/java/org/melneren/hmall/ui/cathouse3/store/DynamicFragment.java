/*
 * Shows a paged list of dynamic posts, either for one shop or, when shopId is 0, from the
 * publish/manage endpoint without a shop filter. onActivityCreated sets the custom refresh header,
 * passes the activity, the refresh layout and the shop id to CatHouseDynamicAdapter, and starts an
 * automatic refresh. getData serves both pull-to-refresh and load-more and keeps the last loaded
 * page in the page field.
 */
package org.melneren.hmall.ui.cathouse3.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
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
    private View empty;
    private int page = 1;
    private CatHouseDynamicAdapter adapter;
    private int shopId;

    public DynamicFragment(int id){
        shopId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cat_house_dynamic, container, false);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        empty=root.findViewById(R.id.empty_layout);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports a view of this shop's dynamics each time the fragment starts.
        AnalysisTask.create("店铺动态", 1).addEventValue(String.valueOf(shopId)).report();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setRefreshHeader(new RefreshHeader(baseActivity));
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));

        adapter = new CatHouseDynamicAdapter(baseActivity,refreshLayout,shopId);
        adapter.setFromType(1);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(refreshLayout -> getData(true));

        refreshLayout.setOnLoadMoreListener(refreshLayout -> getData(false));

        // The automatic refresh fires the refresh listener, which makes the first getData(true)
        // call.
        refreshLayout.autoRefresh();
    }



    /**
     * Requests ten posts per page, with p as the page number: refresh asks for 1, load-more for
     * page + 1. For example, with page at 3, load-more requests p=4 and a non-empty reply sets
     * page to 4; an empty reply leaves page at 3 and marks the adapter as having no more data.
     */
    private void getData(boolean isRefresh){
        String url;
        if(shopId==0)
            url="publish/manage?p="+((isRefresh)?1:page+1)+"&limit=10";
        else
             url="publish?p="+((isRefresh)?1:page+1)+"&limit=10"+"&shop_id="+shopId;

        HttpUtil.get(url, baseActivity, new OnResponseListener<List<Discovery>>() {
            @Override
            public void onSuccess(String message, List<Discovery> data) {
                // An empty refresh clears the adapter and swaps the list for the empty layout. The
                // early return skips the normal branch below.
                if(data.size()==0){
                    if(isRefresh){
                        page=1;
                        adapter.clearData();
                        empty.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }else {
                        adapter.setNoMoreData();
                    }
                    return;
                }
                if(isRefresh){
                    page=1;
                    adapter.setData(data);
                    // A refresh scrolls back to the top and makes the list visible again, in case
                    // an earlier empty refresh had hidden it.
                    recyclerView.scrollToPosition(0);
                    empty.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }else {
                    page++;
                    adapter.addData(data);
                }
            }

            // Failures are silent here; page is unchanged, so the next load-more retries the same
            // page.
            @Override
            public void onFailure(int code, String message, String msgDetail) {

            }

            @Override
            public void anyhow() {
                // Stops only the indicator of the action that made this request.
                if(isRefresh){
                    refreshLayout.finishRefresh();
                }else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

}
