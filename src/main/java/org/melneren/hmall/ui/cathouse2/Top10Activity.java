/*
 * Shows one unpaged ranking list for a category and shop, which the user can refresh by pulling
 * down. initView reads cid, name and shopId from the intent, reports an analytics event, turns off
 * load-more and calls autoRefresh. autoRefresh fires the refresh listener, which runs getList.
 * getList sends cid and shop_id and then replaces or clears the adapter's rows with the result.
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
import org.melneren.hmall.ui.cathouse2.adapter.Top10Adapter;
import org.melneren.hmall.ui.cathouse2.entity.ResourceRank;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class Top10Activity extends BaseActivity
{
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Top10Adapter adapter;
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
        // cid and shopId default to 0. A missing name is concatenated as the text null in the
        // title.
        cid = getIntent().getIntExtra("cid", 0);
        name = getIntent().getStringExtra("name");
        shopId = getIntent().getIntExtra("shopId", 0);
        initTop(name + "榜单");

        // Records a ranking-screen event, with the category name as its value.
        AnalysisTask.create("榜单排行", 1)
                .addEventValue(name)
                .report();

        assignViews();

        // The list is loaded only by refresh; no page parameter is ever sent.
        refreshLayout.setEnableLoadMore(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Top10Adapter(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshHeader(new RefreshHeader(this));
        refreshLayout.setOnRefreshListener(refreshLayout -> getList());
        // The first load goes through the refresh listener set just above, so the header's spinner
        // shows while it runs.
        refreshLayout.autoRefresh();
    }

    private void getList()
    {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid + "");
        params.put("shop_id", shopId + "");
        HttpUtil.get(MyApplication.BASE_URL + "resource/resource/resourceRank", Top10Activity.this, params, new OnResponseListener<List<ResourceRank>>()
        {
            @Override
            public void onSuccess(String msg, List<ResourceRank> list)
            {
                // An empty result clears the old rows instead of leaving stale ones on screen.
                if (list.size() == 0)
                {
                    adapter.clearData();
                }
                else
                {
                    adapter.setData(list);
                }
            }

            @Override
            public void anyhow()
            {
                // Stops the refresh indicator. Because onFailure is empty, an error keeps the
                // previous list unchanged.
                refreshLayout.finishRefresh();
            }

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
