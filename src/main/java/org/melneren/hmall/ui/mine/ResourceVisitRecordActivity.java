/*
 * Shows a paged list of visit records for the resource passed in the intent, with two tabs that
 * switch which record type is requested. initView reads the resource, fills the header, builds the
 * adapter, and routes pull-to-refresh and load-more to getData, which fetches ten records per page
 * and either replaces or appends the adapter's data. The page and isLook fields are shared between
 * the tab listener and getData. A tab tap flips isLook before triggering a refresh, so the next
 * request uses the new type.
 */
package org.melneren.hmall.ui.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.entity.ResourceVisitRecord;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.adapter.ResourceVisitRecordAdapter;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class ResourceVisitRecordActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvPV;
    private RVRefreshLayout refreshLayout;
    private ResourceVisitRecordAdapter adapter;
    private Resource info;

    private TextView tvLook;
    private View vLook;
    private TextView tvCall;
    private View vCall;

    /**
     * Last page loaded successfully. Load-more asks for page + 1 and only advances this on a
     * non-empty success, so an empty or failed load-more leaves it unchanged.
     */
    private int page = 1;
    /**
     * Active tab; getData sends type 1 when true and type 2 when false.
     */
    private boolean isLook = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_visit_record;
    }

    private void assignViews() {
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvPV = findViewById(R.id.tvPV);
        refreshLayout = findViewById(R.id.refreshLayout);

        tvLook = findViewById(R.id.tvLook);
        vLook = findViewById(R.id.vLook);
        tvCall = findViewById(R.id.tvCall);
        vCall = findViewById(R.id.vCall);
    }

    @Override
    protected void initView() {
        assignViews();
        ivBack.setOnClickListener(v -> {
            finish();
        });

        // The resource extra is required: its name and view count fill the header, and its id goes
        // into the adapter and every request.
        info = getIntent().getParcelableExtra("info");
        tvTitle.setText(info.getName());
        tvPV.setText("总浏览量：" + info.getView_num());

        adapter = new ResourceVisitRecordAdapter(refreshLayout, info.getName(), info.getId());

        refreshLayout.setOnRefreshListener(layout -> getData(true));
        refreshLayout.setOnLoadMoreListener(layout -> getData(false));

        View.OnClickListener listener = v -> {
            // Tab taps are ignored while a refresh or load-more is running, so a response for the
            // previous type cannot arrive after the switch and mix two types in one list.
            if(refreshLayout.getState() != RefreshState.None) {
                return;
            }
            if(v == tvLook) {
                // Tapping the tab that is already active does nothing, which avoids a needless
                // reload.
                if(isLook) {
                    return;
                }
                isLook = true;
                tvLook.setTextColor(Color.parseColor("#333333"));
                vLook.setVisibility(View.VISIBLE);
                tvCall.setTextColor(Color.parseColor("#999999"));
                vCall.setVisibility(View.INVISIBLE);

                // autoRefresh fires the refresh listener, so getData(true) runs with the updated
                // isLook and resets to page 1.
                refreshLayout.autoRefresh();
            } else {
                if(!isLook) {
                    return;
                }
                isLook = false;
                tvLook.setTextColor(Color.parseColor("#999999"));
                vLook.setVisibility(View.INVISIBLE);
                tvCall.setTextColor(Color.parseColor("#333333"));
                vCall.setVisibility(View.VISIBLE);

                refreshLayout.autoRefresh();
            }
        };

        tvLook.setOnClickListener(listener);
        tvCall.setOnClickListener(listener);

        refreshLayout.autoRefresh();
    }

    private void getData(boolean isRefresh) {
        // A refresh always requests page 1; with page at 3, a load-more requests page 4.
        int tmpPage = isRefresh ? 1 : (page + 1);
        // Captured once per request, so the callback stamps records with the type that was asked
        // for even if isLook changes later.
        int tmpType = isLook ? 1 : 2;

        HttpUtil.get("shop/resView?id=" + info.getId() + "&page=" + tmpPage + "&size=10&type=" + tmpType, this, new OnResponseListener<List<ResourceVisitRecord>>() {
            @Override
            public void onSuccess(String message, List<ResourceVisitRecord> list) {
                // An empty refresh resets the page and clears the list, while an empty load-more
                // only marks the end of data.
                if(list.size() == 0) {
                    if(isRefresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    // Each record is given the tmpType captured when the request was made, not the
                    // current isLook.
                    for(int i = 0; i < list.size(); i++) {
                        list.get(i).setType(tmpType);
                    }
                    if(isRefresh) {
                        page = 1;
                        adapter.setData(list);
                    } else {
                        page++;
                        adapter.addData(list);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, String sourceJson) {

            }

            @Override
            public void anyhow() {
                // Ends the animation that started this request so the layout goes back to
                // RefreshState.None, which the tab listener waits for before accepting another
                // tap.
                if(isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
