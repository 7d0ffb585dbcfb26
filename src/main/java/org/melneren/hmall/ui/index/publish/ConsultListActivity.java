/*
 * Lists the user's consults 10 per page, with pull-to-refresh and load-more, through an
 * RVRefreshLayout and a ConsultListAdapter. The static flag isNeedRefresh is shared with
 * ConsultDetailActivity: it is set here in initView and set there after a consult is closed.
 * onStart reads and clears it, then starts a refresh. The field page holds the last page loaded.
 */
package org.melneren.hmall.ui.index.publish;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.Consult;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class ConsultListActivity extends BaseActivity {
    /**
     * The flag is static so the detail screen can ask for a reload without holding a reference to
     * this activity.
     */
    public static boolean isNeedRefresh = true;
    private RVRefreshLayout refreshLayout;
    private ConsultListAdapter adapter;
    private int page = 1;

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consult_list;
    }

    @Override
    protected void initView() {
        initTop("咨询记录");
        // The flag is reset on every creation, so a new instance always refreshes on its first
        // onStart, even if an earlier instance had cleared it.
        isNeedRefresh = true;
        refreshLayout = (RVRefreshLayout) findViewById(R.id.refreshLayout);
        adapter = new ConsultListAdapter(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout -> getData(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getData(false));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reload when first shown or after a consult was closed elsewhere
        if (isNeedRefresh) {
            // The flag is cleared before refreshing, so coming back from a detail screen where
            // nothing was closed does not reload the list.
            isNeedRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    private void getData(boolean isRefresh) {
        int i = 1;
        if (!isRefresh) {
            // For example, with page at 2 a load-more asks for page 3, and page becomes 3 only if
            // that response has items.
            i = page + 1;
        }
        HttpUtil.get(MyApplication.BASE_URL + "consult/consult/userConsultList?page=" + i + "&limit=10", this, new OnResponseListener<Consult>() {
            @Override
            public void onFailure(int code, String msg, String data) {
            }

            @Override
            public void onSuccess(String msg, Consult data) {
                List<Consult.ListBean> list = data.getList();
                // An empty refresh clears the list and resets the counter. An empty load-more
                // tells the adapter there is no more data.
                if (list.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    if (isRefresh) {
                        page = 1;
                        adapter.setData(list);
                    } else {
                        page++;
                        adapter.addData(list);
                    }
                }
            }

            @Override
            public void anyhow() {
                // This stops the indicator that matches the kind of request, refresh or load-more.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
