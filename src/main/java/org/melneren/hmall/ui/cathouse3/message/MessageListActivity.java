/*
 * Shows a paged, pull-to-refresh list of messages of one type, with the type and an optional title
 * taken from the launch intent. The activity owns the adapter and the refresh widget. The
 * presenter makes the requests and calls back into setData with each page, or into startRefresh
 * after read-all succeeds. Every onResume triggers autoRefresh, whose refresh listener resets the
 * presenter to page 1 before fetching. Tapping a row marks it read both locally and on the server,
 * then may open another screen depending on its jump type.
 */
package org.melneren.hmall.ui.cathouse3.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.MessageList;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse3.AllDialActivity;
import org.melneren.hmall.ui.cathouse3.CatHouseMainActivity;
import org.melneren.hmall.ui.cathouse3.adapter.MessageListAdapter;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.widget.RVRefreshLayout;

public class MessageListActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "extraTitle";
    private static final String EXTRA_TYPE = "extraType";
    private RVRefreshLayout mRVRefreshLayout;

    /**
     * A null or empty title leaves the layout's own title in place. The type is read back with -1
     * as the default when the extra is missing.
     */
    public static void start(Context context, String title, int type) {
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    private MessageListAdapter mMessageListAdapter = new MessageListAdapter(new ArrayList<>());
    /**
     * The presenter keeps this activity as its only callback target for data, dialogs and
     * refreshes.
     */
    private MessageListSimplePresenter mPresenter = new MessageListSimplePresenter(this);

    @Override
    protected void initView() {
        super.initView();
        mRVRefreshLayout = findViewById(R.id.list);
        mRVRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mRVRefreshLayout.getRecyclerView().setAdapter(mMessageListAdapter);
        findViewById(R.id.tv_clear_all).setOnClickListener(v -> {
            // The list's type is sent, so read-all marks this category's messages.
            mPresenter.readAllMsg(getIntent().getIntExtra(EXTRA_TYPE, -1));
        });
        mMessageListAdapter.setOnItemClickListener((adapter, view, position) -> {
            MessageList item = mMessageListAdapter.getItem(position);
            // Only unread items (is_read 0) send a read request. The local flag is then set to 1
            // in every case, so the row redraws as read without waiting for the server. A failed
            // request does not change the flag back.
            if (item.is_read == 0) {
                mPresenter.readMsg(item.id);
            }
            item.is_read = 1;
            adapter.notifyDataSetChanged();
            // Type 7 needs a non-empty URL and goes through Utils.jumpPage. Types 202 and 203 both
            // open CatHouseMainActivity with argument 1. Type 34 opens AllDialActivity. Any other
            // type only marks the item read.
            if (item.jump_type_id == 7 && !TextUtils.isEmpty(item.jump_url)) {
                Utils.jumpPage(this, item.jump_type_id, item.jump_url);
            } else if (item.jump_type_id == 202 || item.jump_type_id == 203) {
                CatHouseMainActivity.start(this, 1);
            } else if (item.jump_type_id == 34) {
                startActivity(new Intent(this, AllDialActivity.class));
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE))) {
            ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        }
        // This is -1 when the extra is absent, and it replaces the presenter's default type of 1.
        mPresenter.setTypeId(getIntent().getIntExtra(EXTRA_TYPE, -1));
        mRVRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPresenter.getDataList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The reset must come first. The presenter reports isLoadMore as page != 1, so
                // without it a refresh would append the page instead of replacing the list.
                mPresenter.resetPage();
                mPresenter.getDataList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so the list reloads from page 1 after coming
        // back from a jumped-to page.
        mRVRefreshLayout.autoRefresh();
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    /**
     * Both loading indicators are finished, whichever one started the request. Page 1 replaces the
     * adapter data and later pages append to it.
     */
    public void setData(boolean isLoadMore, List<MessageList> list) {
        mRVRefreshLayout.finishLoadMore();
        mRVRefreshLayout.finishRefresh();
        if (isLoadMore) {
            mMessageListAdapter.addData(list);
        } else {
            mMessageListAdapter.setNewData(list);
        }
        // A page shorter than the request limit of 10, or a null or empty page, means there is no
        // more data. For example, 7 items turns load-more off. Exactly 10 keeps it on, even if the
        // next page turns out to be empty.
        if (list == null || list.isEmpty() || list.size() < 10) {
            mRVRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRVRefreshLayout.setEnableLoadMore(true);
        }
        // The empty view is set only when the whole adapter is empty, not merely the latest page.
        if (mMessageListAdapter.getData().isEmpty()) {
            mMessageListAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty, null));
        }
    }

    public void startRefresh() {
        mRVRefreshLayout.autoRefresh();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list_3;
    }
}
