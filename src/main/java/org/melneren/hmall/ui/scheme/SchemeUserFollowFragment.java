/*
 * Shows the users the current user follows in a two-column grid, with paging, and lets them be
 * opened or unfollowed. While the fragment exists, it subscribes on the EventBus, and each
 * RefreshUserFollow event triggers a pull-to-refresh that reloads page 1. Tapping a user opens
 * SchemeUserIndexActivity with that user's rid as "uid". The unfollow button first asks for
 * confirmation, then sends a delete request for the rid and refreshes the list if it succeeds.
 * Paging is driven by the adapter's load-more listener, because the refresh layout's own pull-up
 * load-more is switched off.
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
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.ruffian.library.widget.RTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.event.RefreshUserFollow;
import org.melneren.hmall.entity.FollowUser;
import org.melneren.hmall.entity.response.PageListResponse;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.scheme.adapter.FollowUserListAdapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchemeUserFollowFragment extends BaseFragment {
    /**
     * Number of the last page that returned items; reset to 1 on refresh and increased only by a
     * non-empty load-more page.
     */
    private int page = 1;
    SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View empty;

    FollowUserListAdapter adapter;

    public SchemeUserFollowFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up here, and the adapter and listeners that use them are set up
        // later in onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_scheme, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.list);
        empty = view.findViewById(R.id.empty_layout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the register in onActivityCreated, so refresh events reach
        // the fragment only between those two callbacks.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(RefreshUserFollow scheme) {
        // Runs on the main thread because of the subscription mode, so it can start the refresh
        // directly.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EventBus.getDefault().register(this);

        adapter = new FollowUserListAdapter();
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The user's rid is passed as the "uid" extra.
                startActivity(new Intent(getActivity(), SchemeUserIndexActivity.class).putExtra("uid",SchemeUserFollowFragment.this.adapter.getItem(position).rid));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                if (view.getId() == R.id.unfollow) {
                    RTextView tvFollow = (RTextView) view;
                    AlertUtil.dialog2(getActivity(), "确认取消关注吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button is disabled once the user confirms, and none of the
                            // request callbacks below turn it back on.
                            view.setEnabled(false);

                            Map map = new HashMap();
                            // position is the one captured when the button was tapped, and the
                            // item is read again when the dialog is confirmed.
                            map.put("rid", SchemeUserFollowFragment.this.adapter.getItem(position).rid);
                            map.put("type", "2");
                            HttpUtil.deleteJson(ApiUtils.getApi2("api/tools/focus"),getActivity(), map, new OnResponseListener<Object>() {
                                @Override
                                public void onSuccess(String tag, Object response) {
                                    ToastUtils.showShort("取消关注成功");
                                    // After a successful unfollow, reloading page 1 drops that
                                    // user from the list.
                                    refreshLayout.autoRefresh();
                                }
                                @Override
                                public void anyhow() {
                                }

                                @Override
                                public void onFailure(int code, String message, String data) {
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        }
                    });

                }
            }
        });
        adapter.setEmptyView(R.layout.item_empty_data, refreshLayout);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,
                SizeUtils.dp2px(12), true));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(refresh -> getList(true));
        refreshLayout.setOnLoadMoreListener(refresh -> getList(false));
        // Turns off the layout's pull-up load-more; more pages come only from the adapter's
        // load-more listener registered above.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
    }

    private void getList(boolean isRefresh) {
        Map map = new HashMap();
        // A refresh asks for page "1"; a load-more asks for page + 1, so with page 3 loaded it
        // asks for "4".
        map.put("page", (isRefresh ? 1 : (page + 1)) + "");
        map.put("size", "20");
        map.put("type", "2");
        HttpUtil.get(ApiUtils.getApi2("user/user/focus"), baseActivity, map, new OnResponseListener<PageListResponse<FollowUser>>() {
            @Override
            public void onSuccess(String tag, PageListResponse<FollowUser> response) {
                if (response.list.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        // An empty first page clears the list and swaps it for the empty layout.
                        adapter.getData().clear();
                        adapter.removeAllFooterView();
                        empty.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        adapter.loadMoreEnd();
                        adapter.setFooterView(LayoutInflater.from(getActivity()).
                                inflate(R.layout.item_no_more_data, null));
                        // Only onActivityCreated turns load-more on, so once a load-more page
                        // comes back empty, later refreshes do not re-enable it.
                        adapter.setEnableLoadMore(false);
                    }
                } else {
                    empty.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        page = 1;
                        // page is set back to 1 so that the next load-more asks for page 2.
                        adapter.setNewData(response.list);
                    } else {
                        page++;
                        adapter.addData(response.list);
                    }
                }
            }

            @Override
            public void anyhow() {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    // Ends the adapter's load-more state so it can fire again the next time the
                    // end of the list is reached.
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
            }
        });
    }
}
