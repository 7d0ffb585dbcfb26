/*
 * Shows one paged list for a single tab of the require screen, chosen by the index passed to the
 * constructor. Indexes 0 and 1 request the seek list with different type values. Index 2 requests
 * the bidding list and copies its entries into RequireEntity, so one RequireListAdapter renders
 * every tab. onCreateView only looks up views; onActivityCreated then builds the adapter, wires
 * refresh and load-more to getList, registers on EventBus and starts the first refresh. A
 * RefreshPublishEvent reloads page one.
 */
package org.melneren.hmall.ui.require;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.event.RefreshPublishEvent;
import org.melneren.hmall.entity.BiddingEntity;
import org.melneren.hmall.entity.RequireEntity;
import org.melneren.hmall.entity.response.PageListResponse;
import org.melneren.hmall.ui.BidingDetailActivity;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.help.HelpDetailActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RequireFragment extends BaseFragment {
    private RequireListAdapter adapter;
    /**
     * 0 and 1 load the seek list and 2 the bidding list; the index also picks the adapter's layout
     * mode and the detail screen.
     */
    private int tabIndex;
    /**
     * Last page loaded. It is reset to 1 on refresh and raised only when a load-more returns rows.
     */
    private int page = 1;
    /**
     * Shown in place of refreshLayout when a refresh returns no rows.
     */
    private View empty;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    public RequireFragment(int index) {
        this.tabIndex = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scheme, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.list);
        empty = view.findViewById(R.id.empty_layout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the fragment can receive
        // RefreshPublishEvent between those two points.
        EventBus.getDefault().register(this);
        // Tab 2 gets adapter type 1 and tabs 0 and 1 get type 0; the type decides which row parts
        // the adapter shows.
        adapter = new RequireListAdapter(tabIndex==2?1:0);
        adapter.setEnableLoadMore(true);
        // Paging runs through the adapter's load-more, because the refresh layout's own load-more
        // is switched off below.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList(false);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.see_detail) {
                    // Both seek tabs report an analytics event with the item id and open the help
                    // detail screen. The bidding tab opens bidding detail without reporting. In
                    // both cases the id is passed as a string extra.
                    if (tabIndex == 0 || tabIndex == 1) {
                        //需求详情
                        AnalysisTask.create("需求列表页", 2).addEventName("需求")
                                .addEventValue(String.valueOf(RequireFragment.this.adapter.getData().get(position).id)).report();
                        startActivity(new Intent(getActivity(), HelpDetailActivity.class).putExtra("id", "" + RequireFragment.this.adapter.getData().get(position).id));
                    } else {
                        //招标详情
                        startActivity(new Intent(getActivity(), BidingDetailActivity.class)
                                .putExtra("id", "" + RequireFragment.this.adapter.getData().get(position).id));
                    }

                }
            }
        });
        // The adapter's empty layout is sized against refreshLayout, which is separate from the
        // fragment's own empty view.
        adapter.setEmptyView(R.layout.item_empty_data, refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(v -> getList(true));
        refreshLayout.setOnLoadMoreListener(v -> getList(false));
        refreshLayout.setEnableLoadMore(false);
        // autoRefresh fires the refresh listener above, so the first load is getList(true).
        refreshLayout.autoRefresh();
    }

    /**
     * Sends one GET for this tab's list. Both response handlers treat results the same way, except
     * that bidding rows are converted first. Because page advances only when rows arrive, a
     * load-more that fails or returns nothing keeps the same number: with page at 3, the next
     * load-more asks for 4 again.
     */
    private void getList(final boolean isRefresh) {
        Map<String, String> paramMap = new HashMap();
        // refresh loads the first page, load-more the page after the last loaded one
        paramMap.put("page", (isRefresh ? 1 : page + 1) + "");
        paramMap.put("limit", "20");
        if (tabIndex != 2) {
            // Tab 0 sends type 76 and tab 1 sends type 75; the bidding request carries no type.
            paramMap.put("type", tabIndex==0?"76":"75");
            HttpUtil.get(ApiUtils.getApi2("seek/Seeknew/seekList"), baseActivity, paramMap, new OnResponseListener<PageListResponse<RequireEntity>>() {
                @Override
                public void onSuccess(String info, PageListResponse<RequireEntity> data) {
                    // An empty page means different things. On refresh, the list is cleared and
                    // the empty layout replaces the whole refresh area. On load-more, it marks the
                    // end, adds a no-more-data footer and turns load-more off.
                    if (data.list.size() == 0) {
                        if (isRefresh) {
                            page = 1;
                            adapter.getData().clear();
                            // Removes the no-more-data footer that an earlier load-more end may
                            // have added.
                            adapter.removeAllFooterView();
                            empty.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            adapter.loadMoreEnd();
                            adapter.setFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.item_no_more_data, null));
                            adapter.setEnableLoadMore(false);
                        }
                    } else {
                        // A non-empty page restores the list in case an earlier empty refresh hid
                        // it.
                        empty.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        if (isRefresh) {
                            page = 1;
                            adapter.setNewData(data.list);
                        } else {
                            page++;
                            adapter.addData(data.list);
                        }
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg, String submitData) {

                }

                @Override
                public void anyhow() {
                    if (isRefresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                        adapter.loadMoreComplete();
                    }
                }
            });
        } else {
            HttpUtil.get(ApiUtils.getApi2("bidding/index/list"), baseActivity, paramMap, new OnResponseListener<PageListResponse<BiddingEntity>>() {
                @Override
                public void onSuccess(String info, PageListResponse<BiddingEntity> data) {
                    if (data.list.size() == 0) {
                        if (isRefresh) {
                            page = 1;
                            adapter.getData().clear();
                            adapter.removeAllFooterView();
                            empty.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            adapter.loadMoreEnd();
                            adapter.setFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.item_no_more_data, null));
                            adapter.setEnableLoadMore(false);
                        }
                    } else {
                        empty.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        // Bidding fields are copied one by one onto RequireEntity, so the shared
                        // adapter can bind them like seek rows.
                        List<RequireEntity> list = new ArrayList<>();
                        for (int i = 0; i < data.list.size(); i++) {
                            RequireEntity require = new RequireEntity();
                            require.id = data.list.get(i).id;
                            require.actYusuan = data.list.get(i).showPrice;
                            require.title = data.list.get(i).title;
                            require.actCity = data.list.get(i).showArea;
                            require.actDate = data.list.get(i).endDate;
                            require.categoryName = data.list.get(i).categoryName;
                            require.content = data.list.get(i).description;
                            require.applyTime = data.list.get(i).createTime;
                            // isEnd 1 becomes status 0, which shows the deadline tag; any other
                            // value becomes status 1, which hides the tag.
                            require.status = data.list.get(i).isEnd==1?0:1;
                            list.add(require);
                        }
                        if (isRefresh) {
                            page = 1;
                            adapter.setNewData(list);
                        } else {
                            page++;
                            adapter.addData(list);
                        }
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg, String submitData) {

                }

                @Override
                public void anyhow() {
                    if (isRefresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                        adapter.loadMoreComplete();
                    }
                }
            });
        }
    }

    /**
     * Delivered on the main thread because getList ends up updating views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(RefreshPublishEvent event) {
        getList(true);
    }
}
