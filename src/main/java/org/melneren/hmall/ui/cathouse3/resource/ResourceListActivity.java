/*
 * Shows a paged, searchable list of published resources for a chosen date range, and opens a
 * resource's detail on tap. Every reload goes through the refresh layout. Opening the screen,
 * searching and picking dates call autoRefresh, and the onRefresh handler resets the presenter's
 * page and fetches again. Scrolling to the end calls onLoadMore for the next page. The presenter
 * holds the search key, date range and page number, and answers each request through setData.
 */
package org.melneren.hmall.ui.cathouse3.resource;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.PublishResource;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse3.adapter.ResourceAdapter;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.widget.RVRefreshLayout;
import org.melneren.hmall.widget.SelectDayDialog;

public class ResourceListActivity extends BaseActivity implements SelectDayDialog.OnItemSelectListener {

    private ResourceAdapter mResourceAdapter = new ResourceAdapter(new ArrayList<PublishResource>());
    /**
     * Built during field initialization, so the presenter's default date range exists before the
     * filter dialog reads it.
     */
    private ResourceListSimplePresenter mPresenter = new ResourceListSimplePresenter(this);

    private RVRefreshLayout mSmartRefreshLayout;

    private TextView mFilterTv;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ResourceListActivity.class));
    }

    @Override
    protected void initView() {
        super.initView();

        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        mFilterTv = findViewById(R.id.tvFilter);
        mFilterTv.setOnClickListener(v -> {
            // The dialog opens on the presenter's current range and reports the choice back
            // through onSelect.
            SelectDayDialog selectDayDialog = new SelectDayDialog(this,this,mPresenter.getStartTime(),mPresenter.getEndTime());
            selectDayDialog.setCusTitle(mFilterTv.getText().toString());
            selectDayDialog.show();
        });
        ((TextView) findViewById(R.id.tvTitle)).setText("资源数据列表");
        ((EditText) findViewById(R.id.etSearch)).setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is consumed; other actions return false and keep
            // their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyBoard(this);
                // 保存搜索关键字
                mPresenter.setSearchKey(v.getText().toString());
                // setSearchKey has already reset the page, so this refresh loads page 1 with the
                // new key.
                mSmartRefreshLayout.autoRefresh();
                return true;
            }
            return false;
        });


        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No reset here: the page index already points past the last loaded page, so this
                // asks for the next one.
                mPresenter.getDataList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 重置页码，获取最新
                mPresenter.resetPage();
                mPresenter.getDataList();
            }
        });

        mSmartRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mResourceAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The detail screen gets the filter label and current range, so it uses the same dates
            // as the list.
            PublishResource item = mResourceAdapter.getItem(position);
            //填写非默认数据
            ResourceDetailActivity.start(ResourceListActivity.this,item.rid,mFilterTv.getText().toString(),mPresenter.getStartTime(),mPresenter.getEndTime());
        });
        mSmartRefreshLayout.getRecyclerView()
                .setAdapter(mResourceAdapter);

        mSmartRefreshLayout.autoRefresh();
    }


    /**
     * isLoadMore is true when the request was for a page after 1. Both finish calls run because
     * the caller does not say whether a refresh or a load more was in progress.
     */
    public void setData(boolean isLoadMore, List<PublishResource> list) {
        mSmartRefreshLayout.finishLoadMore();
        mSmartRefreshLayout.finishRefresh();
        if (isLoadMore) {
            mResourceAdapter.addData(list);
        } else {
            mResourceAdapter.setNewData(list);
        }
        // Pages hold 10 rows, so a shorter page is the last one. For example, 7 rows stops
        // load-more and adds the footer, while 10 rows keeps load-more on.
        if (list == null || list.isEmpty() || list.size() < 10) {
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            mResourceAdapter.setFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_data, null));
        } else {
            mSmartRefreshLayout.setEnableLoadMore(true);
        }

        // Checked after adding, so the empty view appears only when the whole list is empty, not
        // just this page.
        if (mResourceAdapter.getData().isEmpty()) {
            mResourceAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty, null));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_list_3;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    public void onSelect(String s, String startDay, String endDay) {
        mFilterTv.setText(s);
        mPresenter.setTime(startDay,endDay);
        mSmartRefreshLayout.autoRefresh();
    }
}
