/*
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting), which no registry
 * serves: own code written from the app's calls. A plain Canvas line chart: the left (and, when
 * enabled, right) axis with grid lines and formatted labels, the x axis labels at the bottom,
 * each data set as a straight or curved line with its fill, circles and values, and the
 * selected point's highlight lines. A tap selects the nearest point and tells the listener; a tap
 * on the selected point clears the selection. It neither drags nor zooms, and draws no legend or
 * description.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class LineChart extends View implements LineDataProvider {

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private boolean touchEnabled = true;
    private boolean drawGridBackground;
    private String noDataText = "No chart data available.";
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private Entry highlighted;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final float density;
    private float downX;
    private float downY;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Redraws after the data has changed; a selected point that is gone is let go. */
    public void notifyDataSetChanged() {
        if (highlighted != null && !contains(highlighted)) {
            highlight = null;
            highlighted = null;
        }
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** This chart never drags. */
    public void setDragEnabled(boolean enabled) {
    }

    /** This chart never zooms. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This chart never zooms. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    private boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    private boolean contains(Entry entry) {
        if (data == null) {
            return false;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            if (((LineDataSet) data.getDataSetByIndex(i)).getValues().contains(entry)) {
                return true;
            }
        }
        return false;
    }

    private float dp(float value) {
        return value * density;
    }

    private void textStyle(float sizeDp, int color) {
        textPaint.setTextSize(dp(sizeDp));
        textPaint.setColor(color);
    }

    private float textHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /** The values at which an axis shows labels (and grid lines). */
    private float[] labelValues(AxisBase axis, boolean everyIndex) {
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        // Without forced labels the x axis gets a label at every whole number in range, so 0.5 to
        // 4.5 yields 1, 2, 3, 4; MPAndroidChart spaces x labels by the axis's label count and
        // granularity instead.
        if (everyIndex && !axis.isForceLabelsEnabled()) {
            int first = (int) Math.ceil(min);
            int last = (int) Math.floor(max);
            int count = Math.max(0, last - first + 1);
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = first + i;
            }
            return values;
        }
        int count = axis.getLabelCount();
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            // Labels are exactly labelCount evenly split values from min to max, so min 0, max 100
            // and count 5 give 0, 25, 50, 75, 100; MPAndroidChart rounds the step to a readable
            // interval, so its count is only approximate unless labels are forced.
            values[i] = min + (max - min) * i / (count - 1);
        }
        return values;
    }

    private float widestLabel(AxisBase axis) {
        textStyle(axis.getTextSize(), axis.getTextColor());
        float widest = 0;
        for (float v : labelValues(axis, false)) {
            widest = Math.max(widest, textPaint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        }
        return widest;
    }

    /** Works out the axes' ranges and the area the lines are drawn in. */
    private void prepare() {
        // Each data set's axis dependency is ignored, and every line is scaled against the left
        // axis; MPAndroidChart scales sets bound to the right axis against that axis.
        axisLeft.calculate(data.getYMin(), data.getYMax());
        // every line is drawn against the left axis, so the right one shows the same range
        axisRight.calculate(axisLeft.getAxisMinimum(), axisLeft.getAxisMaximum());
        float xMin = data.getXMin();
        float xMax = data.getXMax();
        if (xMax <= xMin) {
            // a single x: put it in the middle
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        xAxis.calculate(xMin, xMax);

        float pad = dp(10);
        float left = getPaddingLeft() + pad;
        if (axisLeft.isEnabled()) {
            left += widestLabel(axisLeft) + dp(4);
        }
        float right = getWidth() - getPaddingRight() - pad;
        if (axisRight.isEnabled()) {
            right -= widestLabel(axisRight) + dp(4);
        }
        float bottom = getHeight() - getPaddingBottom() - pad;
        if (xAxis.isEnabled()) {
            textStyle(xAxis.getTextSize(), xAxis.getTextColor());
            bottom -= textHeight() + dp(4);
        }
        content.set(left, getPaddingTop() + pad, right, bottom);
    }

    private float px(float x) {
        float min = xAxis.getAxisMinimum();
        return content.left + (x - min) / (xAxis.getAxisMaximum() - min) * content.width();
    }

    private float py(float y) {
        float min = axisLeft.getAxisMinimum();
        return content.bottom - (y - min) / (axisLeft.getAxisMaximum() - min) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            textStyle(12, Color.DKGRAY);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f,
                    getHeight() / 2f + textHeight() / 3f, textPaint);
            return;
        }
        prepare();
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawLine(canvas, (LineDataSet) data.getDataSetByIndex(i));
        }
        drawHighlight(canvas);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawValues(canvas, (LineDataSet) data.getDataSetByIndex(i));
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        textStyle(axis.getTextSize(), axis.getTextColor());
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textX = left ? content.left - dp(4) : content.right + dp(4);
        for (float v : labelValues(axis, false)) {
            float y = content.bottom - (v - axis.getAxisMinimum())
                    / (axis.getAxisMaximum() - axis.getAxisMinimum()) * content.height();
            // Grid lines and labels are drawn whenever the axis is enabled, with no separate
            // switches for grid, labels or axis line as MPAndroidChart has.
            paint.setColor(axis.getGridColor());
            canvas.drawLine(content.left, y, content.right, y, paint);
            canvas.drawText(axis.getValueFormatter().getFormattedValue(v), textX,
                    y - (fm.ascent + fm.descent) / 2f, textPaint);
        }
        // The axis line is always grey here, whereas MPAndroidChart uses the axis's own axis-line
        // colour.
        paint.setColor(Color.GRAY);
        float x = left ? content.left : content.right;
        canvas.drawLine(x, content.top, x, content.bottom, paint);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        textStyle(xAxis.getTextSize(), xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float[] values = labelValues(xAxis, true);
        // skip labels where they would overlap
        float widest = 0;
        for (float v : values) {
            widest = Math.max(widest, textPaint.measureText(xAxis.getValueFormatter().getFormattedValue(v)));
        }
        int step = 1;
        if (values.length > 1) {
            float room = content.width() / (values.length - 1);
            step = Math.max(1, (int) Math.ceil((widest + dp(4)) / room));
        }
        // X labels always go below the plot area, whereas MPAndroidChart's x axis sits at the top
        // by default.
        float textY = content.bottom + dp(4) - textPaint.getFontMetrics().ascent;
        for (int i = 0; i < values.length; i += step) {
            float x = px(values[i]);
            paint.setColor(xAxis.getGridColor());
            canvas.drawLine(x, content.top, x, content.bottom, paint);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(values[i]), x, textY, textPaint);
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
    }

    private Path linePath(List<Entry> entries, LineDataSet set) {
        int n = entries.size();
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = px(entries.get(i).getX());
            ys[i] = py(entries.get(i).getY());
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        float k = set.getCubicIntensity();
        for (int i = 1; i < n; i++) {
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                int prev = i - 1;
                int prevPrev = Math.max(i - 2, 0);
                int next = Math.min(i + 1, n - 1);
                path.cubicTo(xs[prev] + (xs[i] - xs[prevPrev]) * k, ys[prev] + (ys[i] - ys[prevPrev]) * k,
                        xs[i] - (xs[next] - xs[prev]) * k, ys[i] - (ys[next] - ys[prev]) * k,
                        xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        return path;
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getValues();
        if (entries.isEmpty()) {
            return;
        }
        Path path = linePath(entries, set);
        if (set.isDrawFilledEnabled()) {
            float fillValue = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this)
                    : axisLeft.getAxisMinimum();
            float fillY = py(fillValue);
            Path fill = new Path(path);
            fill.lineTo(px(entries.get(entries.size() - 1).getX()), fillY);
            fill.lineTo(px(entries.get(0).getX()), fillY);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);

        // Circles are drawn for every entry here; MPAndroidChart draws them only when the data set
        // has circle drawing enabled.
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : entries) {
            float x = px(e.getX());
            float y = py(e.getY());
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2f, paint);
            }
        }
    }

    private void drawValues(Canvas canvas, LineDataSet set) {
        textStyle(set.getValueTextSize(), set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Values are drawn for every entry of every set, whereas MPAndroidChart skips sets with
        // value drawing turned off and draws no values once the chart holds 100 or more entries at
        // default zoom.
        for (Entry e : set.getValues()) {
            canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), px(e.getX()),
                    py(e.getY()) - dp(set.getCircleRadius()) - dp(3), textPaint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null || highlighted == null) {
            return;
        }
        LineDataSet set = (LineDataSet) data.getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getHighlightLineWidth()));
        paint.setColor(set.getHighLightColor());
        float x = px(highlighted.getX());
        float y = py(highlighted.getY());
        if (set.isVerticalHighlightIndicatorEnabled()) {
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    selectNearest(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the point nearest to x (then to y) of the tap, or clears it when it is selected. */
    private void selectNearest(float x, float y) {
        prepare();
        Entry best = null;
        int bestSet = -1;
        // No distance limit applies, so a tap anywhere selects some point; MPAndroidChart ignores
        // taps farther than its maximum highlight distance, 500 dp by default.
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : ((LineDataSet) data.getDataSetByIndex(i)).getValues()) {
                float dx = Math.abs(px(e.getX()) - x);
                float dy = Math.abs(py(e.getY()) - y);
                if (dx < bestDx - 0.5f || (Math.abs(dx - bestDx) <= 0.5f && dy < bestDy)) {
                    best = e;
                    bestSet = i;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        if (best == null) {
            return;
        }
        if (best == highlighted) {
            highlight = null;
            highlighted = null;
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            highlight = new Highlight(best.getX(), best.getY(), bestSet);
            highlighted = best;
            if (listener != null) {
                listener.onValueSelected(best, highlight);
            }
        }
        invalidate();
    }
}
