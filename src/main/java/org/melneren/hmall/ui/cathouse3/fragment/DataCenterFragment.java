/*
 * Shows a data-insight screen with a three-column grid of summary figures and a monthly line chart
 * of one metric, chosen by a radio tab. The fragment builds its views and chart styling, then asks
 * its DataCenterSimplePresenter for the summary and the monthly series. The presenter calls back
 * setOverReview and setChartData with the results. It also keeps the last series, so switching
 * tabs redraws from it by type code without a new request: 1 plots call_num, 2 view_num and 3
 * exposure_num.
 */
package org.melneren.hmall.ui.cathouse3.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.DataCenterOverReview;
import org.melneren.hmall.entity.DataCenterOverReviewItem;
import org.melneren.hmall.entity.response.GetDataCenterOverReviewResponse;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse3.adapter.DatacenterAdapter;
import org.melneren.hmall.ui.cathouse3.resource.ResourceListActivity;

public class DataCenterFragment extends BaseFragment{

    private RecyclerView mOverReviewRv;
    private LineChart mLineChart;
    private RadioGroup mRadioGroup;
    /**
     * Created with this fragment as its target, so the presenter's callbacks land in setOverReview
     * and setChartData, which rely on the view fields that initView assigns.
     */
    private DataCenterSimplePresenter mDataCenterSimplePresenter = new DataCenterSimplePresenter(this);

    public DataCenterFragment(int chanelId){

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_data_center_3, container, false);
        initView(mainView);
        return mainView;
    }

    /**
     * Wires the back and resource-list buttons, the tab group and the chart, then starts both
     * network requests last, so their callbacks find every view field already assigned.
     */
    private void initView(View mainView) {
        mainView.findViewById(R.id.iv_back).setOnClickListener(v -> {
            getActivity().finish();
        });

        mainView.findViewById(R.id.tv_resource_list).setOnClickListener(v -> {
            ResourceListActivity.start(getContext());
        });

        mOverReviewRv = mainView.findViewById(R.id.rv_data_over_review);
        mLineChart = mainView.findViewById(R.id.chart);
        mRadioGroup = mainView.findViewById(R.id.rg_tab_layout);

        // Each tab id maps to the same type code that setChartData takes. A tab chosen before the
        // series has arrived reaches setChartData with a null response and draws nothing.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_1) {
                //calls
                mDataCenterSimplePresenter.selectIndex(1);
            } else if (checkedId == R.id.rb_2) {
                //read
                mDataCenterSimplePresenter.selectIndex(2);
            } else if (checkedId == R.id.rb_3){
                //show
                mDataCenterSimplePresenter.selectIndex(3);
            }
        });

        initChartView();

        // Three columns for the summary grid; its adapter is set only when setOverReview runs.
        mOverReviewRv.setLayoutManager(new GridLayoutManager(getContext(), 3));

        mDataCenterSimplePresenter.getOverReview();
        mDataCenterSimplePresenter.getAllData();
    }

    /**
     * One-time chart styling: no description, touch on for highlighting taps, but dragging and
     * zooming off so the whole series stays in view. The month axis sits at the bottom without
     * grid lines, and only the left value axis is shown.
     */
    private void initChartView() {
        mLineChart.getDescription().setEnabled(false);
        // touch gestures
        mLineChart.setTouchEnabled(true);

        // Text the chart draws while it holds no data, that is, until setChartData first supplies
        // a series.
        mLineChart.setNoDataText("暂无数据");
        // Empty listener: selecting a point only shows the highlight line styled in setChartData.
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });

        // disable scaling and dragging
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setPinchZoom(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(Color.TRANSPARENT);
        xAxis.setTextColor(Color.parseColor("#999999"));
        xAxis.setTextSize(9f);

        YAxis axisRight = mLineChart.getAxisRight();
        axisRight.setEnabled(false);

        YAxis y = mLineChart.getAxisLeft();
        y.setGridColor(Color.parseColor("#1929304D"));
        y.setTextColor(Color.parseColor("#999999"));
        y.setTextSize(9f);

        // Left-axis labels are cut to whole numbers because the plotted counts are ints; a label
        // value of 12.5 would show as 12.
        y.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int)value);
            }
        });
    }

    /**
     * Fills the summary grid. A null summary, which the presenter sends on a request error, gets a
     * placeholder list built with "--" so the grid still has its cells.
     */
    public void setOverReview(DataCenterOverReview overReview) {
        if (overReview != null) {
            mOverReviewRv.setAdapter(new DatacenterAdapter(overReview.getOverReviewList()));
        } else {
            mOverReviewRv.setAdapter(new DatacenterAdapter(new DataCenterOverReview().getOverReviewNullList("--")));
        }
    }

    /**
     * Draws one metric of the monthly series. The type picks the field read from each item (1
     * call_num, 2 view_num, 3 exposure_num; any other type plots zeros) and also picks the line
     * colour and fill. A null response or null item list leaves the chart as it was.
     */
    public void setChartData(int type, GetDataCenterOverReviewResponse response) {
        if (response == null || response.item == null) {
            return;
        }

        // The first pass finds the largest value of the chosen metric, so the left axis can be
        // fixed before plotting.
        int _max = 0;
        for (int i = 0; i < response.item.size(); i++) {
            int _num = 0;
            if (type == 1) {
                _num = response.item.get(i).call_num;
            } else if (type == 2) {
                _num = response.item.get(i).view_num;
            } else if (type == 3) {
                _num = response.item.get(i).exposure_num;
            }

            if (_num > _max) {
                _max = _num;
            }
        }
        // Rounds the maximum up to the next multiple of ten: 37 gives ceil(3.7)*10 = 40, 40 stays
        // 40, and an all-zero series gives 0, so the axis runs from 0 to 0.
        int leftAxisMaxNum = (int) (Math.ceil(_max/10.0) * 10);

        YAxis y = mLineChart.getAxisLeft();
        // Fixing both ends stops the axis from following the data, and the fill, which reaches
        // down to the axis minimum, starts at 0.
        y.setAxisMaximum(leftAxisMaxNum);
        y.setAxisMinimum(0);

        XAxis xAxis = mLineChart.getXAxis();
        String[] monthData = new String[response.item.size()];

        ArrayList<Entry> values = new ArrayList<>();

        // The second pass builds one Entry per item with x set to its index, which
        // IndexAxisValueFormatter later maps to the matching month label.
        for (int i = 0; i < response.item.size(); i++) {
            DataCenterOverReviewItem itemData = response.item.get(i);
            int y_value = 0;
            if (type == 1) {
                y_value = response.item.get(i).call_num;
            } else if (type == 2) {
                y_value = response.item.get(i).view_num;
            } else if (type == 3) {
                y_value = response.item.get(i).exposure_num;
            }

            values.add(new Entry(i, y_value, 0));
            String _date = itemData.date;

            // Turns a yyyy-MM date into the month number without a leading zero plus the month
            // character, so a month part of 07 becomes 7. If parsing fails, the raw date string is
            // kept as the label.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            SimpleDateFormat sdf1 = new SimpleDateFormat("M");
            try {
                _date = sdf1.format(sdf.parse(_date)) + "月";
            } catch (ParseException e) {
                e.printStackTrace();
            }
            monthData[i] = _date;
        }
        // The label array index equals each Entry's x. Forcing the label count to the array length
        // puts one label under each point.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(monthData));
        xAxis.setLabelCount(monthData.length, true);

        // A single data set with no label; the legend that would show a label is disabled further
        // down.
        LineDataSet set1;

            // create a dataset
            set1 = new LineDataSet(values, null);

            set1.setDrawIcons(false);

            // Per-type colour for the line and the point markers; types other than 1 to 3 fall
            // back to the last colour.
            if (type == 1) {
                set1.setColor(Color.parseColor("#4866FA"));
                set1.setCircleColor(Color.parseColor("#4866FA"));
            } else if (type == 2){
                set1.setColor(Color.parseColor("#6EDAD9"));
                set1.setCircleColor(Color.parseColor("#6EDAD9"));
            } else if (type == 3) {
                set1.setColor(Color.parseColor("#EC833E"));
                set1.setCircleColor(Color.parseColor("#EC833E"));
            } else {
                set1.setColor(Color.parseColor("#FE565F"));
                set1.setCircleColor(Color.parseColor("#FE565F"));
            }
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
                    return (int) value + "";
                }
            });
            // The fill area extends down to the left axis minimum, which was set to 0 above.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return mLineChart.getAxisLeft().getAxisMinimum();
                }
            });
            // The fill drawable is chosen by the same type code.
            setFillDrawable(type, set1);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the data sets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);
            // Setting new data replaces whatever series the previous tab drew.
            mLineChart.setData(data);

        // After setData, the data set, the LineData and the chart are each told of the change so
        // that bounds and axis ranges are recomputed for the new entries.
        set1.notifyDataSetChanged();
        mLineChart.getData().notifyDataChanged();
        mLineChart.notifyDataSetChanged();


        // The curve mode is set on the data set already attached to the chart, so it takes effect
        // when the chart next draws.
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setCubicIntensity(0.2f);

        mLineChart.getLegend().setEnabled(false);

        mLineChart.requestLayout();
    }


    /**
     * Maps a type code to a fill drawable by array index: 1, 2 and 3 pick the three fade
     * drawables. The array is indexed directly, so type must lie within 0 to 3.
     */
    private void setFillDrawable(int type, LineDataSet set1) {
        int[] arr = new int[]{
                                0xFFFFFFFF,
                                R.drawable.fade_red_2,
                                R.drawable.fade_red_3,
                                R.drawable.fade_red_4
                             };
        int id = arr[type];
        Drawable drawable = ContextCompat.getDrawable(baseActivity, id);
        set1.setFillDrawable(drawable);
    }
}
