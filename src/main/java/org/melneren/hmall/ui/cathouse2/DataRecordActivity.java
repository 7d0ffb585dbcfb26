/*
 * Shows a shop's customer activity records as a paged list with pull-to-refresh and load-more,
 * filtered by record kind (browse, call, collect, share) and by a date range. Setup resolves the
 * shop id, from the launching intent or by an HTTP lookup, before initUI wires the tabs, the
 * adapter and the refresh listeners. The tab listener, the date dialog's OK button and item clicks
 * all update the shared fields type, dateType, beginDate and endDate, then call
 * refreshLayout.autoRefresh(). That call reaches getList(true), which reads those fields to build
 * the request and tracks the page counter. Most user actions also send an AnalysisTask report.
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
import org.melneren.hmall.entity.CatHouseStatus;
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

/**
 * Screen state is held in fields rather than passed around: getList reads type, shopId, page and
 * the date fields at request time, so every change must be made before the refresh is triggered.
 */
public class DataRecordActivity extends BaseActivity {
    private ResourceDetailAdapter adapter;
    private TextView tvFilter;
    /**
     * Tab colors: 666666 marks an unselected tab, 333333 the selected tab, and FE565F marks the
     * filter label once a date filter is active.
     */
    private final int color666666 = Color.parseColor("#666666");
    private final int color333333 = Color.parseColor("#333333");
    private final int colorFE565F = Color.parseColor("#FE565F");
    private TextView tvTabLook;
    private TextView tvTabCall;
    private TextView tvTabCollect;
    private TextView tvTabShare;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Zero means unknown; initView then fetches the id before any list request is made.
     */
    private int shopId;
    //日期筛选范围，1：昨日，2：近一周，3：近一月，4：近一年，5：自定义
    private int dateType;
    /**
     * Stays null until a filter is applied; getList omits s_time/e_time while null, so the first
     * load is unfiltered unless the intent supplies a dateType.
     */
    private String beginDate;
    private String endDate;
    //页数
    private int page = 1;
    //档案类型 1-浏览，2-拨打电话 3-收藏 4-分享
    private String type;

    /**
     * Must run before initUI or dateFilter touch any view, which is why initView calls it before
     * reading intent extras.
     */
    private void assignViews() {
        tvFilter = findViewById(R.id.tvFilter);
        tvTabLook = findViewById(R.id.tvTabLook);
        tvTabCall = findViewById(R.id.tvTabCall);
        tvTabCollect = findViewById(R.id.tvTabCollect);
        tvTabShare = findViewById(R.id.tvTabShare);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_record;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        initTop("数据记录");
        assignViews();
        // Both extras default to 0: shopId 0 triggers the lookup below, and dateType 0 means no
        // date filter.
        shopId = getIntent().getIntExtra("shopId", 0);
        dateType = getIntent().getIntExtra("dateType", 0);
        if (shopId == 0) {
            // initUI runs only from this success callback. If the lookup fails, the tabs, adapter
            // and list are never set up.
            HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopType", this, new OnResponseListener<CatHouseStatus>() {
                @Override
                public void onSuccess(String response, CatHouseStatus info) {
                    shopId = info.getShop_id();
                    initUI();
                }

                @Override
                public void anyhow() {

                }

                @Override
                public void onFailure(int resultCode, String response, String msg) {

                }
            });
        } else {
            initUI();
        }
    }

    @Override
    protected void onStart() {
        // Runs every time the screen becomes visible, including on return from the detail screen,
        // so the page-view report repeats.
        super.onStart();
        //数据记录
        AnalysisTask.create("数据记录", 1).report();
    }

    /**
     * Builds the UI only once shopId is known, because the first autoRefresh below sends shop_id.
     */
    private void initUI() {
        // A preset from the intent needs its dates computed here. The label falls through to 近一年
        // for any dateType above 3, so 5 from the intent shows that text and leaves the dates
        // null.
        if (dateType > 0) {
            setBeginEndDate();
            String sDate = dateType == 1 ? "昨日" : dateType == 2 ? "近一周" : dateType == 3 ? "近一月" : "近一年";
            tvFilter.setTextColor(colorFE565F);
            tvFilter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shaixuan2, 0, 0, 0);
            tvFilter.setText(sDate);
        }
        type = getIntent().getStringExtra("type");
        // Defaults to the browse tab when the launching screen names no record kind.
        if (type == null) {
            type = "1";
        }
        // Reset must come before select: setBtnSelected styles only the active tab and never
        // clears the others.
        resetBtns();
        setBtnSelected();
        refreshLayout.setRefreshHeader(new RefreshHeader(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ResourceDetailAdapter(refreshLayout);
        // Passes the row data and the current type to the detail screen, so that screen knows
        // which kind of record it shows.
        adapter.setOnItemClickListener(data -> {
            Intent intent = new Intent(this, CustomerVisitRecordActivity.class);
            intent.putExtra("callTime", data.getCreate_time() + "");
            intent.putExtra("info", data);
            intent.putExtra("type", type);
            startActivity(intent);

            //数据记录——客户
            AnalysisTask.create("数据记录", 2)
                    .addEventName("客户")
                    .addTargetValue(data.getUid())
                    .report();

            // Reloads the list two seconds after opening the detail screen. Any state the detail
            // screen changes is picked up once the user returns.
            new Handler().postDelayed(() -> refreshLayout.autoRefresh(), 2000);
        });
        // Each record kind has its own time caption. Only call records (type 2) show the call
        // control.
        switch (type) {
            case "1":
                adapter.setTimeType("最近浏览时间: ");
                adapter.setHideCall(true);
                break;
            case "2":
                adapter.setHideCall(false);
                adapter.setTimeType("最近拨打时间: ");
                break;
            case "3":
                adapter.setTimeType("最近收藏时间: ");
                adapter.setHideCall(true);
                break;
            default:
                adapter.setTimeType("最近分享时间: ");
                adapter.setHideCall(true);
                break;
        }
        recyclerView.setAdapter(adapter);
        // Refresh always asks for page 1. Load-more asks for the page after the last one loaded,
        // as worked out in getList.
        refreshLayout.setOnRefreshListener(layout -> getList(true));
        refreshLayout.setOnLoadMoreListener(layout -> getList(false));
        refreshLayout.autoRefresh();
        // One listener serves all four tabs, and anything that is not one of the first three is
        // treated as the share tab. Each branch sets type and the adapter captions before the
        // shared reset, highlight and autoRefresh at the end.
        View.OnClickListener onClickListener = v -> {
            if (v == tvTabLook) {
                type = "1";
                adapter.setTimeType("最近浏览时间: ");
                adapter.setHideCall(true);

                //数据记录——tab点击
                AnalysisTask.create("数据记录", 2)
                        .addEventName("浏览记录")
                        .report();
            } else if (v == tvTabCall) {
                type = "2";
                adapter.setTimeType("最近拨打时间: ");
                adapter.setHideCall(false);

                //数据记录——tab点击
                AnalysisTask.create("数据记录", 2)
                        .addEventName("拨打记录")
                        .report();
            } else if (v == tvTabCollect) {
                type = "3";
                adapter.setTimeType("最近收藏时间: ");
                adapter.setHideCall(true);

                //数据记录——tab点击
                AnalysisTask.create("数据记录", 2)
                        .addEventName("收藏记录")
                        .report();
            } else {
                type = "4";
                adapter.setTimeType("最近分享时间: ");
                adapter.setHideCall(true);

                //数据记录——tab点击
                AnalysisTask.create("数据记录", 2)
                        .addEventName("分享记录")
                        .report();
            }
            resetBtns();
            setBtnSelected();
            // autoRefresh fires the refresh listener, so the new type is fetched from page 1 and
            // replaces the old list.
            refreshLayout.autoRefresh();
        };
        tvTabLook.setOnClickListener(onClickListener);
        tvTabCall.setOnClickListener(onClickListener);
        tvTabCollect.setOnClickListener(onClickListener);
        tvTabShare.setOnClickListener(onClickListener);
        tvFilter.setOnClickListener(v -> dateFilter());
    }

    /**
     * Asks for one page of 10 records. For a refresh it sends page 1, otherwise page + 1. Example:
     * with page at 2, load-more sends "3" and sets page to 3 only on a non-empty result.
     */
    private void getList(boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        // page + 1 is added as ints before the string is appended, so page 2 gives "3", not "21".
        map.put("page", isRefresh ? "1" : page + 1 + "");
        map.put("shop_id", shopId + "");
        if (beginDate != null) map.put("s_time", beginDate);
        if (endDate != null) map.put("e_time", endDate);
        map.put("limit", "10");
        map.put("type", type);

        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopAllRecordList", this, map, new OnResponseListener<RecordList>() {
            @Override
            public void onSuccess(String response, RecordList info) {
                List<ResourceDetail.RecordData> list = info.getList();
                // An empty refresh clears the list. An empty load-more marks the end of data and
                // leaves page unchanged, so later load-mores ask for the same page again.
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
                        // Jumps back to the top so a new tab or filter result is not shown
                        // scrolled partway down.
                        recyclerView.scrollToPosition(0);
                    } else {
                        page++;
                        adapter.addData(list);
                    }
                }
            }

            @Override
            public void anyhow() {
                // Runs after success or failure, so the refresh or load-more spinner always stops,
                // even though failures are otherwise ignored.
                if (isRefresh) refreshLayout.finishRefresh();
                else refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int resultCode, String response, String msg) {

            }
        });
    }

    /**
     * Opens a bottom dialog with four preset ranges and a custom begin/end pair. Choices are held
     * in pendingDateType and the dialog's text views, and are copied to the fields only when OK
     * passes validation; Cancel or dismissing the dialog discards them.
     */
    private void dateFilter() {
        // An AtomicInteger acts as a mutable holder that the lambdas below can change, since they
        // can only capture effectively final locals.
        AtomicInteger pendingDateType = new AtomicInteger(dateType);
        View view = LayoutInflater.from(this).inflate(R.layout.alert_date_filter, null);
        int colorFFFFFF = Color.parseColor("#FFFFFF");
        int color666666 = Color.parseColor("#666666");
        TextView tvTime1 = view.findViewById(R.id.tvTime1);
        TextView tvTime2 = view.findViewById(R.id.tvTime2);
        TextView tvTime3 = view.findViewById(R.id.tvTime3);
        TextView tvTime4 = view.findViewById(R.id.tvTime4);
        TextView tvBegin = view.findViewById(R.id.tvBegin);
        TextView tvEnd = view.findViewById(R.id.tvEnd);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvOk = view.findViewById(R.id.tvOk);
        // Restores the dialog to the applied filter: it highlights the active preset or refills
        // the custom dates.
        switch (pendingDateType.get()) {
            case 1:
                tvTime1.setTextColor(colorFFFFFF);
                tvTime1.setBackgroundResource(R.drawable.shape_bg37);
                break;
            case 2:
                tvTime2.setTextColor(colorFFFFFF);
                tvTime2.setBackgroundResource(R.drawable.shape_bg37);
                break;
            case 3:
                tvTime3.setTextColor(colorFFFFFF);
                tvTime3.setBackgroundResource(R.drawable.shape_bg37);
                break;
            case 4:
                tvTime4.setTextColor(colorFFFFFF);
                tvTime4.setBackgroundResource(R.drawable.shape_bg37);
                break;
            case 5:
                tvBegin.setText(beginDate);
                tvEnd.setText(endDate);
                break;
        }
        // All six choice views share this listener. It first clears every preset highlight, so at
        // most one preset ever looks selected.
        View.OnClickListener onClickListener = v -> {
            tvTime1.setTextColor(color666666);
            tvTime1.setBackgroundResource(R.drawable.shape_bg38);
            tvTime2.setTextColor(color666666);
            tvTime2.setBackgroundResource(R.drawable.shape_bg38);
            tvTime3.setTextColor(color666666);
            tvTime3.setBackgroundResource(R.drawable.shape_bg38);
            tvTime4.setTextColor(color666666);
            tvTime4.setBackgroundResource(R.drawable.shape_bg38);
            // A begin or end tap switches to custom mode (5) at once, even before a date is
            // picked.
            if (v != tvTime1 && v != tvTime2 && v != tvTime3 && v != tvTime4) {
                pendingDateType.set(5);
                String curDate = (v == tvBegin ? tvBegin.getText() : tvEnd.getText()).toString();
                Calendar calendar = Calendar.getInstance();
                // The picker opens on the date already in the tapped field, or today if the field
                // is empty.
                if (curDate != null && !curDate.equals(""))
                    calendar.setTimeInMillis(Utils.yyyyMMddToLong(curDate));
                DatePickerDialog picker = new DatePickerDialog(this, (view1, year, month, dayOfMonth) -> {
                    // Calendar and DatePicker months are zero-based, so 1 is added before
                    // formatting. Month and day are zero-padded, e.g. month 2, day 5 give
                    // "-02-05".
                    month = month + 1;
                    String sTime = year + "-" + (month < 10 ? "0" : "") + month + "-" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
                    if (v == tvBegin) {
                        tvBegin.setText(sTime);
                    } else {
                        tvEnd.setText(sTime);
                    }
                    // The range is reported only once both ends hold a date.
                    if (!tvBegin.getText().toString().equals("") && !tvEnd.getText().toString().equals("")) {
                        //数据记录——日期筛选
                        AnalysisTask.create("数据记录", 2)
                                .addEventName("日期筛选")
                                .addEventValue(tvBegin.getText().toString() + " -- " + tvEnd.getText().toString())
                                .report();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                picker.show();
            } else {
                // Picking a preset wipes any custom dates, so switching back to custom starts
                // empty.
                tvBegin.setText("");
                tvEnd.setText("");
                if (v == tvTime1) {
                    tvTime1.setTextColor(colorFFFFFF);
                    tvTime1.setBackgroundResource(R.drawable.shape_bg37);
                    pendingDateType.set(1);

                    //数据记录——日期筛选
                    AnalysisTask.create("数据记录", 2)
                            .addEventName("日期筛选")
                            .addEventValue("昨日")
                            .report();
                } else if (v == tvTime2) {
                    tvTime2.setTextColor(colorFFFFFF);
                    tvTime2.setBackgroundResource(R.drawable.shape_bg37);
                    pendingDateType.set(2);

                    //数据记录——日期筛选
                    AnalysisTask.create("数据记录", 2)
                            .addEventName("日期筛选")
                            .addEventValue("近一周")
                            .report();
                } else if (v == tvTime3) {
                    tvTime3.setTextColor(colorFFFFFF);
                    tvTime3.setBackgroundResource(R.drawable.shape_bg37);
                    pendingDateType.set(3);

                    //数据记录——日期筛选
                    AnalysisTask.create("数据记录", 2)
                            .addEventName("日期筛选")
                            .addEventValue("近一月")
                            .report();
                } else if (v == tvTime4) {
                    tvTime4.setTextColor(colorFFFFFF);
                    tvTime4.setBackgroundResource(R.drawable.shape_bg37);
                    pendingDateType.set(4);

                    //数据记录——日期筛选
                    AnalysisTask.create("数据记录", 2)
                            .addEventName("日期筛选")
                            .addEventValue("近一年")
                            .report();
                }
            }
        };
        tvTime1.setOnClickListener(onClickListener);
        tvTime2.setOnClickListener(onClickListener);
        tvTime3.setOnClickListener(onClickListener);
        tvTime4.setOnClickListener(onClickListener);
        tvBegin.setOnClickListener(onClickListener);
        tvEnd.setOnClickListener(onClickListener);
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.FullWidthDialog)
                .setView(view)
                .setCancelable(true)
                .create();
        tvCancel.setOnClickListener(v -> alertDialog.dismiss());
        tvOk.setOnClickListener(v -> {
            // 0 means nothing was ever chosen, which is possible only when the screen opened
            // without a filter.
            if (pendingDateType.get() == 0) {
                AlertUtil.singleToast("请选择时间段");
                return;
            }
            if (pendingDateType.get() == 5) {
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
                // A plain string comparison works as a date comparison here because both values
                // are zero-padded year-month-day strings of equal length.
                if (beginDate.compareTo(endDate) > 0) {
                    AlertUtil.singleToast("开始日期不能大于结束日期");
                    return;
                }
                // The local beginDate and endDate shadow the fields, so the fields are set through
                // this.
                this.dateType = 5;
                this.beginDate = beginDate;
                this.endDate = endDate;
                tvFilter.setTextColor(colorFE565F);
                tvFilter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shaixuan2, 0, 0, 0);
                tvFilter.setText("自定义");
                refreshLayout.autoRefresh();
            } else {
                // For presets the dates are computed now, relative to today, not when the preset
                // was tapped.
                this.dateType = pendingDateType.get();
                tvFilter.setTextColor(colorFE565F);
                tvFilter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shaixuan2, 0, 0, 0);
                String sDate = dateType == 1 ? "昨日" : dateType == 2 ? "近一周" : dateType == 3 ? "近一月" : "近一年";
                tvFilter.setText(sDate);
                setBeginEndDate();
                refreshLayout.autoRefresh();
            }
            alertDialog.dismiss();
        });
        // Puts the dialog at the bottom of the screen; the style and animation come from the
        // resources used here.
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().setWindowAnimations(R.style.dialog_style);
        alertDialog.show();
    }

    /**
     * Marks only the tab matching type, in dark text with an underline drawable. Any value other
     * than "1" to "3" highlights the share tab, matching the tab listener's fallback.
     */
    private void setBtnSelected() {
        if (type.equals("1")) {
            tvTabLook.setTextColor(color333333);
            tvTabLook.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bg28);
        } else if (type.equals("2")) {
            tvTabCall.setTextColor(color333333);
            tvTabCall.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bg28);
        } else if (type.equals("3")) {
            tvTabCollect.setTextColor(color333333);
            tvTabCollect.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bg28);
        } else {
            tvTabShare.setTextColor(color333333);
            tvTabShare.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bg28);
        }
    }

    /**
     * Every preset range ends yesterday, so today is never included. Example: preset 2 runs from 7
     * days ago through 1 day ago, seven whole days; preset 3 covers 30 days and preset 4 covers
     * 365. For dateType 0 or 5 the dates are left unchanged.
     */
    private void setBeginEndDate() {
        switch (dateType) {
            case 1:
                Calendar calendar1 = Calendar.getInstance();
                calendar1.add(Calendar.DAY_OF_MONTH, -1);
                // Yesterday uses the same day as both begin and end, so a one-day range is
                // requested.
                beginDate = endDate = Utils.yyyyMMdd(calendar1.getTimeInMillis());
                break;
            case 2:
                Calendar calendar2 = Calendar.getInstance();
                calendar2.add(Calendar.DAY_OF_MONTH, -7);
                beginDate = Utils.yyyyMMdd(calendar2.getTimeInMillis());
                Calendar calendar2_2 = Calendar.getInstance();
                calendar2_2.add(Calendar.DAY_OF_MONTH, -1);
                endDate = Utils.yyyyMMdd(calendar2_2.getTimeInMillis());
                break;
            case 3:
                Calendar calendar3 = Calendar.getInstance();
                calendar3.add(Calendar.DAY_OF_MONTH, -30);
                beginDate = Utils.yyyyMMdd(calendar3.getTimeInMillis());
                Calendar calendar3_2 = Calendar.getInstance();
                calendar3_2.add(Calendar.DAY_OF_MONTH, -1);
                endDate = Utils.yyyyMMdd(calendar3_2.getTimeInMillis());
                break;
            case 4:
                Calendar calendar4 = Calendar.getInstance();
                calendar4.add(Calendar.DAY_OF_MONTH, -365);
                beginDate = Utils.yyyyMMdd(calendar4.getTimeInMillis());
                Calendar calendar4_2 = Calendar.getInstance();
                calendar4_2.add(Calendar.DAY_OF_MONTH, -1);
                endDate = Utils.yyyyMMdd(calendar4_2.getTimeInMillis());
                break;
        }
    }

    /**
     * Sets all four tabs back to the unselected style so setBtnSelected can then mark exactly one.
     */
    private void resetBtns() {
        tvTabLook.setTextColor(color666666);
        tvTabCall.setTextColor(color666666);
        tvTabCollect.setTextColor(color666666);
        tvTabShare.setTextColor(color666666);
        tvTabLook.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvTabCall.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvTabCollect.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvTabShare.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
