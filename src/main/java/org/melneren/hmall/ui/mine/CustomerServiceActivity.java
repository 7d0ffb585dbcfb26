/*
 * Support screen that lists the user's conversations page by page, shows how many of the loaded
 * ones are still open, and lists common questions. A pull refresh reloads page 1 of the
 * conversations together with the questions, while load-more fetches only further conversation
 * pages. A refresh is also started by a new intent and by any CustomerServiceEvent on EventBus.
 * The EventBus registration made in initView is undone in onDestroy. The new-question button opens
 * SubmitQuestionActivity.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.UsualProblem;
import org.melneren.hmall.entity.CustomerService;
import org.melneren.hmall.entity.CustomerServiceEvent;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.adapter.CustomerServiceAdapter;
import org.melneren.hmall.ui.mine.adapter.CustomerServiceWantAdapter;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 客服
 */

public class CustomerServiceActivity extends BaseActivity {
    private View flNew;
    private TextView tvNum;
    private RecyclerView rvWant, recyclerView;
    private CustomerServiceWantAdapter wantAdapter;
    private SmartRefreshLayout refreshLayout;
    private CustomerServiceAdapter adapter;
    private int page = 1;

    /**
     * Relaunching the screen refreshes the list; this relies on initView having already assigned
     * refreshLayout.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshLayout.autoRefresh();
    }

    private void assignViews() {
        flNew = findViewById(R.id.flNew);
        tvNum = (TextView) findViewById(R.id.tvNum);
        rvWant = (RecyclerView) findViewById(R.id.rvWant);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    protected void initView() {
        assignViews();
        // Registered here and unregistered in onDestroy, so onEvent is delivered only between the
        // two.
        EventBus.getDefault().register(this);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        rvWant.setLayoutManager(new LinearLayoutManager(this));
        rvWant.setNestedScrollingEnabled(false);
        wantAdapter = new CustomerServiceWantAdapter(this);
        rvWant.setAdapter(wantAdapter);
        refreshLayout.setRefreshHeader(new RefreshHeader(this));
        // Shows a count of 0 until the first response arrives.
        tvNum.setText(Html.fromHtml("你有<font color='#EE6B47'>0个</font>正在进行中的对话..."));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CustomerServiceAdapter(this);
        recyclerView.setAdapter(adapter);
        flNew.setOnClickListener(v -> startActivity(new Intent(this, SubmitQuestionActivity.class)));
        // Sends two requests at once, but only getData's anyhow closes the refresh indicator.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getData(true);
            getUsualProblem();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getData(false));
        refreshLayout.autoRefresh();
    }

    private void getUsualProblem() {
        HttpUtil.get("message/question", this, new OnResponseListener<UsualProblem>() {
            @Override
            public void onSuccess(String message, UsualProblem data) {
                // Replaces the question list with the server's list; failures leave the old list
                // in place.
                wantAdapter.setData(data.getList());
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int status, String message, String content) {

            }
        });
    }

    private void getData(boolean isRefresh) {
        // A refresh requests page 1 and load-more requests page+1; no page size is sent.
        int p = !isRefresh ? page + 1 : 1;
        HttpUtil.get("message/messageList?page=" + p, this, new OnResponseListener<CustomerService>() {
            @Override
            public void onSuccess(String message, CustomerService data) {
                // An empty refresh clears the list and resets the count to 0. An empty load-more
                // only shows a toast and leaves page unchanged.
                if (data.getList().size() == 0) {
                    if (isRefresh) {
                        adapter.clearData();
                        page = 1;
                        tvNum.setText(Html.fromHtml("你有<font color='#EE6B47'>0个</font>正在进行中的对话..."));
                    } else {
                        toast("暂无更多数据");
                    }
                } else {
                    if (isRefresh) {
                        adapter.setData(data.getList());
                        page = 1;
                    } else {
                        adapter.addData(data.getList());
                        page++;
                    }
                    // 统计未结束的对话数
                    int num = 0;
                    // Counts over every loaded item, not just this page, and treats status 3 as
                    // ended. For example, statuses 1, 3 and 2 give a count of 2. Pages not yet
                    // loaded are not counted.
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (adapter.getData().get(i).getStatus() != 3) {
                            num++;
                        }
                    }
                    tvNum.setText(Html.fromHtml("你有<font color='#EE6B47'>" + num + "个</font>正在进行中的对话..."));
                }
            }

            @Override
            public void anyhow() {
                // Ends whichever indicator this request started.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure(int status, String message, String content) {

            }
        });
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    /**
     * The event's contents are not read; any posted CustomerServiceEvent simply triggers a
     * refresh.
     */
    @Subscribe
    public void onEvent(CustomerServiceEvent event) {
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView so the bus holds no reference after destruction.
        EventBus.getDefault().unregister(this);
    }
}
