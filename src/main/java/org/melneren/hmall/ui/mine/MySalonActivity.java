/*
 * Shows the user's salon list in a pull-to-refresh list, ten items per request to the user/salon
 * endpoint. A refresh always asks for page 1 and replaces the adapter's data, while a load-more
 * asks for the page after the last one loaded and appends to it. The page field only moves forward
 * when a load-more returns items, so an empty or failed load-more asks for the same page again
 * next time.
 */
package org.melneren.hmall.ui.mine;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.SalonBean;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.adapter.MySalonAdapter;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class MySalonActivity extends BaseActivity {
    private RVRefreshLayout refreshLayout;
    /**
     * Number of the last page shown; set back to 1 by every refresh that gets a response.
     */
    private int page = 1;
    private MySalonAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_salon;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void initView() {
        assignViews();
        initTop("我的沙龙");
        adapter = new MySalonAdapter(refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> getData(true));
        refreshLayout.setOnLoadMoreListener(layout -> getData(false));
        refreshLayout.autoRefresh();
    }

    private void getData(boolean isRefresh) {
        // Page choice example: after pages 1 and 2 have loaded, page is 2, so a load-more requests
        // page=3, while a refresh requests page=1 whatever page holds.
        HttpUtil.get("user/salon?page=" + (isRefresh ? 1 : page + 1) + "&size=10", this, new OnResponseListener<List<SalonBean>>() {
            @Override
            public void onSuccess(String msg, List<SalonBean> salonBeans) {
                // An empty refresh clears the list; an empty load-more tells the adapter nothing
                // more exists and leaves page as it is.
                if(salonBeans.size() == 0) {
                    if(isRefresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    if(isRefresh) {
                        page = 1;
                        adapter.setData(salonBeans);
                    } else {
                        page += 1;
                        adapter.addData(salonBeans);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }

            @Override
            public void anyhow() {
                // Ends whichever indicator this request belongs to, using the isRefresh flag
                // captured when getData was called.
                if(isRefresh) refreshLayout.finishRefresh();
                else refreshLayout.finishLoadMore();
            }
        });
    }
}
