/*
 * Lists the consults for the current shop, ten per page, with pull-to-refresh and load-more.
 * getData fetches a page, and the result replaces, extends or ends the adapter's list, while page
 * holds the last page loaded. Reloading happens in onStart only when the static isNeedRefresh flag
 * is set, which both this screen and the detail screen do.
 */
package org.melneren.hmall.ui.index.publish;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.Consult2;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 说明:资源信息列表
 */
public class ResourceListActivity extends BaseActivity {

    private RVRefreshLayout refreshLayout;
    private ResourceListAdapter adapter;
    private int page = 1;
    /**
     * Shared with the detail screen, which sets it so that coming back here reloads the list. For
     * example, opening a detail and pressing back makes onStart see true and refresh.
     */
    public static boolean isNeedRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consult_list;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        initTop("客户咨询");
        refreshLayout = (RVRefreshLayout) findViewById(R.id.refreshLayout);
        adapter = new ResourceListAdapter(refreshLayout);
        // Forces a load on the first onStart.
        isNeedRefresh = true;
        refreshLayout.setOnRefreshListener(refresh -> getData(true));
        refreshLayout.setOnLoadMoreListener(refresh -> getData(false));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isNeedRefresh) {
            // Cleared before refreshing so later starts do not reload unless the flag is set
            // again.
            isNeedRefresh = false;
            refreshLayout.autoRefresh();
        }
        AnalysisTask.create("客户咨询", 1).report();
    }

    private void getData(boolean isRefresh) {
        // Refresh asks for page 1 and load-more for page + 1; page only moves after a non-empty
        // load-more, so after an empty or failed one the same page is asked for again.
        int requestPage = isRefresh ? 1 : page + 1;
        HttpUtil.get(MyApplication.BASE_URL + "consult/consult/shopConsultList?" +
                "page=" + requestPage +
                "&limit=10", this, new OnResponseListener<Consult2>() {
            @Override
            public void onSuccess(String hintMsg, Consult2 responseData) {
                List<Consult2.ListBean> newData = responseData.getList();
                // An empty first page clears the list and an empty later page marks the end of the
                // data.
                if (newData.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    if (isRefresh) {
                        page = 1;
                        adapter.setData(newData);
                    } else {
                        page++;
                        adapter.addData(newData);
                    }
                }
            }

            @Override
            public void anyhow() {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            // Failures leave the list as it was and show no message.
            @Override
            public void onFailure(int code, String tip, String serverTime) {
            }
        });
    }
}
