// Stand-in for MPAndroidChart's LineChart (which no registry serves), written from this project's
// callers: a view that draws each data set as a line with dots and, above each dot, the label the
// data's ValueFormatter gives. Points spread evenly over the x labels, across the width left by the
// extra offsets (in dp), and map into the left axis' range. It draws no axes, legend or description
// and takes no touches.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends ViewGroup {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private int gridBackgroundColor = Color.TRANSPARENT;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * This stub ignores the text, which MPAndroidChart draws as the chart's description.
     */
    public void setDescription(String description) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    /** The range always follows the whole data set unless the axis has its own minimum and maximum. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = offsetLeft * density;
        float top = offsetTop * density;
        float right = getWidth() - offsetRight * density;
        float bottom = getHeight() - offsetBottom * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(gridBackgroundColor);
        canvas.drawRect(left, top, right, bottom, paint);
        if (data == null) return;
        List<LineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            drawDataSet(canvas, sets.get(i), i, left, top, right, bottom, density);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int index, float left, float top,
                             float right, float bottom, float density) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) return;
        // The range is found per data set here, so each set fills the height on its own;
        // MPAndroidChart instead maps every set on the left axis into one range taken over all of
        // them.
        float dataMin = Float.MAX_VALUE, dataMax = -Float.MAX_VALUE;
        for (Entry e : entries) {
            dataMin = Math.min(dataMin, e.getVal());
            dataMax = Math.max(dataMax, e.getVal());
        }
        float yMin = axisLeft.getAxisMinimum(dataMin);
        float yRange = axisLeft.getAxisMaximum(dataMax) - yMin;
        float xStep = data.getXValCount() > 1 ? (right - left) / (data.getXValCount() - 1) : 0f;
        float[] xs = new float[entries.size()];
        float[] ys = new float[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            xs[i] = left + e.getXIndex() * xStep;
            ys[i] = yRange > 0 ? bottom - (e.getVal() - yMin) / yRange * (bottom - top) : (top + bottom) / 2;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setColor(set.getColor());
        for (int i = 1; i < xs.length; i++) {
            canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
        }

        float radius = set.getCircleSize() * density;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < xs.length; i++) {
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(xs[i], ys[i], radius, paint);
            paint.setColor(set.getCircleColorHole());
            canvas.drawCircle(xs[i], ys[i], radius / 2, paint);
        }

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(data.getValueTextSize() * density);
        paint.setTypeface(data.getValueTypeface());
        paint.setColor(set.getValueTextColor());
        for (int i = 0; i < xs.length; i++) {
            Entry e = entries.get(i);
            // This stub passes null as the last argument, where MPAndroidChart passes the chart's
            // ViewPortHandler.
            String label = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(e.getVal(), e, index, null)
                    : String.valueOf(e.getVal());
            canvas.drawText(label, xs[i], ys[i] - radius - 4 * density, paint);
        }
    }
}
