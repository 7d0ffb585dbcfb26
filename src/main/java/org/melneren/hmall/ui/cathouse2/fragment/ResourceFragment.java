package org.melneren.hmall.ui.cathouse2.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse2.adapter.Resource2Adapter;
import org.melneren.hmall.ui.cathouse2.entity.ResourceRank;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class ResourceFragment extends BaseFragment {

    private TextView tvTabLook;
    private TextView tvTabCall;
    private TextView tvTabCollect;
    private TextView tvTabShare;
    private RVRefreshLayout refreshLayout;
    private Resource2Adapter adapter;
    private int color666666 = Color.parseColor("#666666");
    private int color333333 = Color.parseColor("#333333");
    private int shopId;
    private String order_type = "1";
    private int page = 1;

    public ResourceFragment(int shopId) {
        this.shopId = shopId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resource, container, false);
        assignViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new Resource2Adapter(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout -> getList(true));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
        View.OnClickListener listener = v -> {
            if (v == tvTabLook) {
                order_type = "1";
                AnalysisTask.create("平台指数", 2).addEventName("浏览排行").report();
            } else if (v == tvTabCall) {
                order_type = "2";
                AnalysisTask.create("平台指数", 2).addEventName("拨打排行").report();
            } else if (v == tvTabCollect) {
                order_type = "3";
                AnalysisTask.create("平台指数", 2).addEventName("收藏排行").report();
            } else {
                order_type = "4";
                AnalysisTask.create("平台指数", 2).addEventName("分享排行").report();
            }
            resetBtns();
            setBtnSelected();
            refreshLayout.autoRefresh();
        };
        tvTabLook.setOnClickListener(listener);
        tvTabCall.setOnClickListener(listener);
        tvTabCollect.setOnClickListener(listener);
        tvTabShare.setOnClickListener(listener);
    }

    private void getList(boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("page", isRefresh ? "1" : String.valueOf(page + 1));
        map.put("order_type", order_type);
        map.put("type", "1");
        HttpUtil.get(MyApplication.BASE_URL + "resource/resource/resourceIndex", baseActivity, map, new OnResponseListener<List<ResourceRank>>() {
            @Override
            public void onSuccess(String hint, List<ResourceRank> rb) {
                if (rb.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    if (isRefresh) {
                        page = 1;
                        adapter.setData(rb);
                        refreshLayout.getRecyclerView().scrollToPosition(0);
                    } else {
                        page++;
                        adapter.addData(rb);
                    }
                }
            }

            @Override
            public void onFailure(int code, String hint, String url) {

            }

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

    private void resetBtns() {
        tvTabLook.setTextColor(color666666);
        tvTabCollect.setTextColor(color666666);
        tvTabCall.setTextColor(color666666);
        tvTabShare.setTextColor(color666666);
        tvTabLook.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvTabCollect.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvTabCall.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvTabShare.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void setBtnSelected() {
        if (order_type.equals("1")) {
            tvTabLook.setTextColor(color333333);
            tvTabLook.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bg28);
        } else if (order_type.equals("2")) {
            tvTabCall.setTextColor(color333333);
            tvTabCall.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bg28);
        } else if (order_type.equals("3")) {
            tvTabCollect.setTextColor(color333333);
            tvTabCollect.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bg28);
        } else {
            tvTabShare.setTextColor(color333333);
            tvTabShare.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bg28);
        }
    }

    private void assignViews(View view) {
        tvTabLook = view.findViewById(R.id.tvTabLook);
        tvTabCall = view.findViewById(R.id.tvTabCall);
        tvTabCollect = view.findViewById(R.id.tvTabCollect);
        tvTabShare = view.findViewById(R.id.tvTabShare);
        refreshLayout = view.findViewById(R.id.refreshLayout);
    }
}
