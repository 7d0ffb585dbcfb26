/*
 * Shows a shop's records as a paged list in a RecyclerView inside a SmartRefreshLayout, loaded
 * from the shopAllRecordList endpoint ten at a time. Pull-to-refresh asks for page 1 and replaces
 * the adapter data, while load-more asks for the page after the last loaded one and appends. The
 * `page` field only moves when a request succeeds. A date filter dialog, opened from tvFilter,
 * writes dateType, beginDate and endDate only when confirmed, and every later request sends those
 * dates. Tapping a row opens CustomerVisitRecordActivity and schedules a list refresh.
 */
package org.melneren.hmall.ui.cathouse2;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.adapter.ResourceDetailAdapter;
import org.melneren.hmall.ui.cathouse2.entity.RecordList;
import org.melneren.hmall.ui.cathouse2.entity.ResourceDetail;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

//我的客户
public class MyCustomerActivity extends BaseActivity {

    private final int colorFE565F = Color.parseColor("#FE565F");
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tvFilter;
    private ResourceDetailAdapter adapter;
    /**
     * 0 means no filter chosen, 1 to 4 are the preset ranges that setBeginEndDate turns into
     * dates, and 5 is a custom range typed in the dialog.
     */
    private int dateType = 0;
    /**
     * While these are null, getList sends no s_time or e_time, so the list is not limited by date.
     */
    private String beginDate;
    private String endDate;
    /**
     * The last page that loaded successfully; load-more requests page + 1, and a refresh sets it
     * back to 1.
     */
    private int page = 1;
    private int shopId;

    private void assignViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        tvFilter = findViewById(R.id.tvFilter);
    }

    @Override
    protected void initView() {
        initTop("我的客户");
        // Falls back to 0 when the extra is missing, and 0 is then sent as shop_id.
        shopId = getIntent().getIntExtra("shopId", 0);

        assignViews();
        tvFilter.setVisibility(View.GONE);

        refreshLayout.setRefreshHeader(new RefreshHeader(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ResourceDetailAdapter(refreshLayout);
        adapter.setFromMyCustomer(true);
        adapter.setTimeType("最近拨打时间: ");
        adapter.setOnItemClickListener(data -> {
            Intent intent = new Intent(this, CustomerVisitRecordActivity.class);
            intent.putExtra("callTime", "" + data.getCreate_time());
            intent.putExtra("info", data);
            intent.putExtra("type", "2");
            intent.putExtra("showCall", true);
            startActivity(intent);
            // The Handler is bound to the main thread's looper because initView runs there, so the
            // refresh runs on the UI thread about 2000 ms after the detail screen is launched.
            new Handler().postDelayed(()->{
                refreshLayout.autoRefresh();
            }, 2000);
        });
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener((rl) -> {
            getList(true);
        });
        refreshLayout.setOnLoadMoreListener((rl) -> {
            getList(false);
        });
        // Sets off the refresh listener, which calls getList(true), so this is the first load of
        // the list.
        refreshLayout.autoRefresh();

        tvFilter.setOnClickListener((v) -> {
            // Opens the filter dialog; nothing the dialog changes takes effect until its OK button
            // is pressed.
            dateFilter();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only the first, so returning to this screen is also reported.
        AnalysisTask.create("我的客户", 1).report();
    }

    /**
     * Builds the query for one page; isRefresh picks both the page number sent and how the result
     * is merged. For example, after a refresh and two load-mores, page is 3 and the next load-more
     * sends "4". If that page comes back empty, setNoMoreData is called and page stays 3; if it
     * has rows, page becomes 4.
     */
    private void getList(boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        if (isRefresh) {
            params.put("page", "1");
        } else {
            // Uses page + 1 without changing page, so a failed request leaves the counter where it
            // was and the next attempt asks for the same page.
            params.put("page", String.valueOf(page + 1));
        }
        params.put("shop_id", shopId + "");
        if (beginDate != null) {
            params.put("s_time", beginDate);
        }
        if (endDate != null) {
            params.put("e_time", endDate);
        }
        params.put("limit", "10");
        params.put("type", "5");
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopAllRecordList", this, params,
                new OnResponseListener<RecordList>() {
                    @Override
                    public void onSuccess(String requestUrl, RecordList recordList) {
                        List<ResourceDetail.RecordData> list = recordList.getList();
                        // An empty refresh clears the list instead of keeping stale rows, while an
                        // empty load-more means the end has been reached.
                        if (list.size() == 0) {
                            if (isRefresh) {
                                page = 1;
                                adapter.clearData();
                            } else {
                                adapter.setNoMoreData();
                            }
                        } else {
                            if (isRefresh) {
                                page = 1;
                                adapter.setData(list);
                            } else {
                                page++;
                                adapter.addData(list);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, String requestUrl) {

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

    //-------------------------------时间筛选--------------------------------------------
    private void dateFilter() {
        // A mutable holder is needed because the click lambdas below can only capture effectively
        // final locals. It starts from the applied dateType, and Cancel drops it without touching
        // the fields.
        AtomicInteger pendingDateType = new AtomicInteger(this.dateType);
        View view = LayoutInflater.from(this).inflate(R.layout.alert_date_filter, null);

        int white = Color.parseColor("#FFFFFF");
        int c666 = Color.parseColor("#666666");
        TextView tvTime1 = view.findViewById(R.id.tvTime1);
        TextView tvTime2 = view.findViewById(R.id.tvTime2);
        TextView tvTime3 = view.findViewById(R.id.tvTime3);
        TextView tvTime4 = view.findViewById(R.id.tvTime4);
        TextView tvBegin = view.findViewById(R.id.tvBegin);
        TextView tvEnd = view.findViewById(R.id.tvEnd);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvOk = view.findViewById(R.id.tvOk);

        // Pre-highlights the preset that is currently applied, or for type 5 refills the custom
        // begin and end dates.
        switch (pendingDateType.get()) {
            case 1:
                tvTime1.setTextColor(white);
                tvTime1.setBackgroundResource(R.drawable.shape_bg37);
                break;
            case 2:
                tvTime2.setTextColor(white);
                tvTime2.setBackgroundResource(R.drawable.shape_bg37);
                break;
            case 3:
                tvTime3.setTextColor(white);
                tvTime3.setBackgroundResource(R.drawable.shape_bg37);
                break;
            case 4:
                tvTime4.setTextColor(white);
                tvTime4.setBackgroundResource(R.drawable.shape_bg37);
                break;
            case 5:
                tvBegin.setText(beginDate);
                tvEnd.setText(endDate);
                break;
        }

        // Shared by all six date views. It first returns every preset to the unselected style,
        // then either marks the tapped preset (and clears the custom dates) or switches to custom
        // mode and opens a date picker.
        View.OnClickListener timeClick = (v) -> {
            tvTime1.setTextColor(c666);
            tvTime1.setBackgroundResource(R.drawable.shape_bg38);
            tvTime2.setTextColor(c666);
            tvTime2.setBackgroundResource(R.drawable.shape_bg38);
            tvTime3.setTextColor(c666);
            tvTime3.setBackgroundResource(R.drawable.shape_bg38);
            tvTime4.setTextColor(c666);
            tvTime4.setBackgroundResource(R.drawable.shape_bg38);
            if (v == tvTime1 || v == tvTime2 || v == tvTime3 || v == tvTime4) {
                tvBegin.setText("");
                tvEnd.setText("");
                if (v == tvTime1) {
                    tvTime1.setTextColor(white);
                    tvTime1.setBackgroundResource(R.drawable.shape_bg37);
                    pendingDateType.set(1);
                } else if (v == tvTime2) {
                    tvTime2.setTextColor(white);
                    tvTime2.setBackgroundResource(R.drawable.shape_bg37);
                    pendingDateType.set(2);
                } else if (v == tvTime3) {
                    tvTime3.setTextColor(white);
                    tvTime3.setBackgroundResource(R.drawable.shape_bg37);
                    pendingDateType.set(3);
                } else if (v == tvTime4) {
                    tvTime4.setTextColor(white);
                    tvTime4.setBackgroundResource(R.drawable.shape_bg37);
                    pendingDateType.set(4);
                }
            } else {
                // Custom mode is chosen as soon as either date field is tapped, even if the picker
                // is then dismissed without a date.
                pendingDateType.set(5);
                String date;
                if (v == tvBegin) {
                    date = tvBegin.getText().toString();
                } else {
                    date = tvEnd.getText().toString();
                }
                Calendar calendar = Calendar.getInstance();
                // The picker opens on the date already in that field, or on today when the field
                // is empty.
                if (date != null && !date.equals("")) {
                    long time = Utils.yyyyMMddToLong(date);
                    calendar.setTimeInMillis(time);
                }
                new DatePickerDialog(this, (view1, year, month, dayOfMonth) -> {
                    // Calendar and DatePicker months count from 0, so one is added. Single digits
                    // are zero-padded, so month index 2 becomes "03" and day 5 becomes "05",
                    // giving a fixed yyyy-MM-dd shape.
                    month += 1;
                    String picked = year + "-" + (month < 10 ? "0" + month : month) + "-"
                            + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                    if (v == tvBegin) {
                        tvBegin.setText(picked);
                    } else {
                        tvEnd.setText(picked);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        };

        tvTime1.setOnClickListener(timeClick);
        tvTime2.setOnClickListener(timeClick);
        tvTime3.setOnClickListener(timeClick);
        tvTime4.setOnClickListener(timeClick);
        tvBegin.setOnClickListener(timeClick);
        tvEnd.setOnClickListener(timeClick);

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.FullWidthDialog).setView(view)
                .setCancelable(true).create();

        tvCancel.setOnClickListener((v) -> {
            dialog.dismiss();
        });

        // Checks the pending choice and only then copies it into the activity fields and
        // refreshes; any failed check shows a toast and leaves the dialog open.
        tvOk.setOnClickListener((v) -> {
            if (pendingDateType.get() == 0) {
                AlertUtil.singleToast("请选择时间段");
                return;
            }
            if (pendingDateType.get() == 5) {
                String dateStart = tvBegin.getText().toString();
                if (dateStart.equals("")) {
                    AlertUtil.singleToast("请选择开始日期");
                    return;
                }
                String dateEnd = tvEnd.getText().toString();
                if (dateEnd.equals("")) {
                    AlertUtil.singleToast("请选择结束日期");
                    return;
                }
                // A plain string comparison is enough here because zero-padded yyyy-MM-dd strings
                // sort in the same order as the dates they hold.
                if (dateStart.compareTo(dateEnd) > 0) {
                    AlertUtil.singleToast("开始日期不能大于结束日期");
                    return;
                }
                this.dateType = 5;
                this.beginDate = dateStart;
                this.endDate = dateEnd;
                tvFilter.setTextColor(colorFE565F);
                tvFilter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shaixuan2, 0, 0, 0);
                tvFilter.setText("自定义");
                refreshLayout.autoRefresh();
            } else {
                this.dateType = pendingDateType.get();
                tvFilter.setTextColor(colorFE565F);
                tvFilter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shaixuan2, 0, 0, 0);
                // The label falls back to this default for type 4, the only preset value not
                // tested below.
                String text = "近一年";
                if (this.dateType == 1) {
                    text = "昨日";
                } else if (this.dateType == 2) {
                    text = "近一周";
                } else if (this.dateType == 3) {
                    text = "近一月";
                }
                tvFilter.setText(text);
                // Must come after dateType is set, because it reads the field to work out the
                // dates that the refresh will send.
                setBeginEndDate();
                refreshLayout.autoRefresh();
            }
            dialog.dismiss();
        });

        // getWindow is called after create(), when the dialog window exists; the dialog is pinned
        // to the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.dialog_style);
        dialog.show();
    }

    /**
     * Turns a preset dateType into concrete dates that each end yesterday. For type 2, begin is 7
     * days back and end is 1 day back, so seven whole days are covered. Type 1 gives yesterday for
     * both dates. For types 0 and 5 both fields are left as they are.
     */
    private void setBeginEndDate() {
        Calendar calendar;
        if (dateType == 1) {
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            beginDate = Utils.yyyyMMdd(calendar.getTimeInMillis());
            endDate = beginDate;
        } else if (dateType == 2) {
            // A fresh Calendar is taken for the end date, because the first one has already been
            // moved back for the begin date.
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            beginDate = Utils.yyyyMMdd(calendar.getTimeInMillis());
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            endDate = Utils.yyyyMMdd(calendar.getTimeInMillis());
        } else if (dateType == 3) {
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -30);
            beginDate = Utils.yyyyMMdd(calendar.getTimeInMillis());
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            endDate = Utils.yyyyMMdd(calendar.getTimeInMillis());
        } else if (dateType == 4) {
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -365);
            beginDate = Utils.yyyyMMdd(calendar.getTimeInMillis());
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            endDate = Utils.yyyyMMdd(calendar.getTimeInMillis());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_customer;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
