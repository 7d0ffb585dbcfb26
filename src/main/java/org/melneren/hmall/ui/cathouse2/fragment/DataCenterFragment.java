/*
 * Shows a statistics dashboard for the shop id passed to the constructor: all-time totals,
 * per-period counters, a line chart of recent daily views and a list of hot resources.
 * onCreateView inflates the layout and assignViews caches each view in a field. onActivityCreated
 * then wires the click handlers, styles the chart and calls getData, so those fields must already
 * be set. getData fills every section through setData. Choosing a period stores its code in type,
 * and getDataWithTime then refreshes only the four period counters. The same type is forwarded as
 * dateType when a counter opens the resource list.
 */
package org.melneren.hmall.ui.cathouse2.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse2.DataRecordActivity;
import org.melneren.hmall.ui.cathouse2.MyCustomerActivity;
import org.melneren.hmall.ui.cathouse2.ResourceListActivity;
import org.melneren.hmall.ui.cathouse2.VipActivity;
import org.melneren.hmall.ui.cathouse2.adapter.ResourceAdapter;
import org.melneren.hmall.ui.cathouse2.entity.Rights;
import org.melneren.hmall.ui.cathouse2.entity.ShopData;
import org.melneren.hmall.ui.cathouse2.entity.ShopData2;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class DataCenterFragment extends BaseFragment {

    private ImageView ivClose;
    /**
     * color1 draws the chart line and markers. The two grey shades mark the selected period tab
     * (color333333) and the unselected tabs (color999999).
     */
    private final int color1 = Color.parseColor("#FE565F");
    private final int color999999 = Color.parseColor("#999999");
    private final int color333333 = Color.parseColor("#333333");
    private TextView tvLookNumText;
    TextView tvCustomerNumText;
    private TextView tvCallNumText;
    private TextView tvLookNum;
    TextView tvCustomerNum;
    private TextView tvCallNum;
    private TextView tvYestoday;
    private TextView tvOneWeek;
    private TextView tvOneMonth;
    private TextView tvOneYear;
    private TextView tvLookText;
    private TextView tvCollectText;
    private TextView tvCallText;
    private TextView tvShareText;
    private TextView tvLook;
    private TextView tvCollect;
    private TextView tvCall;
    private TextView tvShare;
    private LineChart chart;
    private TextView tvChartTitle;
    private TextView tvChartType;
    private TextView tvChartValue;
    private RecyclerView recyclerView;
    private TextView tvResourceTitle;
    private ResourceAdapter adapter;
    private TextView tvAll;
    /**
     * Holds the selected period code. It is sent as type in the shop data request and as dateType
     * to the resource list: 1 for yesterday, 2 for the week, 3 for the month and 4 for the year.
     * It starts at 1, which matches the yesterday counters that getData shows first.
     */
    private int type = 1;
    /**
     * Shop whose data is requested. It is also passed as the shopId extra to every screen opened
     * from here.
     */
    int shopId;

    public DataCenterFragment(int shopId) {
        this.shopId = shopId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_data_center, container, false);
        assignViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports an analytics event with code 1 each time the fragment starts. Click events below
        // report with code 2 and an event name.
        AnalysisTask.create("数据中心",1).report();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ivClose.setOnClickListener(v -> {
            // Closes the whole host activity, not only this fragment.
            baseActivity.finish();
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        adapter = new ResourceAdapter(baseActivity);
        // Keeps the list from handling nested scroll events itself, so it moves with the
        // surrounding layout.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // Shared by the four period counters and their labels. Each tap opens the resource list
        // for the current period, sorted by an order_field chosen from the tapped view: 1 for
        // views, 3 for collects and 2 for calls. The share pair falls into the else branch with 4,
        // as would any other view bound to this listener.
        View.OnClickListener xzclick = v -> {
            Intent i = new Intent(baseActivity, ResourceListActivity.class);
            i.putExtra("shopId", shopId);
            // Reads type at click time, so the list uses whichever period was selected last.
            i.putExtra("dateType",type);
            if(v == tvLook||v==tvLookText) {
                i.putExtra("order_field", "1");
                AnalysisTask.create("数据中心",2).addEventName("访问量").report();
            }else if(v == tvCollect||v==tvCollectText) {
                i.putExtra("order_field", "3");
                AnalysisTask.create("数据中心",2).addEventName("收藏量").report();
            }else if(v == tvCall||v==tvCallText) {
                i.putExtra("order_field", "2");
                AnalysisTask.create("数据中心",2).addEventName("拨打量").report();
            }else {
                i.putExtra("order_field", "4");
                AnalysisTask.create("数据中心",2).addEventName("分享量").report();
            }
            startActivity(i);};
        tvLook.setOnClickListener(xzclick);
        tvLookText.setOnClickListener(xzclick);
        tvCollect.setOnClickListener(xzclick);
        tvCollectText.setOnClickListener(xzclick);
        tvCall.setOnClickListener(xzclick);
        tvCallText.setOnClickListener(xzclick);
        tvShare.setOnClickListener(xzclick);
        tvShareText.setOnClickListener(xzclick);

        View.OnClickListener dateClick = v -> {
            // Clears every tab first so that only the tapped one ends up highlighted.
            resetBtns();
            TextView btn = (TextView) v;
            btn.setTextColor(color333333);
            // Setting only the bottom drawable draws an underline below the selected tab.
            // resetBtns removes it from the others.
            btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_red_line);
            // The chained ternary treats any view other than the first three as the year button.
            // For example, tapping tvOneMonth gives 3 and tvOneYear gives 4.
            type=v==tvYestoday?1:(v==tvOneWeek?2:(v==tvOneMonth?3:4));
            // type must be assigned before this call, because getDataWithTime builds its URL from
            // it.
            getDataWithTime();
            AnalysisTask.create("数据中心",2).addEventName("时间段").addEventValue(v==tvYestoday?"昨日":(v==tvOneWeek?"本周":(v==tvOneMonth?"本月":"今年"))).report();
        };
        tvYestoday.setOnClickListener(dateClick);
        tvOneWeek.setOnClickListener(dateClick);
        tvOneMonth.setOnClickListener(dateClick);
        tvOneYear.setOnClickListener(dateClick);

        // Handles the three all-time totals. The views total opens the resource list straight
        // away, without dateType or order_field. The customer and call totals first fetch rights
        // of type 6 and open their detail screen only when the server allows it; otherwise they
        // offer an upgrade dialog.
        View.OnClickListener zcsClick = v -> {
            if(v==tvLookNum||v==tvLookNumText){
                Intent i = new Intent(baseActivity, ResourceListActivity.class);
                i.putExtra("shopId", shopId);
                startActivity(i);
                AnalysisTask.create("数据中心",2).addEventName("总浏览量").report();
            }else {
                if (v==tvCustomerNum||v==tvCustomerNumText){
                    AnalysisTask.create("数据中心",2).addEventName("浏览用户总数").report();
                }else {
                    AnalysisTask.create("数据中心",2).addEventName("总拨打数").report();
                }
                // A loading dialog covers the rights request. It is dismissed in anyhow.
                baseActivity.showLoadingDialog();
                // Detail pages are only opened when the shop's VIP rights allow it
                HttpUtil.get(MyApplication.BASE_URL + "shop/shopvip/rights?right_type=6", baseActivity, new OnResponseListener<Rights>() {
                    @Override
                    public void onSuccess(String msg, Rights data) {
                        // A limit of 0 still grants access. Only a negative limit, such as -1,
                        // leads to the upgrade prompt.
                        if (data.getLimit() >= 0) {
                            Intent i;
                            // v is the view tapped in the outer listener. It is captured here to
                            // pick the target screen after the response arrives.
                            if (v==tvCustomerNum||v==tvCustomerNumText){
                                i = new Intent(baseActivity, MyCustomerActivity.class);
                                i.putExtra("shopId",shopId);
                            }else {
                                i = new Intent(baseActivity, DataRecordActivity.class);
                                i.putExtra("shopId",shopId);
                                // This type is passed as the String "2", unlike the int dateType
                                // extras used elsewhere.
                                i.putExtra("type","2");
                            }
                            startActivity(i);
                        } else {
                            if (v==tvCustomerNum||v==tvCustomerNumText){
                                // Confirm opens the VIP screen. The cancel button gets no action
                                // (null).
                                AlertUtil.dialog2(baseActivity, "您没有查看客户数据的权限，现在去升级？", "确定", "取消", v -> {
                                    startActivity(new Intent(baseActivity, VipActivity.class));
                                }, null);
                            }else {
                                // Same prompt for the call total, with wording about detailed data
                                // instead of customer data.
                                AlertUtil.dialog2(baseActivity, "您没有查看详细数据的权限，现在去升级？", "确定", "取消", v -> {
                                    startActivity(new Intent(baseActivity, VipActivity.class));
                                }, null);
                            }
                        }
                    }

                    @Override
                    public void anyhow() {
                        baseActivity.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String msg, String details) {

                    }
                });
            }
        };

        tvLookNumText.setOnClickListener(zcsClick);
        tvLookNum.setOnClickListener(zcsClick);
        tvCustomerNumText.setOnClickListener(zcsClick);
        tvCustomerNum.setOnClickListener(zcsClick);
        tvCallNumText.setOnClickListener(zcsClick);
        tvCallNum.setOnClickListener(zcsClick);

        // Always opens the full resource list with dateType 1, whatever period is currently
        // selected.
        tvAll.setOnClickListener(v -> {
            Intent i = new Intent(baseActivity, ResourceListActivity.class);
            i.putExtra("shopId", shopId);
            i.putExtra("dateType", 1);
            startActivity(i);
            AnalysisTask.create("数据中心",2).addEventName("全部资源").report();
        });

        // Styles the chart before any data arrives, so setChartData only has to supply values and
        // axis scaling.
        initChartView();
        getData();
    }

    /**
     * Refetches only the four period counters for the current type; totals, chart and list are
     * left as they are. Counts are shown as received, without the moneyDisplay formatting used for
     * totals. On failure nothing changes, so the previous period's numbers stay visible.
     */
    private void getDataWithTime() {
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopData?shop_id=" + shopId+"&type="+type, baseActivity, new OnResponseListener<ShopData2>() {

            @Override
            public void onSuccess(String msg, ShopData2 data) {
                tvLook.setText(data.getTotal_view_num());
                tvCollect.setText(data.getTotal_collect_num());
                tvCall.setText(data.getTotal_call_num());
                tvShare.setText(data.getTotal_share_num());
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String details) {

            }
        });
    }

    /**
     * Fills every section from one shop response. The totals go through Utils.moneyDisplay, and
     * the counters come from the yesterday block, matching the initial type of 1. The chart and
     * the list are updated only when their lists are non-null and non-empty. An empty list leaves
     * them showing what they had before, which at first is the chart's no-data text.
     */
    private void setData(ShopData data) {
        tvLookNum.setText(Utils.moneyDisplay(data.getAll_views().toString()));
        tvCustomerNum.setText(Utils.moneyDisplay(data.getAll_view_users_num().toString()));
        tvCallNum.setText(Utils.moneyDisplay(data.getAll_calls().toString()));
        tvLook.setText(data.getShop_yesterday_count().getTotal_view_num());
        tvCollect.setText(data.getShop_yesterday_count().getTotal_collect_num());
        tvCall.setText(data.getShop_yesterday_count().getTotal_call_num());
        tvShare.setText(data.getShop_yesterday_count().getTotal_share_num());

        if (data.getRecent_daily_views() != null && data.getRecent_daily_views().size() > 0)
            setChartData(data.getRecent_daily_views());
        if (data.getYesterday_hot_resourcelist() != null && data.getYesterday_hot_resourcelist().size() > 0) {
            adapter.setData(data.getYesterday_hot_resourcelist());
        }
    }

    private void getData() {
        // Loads the whole dashboard once from onActivityCreated. Failures are ignored, so the
        // views keep their inflated content.
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shop?shop_id=" + shopId, baseActivity, new OnResponseListener<ShopData>() {

            @Override
            public void onSuccess(String msg, ShopData data) {
                setData(data);
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String details) {

            }
        });
    }

    /**
     * Sets up a chart with no dragging, scaling or zooming. Touch stays on only so that a tapped
     * point's value appears in tvChartValue, and that text is cleared when nothing is selected.
     * The right axis is hidden, and vertical grid lines are made transparent.
     */
    private void initChartView() {
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setNoDataText("暂无数据");
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Y is a float. The cast drops the fraction, so 12.0 is shown as 12.
                tvChartValue.setText((int) e.getY() + "");
            }

            @Override
            public void onNothingSelected() {
                tvChartValue.setText("");
            }
        });
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(Color.TRANSPARENT);
        xAxis.setTextColor(Color.parseColor("#999999"));
        xAxis.setTextSize(9f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setGridColor(Color.parseColor("#1929304D"));
        leftAxis.setTextColor(Color.parseColor("#999999"));
        leftAxis.setTextSize(9f);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Axis labels are whole numbers, so a tick at 25.0 prints as 25.
                return String.valueOf((int) value);
            }
        });
    }

    /**
     * Scales the y axis from 0 to the largest daily view count rounded up to a multiple of ten,
     * and labels each x index with that day's date. The first call creates and styles a single
     * data set; later calls reuse it and replace only its values.
     */
    private void setChartData(List<ShopData.RecentDailyViewsBean> recentDailyViews) {
        // Starting at 0 keeps the axis maximum non-negative. If every count is 0, the maximum
        // stays 0.
        int maxY = 0;
        for (int i = 0; i < recentDailyViews.size(); i++) {
            int currentY = recentDailyViews.get(i).getView_num();

            if (currentY > maxY) {
                maxY = currentY;
            }
        }
        // round the axis maximum up to the next multiple of 10
        maxY = (int) (Math.ceil((double) maxY / 10) * 10);
        YAxis leftAxis = chart.getAxisLeft();
        // For example, a peak of 23 gives ceil(2.3) * 10 = 30, so the axis ends at 30. A peak of
        // exactly 40 stays 40.
        leftAxis.setAxisMaximum(maxY);
        leftAxis.setAxisMinimum(0f);

        XAxis xAxis = chart.getXAxis();
        String[] xValues = new String[recentDailyViews.size()];
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < recentDailyViews.size(); i++) {
            ShopData.RecentDailyViewsBean view = recentDailyViews.get(i);
            // x is the list index, so IndexAxisValueFormatter can map each point back to
            // xValues[i].
            values.add(new Entry(i, view.getView_num(), 0));

            String x = view.getDaily();
            // drop the leading "yyyy-" from a full date
            if (x.length() == 10) {
                x = x.substring(5);
            }
            // Strings of any length other than 10 are used unchanged.
            xValues[i] = x;
        }
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xValues));

        // Reusing the first data set keeps its styling. The notify calls make the data and the
        // chart recompute their ranges before the next draw.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.notifyDataSetChanged();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // Created without a label, because the legend is disabled below.
            LineDataSet set1 = new LineDataSet(values, null);
            set1.setDrawIcons(false);
            set1.setColor(color1);
            set1.setCircleColor(color1);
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
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return "" + (int) value;
                }
            });
            // The fill area reaches down to the left axis minimum, which this method fixes at 0.
            set1.setFillFormatter((dataSet, dataProvider) -> chart.getAxisLeft().getAxisMinimum());
            set1.setFillDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.fade_red));

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            chart.setData(data);
            set1.notifyDataSetChanged();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        }

        Legend l = chart.getLegend();
        // The legend is turned off on every call, not only when the data set is first created.
        l.setEnabled(false);

        chart.requestLayout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns all four period buttons to the unselected look: grey text and no underline drawable.
     */
    private void resetBtns() {
        tvYestoday.setTextColor(color999999);
        tvOneWeek.setTextColor(color999999);
        tvOneMonth.setTextColor(color999999);
        tvOneYear.setTextColor(color999999);

        tvYestoday.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvOneWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvOneMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvOneYear.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Each id must exist in fragment_data_center. Otherwise findViewById returns null and the
     * first use of that field in onActivityCreated throws.
     */
    private void assignViews(View view) {
        ivClose = view.findViewById(R.id.ivClose);
        tvLookNumText = view.findViewById(R.id.tvLookNumText);
        tvCustomerNumText = view.findViewById(R.id.tvCustomerNumText);
        tvCallNumText = view.findViewById(R.id.tvCallNumText);
        tvLookNum = view.findViewById(R.id.tvLookNum);
        tvCustomerNum = view.findViewById(R.id.tvCustomerNum);
        tvCallNum = view.findViewById(R.id.tvCallNum);
        tvYestoday = view.findViewById(R.id.tvYestoday);
        tvOneWeek = view.findViewById(R.id.tvOneWeek);
        tvOneMonth = view.findViewById(R.id.tvOneMonth);
        tvOneYear = view.findViewById(R.id.tvOneYear);
        tvLookText = view.findViewById(R.id.tvLookText);
        tvCollectText = view.findViewById(R.id.tvCollectText);
        tvCallText = view.findViewById(R.id.tvCallText);
        tvShareText = view.findViewById(R.id.tvShareText);
        tvLook = view.findViewById(R.id.tvLook);
        tvCollect = view.findViewById(R.id.tvCollect);
        tvCall = view.findViewById(R.id.tvCall);
        tvShare = view.findViewById(R.id.tvShare);
        chart = view.findViewById(R.id.chart);
        tvChartTitle = view.findViewById(R.id.tvChartTitle);
        tvChartType = view.findViewById(R.id.tvChartType);
        tvChartValue = view.findViewById(R.id.tvChartValue);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvResourceTitle = view.findViewById(R.id.tvResourceTitle);
        tvAll = view.findViewById(R.id.tvAll);
    }
}
