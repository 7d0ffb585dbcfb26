/*
 * Shows the user's services and lets the status of each one be switched on or off. Both lists are
 * fetched again on every onResume. The presenter returns them through setMineServices and
 * setMineServicesStatus, which both feed the same adapter. A checkbox click sends the new state
 * straight to the presenter, and tapping the status description opens VipActivity.
 */
package org.melneren.hmall.ui.cathouse3.services;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Service;
import org.melneren.hmall.entity.ServiceStatus;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse3.adapter.ServicesAdapter;
import org.melneren.hmall.ui.cathouse3.vip.VipActivity;

public class ServicesActivity extends BaseActivity {

    private RecyclerView mServiceRv;

    private LinearLayout mEmptyLl;

    private ServicesAdapter mAdapter = new ServicesAdapter(new ArrayList<>());

    private ServicesSimplePresenter mPresenter = new ServicesSimplePresenter(this);

    public static void start(Context context) {
        context.startActivity(new Intent(context, ServicesActivity.class));
    }

    @Override
    protected void initView() {
        super.initView();

        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText("我的服务");

        mServiceRv = findViewById(R.id.rv_service);
        mEmptyLl = findViewById(R.id.empty);
        ((ImageView) mEmptyLl.findViewById(R.id.iv_empty_img)).setImageResource(R.drawable.bg_services_empty);

        mServiceRv.setLayoutManager(new LinearLayoutManager(this));

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only clicks whose view is the status description do anything; 1 and the item's type
            // are passed to VipActivity unchanged.
            if (view.getId() == R.id.tv_status_desc) {
                Service item = mAdapter.getItem(position);
                VipActivity.start(ServicesActivity.this, 1, item.type);
            }
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // This needs the clicked child to be a CheckBox whose tag holds its ServiceStatus.
            // After the click, checked is sent as 1 and unchecked as 0.
            CheckBox checkBox = (CheckBox) view;
            ServiceStatus s = (ServiceStatus) checkBox.getTag();
            mPresenter.changeStatus(s.type, checkBox.isChecked() ? 1 : 0);
        });
        mServiceRv.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        // Loading here instead of in initView refreshes both lists each time the screen returns to
        // the front, such as coming back from VipActivity.
        super.onResume();
        mPresenter.getMineServices();
        mPresenter.getMineServicesStatus();
    }

    /**
     * 设置我的服务
     */
    public void setMineServices(ArrayList<Service> services) {
        // The presenter sends null on failure, and that is handled like an empty list. In this
        // case the adapter's old rows stay but are hidden.
        if (services == null || services.isEmpty()) {
            mEmptyLl.setVisibility(View.VISIBLE);
            mServiceRv.setVisibility(View.GONE);
        } else {
            mEmptyLl.setVisibility(View.GONE);
            mServiceRv.setVisibility(View.VISIBLE);
            mAdapter.setNewData(services);
        }
    }


    /**
     * 设置我的服务状态
     */
    public void setMineServicesStatus(ArrayList<ServiceStatus> services) {
        mAdapter.setMineServicesStatus(services);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_layout;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
