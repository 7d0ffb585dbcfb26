/*
 * Shows the user's coupons whose status equals the type given to the constructor, in a
 * pull-to-refresh list loaded page by page. onActivityCreated builds MyCouponAdapter with that
 * type, routes refresh and load-more to getData, and starts a refresh. getData keeps the page
 * field in step with what the adapter holds. Only the instance with type 0 subscribes to the
 * EventBus, and it puts the coupon from each posted CouponEvent at the top of its list.
 */
package org.melneren.hmall.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.Coupon;
import org.melneren.hmall.entity.CouponEvent;
import org.melneren.hmall.entity.CouponListBean;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.mine.adapter.MyCouponAdapter;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CouponFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyCouponAdapter adapter;
    /**
     * Last page loaded into the adapter; the local variable of the same name in getData shadows
     * it, hence the CouponFragment.this.page writes.
     */
    private int page = 1;
    /**
     * Sent as the status query value and passed to the adapter; a value of 0 also turns on the
     * EventBus subscription.
     */
    private int type;

    public CouponFragment(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) inflater.inflate(R.layout.fragment_coupon, container, false);
        recyclerView = refreshLayout.findViewById(R.id.recyclerView);
        return refreshLayout;
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread. The coupon goes in at
     * index 0 of the adapter's own list, and that list is then passed back through setData.
     */
    @Subscribe
    public void onCouponEvent(CouponEvent event) {
        adapter.getData().add(0, event.getCoupon());
        adapter.setData(adapter.getData());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the type 0 check in onActivityCreated, so only an instance that registered
        // unregisters.
        if (type == 0) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (type == 0) {
            EventBus.getDefault().register(this);
        }

        refreshLayout.setRefreshHeader(new RefreshHeader(baseActivity));
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        adapter = new MyCouponAdapter(baseActivity, type, refreshLayout);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(layout -> getData(true));
        refreshLayout.setOnLoadMoreListener(layout -> getData(false));
        refreshLayout.autoRefresh();
    }

    private void getData(boolean isRefresh) {
        // Shadows the field: 1 for a refresh, otherwise the field plus one, so a page field of 2
        // gives page=3.
        int page = 1;
        if (!isRefresh) page = this.page + 1;
        // The path is prefixed with MyApplication.BASE_URL, sends type=0 on every call and sends
        // no page size.
        HttpUtil.get(MyApplication.BASE_URL + "user/coupon/coupon?status=" + type + "&type=0&page=" + page,
                baseActivity, new OnResponseListener<CouponListBean>() {

                    @Override
                    public void onSuccess(String msg, CouponListBean data) {
                        // Whether the page is empty is judged by the list inside CouponListBean,
                        // not by the bean itself.
                        List<Coupon> list = data.getList();
                        if (list.size() == 0) {
                            if (isRefresh) {
                                adapter.clearData();
                                CouponFragment.this.page = 1;
                            } else {
                                adapter.setNoMoreData();
                            }
                        } else {
                            // Coupon.initValues runs on each non-empty page before the adapter
                            // receives it.
                            Coupon.initValues(list);
                            if (isRefresh) {
                                CouponFragment.this.page = 1;
                                adapter.setData(list);
                            } else {
                                CouponFragment.this.page++;
                                adapter.addData(list);
                            }
                        }
                    }

                    // A failure keeps the page field, so the next load-more repeats the same page.
                    @Override
                    public void onFailure(int code, String msg, String desc) {
                    }

                    // Ends the refresh or load-more indicator that matches this request.
                    @Override
                    public void anyhow() {
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }
}
