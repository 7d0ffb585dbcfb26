/*
 * Shows one resource's detail screen: header info and counts, a two-line daily chart, and a paged
 * list of visit records under four tabs (look, call, collect, share). A pull-to-refresh triggers
 * both the detail request (getData, which fills the header and chart) and page 1 of the record
 * list (getRecordData), while load-more fetches the next page. The fields dateType, beginDate and
 * endDate hold the date filter and feed only the record query. The filter dialog edits a pending
 * choice, and only its OK button commits it and triggers a refresh. The type field holds the
 * selected tab, which drives both the tab styling and the record query.
 */
package org.melneren.hmall.ui.cathouse2;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.ResourceVisitRecord;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.adapter.ResourceDetailAdapter;
import org.melneren.hmall.ui.cathouse2.entity.RecordList;
import org.melneren.hmall.ui.cathouse2.entity.ResourceDetail;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * Activity whose layout, status-bar style and title come from the BaseActivity hooks; initView is
 * the entry point that reads the launch extras and wires everything up.
 */
public class ResourceDetailActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RoundedImageView imageView;
    private TextView tvType;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvLook;
    private TextView tvCollect;
    private TextView tvCall;
    private TextView tvShare;
    private LineChart chart;
    private TextView tvChartTitle;

    private TextView tvChartType1;
    private TextView tvChartValue1;

    private TextView tvChartType2;
    private TextView tvChartValue2;

    /**
     * Colour of the view_num series (set2) in the chart.
     */
    private final int color1 = Color.parseColor("#FE565F");
    /**
     * Colour of the call_num series (set1) in the chart, drawn with the green fade fill.
     */
    private final int color2 = Color.parseColor("#5AD8A6");

    /**
     * 筛选
     */
    private TextView tvFilter;
    private TextView tvTabLook;
    private TextView tvTabCall;
    private TextView tvTabCollect;
    private TextView tvTabShare;
    private RecyclerView recyclerView;

    /**
     * Created in init, so it is null until initView has run; every list update goes through it.
     */
    private ResourceDetailAdapter adapter;

    private final int colorFE565F = Color.parseColor("#FE565F");
    private final int color333333 = Color.parseColor("#333333");
    private final int color666666 = Color.parseColor("#666666");

    /**
     * Must run before any field view is touched; initView calls it right after initTop and before
     * reading extras or calling init.
     */
    private void assignViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        imageView = findViewById(R.id.imageView);
        tvType = findViewById(R.id.tvType);
        tvName = findViewById(R.id.tvName);
        tvPrice = findViewById(R.id.tvPrice);
        tvLook = findViewById(R.id.tvLook);
        tvCollect = findViewById(R.id.tvCollect);
        tvCall = findViewById(R.id.tvCall);
        tvShare = findViewById(R.id.tvShare);

        chart = findViewById(R.id.chart);
        tvChartTitle = findViewById(R.id.tvChartTitle);
        tvChartType1 = findViewById(R.id.tvChartType1);
        tvChartValue1 = findViewById(R.id.tvChartValue1);
        tvChartType2 = findViewById(R.id.tvChartType2);
        tvChartValue2 = findViewById(R.id.tvChartValue2);

        tvTabLook = findViewById(R.id.tvTabLook);
        tvTabCall = findViewById(R.id.tvTabCall);
        tvTabCollect = findViewById(R.id.tvTabCollect);
        tvTabShare = findViewById(R.id.tvTabShare);
        tvFilter = findViewById(R.id.tvFilter);
        recyclerView = findViewById(R.id.recyclerView);
    }

    /**
     * Last record page shown: a refresh requests page 1 and resets this to 1, a load-more requests
     * page + 1 and only advances it when that page comes back non-empty.
     */
    private int page = 1;

    /**
     * Resource id from the "rid" extra, defaulting to 0; sent with every request and analytics
     * event.
     */
    private int id;
    /**
     * Values 1 to 4 are the preset ranges computed by setBeginEndDate; 5 is a custom range taken
     * from beginDate and endDate as given.
     */
    private int dateType = 1;
    /**
     * Begin and end date strings sent as s_time and e_time; when null the parameter is left out of
     * the record query.
     */
    private String beginDate;
    private String endDate;

    /**
     * Selected tab as a string, "1" look, "2" call, "3" collect, "4" share; sent as the type
     * parameter and parsed to int when opening a record.
     */
    private String type = "1";


    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_detail2;
    }

    @Override
    protected void initView() {
        initTop("资源详情");
        assignViews();

        // Missing extras fall back to rid 0 and dateType 1; a passed dateType of 0 is also mapped
        // to 1, so the screen always starts with a filter.
        id = getIntent().getIntExtra("rid", 0);
        dateType = getIntent().getIntExtra("dateType", 1);
        if (dateType == 0) dateType = 1;
        // These extras only matter for a custom range (dateType 5); for 1 to 4, init overwrites
        // them via setBeginEndDate.
        beginDate = getIntent().getStringExtra("beginDate");
        endDate = getIntent().getStringExtra("endDate");
        init();
    }

    /**
     * Reports a view event with the resource id each time the activity becomes visible, including
     * on return from the record screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalysisTask.create("资源数据详情", 1)
                .addEventValue(String.valueOf(id))
                .report();

    }

    /**
     * Sets the initial filter label and tab styling, builds the adapter and chart, and registers
     * the listeners before autoRefresh starts the first load.
     */
    private void init() {
        // For dateType 5 the dates are not recomputed and the label stays at the custom text; any
        // value other than 1 to 4 shows that same custom label.
        if (dateType > 0) {
            if (dateType <= 4) {
                setBeginEndDate();
            }
            String daySelected = "自定义";
            if (dateType == 1) daySelected = "昨日";
            else if (dateType == 2) daySelected = "近一周";
            else if (dateType == 3) daySelected = "近一月";
            else if (dateType == 4) daySelected = "近一年";
            tvFilter.setTextColor(colorFE565F);
            tvFilter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shaixuan2, 0, 0, 0);
            tvFilter.setText(daySelected);
        }
        // resetBtns must run before setBtnSelected, since it clears the styling that
        // setBtnSelected then applies to the single active tab.
        resetBtns();
        setBtnSelected();

        refreshLayout.setRefreshHeader(new RefreshHeader(this));
        adapter = new ResourceDetailAdapter(refreshLayout);
        adapter.setHideCall(true);
        // Builds a ResourceVisitRecord from the tapped row and opens the customer record screen
        // for it; the record's uid must be a decimal string for Integer.parseInt.
        adapter.setOnItemClickListener(recordData -> {
            ResourceVisitRecord visitRecord = new ResourceVisitRecord();
            visitRecord.setType(Integer.parseInt(type));
            visitRecord.setFace(recordData.getFace());
            visitRecord.setNickname(recordData.getNickname());
            visitRecord.setUid(Integer.parseInt(recordData.getUid()));
            visitRecord.setAccount(recordData.getAccount());

            Intent intent = new Intent(this, CustomerResourceVisitRecordActivity.class);
            intent.putExtra("info", visitRecord);
            intent.putExtra("resName", recordData.getResource_name());
            intent.putExtra("rid", id);
            // Create time is passed as a string by concatenation with an empty string, whatever
            // its declared type.
            intent.putExtra("callTime", "" + recordData.getCreate_time());
            startActivity(intent);

            AnalysisTask.create("资源数据详情", 2)
                    .addEventName("客户")
                    .addEventValue(recordData.getUid())
                    .report();

            // Two seconds after launching the record screen, page 1 of the current tab is
            // requested again and the list replaces its data.
            new Handler().postDelayed(() -> {
                getRecordData(true);
            }, 2000);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        initChartView();

        // Pull-to-refresh reloads both the header and chart and the first record page; the two
        // requests run independently and either may finish first.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getData();
            getRecordData(true);
        });
        // Load-more only asks for records; the header and chart are not refreshed.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getRecordData(false));
        // Called after both listeners are in place, so this first automatic refresh runs the same
        // path as a manual pull.
        refreshLayout.autoRefresh();

        tvFilter.setOnClickListener(v -> dateFilter());

        // Shared handler for the four tabs: it switches type, restyles the tabs and reloads page 1
        // of the new tab; each branch also sets hideCall to true and logs the tab name.
        View.OnClickListener clickListener = v -> {
            if (v == tvTabLook) {
                type = "1";
                adapter.setHideCall(true);
                AnalysisTask.create("资源数据详情", 2)
                        .addEventName("浏览")
                        .report();
            } else if (v == tvTabCall) {
                type = "2";
                adapter.setHideCall(true);
                AnalysisTask.create("资源数据详情", 2)
                        .addEventName("拨打")
                        .report();
            } else if (v == tvTabCollect) {
                type = "3";
                adapter.setHideCall(true);
                AnalysisTask.create("资源数据详情", 2)
                        .addEventName("收藏")
                        .report();
            } else if (v == tvTabShare) {
                type = "4";
                adapter.setHideCall(true);
                AnalysisTask.create("资源数据详情", 2)
                        .addEventName("分享")
                        .report();
            }
            resetBtns();
            setBtnSelected();
            // Always a refresh, so page resets to 1 and the list is scrolled back to the top when
            // data arrives.
            getRecordData(true);

        };
        tvTabLook.setOnClickListener(clickListener);
        tvTabCall.setOnClickListener(clickListener);
        tvTabCollect.setOnClickListener(clickListener);
        tvTabShare.setOnClickListener(clickListener);
    }


    /**
     * Loads one record page for the current rid, tab and date range; refresh = true requests page
     * 1 and replaces the list, false requests page + 1 and appends.
     */
    private void getRecordData(boolean refresh) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", id + "");
        params.put("type", type);
        // Example: after pages 1 and 2 have loaded page is 2, so load-more requests "3"; if page 3
        // comes back empty, page stays at 2.
        params.put("page", refresh ? "1" : String.valueOf(page + 1));
        if (beginDate != null) params.put("s_time", beginDate);
        if (endDate != null) params.put("e_time", endDate);

        HttpUtil.get(MyApplication.BASE_URL + "resource/resource/resourceAllRecordList",
                this, params, new OnResponseListener<RecordList>() {
                    // Runs on both success and failure, so the refresh or load-more spinner is
                    // always stopped for the matching kind of request.
                    @Override
                    public void anyhow() {
                        if (refresh) refreshLayout.finishRefresh();
                        else refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onSuccess(String msg, RecordList data) {
                        List<ResourceDetail.RecordData> list = data.getList();
                        // An empty result on refresh clears the list; an empty result on load-more
                        // marks the end of data instead of touching page.
                        if (list.size() == 0) {
                            if (refresh) {
                                page = 1;
                                adapter.clearData();
                            } else {
                                adapter.setNoMoreData();
                            }
                        } else {
                            if (refresh) {
                                page = 1;
                                adapter.setData(list);
                                recyclerView.scrollToPosition(0);
                            } else {
                                page = page + 1;
                                adapter.addData(list);
                            }
                        }
                    }

                    // On failure nothing changes: page, the list and the adapter's no-more-data
                    // state keep their previous values.
                    @Override
                    public void onFailure(int code, String msg, String url) {
                    }
                });
    }


    /**
     * Requests the resource detail with the rid in the query string; unlike the record query it
     * sends no date range, so the filter does not affect the header or chart.
     */
    private void getData() {
        HttpUtil.get(MyApplication.BASE_URL + "resource/resource/resourceDetail?rid=" + id,
                this, new OnResponseListener<ResourceDetail>() {
                    @Override
                    public void anyhow() {
                    }

                    @Override
                    public void onSuccess(String msg, ResourceDetail data) {
                        setData(data);
                    }

                    @Override
                    public void onFailure(int code, String msg, String url) {
                    }
                });
    }

    /**
     * Fills the header views and then the chart from one detail response; getResDetail must be
     * non-null for any of this to run.
     */
    private void setData(ResourceDetail data) {
        ResourceDetail.DetailData resInfo = data.getResDetail();
        tvType.setText(resInfo.getCategory());
        GlideUtil.show(this, resInfo.getCover_url(), imageView,
                GlideUtil.options());
        tvName.setText(resInfo.getName());
        // Each count is wrapped in a font tag so Html.fromHtml renders the label and the coloured
        // number in one TextView.
        tvLook.setText(Html.fromHtml("浏览 <font color='#7F88B0'>"
                + resInfo.getView_num() + "</font>"));
        tvCollect.setText(Html.fromHtml("收藏 <font color='#7F88B0'>"
                + resInfo.getCollect_num() + "</font>"));
        tvCall.setText(Html.fromHtml("拨打 <font color='#7F88B0'>"
                + resInfo.getCall_num() + "</font>"));
        tvShare.setText(Html.fromHtml("分享 <font color='#7F88B0'>"
                + resInfo.getShare_num() + "</font>"));

        // Runs before getShow_price is read, and that order is kept here.
        resInfo.initPrice2();
        tvPrice.setText(resInfo.getShow_price());

        // The chart is only updated when the response has daily data; otherwise it keeps its
        // earlier lines or the no-data text set in initChartView.
        if (data.getRecent_week_data() != null && data.getRecent_week_data().size() > 0) {
            setChartData(data.getRecent_week_data());
        }
    }

    /**
     * Opens a bottom sheet for picking a preset range or a custom begin/end date. Choices go into
     * pendingDateType and the dialog's text fields, and the activity state changes only when OK
     * passes validation.
     */
    private void dateFilter() {
        // AtomicInteger serves as a mutable holder that the click lambdas can write to; it starts
        // from the committed dateType so the dialog opens showing the current filter.
        AtomicInteger pendingDateType = new AtomicInteger(dateType);

        View viewDialog = LayoutInflater.from(this).inflate(R.layout.alert_date_filter, null);

        int colorWhite = Color.parseColor("#FFFFFF");
        int textColor = Color.parseColor("#666666");

        TextView tvTime1 = viewDialog.findViewById(R.id.tvTime1);
        TextView tvTime2 = viewDialog.findViewById(R.id.tvTime2);
        TextView tvTime3 = viewDialog.findViewById(R.id.tvTime3);
        TextView tvTime4 = viewDialog.findViewById(R.id.tvTime4);
        TextView tvBegin = viewDialog.findViewById(R.id.tvBegin);
        TextView tvEnd = viewDialog.findViewById(R.id.tvEnd);
        TextView tvCancel = viewDialog.findViewById(R.id.tvCancel);
        TextView tvOk = viewDialog.findViewById(R.id.tvOk);

        // Marks the current choice: a preset button is highlighted, or for a custom range the
        // saved dates are shown in the begin and end fields.
        switch (pendingDateType.get()) {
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

        // Every click first unhighlights all four presets; a preset click then highlights only
        // itself, while a begin/end click leaves them all unhighlighted.
        View.OnClickListener clickListener = v -> {
            tvTime1.setTextColor(textColor);
            tvTime1.setBackgroundResource(R.drawable.shape_bg38);
            tvTime2.setTextColor(textColor);
            tvTime2.setBackgroundResource(R.drawable.shape_bg38);
            tvTime3.setTextColor(textColor);
            tvTime3.setBackgroundResource(R.drawable.shape_bg38);
            tvTime4.setTextColor(textColor);
            tvTime4.setBackgroundResource(R.drawable.shape_bg38);

            // Any view other than the presets is tvBegin or tvEnd, the only other views given this
            // listener.
            if (v != tvTime1 && v != tvTime2 && v != tvTime3 && v != tvTime4) {
                // Switching to custom mode happens on opening the picker, even if the picker is
                // then dismissed without a date.
                pendingDateType.set(5);
                TextView clickedTextView = (v == tvBegin) ? tvBegin : tvEnd;
                String dateText = clickedTextView.getText().toString();
                Calendar c = Calendar.getInstance();
                // The picker opens on the date already in the field, or on today when the field is
                // empty.
                if (dateText != null && !dateText.equals("")) {
                    long dateTime = Utils.yyyyMMddToLong(dateText);
                    c.setTimeInMillis(dateTime);
                }
                DatePickerDialog dialog = new DatePickerDialog(this,
                        (view, year, month, dayOfMonth) -> {
                            // zero-padded so that dates compare correctly as strings
                            String text = "" + year + "-" + (((month + 1) < 10) ? "0" : "")
                                    + (month + 1) + "-" + ((dayOfMonth < 10) ? "0" : "") + dayOfMonth;
                            if (v == tvBegin) {
                                tvBegin.setText(text);
                            } else {
                                tvEnd.setText(text);
                            }
                            String begin = tvBegin.getText().toString();
                            String end = tvEnd.getText().toString();
                            // The time-filter event is logged only once both ends of the custom
                            // range are filled.
                            if (!begin.equals("") && !end.equals("")) {
                                AnalysisTask.create("资源数据详情", 2)
                                        .addEventName("时间筛选")
                                        .addEventValue(begin + " -- " + end)
                                        .report();
                            }
                        },
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            } else {
                // A preset clears the custom fields so the dialog no longer shows a half-entered
                // custom range alongside the preset.
                tvBegin.setText("");
                tvEnd.setText("");
                if (v == tvTime1) {
                    tvTime1.setTextColor(colorWhite);
                    tvTime1.setBackgroundResource(R.drawable.shape_bg37);

                    pendingDateType.set(1);

                    AnalysisTask.create("资源数据详情", 2)
                            .addEventName("时间筛选")
                            .addEventValue("昨日")
                            .report();
                } else if (v == tvTime2) {
                    tvTime2.setTextColor(colorWhite);
                    tvTime2.setBackgroundResource(R.drawable.shape_bg37);

                    pendingDateType.set(2);

                    AnalysisTask.create("资源数据详情", 2)
                            .addEventName("时间筛选")
                            .addEventValue("近一周")
                            .report();
                } else if (v == tvTime3) {
                    tvTime3.setTextColor(colorWhite);
                    tvTime3.setBackgroundResource(R.drawable.shape_bg37);

                    pendingDateType.set(3);

                    AnalysisTask.create("资源数据详情", 2)
                            .addEventName("时间筛选")
                            .addEventValue("近一个月")
                            .report();
                } else if (v == tvTime4) {
                    tvTime4.setTextColor(colorWhite);
                    tvTime4.setBackgroundResource(R.drawable.shape_bg37);

                    pendingDateType.set(4);

                    AnalysisTask.create("资源数据详情", 2)
                            .addEventName("时间筛选")
                            .addEventValue("近一年")
                            .report();
                }
            }
        };
        tvTime1.setOnClickListener(clickListener);
        tvTime2.setOnClickListener(clickListener);
        tvTime3.setOnClickListener(clickListener);
        tvTime4.setOnClickListener(clickListener);
        tvBegin.setOnClickListener(clickListener);
        tvEnd.setOnClickListener(clickListener);

        // Cancelable, so a back press or outside tap discards the pending choice exactly like the
        // cancel button.
        AlertDialog alert = new AlertDialog.Builder(this, R.style.FullWidthDialog)
                .setView(viewDialog)
                .setCancelable(true)
                .create();

        // Cancel leaves dateType, beginDate and endDate untouched; the pending values die with the
        // dialog.
        tvCancel.setOnClickListener(v -> alert.dismiss());
        tvOk.setOnClickListener(v -> {
            // Stays open with a toast when the selection is incomplete or invalid; only a valid
            // choice reaches dismiss.
            if (pendingDateType.get() == 0) {
                AlertUtil.singleToast("请选择时间段");
                return;
            } else {
                if (pendingDateType.get() == 5) {
                    String begin = tvBegin.getText().toString();
                    if (begin.equals("")) {
                        AlertUtil.singleToast("请选择开始日期");
                        return;
                    }
                    String end = tvEnd.getText().toString();
                    if (end.equals("")) {
                        AlertUtil.singleToast("请选择结束日期");
                        return;
                    }
                    // Plain string comparison orders correctly because both dates are zero-padded
                    // yyyy-MM-dd; equal dates pass as a one-day range.
                    if (begin.compareTo(end) > 0) {
                        AlertUtil.singleToast("开始日期不能大于结束日期");
                        return;
                    }
                    // The custom dates are committed as typed and are not recomputed later, since
                    // setBeginEndDate ignores dateType 5.
                    dateType = 5;
                    beginDate = begin;
                    endDate = end;

                    tvFilter.setTextColor(colorFE565F);
                    tvFilter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shaixuan2, 0, 0, 0);
                    tvFilter.setText("自定义");
                    refreshLayout.autoRefresh();
                } else {
                    dateType = pendingDateType.get();
                    tvFilter.setTextColor(colorFE565F);
                    tvFilter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shaixuan2, 0, 0, 0);

                    // Defaults to the one-year label, so dateType 4 needs no branch of its own.
                    String daySelected = "近一年";
                    if (dateType == 1) daySelected = "昨日";
                    else if (dateType == 2) daySelected = "近一周";
                    else if (dateType == 3) daySelected = "近一月";
                    tvFilter.setText(daySelected);
                    // Must follow the dateType assignment, because setBeginEndDate reads it to
                    // compute the new range before autoRefresh sends it.
                    setBeginEndDate();
                    refreshLayout.autoRefresh();
                }
            }
            alert.dismiss();
        });

        // Window gravity and animation are set on the created dialog before show so it slides in
        // at the bottom of the screen.
        alert.getWindow().setGravity(Gravity.BOTTOM);
        alert.getWindow().setWindowAnimations(R.style.dialog_style);

        alert.show();
    }

    /**
     * One-time chart setup: axes, colours and a tap listener. The data itself is supplied later by
     * setChartData.
     */
    private void initChartView() {
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setNoDataText("暂无数据");

        // Tapping a point shows that day's call and view counts in the two value fields; clearing
        // the selection empties both.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Each Entry carries its DailyData as payload, set in setChartData for both lines,
                // so a tap on either line shows both counts for the same day.
                ResourceDetail.DailyData dailyData = (ResourceDetail.DailyData) e.getData();
                tvChartValue1.setText("" + dailyData.getCall_num());
                tvChartValue2.setText("" + dailyData.getView_num());
            }

            @Override
            public void onNothingSelected() {
                tvChartValue1.setText("");
                tvChartValue2.setText("");

            }
        });

        chart.setDrawGridBackground(false);

        // Touch stays enabled for value selection, but dragging, scaling and pinch zoom are off,
        // so the chart always shows the full range.
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        chart.setPinchZoom(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(Color.TRANSPARENT);
        xAxis.setTextColor(Color.parseColor("#999999"));
        xAxis.setTextSize(9);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setGridColor(Color.parseColor("#1929304D"));
        leftAxis.setTextColor(Color.parseColor("#999999"));
        leftAxis.setTextSize(9);
        // Left-axis labels are truncated to whole numbers, since both series are integer counts.
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) value);
            }
        });

    }

    /**
     * Plots call_num and view_num per day as two filled lines sharing one left axis scaled from 0
     * to a rounded maximum, with the x position being the list index.
     */
    private void setChartData(List<ResourceDetail.DailyData> list) {
        // The axis maximum must cover both series, so the loop takes the largest value across call
        // and view counts.
        int maxLeft = 0;
        for (int i = 0; i < list.size(); i++) {
            ResourceDetail.DailyData data = list.get(i);
            int item = data.getCall_num();
            if (item > maxLeft) {
                maxLeft = item;
            }
            item = data.getView_num();
            if (item > maxLeft) {
                maxLeft = item;
            }
        }

        // An all-zero week would give a zero-height axis, so 10 is used instead; the value is then
        // passed through Utils.getNearInt before it becomes the axis maximum.
        if (maxLeft == 0) maxLeft = 10;
        maxLeft = Utils.getNearInt(maxLeft);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMaximum(maxLeft);
        leftAxis.setAxisMinimum(0);

        XAxis xAxis = chart.getXAxis();

        String[] category = new String[list.size()];
        ArrayList<Entry> values1 = new ArrayList<>();
        ArrayList<Entry> values2 = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            ResourceDetail.DailyData data = list.get(i);
            values1.add(new Entry(i, data.getCall_num(), data));
            values2.add(new Entry(i, data.getView_num(), data));
            String daily = data.getDaily();
            // Ten-character dates are cut to their last five characters, e.g. "yyyy-MM-dd" becomes
            // "MM-dd"; other lengths are shown unchanged.
            if (daily.length() == 10) {
                daily = daily.substring(5);
            }
            category[i] = daily;
        }

        // IndexAxisValueFormatter maps each integer x index to category[x], which is why entries
        // use i as their x value.
        ValueFormatter formatter = new IndexAxisValueFormatter(category);
        xAxis.setValueFormatter(formatter);

        // On later refreshes the two existing sets, index 0 calls and 1 views, get their values
        // replaced in place, keeping the styling applied when they were built.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values1);
            set1.notifyDataSetChanged();

            LineDataSet set2 = (LineDataSet) chart.getData().getDataSetByIndex(1);
            set2.setValues(values2);
            set2.notifyDataSetChanged();

            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {

            LineDataSet set1;

            // Null label because the legend is disabled further down.
            set1 = new LineDataSet(values1, null);

            set1.setDrawIcons(false);

            set1.setColor(color2);
            set1.setCircleColor(color2);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setValueTextColor(Color.parseColor("#999999"));
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setDrawVerticalHighlightIndicator(true);
            set1.setHighLightColor(Color.parseColor("#CCCCCC"));
            set1.setHighlightLineWidth(1f);

            set1.setDrawFilled(true);
            // Fill runs down to the left axis minimum, which setChartData sets to 0 above.
            set1.setFillFormatter((dataSet, dataProvider) -> chart.getAxisLeft().getAxisMinimum());

            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return "" + (int) value;
                }
            });

            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_green);
            set1.setFillDrawable(drawable);

            LineDataSet set2 = new LineDataSet(values2, null);

            set2.setDrawIcons(false);

            set2.setColor(color1);
            set2.setCircleColor(color1);
            set2.setLineWidth(1f);
            set2.setCircleRadius(3f);
            set2.setDrawCircleHole(false);
            set2.setValueTextSize(9f);
            set2.setValueTextColor(Color.parseColor("#999999"));
            set2.setDrawHorizontalHighlightIndicator(false);
            set2.setDrawVerticalHighlightIndicator(true);
            set2.setHighLightColor(Color.parseColor("#CCCCCC"));
            set2.setHighlightLineWidth(1f);

            set2.setDrawFilled(true);
            set2.setFillFormatter((dataSet, dataProvider) -> chart.getAxisLeft().getAxisMinimum());

            set2.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return "" + (int) value;
                }
            });

            Drawable drawable2 = ContextCompat.getDrawable(this, R.drawable.fade_red);
            set2.setFillDrawable(drawable2);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            dataSets.add(set2);

            LineData data = new LineData(dataSets);
            chart.setData(data);
            // The sets and data are notified so the chart recomputes min, max and bounds from the
            // new entries before drawing.
            set1.notifyDataSetChanged();
            set2.notifyDataSetChanged();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        }

        Legend l = chart.getLegend();
        l.setEnabled(false);

        // Requests a new layout pass so the chart is measured and drawn again with the new data.
        chart.requestLayout();

    }

    /**
     * Converts a preset dateType into concrete dates that always end yesterday: 1 gives yesterday
     * to yesterday, 2 seven days back to yesterday (seven days), 3 thirty days and 4 three hundred
     * sixty-five days, each counted the same way.
     */
    private void setBeginEndDate() {
        if (dateType == 1) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -1);
            beginDate = Utils.yyyyMMdd(c.getTimeInMillis());
            endDate = beginDate;
        } else if (dateType == 2) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -7);
            beginDate = Utils.yyyyMMdd(c.getTimeInMillis());

            // A fresh Calendar is taken for the end date because the first one was already moved
            // back by the offset.
            c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -1);
            endDate = Utils.yyyyMMdd(c.getTimeInMillis());
        } else if (dateType == 3) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -30);
            beginDate = Utils.yyyyMMdd(c.getTimeInMillis());

            c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -1);
            endDate = Utils.yyyyMMdd(c.getTimeInMillis());
        } else if (dateType == 4) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -365);
            beginDate = Utils.yyyyMMdd(c.getTimeInMillis());

            c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -1);
            endDate = Utils.yyyyMMdd(c.getTimeInMillis());
        }
    }

    /**
     * Highlights only the tab matching type; any value other than "1" to "3" highlights the share
     * tab.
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
     * Returns all four tabs to the unselected colour with no underline drawable, so setBtnSelected
     * leaves exactly one tab marked.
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
