/*
 * Lists shop members and assigns the resource given by rid to the member picked on confirm. The
 * confirm button posts target_uid and rid to one of two endpoints, chosen by the isCase extra. On
 * success it shows the server message, posts a ResourceEvent on EventBus and closes; on failure it
 * shows the message and stays open. The member list is loaded in a single request on each
 * pull-to-refresh, with no paging.
 */
package org.melneren.hmall.ui.mine;

import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ResourceEvent;
import org.melneren.hmall.entity.StaffInfo;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.adapter.SelectStaff2Adapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;
import org.greenrobot.eventbus.EventBus;

public class SelectStaff2Activity extends BaseActivity {
    private RVRefreshLayout refreshLayout;
    private SelectStaff2Adapter adapter;

    public TextView tvOk;

    /**
     * Intent extra, default 0, sent unchanged as the rid of the assignment.
     */
    private int rid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_staff;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        tvOk = findViewById(R.id.tvOk);
    }

    @Override
    protected void initView() {
        initTop("员工选择");
        assignViews();
        rid = getIntent().getIntExtra("rid", 0);
        boolean isCase = getIntent().getBooleanExtra("isCase", false);

        tvOk.setOnClickListener(v -> {
            // Does nothing until a row is selected and the list is loaded.
            int position = adapter.getSelectedPosition();
            if (position < 0 || position >= adapter.getData().size()) {
                return;
            }
            // The selected member's uid becomes target_uid in the request body.
            StaffInfo info = adapter.getData().get(position);
            Map<String, Object> params = new HashMap<>();
            params.put("target_uid", info.uid);
            params.put("rid", rid);
            // The button is disabled and a progress dialog is shown during the request so repeated
            // taps cannot send duplicate assignments; anyhow restores both.
            tvOk.setClickable(false);
            showProgressDialog("提交中...");
            // isCase picks the endpoint path, which ApiUtils.getApi turns into the full address.
            String url = ApiUtils.getApi(isCase ? "resource/resource_case/assign" : "api/shop/assign");
            HttpUtil.postJson(url, this, params, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String message, Object data) {
                    toast(message);
                    // The event is posted before finish so subscribers hear about the assignment
                    // as this screen closes.
                    EventBus.getDefault().post(new ResourceEvent(1, 1));
                    finish();
                }

                @Override
                public void onFailure(int code, String message, String sourceJson) {
                    toast(message);
                }

                @Override
                public void anyhow() {
                    dismissProgressDialog();
                    tvOk.setClickable(true);
                }
            });
        });
        // The adapter is created after the click listener is set, which works because the listener
        // only reads it when tapped, after initView has returned.
        adapter = new SelectStaff2Adapter(refreshLayout);

        refreshLayout.setOnRefreshListener(layout -> getData());
        // Load-more is disabled because getData fetches the whole member list in one request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
    }

    private void getData() {
        HttpUtil.get("shop/member", this, new OnResponseListener<List<StaffInfo>>() {
            @Override
            public void onSuccess(String message, List<StaffInfo> list) {
                // An empty response clears any earlier list, so a refresh never leaves stale
                // members on screen.
                if(list.size() == 0) {
                    adapter.clearData();
                } else {
                    adapter.setData(list);
                }
            }

            @Override
            public void onFailure(int code, String message, String sourceJson) {

            }

            @Override
            public void anyhow() {
                refreshLayout.finishRefresh();
            }
        });
    }
}
