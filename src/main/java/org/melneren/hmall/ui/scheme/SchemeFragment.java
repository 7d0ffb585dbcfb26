/*
 * Shows one paged, two-column grid of schemes, either one library tab or the user's subscribed
 * schemes, depending on the tab index and source passed to the constructor. A pull-to-refresh or a
 * RefreshScheme event reloads page 1 through getList(true). The adapter's load-more callback
 * fetches the next page through getList(false), and the page field tracks the last page that
 * loaded. Item taps open the detail or author screens. The subscribe button changes its look and
 * its Boolean tag first, sends a POST or PUT, and restores the old state if the request fails.
 */
package org.melneren.hmall.ui.scheme;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.ruffian.library.widget.RTextView;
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
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Suppresses the lint check on fragment constructors, because this fragment gets its settings
 * through the two-argument constructor instead of an arguments bundle.
 */
@SuppressLint("ValidFragment")
public class SchemeFragment extends BaseFragment {

    /**
     * Number of the last page that loaded successfully. It is reset to 1 on refresh, and it only
     * goes up when a load-more returns items.
     */
    private int        page = 1;
    private RecyclerView recyclerView;
    SchemeListAdapter adapter;
    SmartRefreshLayout refreshLayout;
    /**
     * Empty-state view that is swapped in place of refreshLayout when a refresh returns no items.
     */
    private View empty;
    /**
     * Tab position: 0 to 3 when hosted by SchemeMainFragment. It picks the type and filter query
     * parameters in getList and the adapter's setWithoutJing flag.
     */
    private int tabIndex;
    int from; //from 1 是个人中心 0是方案库

    public SchemeFragment(int index,int from) {
        tabIndex = index;
        this.from=from;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scheme, container, false);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        empty = view.findViewById(R.id.empty_layout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated so that the bus drops its reference to
        // this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it touches views. autoRefresh fires the refresh
     * listener, which calls getList(true).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(RefreshScheme event) {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered only after the views from onCreateView exist, because a RefreshScheme event
        // calls refreshLayout.autoRefresh().
        EventBus.getDefault().register(this);
        adapter = new SchemeListAdapter(from);
        // Passes true for every tab except index 0.
        adapter.setWithoutJing(tabIndex == 0 ? false : true);
        adapter.setEnableLoadMore(true);
        // Paging is driven by the adapter's load-more hook bound to recyclerView. The refresh
        // layout's own load-more is switched off further down.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList(false);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail screen receives the scheme id as a string, for example id 42 becomes
                // "42".
                SchemeEntity item = SchemeFragment.this.adapter.getItem(position);
                SchemeDetailActivity.start(getActivity(), "" + item.id);
            }
        });
        // The adapter shows this layout when its data list is empty.
        adapter.setEmptyView(R.layout.item_empty_data, refreshLayout);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both the avatar and the user name open the author's page, with the author's user
                // id in the "uid" extra.
                if (view.getId() == R.id.item_avatar || view.getId() == R.id.item_user_name) {
                    startActivity(new Intent(getActivity(), SchemeUserIndexActivity.class)
                            .putExtra("uid", SchemeFragment.this.adapter.getItem(position).user.id));
                } else if (view.getId() == R.id.item_subscribe) {
                    RTextView subscribe = (RTextView) view;
                    SchemeEntity item = SchemeFragment.this.adapter.getData().get(position);
                    // Logged-out users are sent to login, and the subscribe state is not touched.
                    if (!isLogin()) {
                        gotoLogin();
                        return;
                    }
                    // The button's tag holds a Boolean subscribed flag: false means not subscribed
                    // yet, so a tap subscribes; true means it leads to the unsubscribe dialog.
                    if (view.getTag().equals(false)) {//点击订阅
                        // The button stays disabled until anyhow() runs, which blocks a second tap
                        // while the request is in flight. The "subscribed" look and tag are
                        // applied before the POST so the user sees the change at once.
                        view.setEnabled(false);
                        Map params = new HashMap<>();
                        params.put("sid", item.id);
                        //先执行
                        subscribe.setText("已订阅");
                        subscribe.getHelper().setBorderColorNormal(Color.parseColor("#979797"));
                        subscribe.getHelper().setBorderWidthNormal(1);
                        subscribe.getHelper().setBackgroundColorNormal(Color.WHITE);
                        subscribe.getHelper().setTextColorNormal(Color.parseColor("#979797"));
                        subscribe.setTag(true);

                        // POST to scheme/index/subscribe with the scheme id as "sid".
                        HttpUtil.postJson(ApiUtils.getApi2("scheme/index/subscribe"), getActivity(), params, new OnResponseListener<Object>() {
                            @Override
                            public void onSuccess(String msg, Object data) {
                                ToastUtils.showShort("订阅成功");
                            }

                            // onError and onFailure both restore the "+subscribe" look and set the
                            // tag back to false, undoing the change made before the request.
                            @Override
                            public void onError() {
                                subscribe.setText("+订阅");
                                subscribe.getHelper().setBorderColorNormal(Color.parseColor("#FF3672"));
                                subscribe.getHelper().setBorderWidthNormal(1);
                                subscribe.getHelper().setBackgroundColorNormal(Color.WHITE);
                                subscribe.getHelper().setTextColorNormal(Color.parseColor("#FF3672"));
                                subscribe.setTag(false);
                            }

                            @Override
                            public void anyhow() {
                                // Runs whatever the outcome, so the button is never left disabled.
                                view.setEnabled(true);
                            }

                            @Override
                            public void onFailure(int code, String msg, String error) {
                                subscribe.setText("+订阅");
                                subscribe.getHelper().setBorderColorNormal(Color.parseColor("#FF3672"));
                                subscribe.getHelper().setBorderWidthNormal(1);
                                subscribe.getHelper().setBackgroundColorNormal(Color.WHITE);
                                subscribe.getHelper().setTextColorNormal(Color.parseColor("#FF3672"));
                                subscribe.setTag(false);
                            }
                        });
                    } else {
                        // Unsubscribing only happens after the user confirms the dialog. As with
                        // subscribe, the UI flips to unsubscribed before the request and flips
                        // back on error.
                        AlertUtil.dialog2(SchemeFragment.this.getActivity(), "确认取消订阅吗？", v -> {
                            view.setEnabled(false);
                            Map params = new HashMap<>();
                            params.put("sid", item.id);
                            subscribe.setText("+订阅");
                            subscribe.getHelper().setBorderColorNormal(Color.parseColor("#FF3672"));
                            subscribe.getHelper().setBorderWidthNormal(1);
                            subscribe.getHelper().setBackgroundColorNormal(Color.WHITE);
                            subscribe.getHelper().setTextColorNormal(Color.parseColor("#FF3672"));
                            subscribe.setTag(false);
                            // PUT to the same path as the subscribe POST, again sending the scheme
                            // id as "sid".
                            HttpUtil.putJson(ApiUtils.getApi2("scheme/index/subscribe"), getActivity(), params, new OnResponseListener<Object>() {
                                @Override
                                public void onSuccess(String msg, Object data) {
                                    ToastUtils.showShort("取消订阅成功");
                                    // In the personal-center list (from == 1) the page shows only
                                    // subscribed schemes, so it reloads to drop the one just
                                    // unsubscribed.
                                    if (from == 1) {
                                        refreshLayout.autoRefresh();
                                    }
                                }

                                @Override
                                public void onError() {
                                    subscribe.setText("已订阅");
                                    subscribe.getHelper().setBorderColorNormal(Color.parseColor("#979797"));
                                    subscribe.getHelper().setBorderWidthNormal(1);
                                    subscribe.getHelper().setBackgroundColorNormal(Color.WHITE);
                                    subscribe.getHelper().setTextColorNormal(Color.parseColor("#979797"));
                                    subscribe.setTag(true);
                                }

                                @Override
                                public void anyhow() {
                                    view.setEnabled(true);
                                }

                                @Override
                                public void onFailure(int code, String msg, String error) {
                                    subscribe.setText("已订阅");
                                    subscribe.getHelper().setBorderColorNormal(Color.parseColor("#979797"));
                                    subscribe.getHelper().setBorderWidthNormal(1);
                                    subscribe.getHelper().setBackgroundColorNormal(Color.WHITE);
                                    subscribe.getHelper().setTextColorNormal(Color.parseColor("#979797"));
                                    subscribe.setTag(true);
                                }
                            });
                        });
                    }
                }
            }
        });


        // Two-column grid with 10dp spacing, converted to pixels for the decoration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, SizeUtils.dp2px(10), true));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> getList(true));
        refreshLayout.setOnLoadMoreListener(layout -> getList(false));
        // Load-more through the refresh layout is disabled, so only the adapter's load-more
        // listener pages the list.
        refreshLayout.setEnableLoadMore(false);
        // Triggers the first load through the refresh listener, that is getList(true).
        refreshLayout.autoRefresh();
    }

    private void getList(boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        // A refresh always asks for page 1. A load-more asks for the page after the last one that
        // loaded, for example "3" when page is 2.
        params.put("p", isRefresh ? "1" : (page + 1) + "");
        params.put("limit", "10");

        // The subscribed list (from == 1) sends only p and limit. The library tabs add type and
        // filter.
        if (from != 1) {
            // Tab 0 maps to type "2", tab 2 to "3", and tabs 1 and 3 to "1". Only tab 3 sends
            // filter "3". So tab 3 sends type "1" with filter "3".
            params.put("type", tabIndex == 0 ? "2" : tabIndex == 2 ? "3" : "1");
            //type 1 最新方案，2精选，3合集
            params.put("filter", tabIndex == 3 ? "3" : "1");
            //filter 1普通  3 vip
        }


        // The source picks the endpoint: user/subscribe/scheme for the personal center,
        // scheme/indexv2 otherwise.
        HttpUtil.get(ApiUtils.getApi2(from == 1 ? "user/subscribe/scheme" : "scheme/indexv2"), baseActivity, params, new OnResponseListener<PageListResponse<SchemeEntity>>() {

            @Override
            public void onSuccess(String msg, PageListResponse<SchemeEntity> data) {
                // An empty page ends the list differently: on refresh it clears the data and shows
                // the empty view, on load-more it marks the end and adds a "no more data" footer.
                if (data.list.size() == 0) {
                    if (isRefresh) {
                        // The empty view replaces the whole refresh layout, so any previous footer
                        // is also removed.
                        page = 1;
                        adapter.getData().clear();
                        adapter.removeAllFooterView();
                        empty.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        adapter.loadMoreEnd();
                        adapter.setFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.item_no_more_data, null));
                        // Stops further load-more requests after the footer is shown.
                        adapter.setEnableLoadMore(false);
                    }
                } else {
                    // Any non-empty result brings back the list in case an earlier refresh had
                    // shown the empty view.
                    empty.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        page = 1;
                        adapter.setNewData(data.list);
                    } else {
                        // page only advances here, so a failed or empty load-more asks for the
                        // same page number next time.
                        page++;
                        adapter.addData(data.list);
                    }
                }

            }

            // A failed request changes neither the data nor page. anyhow() still stops the loading
            // indicators.
            @Override
            public void onFailure(int i, String s, String s1) {

            }

            @Override
            public void anyhow() {
                // Ends whichever indicator started this request: the pull-to-refresh header, or
                // the refresh-layout and adapter load-more states.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    adapter.loadMoreComplete();
                }
            }
        });

    }

    public void search(String content) {
        // Blank input shows a toast and opens nothing. Otherwise the text goes to the search
        // results screen as the "keywords" extra.
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showShort("搜索内容不能为空");
            return;
        }
        startActivity(new Intent(getActivity(), SchemeSearchResultActivity.class).putExtra("keywords", content));
    }

}
