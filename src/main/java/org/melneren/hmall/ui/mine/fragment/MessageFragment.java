/*
 * Loads one paged list of messages, filtered by the type given to the constructor. A pull to
 * refresh asks for page 1; a load-more asks for the stored page plus one. The stored page only
 * changes when a request returns data. The fragment listens on EventBus for ReadMessageEvent, so a
 * "mark all read" elsewhere updates its rows without reloading.
 */
package org.melneren.hmall.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Message;
import org.melneren.hmall.entity.ReadMessageEvent;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.mine.adapter.MessageAdapter;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @描述：消息列表界面
 */
public class MessageFragment extends BaseFragment {

    private RVRefreshLayout refreshLayout;
    /**
     * The last page loaded with data. It starts at 1 and is reset to 1 on every refresh.
     */
    private int page = 1;
    private MessageAdapter adapter;
    /**
     * Sent as the "type" query parameter; MessageCenterFragment uses 0, 1 and 3.
     */
    private int type = 0;

    public MessageFragment(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshLayout = (RVRefreshLayout) inflater.inflate(R.layout.fragment_message, container, false);
        return refreshLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated, so the fragment stops getting events
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets is_read to 1 on every message in the adapter and redraws the list. An empty list is
     * left untouched.
     */
    @Subscribe
    public void onEvent(ReadMessageEvent event) {
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            for (Message message : adapter.getData()) {
                message.setIs_read(1);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is registered before the adapter is created and before the first
        // autoRefresh.
        EventBus.getDefault().register(this);
        adapter = new MessageAdapter(refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> getData(true));
        refreshLayout.setOnLoadMoreListener(layout -> getData(false));
        // Starts the first load through the refresh listener, which calls getData(true).
        refreshLayout.autoRefresh();
    }

    private void getData(boolean isRefresh) {
        // The target page is kept in a local variable, so a failed or empty load-more does not
        // move the stored page. Example: with page 3 loaded, a load-more requests p=4 with limit
        // 10, and page becomes 4 only if the reply has items.
        int page = isRefresh ? 1 : this.page + 1;
        String message = "user/message?type=" + type + "&p=" + page + "&limit=10";
        HttpUtil.get(message, baseActivity, new OnResponseListener<ArrayList<Message>>() {
            @Override
            public void onSuccess(String msg, ArrayList<Message> messages) {
                // An empty or null reply clears the list on refresh. On a load-more it marks that
                // there is no more data and keeps the stored page.
                if (messages == null || messages.size() == 0) {
                    if (isRefresh) {
                        MessageFragment.this.page = 1;
                        adapter.clearData();
                    } else
                        adapter.setNoMoreData();
                    return;
                }
                if (isRefresh) {
                    MessageFragment.this.page = 1;
                    adapter.setData(messages);
                } else {
                    MessageFragment.this.page++;
                    adapter.addData(messages);
                }
            }

            @Override
            public void anyhow() {
                // Ends whichever indicator started this request, refresh or load-more.
                if (isRefresh)
                    refreshLayout.finishRefresh();
                else
                    refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                AlertUtil.singleToast(msg);
            }
        });
    }
}
