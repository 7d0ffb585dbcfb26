/*
 * Shows a shop's resource statistics as a paged, pull-to-refresh list, filtered by date range and
 * keyword and sorted by one of four counters. The fields shopId, dateType, beginDate, endDate,
 * order_field, order_type and page hold the query state. Every sort, filter or search change
 * writes that state, repaints the controls and calls autoRefresh, which leads to getList(true).
 * getList turns the state into request parameters and hands the results to ResourceListAdapter.
 * The date dialog edits a local copy of dateType and commits it only when OK passes its checks.
 */
package org.melneren.hmall.ui.cathouse2;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.adapter.ResourceListAdapter;
import org.melneren.hmall.ui.cathouse2.entity.ResourceList;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class ResourceListActivity extends BaseActivity {
    /**
     * The four sort headers share one click listener and one highlight scheme: red text with an up
     * or down arrow marks the active column.
     */
    private TextView tvFilter, tvLook, tvCall, tvCollect, tvShare;
    private int color666666 = Color.parseColor("#666666");
    private int colorFE565F = Color.parseColor("#FE565F");
    private EditText etSearch;
    private RVRefreshLayout refreshLayout;
    private ResourceListAdapter adapter;
    /**
     * Last page loaded so far. Load-more asks for page + 1 and a refresh asks for 1, so this only
     * moves after a successful response.
     */
    private int page = 1;
    /**
     * order_field picks the sort column, "1" to "4" for tvLook, tvCall, tvCollect and tvShare.
     * order_type "1" is drawn with the down arrow and reported as descending; any other value gets
     * the up arrow.
     */
    private String order_field, order_type = "1";
    /**
     * dateType 0 means no date filter, 1 to 4 are the preset ranges and 5 is a custom range.
     * shopId defaults to 0 when the intent does not carry it.
     */
    private int dateType, shopId;

    private void assignViews() {
        tvFilter = findViewById(R.id.tvFilter);
        etSearch = findViewById(R.id.etSearch);
        tvLook = findViewById(R.id.tvLook);
        tvCall = findViewById(R.id.tvCall);
        tvCollect = findViewById(R.id.tvCollect);
        tvShare = findViewById(R.id.tvShare);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_list;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        initTop("资源数据列表");
        assignViews();
        shopId = getIntent().getIntExtra("shopId", 0);
        dateType = getIntent().getIntExtra("dateType", 0);
        // A preset passed in by the caller has its dates computed and its label shown up front, so
        // the first refresh already sends s_time and e_time. Any value above 3 gets the last
        // label.
        if (dateType > 0) {
            setBeginEndDate();
            String label;
            if (dateType == 1) {
                label = "昨日";
            } else if (dateType == 2) {
                label = "近一周";
            } else if (dateType == 3) {
                label = "近一月";
            } else {
                label = "近一年";
            }
            tvFilter.setTextColor(colorFE565F);
            tvFilter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shaixuan2, 0, 0, 0);
            tvFilter.setText(label);
        }
        order_field = getIntent().getStringExtra("order_field");
        // With no sort column in the intent, the list sorts by tvLook's column; order_type keeps
        // its initializer "1".
        if (order_field == null) {
            order_field = "1";
        }
        resetBtns();
        setBtnSelected();

        // The margins are written into the RecyclerView's existing SmartRefreshLayout params,
        // giving 15dp on the sides and 12dp at the top.
        SmartRefreshLayout.LayoutParams params = (SmartRefreshLayout.LayoutParams) refreshLayout.getRecyclerView().getLayoutParams();
        int dp15 = Utils.dp2px(this, 15);
        int dp12 = Utils.dp2px(this, 12);
        params.leftMargin = dp15;
        params.rightMargin = dp15;
        params.topMargin = dp12;
        adapter = new ResourceListAdapter(refreshLayout);

        // Pull-down reloads from page 1 and pull-up appends the next page. autoRefresh then starts
        // the first load through the refresh listener.
        refreshLayout.setOnRefreshListener(refreshLayout -> getList(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getList(false));
        refreshLayout.autoRefresh();

        // Clicking the active column flips order_type between "1" and "2". Clicking another column
        // switches to it and resets order_type to "1". For example, with order_field "1" and
        // order_type "1", a tap on tvLook gives "2", and a tap on tvCall then gives field "2",
        // type "1".
        View.OnClickListener listener = view -> {
            if (view == tvLook) {
                if (order_field.equals("1")) {
                    order_type = order_type.equals("1") ? "2" : "1";
                    AnalysisTask.create("资源数据列表", 2).addEventName("浏览量")
                            .addEventValue(order_type.equals("1") ? "降序" : "升序").report();
                } else {
                    order_field = "1";
                    order_type = "1";
                    AnalysisTask.create("资源数据列表", 2).addEventName("浏览量")
                            .addEventValue("降序").report();
                }
            } else if (view == tvCall) {
                if (order_field.equals("2")) {
                    order_type = order_type.equals("1") ? "2" : "1";
                    AnalysisTask.create("资源数据列表", 2).addEventName("拨打量")
                            .addEventValue(order_type.equals("1") ? "降序" : "升序").report();
                } else {
                    order_field = "2";
                    order_type = "1";
                    AnalysisTask.create("资源数据列表", 2).addEventName("拨打量")
                            .addEventValue("降序").report();
                }
            } else if (view == tvCollect) {
                if (order_field.equals("3")) {
                    order_type = order_type.equals("1") ? "2" : "1";
                    AnalysisTask.create("资源数据列表", 2).addEventName("收藏量")
                            .addEventValue(order_type.equals("1") ? "降序" : "升序").report();
                } else {
                    order_field = "3";
                    order_type = "1";
                    AnalysisTask.create("资源数据列表", 2).addEventName("收藏量")
                            .addEventValue("降序").report();
                }
            } else {
                if (order_field.equals("4")) {
                    order_type = order_type.equals("1") ? "2" : "1";
                    AnalysisTask.create("资源数据列表", 2).addEventName("分享量")
                            .addEventValue(order_type.equals("1") ? "降序" : "升序").report();
                } else {
                    order_field = "4";
                    order_type = "1";
                    AnalysisTask.create("资源数据列表", 2).addEventName("分享量")
                            .addEventValue("降序").report();
                }
            }
            // All headers are reset before the active one is painted, so at most one stays
            // highlighted. The refresh then reloads from page 1 with the new order.
            resetBtns();
            setBtnSelected();
            refreshLayout.autoRefresh();
        };

        tvLook.setOnClickListener(listener);
        tvCall.setOnClickListener(listener);
        tvCollect.setOnClickListener(listener);
        tvShare.setOnClickListener(listener);
        tvFilter.setOnClickListener(view -> dateFilter());
        // Only the keyboard's search action triggers a reload. getList reads etSearch on every
        // request, though, so typed text also applies to any later refresh or load-more.
        etSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyBoard(this);
                refreshLayout.autoRefresh();
                AnalysisTask.create("资源数据列表", 2).addEventName("搜索")
                        .addEventValue(etSearch.getText().toString()).report();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, including returning to this screen, not only on first creation.
        AnalysisTask.create("资源数据列表", 1).report();
    }

    /**
     * Opens a bottom dialog for picking a preset range or a custom begin/end date. Changes stay
     * local until OK validates them and copies them into the activity fields, so Cancel leaves the
     * filter as it was.
     */
    private void dateFilter() {
        // An AtomicInteger lets the click lambdas change the pending selection, which a plain
        // local captured by a lambda cannot be.
        AtomicInteger at_dateType = new AtomicInteger(dateType);
        View view = LayoutInflater.from(this).inflate(R.layout.alert_date_filter, null);
        int colorWhite = Color.parseColor("#FFFFFF");
        int color666666 = Color.parseColor("#666666");
        TextView tvTime1 = view.findViewById(R.id.tvTime1);
        TextView tvTime2 = view.findViewById(R.id.tvTime2);
        TextView tvTime3 = view.findViewById(R.id.tvTime3);
        TextView tvTime4 = view.findViewById(R.id.tvTime4);
        TextView tvBegin = view.findViewById(R.id.tvBegin);
        TextView tvEnd = view.findViewById(R.id.tvEnd);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvOk = view.findViewById(R.id.tvOk);
        // Pre-selects the current filter: presets highlight their button, and a custom range
        // refills both date fields.
        switch (at_dateType.get()) {
            case 1:
                tvTime1.setTextColor(colorWhite);
                tvTime1.setBackgroundResource(R.drawable.shape_bg37);
                break;
            case 2:
                tvTime2.setTextColor(colorWhite);
                tvTime2.setBackgroundResource(R.drawable.shape_bg37);
                break;
            case 3:
                tvTime3.setTextColor(colorWhite);
                tvTime3.setBackgroundResource(R.drawable.shape_bg37);
                break;
            case 4:
                tvTime4.setTextColor(colorWhite);
                tvTime4.setBackgroundResource(R.drawable.shape_bg37);
                break;
            case 5:
                tvBegin.setText(beginDate);
                tvEnd.setText(endDate);
                break;
        }
        // Every click first greys out all four preset buttons. A preset click then clears the
        // custom dates and highlights itself, so a preset and a custom range never look selected
        // together.
        View.OnClickListener listener = view1 -> {
            tvTime1.setTextColor(color666666);
            tvTime1.setBackgroundResource(R.drawable.shape_bg38);
            tvTime2.setTextColor(color666666);
            tvTime2.setBackgroundResource(R.drawable.shape_bg38);
            tvTime3.setTextColor(color666666);
            tvTime3.setBackgroundResource(R.drawable.shape_bg38);
            tvTime4.setTextColor(color666666);
            tvTime4.setBackgroundResource(R.drawable.shape_bg38);
            if (view1 == tvTime1 || view1 == tvTime2 || view1 == tvTime3 || view1 == tvTime4) {
                tvBegin.setText("");
                tvEnd.setText("");
                if (view1 == tvTime1) {
                    tvTime1.setTextColor(colorWhite);
                    tvTime1.setBackgroundResource(R.drawable.shape_bg37);
                    at_dateType.set(1);
                    AnalysisTask.create("资源数据列表", 2).addEventName("日期筛选")
                            .addEventValue("昨日").report();
                } else if (view1 == tvTime2) {
                    tvTime2.setTextColor(colorWhite);
                    tvTime2.setBackgroundResource(R.drawable.shape_bg37);
                    at_dateType.set(2);
                    AnalysisTask.create("资源数据列表", 2).addEventName("日期筛选")
                            .addEventValue("近一周").report();
                } else if (view1 == tvTime3) {
                    tvTime3.setTextColor(colorWhite);
                    tvTime3.setBackgroundResource(R.drawable.shape_bg37);
                    at_dateType.set(3);
                    AnalysisTask.create("资源数据列表", 2).addEventName("日期筛选")
                            .addEventValue("近一月").report();
                } else if (view1 == tvTime4) {
                    tvTime4.setTextColor(colorWhite);
                    tvTime4.setBackgroundResource(R.drawable.shape_bg37);
                    at_dateType.set(4);
                    AnalysisTask.create("资源数据列表", 2).addEventName("日期筛选")
                            .addEventValue("近一年").report();
                }
            } else {
                // custom range: pick the begin or end date
                at_dateType.set(5);
                String dateStr = view1 == tvBegin ? tvBegin.getText().toString() : tvEnd.getText().toString();
                Calendar calendar = Calendar.getInstance();
                // The picker opens on the date already in the field, or on today when the field is
                // empty.
                if (dateStr != null && !dateStr.equals("")) {
                    calendar.setTimeInMillis(Utils.yyyyMMddToLong(dateStr));
                }
                new DatePickerDialog(this, (datePicker, year, month, dayOfMonth) -> {
                    // DatePickerDialog gives a zero-based month, so one is added, and month and
                    // day are zero-padded. For example, year 2024, month 2, day 5 becomes
                    // "2024-03-05". The fixed width lets OK compare dates as plain strings.
                    month++;
                    String date = year + "-" + (month < 10 ? "0" + month : "" + month) + "-"
                            + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth);
                    if (view1 == tvBegin) {
                        tvBegin.setText(date);
                    } else {
                        tvEnd.setText(date);
                    }
                    // Analytics is reported only once both ends of the custom range are set.
                    if (!tvBegin.getText().toString().equals("") && !tvEnd.getText().toString().equals("")) {
                        AnalysisTask.create("资源数据列表", 2).addEventName("日期筛选")
                                .addEventValue(tvBegin.getText().toString() + " -- " + tvEnd.getText().toString()).report();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        };
        tvTime1.setOnClickListener(listener);
        tvTime2.setOnClickListener(listener);
        tvTime3.setOnClickListener(listener);
        tvTime4.setOnClickListener(listener);
        tvBegin.setOnClickListener(listener);
        tvEnd.setOnClickListener(listener);

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.FullWidthDialog)
                .setView(view)
                .setCancelable(true)
                .create();
        tvCancel.setOnClickListener(view1 -> dialog.dismiss());
        tvOk.setOnClickListener(view1 -> {
            // Nothing chosen: dateType was 0 and no preset or date was picked.
            if (at_dateType.get() == 0) {
                AlertUtil.singleToast("请选择时间段");
                return;
            }
            if (at_dateType.get() == 5) {
                String beginDate = tvBegin.getText().toString();
                if (beginDate.equals("")) {
                    AlertUtil.singleToast("请选择开始日期");
                    return;
                }
                String endDate = tvEnd.getText().toString();
                if (endDate.equals("")) {
                    AlertUtil.singleToast("请选择结束日期");
                    return;
                }
                // Plain string order matches calendar order because the picker writes fixed-width
                // yyyy-MM-dd values.
                if (beginDate.compareTo(endDate) > 0) {
                    AlertUtil.singleToast("开始日期不能大于结束日期");
                    return;
                }
                // Only after all checks pass are the activity fields overwritten; the local
                // beginDate and endDate shadow the fields, hence this.beginDate.
                dateType = 5;
                this.beginDate = beginDate;
                this.endDate = endDate;
                tvFilter.setTextColor(colorFE565F);
                tvFilter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shaixuan2, 0, 0, 0);
                tvFilter.setText("自定义");
                refreshLayout.autoRefresh();
            } else {
                // A preset is committed and its dates recomputed from today, so reopening an old
                // preset moves it to the current date.
                dateType = at_dateType.get();
                tvFilter.setTextColor(colorFE565F);
                tvFilter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shaixuan2, 0, 0, 0);
                String label;
                if (dateType == 1) {
                    label = "昨日";
                } else if (dateType == 2) {
                    label = "近一周";
                } else if (dateType == 3) {
                    label = "近一月";
                } else {
                    label = "近一年";
                }
                tvFilter.setText(label);
                setBeginEndDate();
                refreshLayout.autoRefresh();
            }
            dialog.dismiss();
        });
        // Gravity and animation are set on the dialog's window before show.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.dialog_style);
        dialog.show();
    }

    /**
     * Turns a preset dateType into begin/end strings, with each range ending yesterday. Case 2
     * goes back 7 days: opened on the 10th, it gives begin on the 3rd and end on the 9th, seven
     * days inclusive. Cases 3 and 4 use 30 and 365 days the same way. Other values, including 5,
     * leave both dates unchanged.
     */
    private void setBeginEndDate() {
        switch (dateType) {
            case 1: {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                // Case 1 is a single day, so begin and end are the same value.
                beginDate = endDate = Utils.yyyyMMdd(calendar.getTimeInMillis());
                break;
            }
            case 2: {
                Calendar calendar1 = Calendar.getInstance();
                calendar1.add(Calendar.DAY_OF_MONTH, -7);
                beginDate = Utils.yyyyMMdd(calendar1.getTimeInMillis());
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                endDate = Utils.yyyyMMdd(calendar.getTimeInMillis());
                break;
            }
            case 3: {
                Calendar calendar1 = Calendar.getInstance();
                calendar1.add(Calendar.DAY_OF_MONTH, -30);
                beginDate = Utils.yyyyMMdd(calendar1.getTimeInMillis());
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                endDate = Utils.yyyyMMdd(calendar.getTimeInMillis());
                break;
            }
            case 4: {
                Calendar calendar1 = Calendar.getInstance();
                calendar1.add(Calendar.DAY_OF_MONTH, -365);
                beginDate = Utils.yyyyMMdd(calendar1.getTimeInMillis());
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                endDate = Utils.yyyyMMdd(calendar.getTimeInMillis());
                break;
            }
        }
    }

    /**
     * Both are null until a date filter is first applied; getList then leaves out s_time and
     * e_time.
     */
    private String beginDate, endDate;

    /**
     * These getters expose the current filter. The date getters may return null before any filter
     * has been applied.
     */
    public int getDateType() {
        return dateType;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Puts all four headers back to grey text with the plain down arrow; setBtnSelected then
     * highlights one.
     */
    private void resetBtns() {
        tvLook.setTextColor(color666666);
        tvCollect.setTextColor(color666666);
        tvCall.setTextColor(color666666);
        tvShare.setTextColor(color666666);
        tvLook.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down6, 0);
        tvCollect.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down6, 0);
        tvCall.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down6, 0);
        tvShare.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down6, 0);
    }

    /**
     * Highlights the header that matches order_field. Any value other than "1", "2" or "3" falls
     * through to tvShare.
     */
    private void setBtnSelected() {
        if (order_field.equals("1")) {
            tvLook.setTextColor(colorFE565F);
            tvLook.setCompoundDrawablesWithIntrinsicBounds(0, 0, order_type.equals("1") ? R.mipmap.arrow_down5 : R.mipmap.arrow_up5, 0);
        } else {
            if (order_field.equals("2")) {
                tvCall.setTextColor(colorFE565F);
                tvCall.setCompoundDrawablesWithIntrinsicBounds(0, 0, order_type.equals("1") ? R.mipmap.arrow_down5 : R.mipmap.arrow_up5, 0);
            } else {
                if (order_field.equals("3")) {
                    tvCollect.setTextColor(colorFE565F);
                    tvCollect.setCompoundDrawablesWithIntrinsicBounds(0, 0, order_type.equals("1") ? R.mipmap.arrow_down5 : R.mipmap.arrow_up5, 0);
                } else {
                    tvShare.setTextColor(colorFE565F);
                    tvShare.setCompoundDrawablesWithIntrinsicBounds(0, 0, order_type.equals("1") ? R.mipmap.arrow_down5 : R.mipmap.arrow_up5, 0);
                }
            }
        }
    }

    /**
     * Builds the query from the current state and requests 10 items per page. For a refresh it
     * asks for page 1. For load-more it asks for page + 1: with page at 2, it sends "3".
     */
    private void getList(boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("page", isRefresh ? "1" : String.valueOf(page + 1));
        params.put("shop_id", "" + shopId);
        params.put("keywords", etSearch.getText().toString());
        if (beginDate != null) {
            params.put("s_time", beginDate);
        }
        if (endDate != null) {
            params.put("e_time", endDate);
        }
        params.put("limit", "10");
        params.put("order_field", order_field);
        params.put("order_type", order_type);
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/resource", this, params, new OnResponseListener<ResourceList>() {
            @Override
            public void onSuccess(String msg, ResourceList list) {
                // An empty result means different things. On refresh it clears the list; on
                // load-more it tells the adapter there is nothing more to load, and page stays
                // put.
                List<ResourceList.ResourceBean> resourceBeanLists = list.getList();
                if (resourceBeanLists.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    // A refresh replaces the data and scrolls to the top, so a new sort or filter
                    // is shown from its first row. Load-more appends and moves page forward by
                    // one.
                    if (isRefresh) {
                        page = 1;
                        adapter.setData(resourceBeanLists);
                        refreshLayout.getRecyclerView().scrollToPosition(0);
                    } else {
                        page++;
                        adapter.addData(resourceBeanLists);
                    }
                }
            }

            // Stops whichever indicator started this request, the refresh or the load-more, based
            // on the isRefresh flag captured when the request was made.
            @Override
            public void anyhow() {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure(int code, String msg, String json) {
            }
        });
    }
}
