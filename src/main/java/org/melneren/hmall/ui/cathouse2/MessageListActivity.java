/*
 * Shows one channel of shop messages as a paged list with pull-to-refresh and load-more. initView
 * reads the channel from the intent, sets the title, routes both gestures of the refresh layout to
 * getList and starts a refresh at once. getList asks for page 1 on refresh or for page + 1 on
 * load-more, ten items at a time. The success callback moves the page counter only when the server
 * returns items, and anyhow ends the gesture that started the request.
 */
package org.melneren.hmall.ui.cathouse2;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.adapter.MessageListAdapter;
import org.melneren.hmall.ui.cathouse2.entity.ListModel;
import org.melneren.hmall.ui.cathouse2.entity.Message;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 店铺消息列表: the paged shop messages of one channel, "type" 1 system, 2 events, 3 welfare,
 * 4 business guide.
 */
public class MessageListActivity extends BaseActivity {

    private RVRefreshLayout refreshLayout;
    private MessageListAdapter adapter;
    /**
     * The last page loaded; load-more asks for page + 1.
     */
    private int page = 1;
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        // A missing extra falls back to 1, the system channel; any value other than 1, 2 or 3 gets
        // the business guide title.
        type = getIntent().getIntExtra("type", 1);
        initTop(type == 1 ? "系统通知" : type == 2 ? "活动中心" : type == 3 ? "福利中心" : "经营指导");
        refreshLayout = findViewById(R.id.refreshLayout);
        adapter = new MessageListAdapter(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout -> getList(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getList(false));
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalysisTask.create("店铺消息列表", 1).report();
    }

    private void getList(boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        // For example, once two pages have loaded page is 2, so load-more asks for 3; page only
        // advances in onSuccess, so a load-more that brings nothing asks for the same page next
        // time.
        params.put("page", isRefresh ? "1" : String.valueOf(page + 1));
        params.put("size", "10");
        HttpUtil.get(MyApplication.BASE_URL + "shop/shopmessage/msglist", this, params, new OnResponseListener<ListModel<Message>>() {
            @Override
            public void onSuccess(String msg, ListModel<Message> data) {
                // An empty refresh clears the list and resets page; an empty load-more marks the
                // end and leaves page unchanged.
                if (data.getList() == null || data.getList().size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    if (isRefresh) {
                        page = 1;
                        adapter.setData(data.getList());
                    } else {
                        // Advanced only after items arrive, so page always names the last page
                        // actually shown.
                        page++;
                        adapter.addData(data.getList());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String debugMsg) {

            }

            @Override
            public void anyhow() {
                // isRefresh is captured per request, so each reply stops the animation of its own
                // gesture.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
