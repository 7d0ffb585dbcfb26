/*
 * Lists the schemes collected into one folder as a two-column grid with pull-to-refresh and
 * paging. The folder id comes in through the constructor and is sent with every request.
 * getList(true) fetches page 1 and replaces the adapter data; getList(false) asks for page + 1 and
 * appends, and page advances only when rows come back. The first load is the autoRefresh at the
 * end of onActivityCreated. A RefreshScheme event on the EventBus triggers the same refresh, so
 * another screen can make this list reload after a collect change.
 */
package org.melneren.hmall.ui.scheme;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.event.RefreshScheme;
import org.melneren.hmall.entity.SchemeEntity;
import org.melneren.hmall.entity.response.PageListResponse;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.scheme.adapter.SchemeListAdapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchemeCollectItemFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private View empty;

    /**
     * Last page loaded with data; load-more requests page + 1 and a refresh resets it to 1.
     */
    private int page = 1;
    private SchemeListAdapter adapter;

    private int folderId;

    /**
     * The folder id is only held in this field and sent as folder_id with each list request.
     */
    public SchemeCollectItemFragment(int folderId){
        this.folderId = folderId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scheme, container, false);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.list);

        empty = view.findViewById(R.id.empty_layout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onActivityCreated so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the view call is allowed; autoRefresh goes through the
     * refresh listener set below, i.e. getList(true).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(RefreshScheme event) {
        refreshLayout.autoRefresh();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here, after onCreateView, so refreshLayout is already set when an event
        // arrives.
        EventBus.getDefault().register(this);

        adapter = new SchemeListAdapter(-1);
        adapter.setWithoutJing(true);
        adapter.setEnableLoadMore(true);
        // Paging is driven by the adapter's load-more on the RecyclerView; the SmartRefreshLayout
        // load-more below is switched off, though both would call getList(false).
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SchemeEntity schemeEntity = SchemeCollectItemFragment.this.adapter.getItem(position);
                SchemeDetailActivity.start(getActivity(), schemeEntity.id + "");
            }
        });

        adapter.setEmptyView(R.layout.item_empty_data, refreshLayout);


        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the avatar or user name open the author's page, passing the item's
                // user id as "uid".
                if (view.getId() == R.id.item_avatar || view.getId() == R.id.item_user_name) {

                    startActivity(new Intent(getActivity(), SchemeUserIndexActivity.class)
                            .putExtra("uid", SchemeCollectItemFragment.this.adapter.getItem(position).user.id));
                }
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, SizeUtils.dp2px(10), true));

        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getList(true);
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            getList(false);
        });
        // Leaves paging to the adapter listener, so pull-up on the refresh layout does not also
        // trigger a load.
        refreshLayout.setEnableLoadMore(false);

        // Runs the first load through the refresh path, so page starts from 1.
        refreshLayout.autoRefresh();

    }

    private void getList(boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        // Refresh always asks for page 1; load-more asks for the next page without changing page
        // yet. E.g. after two loaded pages page is 2, so load-more requests "3", and page becomes
        // 3 only if rows come back.
        map.put("page", isRefresh ? "1" : String.valueOf(page + 1));
        map.put("size", "10");
        map.put("type", "3");
        map.put("folder_id", folderId + "");
        HttpUtil.get(ApiUtils.getApi2("user/user/collect"), baseActivity, map, new OnResponseListener<PageListResponse<SchemeEntity>>() {
            @Override
            public void onSuccess(String msg, PageListResponse<SchemeEntity> response) {
                // An empty result means different things per mode: on refresh the folder has no
                // items, so data is cleared and the empty view replaces the list; on load-more the
                // end was reached, so a no-more footer is shown and adapter load-more is switched
                // off.
                if (response.list.size() == 0) {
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
                    // Any non-empty result brings the list back, undoing an earlier empty state.
                    empty.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        page = 1;
                        adapter.setNewData(response.list);
                    } else {
                        // Incremented only together with appended data, so page always equals the
                        // last page actually shown.
                        page++;
                        adapter.addData(response.list);
                    }
                }
            }

            @Override
            public void anyhow() {
                // Stops whichever indicator matches the request mode; loadMoreComplete also resets
                // the adapter's loading state so it can request again.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    adapter.loadMoreComplete();
                }
            }

            // Failures change neither the data nor page.
            @Override
            public void onFailure(int code, String msg, String data) {
            }
        });

    }
}
