/*
 * Shows the shop's members in a selectable list and returns the chosen Staff to the caller as the
 * "info" extra with RESULT_OK. Pull-to-refresh reloads the whole list in one request with
 * load-more switched off, and the confirm button reads the adapter's selected position.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Staff;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.adapter.SelectStaffAdapter;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class SelectStaffActivity extends BaseActivity {
    private RVRefreshLayout refreshLayout;
    private SelectStaffAdapter adapter;

    public TextView tvOk;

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

        tvOk.setOnClickListener(v -> {
            // Does nothing until a row is selected and the list is loaded.
            int position = adapter.getSelectedPosition();
            if (position < 0 || position >= adapter.getData().size()) {
                return;
            }
            // The selected Staff object is put directly into the result intent under "info".
            Staff staff = adapter.getData().get(position);
            Intent intent = new Intent();
            intent.putExtra("info", staff);
            setResult(RESULT_OK, intent);
            finish();
        });
        // Created after the click listener is set, which works because the listener only reads it
        // when tapped.
        adapter = new SelectStaffAdapter(refreshLayout);

        refreshLayout.setOnRefreshListener(layout -> getData());
        // Load-more is disabled since one request returns the whole member list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
    }

    private void getData() {
        HttpUtil.get("shop/member_list", this, new OnResponseListener<List<Staff>>() {
            @Override
            public void onSuccess(String message, List<Staff> list) {
                // An empty response clears any earlier list, so no stale member can stay selected
                // on screen.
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
