/*
 * Lists content-ranking entries for one shop in a refreshable, paged list. The shop id comes from
 * the intent and is also handed to ContentRankAdapter. Pull-to-refresh and load-more both go
 * through getList, which requests page 1 or the page after the last loaded one. autoRefresh
 * triggers the first load.
 */
package org.melneren.hmall.ui.cathouse2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.adapter.ContentRankAdapter;
import org.melneren.hmall.ui.cathouse2.entity.ContentRank;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 内容排行
 */
public class ContentRankActivity extends BaseActivity {

    private RVRefreshLayout refreshLayout;
    private ContentRankAdapter adapter;
    private int page = 1;
    private int shopId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        refreshLayout = (RVRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void initView() {
        initTop("内容排行");
        assignViews();

        shopId = getIntent().getIntExtra("shopId", 0);
        adapter = new ContentRankAdapter(refreshLayout,shopId);

        refreshLayout.setOnRefreshListener(refreshLayout -> getList(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getList(false));
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a page-view event each time the screen starts.
        AnalysisTask.create("内容排行",1)
                .report();
    }

    private void getList(boolean isRefresh){
        Map<String,String> params = new HashMap<>();
        // page holds the last page loaded, so load-more asks for page + 1. For example, after
        // pages 1 and 2 it sends 3, and page becomes 3 only if items come back.
        params.put("page", isRefresh ? "1" : String.valueOf(page + 1));
        params.put("limit", "10");
        params.put("shop_id",""+shopId);
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopResourceRank", this, params, new OnResponseListener<List<ContentRank>>() {
            @Override
            public void onSuccess(String msg, List<ContentRank> data) {
                // An empty refresh clears the list, while an empty load-more marks that there is
                // no more data. A non-empty refresh replaces the list and resets page to 1.
                if (data.size() == 0) {
                    if(isRefresh){
                        page = 1;
                        adapter.clearData();
                    }else {
                        adapter.setNoMoreData();
                    }
                }else {
                    if(isRefresh){
                        page = 1;
                        adapter.setData(data);
                    }else {
                        page++;
                        adapter.addData(data);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String debugMsg) {

            }

            @Override
            public void anyhow() {
                // Stops whichever indicator this call started, on success or failure alike.
                if(isRefresh){
                    refreshLayout.finishRefresh();
                }else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
