/*
 * Lists every case of one shop in a two-column grid with pull-to-refresh and paging.
 * onActivityCreated wires up the adapter and the refresh layout, starts an automatic refresh, and
 * separately fetches the shop's case count for the header text and the empty view. getResourceList
 * is the one loader for both refresh and load-more, and it shares the page field with those
 * callbacks. Tapping a case opens CaseDetailActivity with that case's id and the shop id.
 */
package org.melneren.hmall.ui.cathouse3.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.CaseEntity;
import org.melneren.hmall.entity.NewShopInfoEntity;
import org.melneren.hmall.entity.PageList;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.index.adapter.CatHouseAdapter4;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 店铺全部案例页面
 */

public class CaseFragment extends BaseFragment {

    private View empty;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CatHouseAdapter4 adapter;
    private TextView tvCount;
    /**
     * Last page loaded successfully. Load-more asks for page + 1, and only a non-empty reply moves
     * it forward.
     */
    private int page = 1;
    private int shopId;

    /**
     * The shop id is fixed at construction and is sent in every request this fragment makes.
     */
    public CaseFragment(int id) {
        shopId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_company_case, container, false);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.list);
        tvCount = root.findViewById(R.id.tvCount);
        empty=root.findViewById(R.id.empty_layout);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports a view of this shop's case list each time the fragment starts.
        AnalysisTask.create("店铺全部案例", 1).addEventValue(String.valueOf(shopId)).report();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new CatHouseAdapter4();
        // Load-more is the adapter's; the refresh layout's own load-more is turned off below, so
        // one page is asked for once.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getResourceList(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 跳转详情(案例详情)
                startActivity(new Intent(getActivity(), CaseDetailActivity.class).putExtra("caseId",CaseFragment.this.adapter.getItem(position).id).putExtra("shopId",shopId));
            }
        });

        adapter.setEmptyView(R.layout.item_empty_data, refreshLayout);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,
                SizeUtils.dp2px(10), true));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getResourceList(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            getResourceList(false);
        });
        refreshLayout.setEnableLoadMore(false);
        // autoRefresh fires the refresh listener, which loads page 1, so there is no separate
        // first call to getResourceList.
        refreshLayout.autoRefresh();
        HttpUtil.get(MyApplication.BASE_URL+"/shop/shop/shop_index_count?shop_id="+shopId, getActivity(), new OnResponseListener<NewShopInfoEntity>() {
            @Override
            public void onSuccess(String message, NewShopInfoEntity data) {
                tvCount.setText("共"+data.caseNum+"个案例");
                // A case count of zero hides the whole list and shows the empty layout. The list
                // request never changes this visibility, so the count alone decides it.
                if(data.caseNum==0){
                    empty.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }else {
                    empty.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String message, String msgDetail) {
                AlertUtil.singleToast(message);

            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Loads one page of ten cases: a refresh always asks for page 1, load-more asks for page + 1.
     * For example, after a refresh page is 1, the next load-more requests page 2 and a non-empty
     * reply sets page to 2, so the following load-more asks for 3.
     */
    private void getResourceList(final boolean isRefresh) {

        HttpUtil.get(MyApplication.BASE_URL+"shop/shop/shop_index?type=3&page=" + (isRefresh ? 1 : page + 1) + "&size=" + 10+"&shop_id="+shopId, baseActivity, new OnResponseListener<PageList<CaseEntity>>() {
            @Override
            public void onSuccess(String message, PageList<CaseEntity> data) {
                // An empty reply on refresh clears the grid and removes any no-more footer. An
                // empty reply on load-more ends paging, adds the no-more footer and turns
                // load-more off.
                if (data.list.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        adapter.removeAllFooterView();
                    } else {
                        adapter.loadMoreEnd();
                        adapter.setFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.item_no_more_data, null));
                        adapter.setEnableLoadMore(false);
                    }
                }else if (isRefresh) {
                    page = 1;
                    adapter.setNewData(data.list);
                } else {
                    page++;
                    adapter.addData(data.list);
                }
            }

            @Override
            public void anyhow() {
                // Stops the indicator of the action that started this request. For load-more, both
                // the refresh layout and the adapter are told it finished.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(int code, String message, String msgDetail) {
                // Shows the server message; page is left unchanged, so the next load-more retries
                // the same page.
                AlertUtil.singleToast(message);
            }
        });
    }

}
