/*
 * Shows one ranking list, of the type given to the constructor, as a refreshable list. A pull-down
 * or autoRefresh runs the presenter's getList, and the result comes back through setRankingList. A
 * ChangeRankingListFilter event posted on the default EventBus changes the day filter and reloads.
 * The fragment registers for events when its view is created and unregisters in onDestroy.
 */
package org.melneren.hmall.ui.cathouse3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.RankItem;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse3.adapter.RankingListByResourceAdapter;
import org.melneren.hmall.ui.cathouse3.adapter.RankingListPagerAdapter;
import org.melneren.hmall.ui.cathouse3.event.ChangeRankingListFilter;
import org.melneren.hmall.widget.RVRefreshLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RankingListByResourceFragment extends BaseFragment{
    private RVRefreshLayout mSmartRefreshLayout;
    private RankingListByResourceAdapter mRankingListByResourceAdapter = new RankingListByResourceAdapter(new ArrayList<RankItem>());

    private RankingListByResourceSimplePresenter<Object> mPresenter;

    /**
     * The ranking type is stored on the presenter here, before any view exists, because getList
     * reads it on every request.
     */
    public RankingListByResourceFragment(RankingListPagerAdapter.RankingListByType type) {
        mPresenter = new RankingListByResourceSimplePresenter<>(this);
        mPresenter.setRankingListType(type);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking_list_by_resource, container, false);

        initView(view);
        // onCreateView can run again on the same instance when its view is recreated, so this
        // check avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    /**
     * Each filter event sets the new day filter before refreshing, so the reload sends it.
     */
    @Subscribe
    public void onEvent(ChangeRankingListFilter changeRankingListFilter) {
        mPresenter.setRankingFilterByDay(changeRankingListFilter.filterType);
        mSmartRefreshLayout.autoRefresh();
    }

    private void initView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.refresh_view);

        RecyclerView listRv = mSmartRefreshLayout.getRecyclerView();

        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPresenter.getList();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listRv.setLayoutManager(layoutManager);
        listRv.setAdapter(mRankingListByResourceAdapter);

        // The first load starts as soon as the list is set up.
        mSmartRefreshLayout.autoRefresh();
    }

    public void setRankingList(ArrayList<RankItem> list) {
        mSmartRefreshLayout.finishRefresh();
        // An empty or null result clears the data and shows the empty layout.
        if (list == null || list.isEmpty()) {
            mRankingListByResourceAdapter.setNewData(null);
            mRankingListByResourceAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, null));
        } else {
            mRankingListByResourceAdapter.setNewData(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



}
