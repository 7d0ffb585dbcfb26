/*
 * Shows a paged ranking list for a category and shop, with pull-to-refresh and load-more. Both
 * gestures call getList, which asks for ten rows per page. The page field holds the last page
 * loaded, and it changes only after a successful response. The adapter is given cid, name and
 * shopId along with the rows.
 */
package org.melneren.hmall.ui.cathouse2;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.adapter.TypeRankAdapter;
import org.melneren.hmall.ui.cathouse2.entity.ListModel;
import org.melneren.hmall.ui.cathouse2.entity.ResourceRank;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class TypeRankActivity extends BaseActivity
{
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The last page that loaded successfully. A refresh resets it to 1, and load-more requests
     * page + 1.
     */
    private int page = 1;
    private TypeRankAdapter adapter;
    private int cid;
    private String name;
    private int shopId;

    private void assignViews()
    {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }
    
    @Override
    protected void initView()
    {
        cid = getIntent().getIntExtra("cid", 0);
        name = getIntent().getStringExtra("name");
        shopId = getIntent().getIntExtra("shopId", 0);
        initTop(name);
        assignViews();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TypeRankAdapter(this, cid, name, shopId);
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshHeader(new RefreshHeader(this));
        refreshLayout.setOnRefreshListener(refreshLayout -> getList(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getList(false));
        refreshLayout.autoRefresh();
    }

    private void getList(boolean isRefresh)
    {
        Map<String, String> params = new HashMap<>();
        // After two successful loads, page is 2, so load-more asks for page 3; a refresh always
        // asks for page 1.
        params.put("page", isRefresh ? "1" : (page + 1) + "");
        params.put("limit", "10");
        params.put("cid", cid + "");
        params.put("shop_id", shopId + "");
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopResourceRank", TypeRankActivity.this, params, new OnResponseListener<ListModel<ResourceRank>>()
        {
            @Override
            public void onSuccess(String msg, ListModel<ResourceRank> resourceRankListModel)
            {
                List<ResourceRank> list = resourceRankListModel.getList();
                if (list.size() == 0)
                {
                    // An empty refresh resets page and clears the rows. An empty load-more leaves
                    // page unchanged and shows a toast saying there is no more data.
                    if (isRefresh)
                    {
                        page = 1;
                        adapter.clearData();
                    }
                    else
                    {
                        AlertUtil.singleToast("暂无更多数据");
                    }
                }
                else
                {
                    if (isRefresh)
                    {
                        page = 1;
                        adapter.setData(list);
                    }
                    else
                    {
                        // The counter rises only when a load-more returns rows, so an empty or
                        // failed load-more asks for the same page next time.
                        page++;
                        adapter.addData(list);
                    }
                }
            }

            @Override
            public void anyhow()
            {
                // Each gesture has to be closed by its matching finish call, or its indicator
                // keeps spinning.
                if (isRefresh)
                {
                    refreshLayout.finishRefresh();
                }
                else
                {
                    refreshLayout.finishLoadMore();
                }
            }

            // Failures are silent, and page and the rows stay as they were.
            @Override
            public void onFailure(int code, String msg, String error)
            {

            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_rank2;
    }

    @Override
    protected boolean statusBarDarkFont()
    {
        return true;
    }
}
