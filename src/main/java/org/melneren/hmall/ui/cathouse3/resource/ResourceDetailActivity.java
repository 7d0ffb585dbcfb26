/*
 * Shows one resource's statistics and a paged list of call records, both filtered by a date range.
 * start() passes the resource id, the filter title and an optional range as extras.
 * ResourceDetailPresenter holds the range and the page number, sends the requests and reports back
 * through setResourceDetail and setData. A pull-to-refresh resets the page and reloads both the
 * header and the first page, while load-more fetches only the next page. Choosing a range in
 * SelectDayDialog stores it in the presenter and triggers a refresh, so the header and the list
 * always use the same range.
 */
package org.melneren.hmall.ui.cathouse3.resource;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CallHistory;
import org.melneren.hmall.entity.response.GetResourceDetailResponse;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse3.DialRecordsActivity;
import org.melneren.hmall.ui.cathouse3.adapter.CallHistoryAdapter;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.widget.SelectDayDialog;

public class ResourceDetailActivity extends BaseActivity implements SelectDayDialog.OnItemSelectListener {
    private static final String EXTRA_RID = "extraRid";
    private static final String EXTRA_FILTER_TITLE = "extraFilterTitle";
    private static final String EXTRA_FILTER_START_TIME = "extraFilterStartTime";
    private static final String EXTRA_FILTER_END_TIME = "extraFilterEndTime";
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView mFilterTv;

    private String mRid;

    /**
     * Starts with an empty list; setData either replaces or extends it.
     */
    private CallHistoryAdapter mCallHistoryAdapter = new CallHistoryAdapter(new ArrayList<>());

    /**
     * Built during field initialization with this activity; its constructor already sets the range
     * to the previous day, which the intent extras may then override.
     */
    private ResourceDetailPresenter mResourceDetailPresenter = new ResourceDetailPresenter(this);

    public static void start(Context context, String rid, String filterTitle, String filterStartTime, String filterEndTime) {
        Intent intent = new Intent(context, ResourceDetailActivity.class);
        intent.putExtra(EXTRA_RID, rid);
        intent.putExtra(EXTRA_FILTER_TITLE, filterTitle);
        intent.putExtra(EXTRA_FILTER_START_TIME, filterStartTime);
        intent.putExtra(EXTRA_FILTER_END_TIME, filterEndTime);
        context.startActivity(intent);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // The resource id is passed to every presenter request made from the refresh and load-more
        // callbacks.
        mRid = getIntent().getStringExtra(EXTRA_RID);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText("资源数据");
        mFilterTv = findViewById(R.id.tvFilter);
        RecyclerView rcList = findViewById(R.id.rv_list);
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_FILTER_TITLE)))
            mFilterTv.setText(getIntent().getStringExtra(EXTRA_FILTER_TITLE));
        // The range from the extras is applied only when a start time is present; the end time is
        // used as given. Otherwise the presenter's default day stays in place.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_FILTER_START_TIME))) {
            mResourceDetailPresenter.setTime(getIntent().getStringExtra(EXTRA_FILTER_START_TIME),
                    getIntent().getStringExtra(EXTRA_FILTER_END_TIME));
        }
        // The dialog opens with the current range preselected and the current filter text as its
        // title.
        mFilterTv.setOnClickListener(v -> {
            SelectDayDialog dialog = new SelectDayDialog(this, this
                    , mResourceDetailPresenter.getStartTime()
                    , mResourceDetailPresenter.getEndTime());
            dialog.setCusTitle(mFilterTv.getText().toString());
            dialog.show();
        });
        mSmartRefreshLayout = findViewById(R.id.refresh);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mResourceDetailPresenter.getDataList(mRid);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mResourceDetailPresenter.resetPage();
                mResourceDetailPresenter.getDetail(mRid);
                mResourceDetailPresenter.getDataList(mRid);
            }
        });
        rcList.setLayoutManager(new LinearLayoutManager(this));
        // Tapping a record opens that caller's dial records, passing their uid, name and avatar
        // URL.
        mCallHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            CallHistory callHistory = mCallHistoryAdapter.getItem(position);
            if (callHistory == null) return;
            Intent intent = new Intent(this, DialRecordsActivity.class);
            intent.putExtra("uid", callHistory.uid);
            intent.putExtra("userName", callHistory.username);
            intent.putExtra("imageUrl", callHistory.headimgurl);
            startActivity(intent);
        });
        rcList.setAdapter(mCallHistoryAdapter);
        // autoRefresh fires onRefresh, which performs the initial load.
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_detail_3;
    }

    /**
     * Both refresh indicators are finished before the null check, so they stop even when the
     * response has no info.
     */
    public void setResourceDetail(GetResourceDetailResponse response) {
        mSmartRefreshLayout.finishLoadMore();
        mSmartRefreshLayout.finishRefresh();
        if (response == null || response.info == null) return;
        TextView tvName = findViewById(R.id.tv_name);
        TextView tvDesc = findViewById(R.id.tv_desc);
        TextView tvTag = findViewById(R.id.tv_tag);
        TextView tvClickNum = findViewById(R.id.tv_click_num);
        TextView tvCallNum = findViewById(R.id.tv_call_num);
        TextView tvExposureNum = findViewById(R.id.tv_exposure_num);
        TextView tvRate = findViewById(R.id.tv_zhl);
        tvName.setText(response.info.name);
        // The price line is hidden when show_price is empty, but its text is still set.
        if (TextUtils.isEmpty(response.info.show_price))
            tvDesc.setVisibility(View.INVISIBLE);
        else tvDesc.setVisibility(View.VISIBLE);
        tvDesc.setText("¥" + response.info.show_price);
        if (TextUtils.isEmpty(response.getTagDesc()))
            tvTag.setVisibility(View.INVISIBLE);
        else tvTag.setVisibility(View.VISIBLE);
        tvTag.setText(response.getTagDesc());
        tvClickNum.setText("" + response.sum_view_num);
        tvCallNum.setText("" + response.sum_call_num);
        tvExposureNum.setText("" + response.sum_expourse_num);
        tvRate.setText("" + response.sum_call_rate);
        GlideUtil.show(ResourceDetailActivity.this, response.info.cover_url,
                findViewById(R.id.iv_resource));
    }

    /**
     * When append is true the rows are added; otherwise they replace the list. A page with fewer
     * than 10 rows, the presenter's page size, or with no rows ends load-more; a full page
     * re-enables it. For example, 7 rows marks no more data, while 10 rows allows another page.
     */
    public void setData(boolean append, List<CallHistory> callHistories) {
        mSmartRefreshLayout.finishLoadMore();
        mSmartRefreshLayout.finishRefresh();
        if (append)
            mCallHistoryAdapter.addData(callHistories);
        else
            mCallHistoryAdapter.setNewData(callHistories);
        if (callHistories == null || callHistories.isEmpty())
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        else if (callHistories.size() < 10)
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        else mSmartRefreshLayout.setEnableLoadMore(true);
        // The empty view is attached only when the adapter holds no rows after the update.
        if (mCallHistoryAdapter.getData().isEmpty()) {
            View emptyV = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
            mCallHistoryAdapter.setEmptyView(emptyV);
        }
    }

    @Override
    public void onSelect(String selectSelectStr, String startTime, String endTime) {
        mFilterTv.setText(selectSelectStr);
        mResourceDetailPresenter.setTime(startTime, endTime);
        mSmartRefreshLayout.autoRefresh();
    }
}
