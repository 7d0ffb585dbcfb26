/*
 * Shows two paged lists of customer records for one chosen day: the "look" list requests status=1
 * and the "call" list requests status=2, each inside its own refresh layout. A horizontal date
 * strip holds the selected day, and both fetch methods read it when they build a request and again
 * when the response arrives. The isLook flag records which list is visible and is shared by the
 * tab listener and the date listener, which refresh only that list. initView sets up every
 * listener before it simulates a tab click, so the first load runs through the normal refresh
 * path.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CustomerInfo;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.adapter.CatHouseManagementDateAdapter;
import org.melneren.hmall.ui.mine.adapter.CustomerInfoAdapter;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 客户信息
 */

public class CustomerInfoActivity extends BaseActivity {
    // 选择的日期
    private RecyclerView rvDate;
    /**
     * Owns the selected date; getLookData and getCallData both format it into the request and
     * re-check it on response.
     */
    private CatHouseManagementDateAdapter dateAdapter;
    // 浏览和拨打
    private TextView tvLook, tvCall;
    private View vLook, vCall;
    /**
     * True while the look list is visible; initView overwrites it before the first tab click.
     */
    private boolean isLook = true;
    public RVRefreshLayout rlLook, rlCall;
    private CustomerInfoAdapter lookAdapter, callAdapter;
    /**
     * Last page loaded for the look list (page1) and the call list (page2); a successful refresh
     * resets each to 1.
     */
    private int page1 = 1, page2 = 1;

    private void assignViews() {
        rvDate = findViewById(R.id.rvDate);
        tvLook = findViewById(R.id.tvLook);
        tvCall = findViewById(R.id.tvCall);
        vLook = findViewById(R.id.vLook);
        vCall = findViewById(R.id.vCall);
        rlLook = findViewById(R.id.rlLook);
        rlCall = findViewById(R.id.rlCall);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText("客户信息");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_info;
    }

    @Override
    protected void initView() {
        assignViews();
        lookAdapter = new CustomerInfoAdapter(rlLook, true);
        callAdapter = new CustomerInfoAdapter(rlCall, false);
        View.OnClickListener listener = v -> {
            // Tab switches are ignored while either layout is refreshing or loading more, so a
            // switch never starts a second request while one is still running.
            if (rlLook.getState() == RefreshState.None && rlCall.getState() == RefreshState.None) {
                if (v == tvLook) {
                    // Clicking the tab that is already active returns here, so it does not reload.
                    if (isLook) {
                        return;
                    }
                    isLook = true;
                    // The active tab is drawn at 18dp in dark grey with its underline shown; the
                    // inactive tab is 16dp light grey with its underline hidden.
                    tvLook.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    tvLook.setTextColor(Color.parseColor("#333333"));
                    vLook.setVisibility(View.VISIBLE);
                    tvCall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    tvCall.setTextColor(Color.parseColor("#999999"));
                    vCall.setVisibility(View.INVISIBLE);
                    rlLook.setVisibility(View.VISIBLE);
                    rlCall.setVisibility(View.INVISIBLE);
                    // autoRefresh fires the refresh listener set below, which calls
                    // getLookData(true).
                    rlLook.autoRefresh();
                } else {
                    if (!isLook) {
                        return;
                    }
                    isLook = false;
                    tvLook.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    tvLook.setTextColor(Color.parseColor("#999999"));
                    vLook.setVisibility(View.INVISIBLE);
                    tvCall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    tvCall.setTextColor(Color.parseColor("#333333"));
                    vCall.setVisibility(View.VISIBLE);
                    rlLook.setVisibility(View.INVISIBLE);
                    rlCall.setVisibility(View.VISIBLE);
                    rlCall.autoRefresh();
                }
            }
        };
        tvLook.setOnClickListener(listener);
        tvCall.setOnClickListener(listener);
        // 日期
        int index = getIntent().getIntExtra("selectedIndex", 29);
        rvDate.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        dateAdapter = new CatHouseManagementDateAdapter(this, index, this);
        rvDate.setAdapter(dateAdapter);
        rvDate.scrollToPosition(index);
        // If the visible list is idle, autoRefresh shows the header and loads. If it is busy, a
        // direct page-1 request is sent instead, and the older response is dropped by the date
        // check in onSuccess.
        dateAdapter.setOnItemClickListener(() -> {
            if (isLook) {
                if (rlLook.getState() == RefreshState.None) {
                    rlLook.autoRefresh();
                } else {
                    getLookData(true);
                }
            } else {
                if (rlCall.getState() == RefreshState.None) {
                    rlCall.autoRefresh();
                } else {
                    getCallData(true);
                }
            }
        });
        // 刷新+数据
        rlLook.setOnRefreshListener(refreshLayout -> getLookData(true));
        rlLook.setOnLoadMoreListener(refreshLayout -> getLookData(false));
        rlCall.setOnRefreshListener(refreshLayout -> getCallData(true));
        rlCall.setOnLoadMoreListener(refreshLayout -> getCallData(false));
        // Asks for the call permission up front; the result callback is empty.
        XXPermissions.with(this).permission(Permission.CALL_PHONE).request((permissions, all) -> {
        });
        // 先置为相反状态，使点击能切换到目标标签
        isLook = !getIntent().getBooleanExtra("isLook", true);
        // Example: with extra isLook=true the field becomes false, so tvLook's click passes the
        // already-active guard and switches to and refreshes the look list.
        if (!isLook) {
            tvLook.performClick();
        } else {
            tvCall.performClick();
        }
    }

    private void getLookData(boolean isRefresh) {
        // A refresh always requests page 1. Load-more requests the next page, for example page1=3
        // gives page 4. page1 only moves on a non-empty success, so a failed load-more retries the
        // same page.
        int p = !isRefresh ? page1 + 1 : 1;
        // Captured once so the same day string goes into the URL and into the staleness check in
        // onSuccess.
        String time = Utils.yyyyMMdd(dateAdapter.getSelectedDate().getTime());
        HttpUtil.get("shop/customerInfo?status=1&page=" + p + "&size=10&time=" + time, this, new OnResponseListener<List<CustomerInfo>>() {
            @Override
            public void onSuccess(String message, List<CustomerInfo> data) {
                // A different day was picked while this request was in flight; the response is
                // dropped without touching the list or page1.
                if (!time.equals(Utils.yyyyMMdd(dateAdapter.getSelectedDate().getTime()))) {
                    return;
                }
                // An empty refresh clears the list, while an empty load-more marks the end of the
                // data instead.
                if (data.size() == 0) {
                    if (isRefresh) {
                        page1 = 1;
                        lookAdapter.clearData();
                    } else {
                        lookAdapter.setNoMoreData();
                    }
                } else {
                    if (isRefresh) {
                        page1 = 1;
                        lookAdapter.setData(data);
                    } else {
                        page1++;
                        lookAdapter.addData(data);
                    }
                }
            }

            @Override
            public void anyhow() {
                // Ends the matching indicator, which returns the layout to RefreshState.None; the
                // tab and date listeners need that state.
                if (isRefresh) {
                    rlLook.finishRefresh();
                } else {
                    rlLook.finishLoadMore();
                }
            }

            // Failures are ignored, and the list and page1 stay as they were.
            @Override
            public void onFailure(int status, String message, String content) {

            }
        });
    }

    private void getCallData(boolean isRefresh) {
        // Mirrors getLookData but requests status=2 and uses page2, callAdapter and rlCall.
        int p = !isRefresh ? page2 + 1 : 1;
        String time = Utils.yyyyMMdd(dateAdapter.getSelectedDate().getTime());
        HttpUtil.get("shop/customerInfo?status=2&page=" + p + "&size=10&time=" + time, this, new OnResponseListener<List<CustomerInfo>>() {
            @Override
            public void onSuccess(String message, List<CustomerInfo> data) {
                if (!time.equals(Utils.yyyyMMdd(dateAdapter.getSelectedDate().getTime()))) {
                    return;
                }
                if (data.size() == 0) {
                    if (isRefresh) {
                        page2 = 1;
                        callAdapter.clearData();
                    } else {
                        callAdapter.setNoMoreData();
                    }
                } else {
                    if (isRefresh) {
                        page2 = 1;
                        callAdapter.setData(data);
                    } else {
                        page2++;
                        callAdapter.addData(data);
                    }
                }
            }

            @Override
            public void anyhow() {
                if (isRefresh) {
                    rlCall.finishRefresh();
                } else {
                    rlCall.finishLoadMore();
                }
            }

            @Override
            public void onFailure(int status, String message, String content) {

            }
        });
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes an OK result for request code 1001 on to this activity's own caller.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }
}
