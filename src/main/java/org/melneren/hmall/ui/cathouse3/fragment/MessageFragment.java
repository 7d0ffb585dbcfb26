/*
 * Shows the list of message categories with pull-to-refresh and opens the message list for a
 * tapped category. Each onResume starts a refresh, and the refresh listener asks
 * MessageSimplePresenter for the categories. The presenter answers through setList on success,
 * failure and error alike, which ends the refresh and replaces the adapter data.
 */
package org.melneren.hmall.ui.cathouse3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.response.GetMessageListResponse;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse3.adapter.MessageCenterAdapter;
import org.melneren.hmall.ui.cathouse3.message.MessageListActivity;
import org.melneren.hmall.widget.RVRefreshLayout;

public class MessageFragment extends BaseFragment {

    private MessageSimplePresenter mMessageSimplePresenter = new MessageSimplePresenter(this);
    private RVRefreshLayout mRVRefreshLayout;
    /**
     * The adapter exists before the view so that initView can attach it and set its click
     * listener; it starts empty.
     */
    private MessageCenterAdapter mMessageCenterAdapter = new MessageCenterAdapter(new ArrayList<>());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_message3, container, false);
        initView(mainView);

        return mainView;
    }

    private void initView(View mainView) {
        mainView.findViewById(R.id.ivBack).setOnClickListener(view -> {
            getActivity().finish();
        });

        TextView tvTitle = mainView.findViewById(R.id.tvTitle);
        tvTitle.setText("消息");

        mRVRefreshLayout = mainView.findViewById(R.id.list);
        mRVRefreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is enabled; the categories come as one list with no paging.
        mRVRefreshLayout.setEnableLoadMore(false);


        mRVRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mMessageSimplePresenter.getList();
        });

        mRVRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        mRVRefreshLayout.getRecyclerView().setAdapter(mMessageCenterAdapter);

        mMessageCenterAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position picks the message type code from a fixed table: 0 gives 1, 1 gives 4, 2
            // gives 5 and 3 gives 6. The table has four entries, one per position.
            MessageListActivity.start(getActivity(), mMessageCenterAdapter.getItem(position).name, (new int[]{1,4,5,6})[position]);
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every return to the screen, which also covers the first time it is shown.
        mRVRefreshLayout.autoRefresh();
    }

    public void setList(ArrayList<GetMessageListResponse.MessageType> list) {
        // The refresh is finished before the data swap, so the spinner stops on null results too.
        mRVRefreshLayout.finishRefresh();
        mMessageCenterAdapter.setNewData(list);
    }
}
