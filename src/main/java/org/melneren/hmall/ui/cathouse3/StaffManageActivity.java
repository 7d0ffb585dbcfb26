/*
 * Lists a shop's staff from the shop/member endpoint and, depending on the authType extra, lets
 * the user open AddAndEditStaffActivity to add someone. initView reads authType, wires the add
 * button and the pull-to-refresh listener, then starts a refresh. Each refresh calls getData,
 * which fills or clears the adapter and stops the refresh indicator. Coming back from the add
 * screen with RESULT_OK under request code 1000 starts another refresh, so the list reloads.
 */
package org.melneren.hmall.ui.cathouse3;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.StaffInfo;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.adapter.StaffManageAdapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class StaffManageActivity extends BaseActivity {

    private ImageView tvAdd;
    private RVRefreshLayout refreshLayout;

    private StaffManageAdapter adapter;

    /**
     * Permission level taken from the launching Intent; only 1 to 3 get a working screen, and 3
     * cannot add staff.
     */
    private int authType;

    private void assignViews() {
        tvAdd = findViewById(R.id.ivAdd);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void initView() {
        initTop("员工管理");
        assignViews();
        // A missing extra defaults to 3, so the screen opens read-only with the add button hidden.
        authType = getIntent().getIntExtra("authType", 3);
        if (authType == 3) {
            tvAdd.setVisibility(View.GONE);
        }
        // For any value outside 1..3, for example 0, the method shows a toast and returns before
        // the adapter, the listeners and the first refresh are set up, so no list is loaded.
        if (authType < 1 || authType > 3) {
            ToastUtils.showShort("您没有权限添加员工");
            return;
        }
        adapter=new StaffManageAdapter(refreshLayout,authType);
        tvAdd.setOnClickListener(v -> {
            // auth type 3 may not add staff
            if (authType == 3) {

                return;
            }
            Intent intent=new Intent(this,AddAndEditStaffActivity.class);
            // Request code 1000 must match the check in onActivityResult, or the list will not
            // reload after a staff member is added.
            startActivityForResult(intent,1000);
        });
        refreshLayout.setOnRefreshListener(refreshLayout ->{
            getData();
        } );
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
    }



    private void getData(){
        HttpUtil.get(ApiUtils.getApi("shop/member"), this, new OnResponseListener<List<StaffInfo>>() {
            @Override
            public void onSuccess(String msg, List<StaffInfo> staffInfoList) {
               // An empty result clears the adapter rather than passing an empty list to setData.
               if(staffInfoList.size()==0){
                   adapter.clearData();
               }else{
                   adapter.setData(staffInfoList);
               }
            }

            @Override
            public void anyhow() {
                // Runs whatever the outcome, so the refresh indicator stops even though onFailure
                // does nothing.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(int code, String msg, String data) {}
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==1000 && resultCode == Activity.RESULT_OK){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_staff_manage2;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
