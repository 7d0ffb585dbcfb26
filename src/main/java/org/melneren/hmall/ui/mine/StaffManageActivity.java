/*
 * Shows the shop's staff list and an exit action whose meaning depends on the authType extra. With
 * authType 1 the action dismisses the shop; with 2 or 3 it quits the shop, and 3 also swaps the
 * add button for a placeholder. Both actions confirm first, disable the button and show a progress
 * dialog until anyhow runs. On success they set RESULT_OK and finish so the caller can react. The
 * member list loads on refresh, and a successful return from AddStaffActivity under request code
 * 1000 triggers another refresh.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.StaffInfo;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.AddStaffActivity;
import org.melneren.hmall.ui.mine.adapter.StaffManageAdapter;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 员工管理
 */
public class StaffManageActivity extends BaseActivity {

    private TextView tvDetail;
    TextView tvExit;
    private TextView tvAdd;
    private View vPlaceholder;
    private RVRefreshLayout refreshLayout;

    private StaffManageAdapter adapter;

    /**
     * Defaults to 3 when the extra is absent; values outside 1 to 3 make initView return early.
     */
    private int authType;

    private void assignViews() {
        tvDetail = findViewById(R.id.tvDetail);
        tvExit = findViewById(R.id.tvExit);
        tvAdd = findViewById(R.id.tvAdd);
        vPlaceholder = findViewById(R.id.vPlaceholder);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_staff_manage;
    }

    @Override
    protected void initView() {
        initTop("员工管理");
        assignViews();

        authType = getIntent().getIntExtra("authType", 3);
        // For example, authType 0 or 4 leaves the screen with only its title: no button listeners,
        // no adapter and no data request.
        if (authType < 1 || authType > 3) {
            return;
        }

        if (authType == 1) {
            tvExit.setText("解散店铺");
            // The dismiss request is sent only after confirmation; the progress dialog and
            // disabled button prevent a second submission while it is pending.
            tvExit.setOnClickListener(v -> AlertUtil.dialog(this, "确定要解散店铺?", v1 -> {
                tvExit.setEnabled(false);
                showProgressDialog("提交中...");
                HttpUtil.putForm("shop/dismiss", this, new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(String message, Object data) {
                        toast("解散店铺成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message, String result) {
                        toast(message);
                    }

                    @Override
                    public void anyhow() {
                        dismissProgressDialog();
                        tvExit.setEnabled(true);
                    }
                });
            }));
        } else {
            tvExit.setText("退出店铺");
            if (authType == 3) {
                // Only authType 3 hides the add button and shows the placeholder in its place;
                // authType 2 keeps the add button.
                vPlaceholder.setVisibility(View.VISIBLE);
                tvAdd.setVisibility(View.GONE);
            }
            tvExit.setOnClickListener(v -> AlertUtil.dialog(this, "退出店铺后您的资源将留在店铺", v1 -> {
                tvExit.setEnabled(false);
                showProgressDialog("提交中...");
                HttpUtil.putForm("shop/quit", this, new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(String message, Object data) {
                        toast("退出店铺成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message, String result) {
                        toast(message);
                    }

                    @Override
                    public void anyhow() {
                        dismissProgressDialog();
                        tvExit.setEnabled(true);
                    }
                });
            }));
        }

        // The adapter is given the refresh layout and authType, so its behaviour can also vary by
        // role.
        adapter = new StaffManageAdapter(refreshLayout, authType);
        // Request code 1000 is the one onActivityResult checks before reloading the list.
        tvAdd.setOnClickListener(v -> startActivityForResult(new Intent(this, AddStaffActivity.class),
                1000));
        tvDetail.setOnClickListener(v -> startActivity(new Intent(this, StaffOperateRecordActivity.class)));

        //刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> getData());
        //是否启用加载
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
    }

    private void getData() {
        HttpUtil.get("shop/member", this, new OnResponseListener<List<StaffInfo>>() {
            @Override
            public void onSuccess(String message, List<StaffInfo> data) {
                // The whole list is replaced on each load; an empty response clears it so removed
                // members do not remain.
                if (data.size() == 0) {
                    adapter.clearData();
                } else {
                    adapter.setData(data);
                }
            }

            // A failed load keeps the list as it was; the refresh indicator is still ended in
            // anyhow.
            @Override
            public void onFailure(int code, String message, String result) {

            }

            @Override
            public void anyhow() {
                // Only the refresh indicator needs ending because load-more is disabled.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the add screen that returns RESULT_OK reloads the list; a cancelled
        // add leaves it unchanged.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
