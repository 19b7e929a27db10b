/*
 * Turns a float series into a styled MPAndroidChart line chart whose width grows with the item
 * count. drawChart builds one dataset with an index-labelled x axis, then picks a value formatter
 * and left-axis bounds from valueType. It hides every axis and the legend, and finally resizes the
 * chart inside its LinearLayout parent. The three inner formatters only append a unit to a
 * DecimalFormat result.
 */
package com.dravilio.weather.weathersesang.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import com.db.chart.Tools;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.data.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ChartRenderer {
    private Context context;

    public ChartRenderer(Context context) {
        this.context = context;
    }

    // valueType: 1 = temperature, 2 = wind speed, 3 = percent
    public void drawChart(LineChart lineChart, float[] data, int length, int valueType) {

        // Value labels are blue, except orange for wind speed (type 2); the line and circles stay
        // white for every type.
        Resources res = context.getResources();
        int color = res.getColor(R.color.chart_blue);
        if (valueType == 2) {
            color = res.getColor(R.color.chart_orange);
        }

        // create a dataset
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        // Iterates data.length, not length, so the number of plotted points comes from the array
        // while length only drives the width below; each Entry takes the value first and its index
        // as x.
        for (int i = 0; i < data.length; i++) {
            yVals.add(new Entry(data[i], i));
        }

        LineDataSet set = new LineDataSet(yVals, null /* label */);
        set.setColor(Color.WHITE);
        set.setLineWidth(1f);
        set.setCircleSize(2.5f);
        set.setValueTextColor(color);
        set.setCircleColor(Color.WHITE);
        set.setCircleColorHole(Color.WHITE);

        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(set);

        // One x label per entry, the index as text, so the label list and the dataset are the same
        // size.
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < yVals.size(); i++) {
            xVals.add(String.valueOf(i));
        }

        LineData lineData = new LineData(xVals, lineDataSets);
        lineData.setValueTextSize(15f);
        lineData.setValueTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        // Any valueType other than 1, 2 or 3 matches no case here or in the axis switch below, so
        // the default formatter and the current left-axis bounds stay in place.
        switch (valueType) {
            case 1:
                lineData.setValueFormatter(new TemperatureFormatter());
                break;
            case 2:
                lineData.setValueFormatter(new WindSpeedFormatter());
                break;
            case 3:
                lineData.setValueFormatter(new PercentFormatter());
                break;
        }

        lineChart.setDescription(null);

        lineChart.setTouchEnabled(false);

        lineChart.getAxisLeft().setStartAtZero(false);
        // Pads the y range by one unit, or half a unit for wind: temperatures from 3 to 9 give
        // bounds 2 to 10, and wind from 1.5 to 4 gives 1 to 4.5.
        switch (valueType) {
            case 1:
                lineChart.getAxisLeft().setAxisMinValue(DateUtils.minOf(data) - 1);
                lineChart.getAxisLeft().setAxisMaxValue(DateUtils.maxOf(data) + 1);
                break;
            case 2:
                lineChart.getAxisLeft().setAxisMinValue(DateUtils.minOf(data) - 0.5f);
                lineChart.getAxisLeft().setAxisMaxValue(DateUtils.maxOf(data) + 0.5f);
                break;
            case 3:
                lineChart.getAxisLeft().setAxisMinValue(DateUtils.minOf(data) - 1f);
                lineChart.getAxisLeft().setAxisMaxValue(DateUtils.maxOf(data) + 1f);
                break;
        }

        lineChart.getXAxis().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setData(lineData);
        // The side offsets are 9dp converted to pixels, while the top offset of 20 is passed
        // unconverted.
        lineChart.setExtraOffsets(Tools.fromDpToPx(9), 20, Tools.fromDpToPx(9), 0);
        lineChart.setGridBackgroundColor(Color.parseColor("#00000000"));
        lineChart.setAutoScaleMinMaxEnabled(true);
        lineChart.invalidate();

        // The chart's parent must be a LinearLayout or this cast throws. Width is the pixel size
        // of 58dp, truncated to int, times length: with 58dp at 159.5px and length 8, the chart is
        // 159 * 8 = 1272px wide.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineChart.getLayoutParams();
        params.width = ((int) Tools.fromDpToPx(58f)) * length;
        lineChart.setLayoutParams(params);
    }

    /**
     * Shows one decimal with grouping and a degree sign: 12.34 becomes 12.3° and 1234.5 becomes
     * 1,234.5°.
     */
    class TemperatureFormatter implements ValueFormatter {
        private DecimalFormat format = new DecimalFormat("###,###,##0.0");

        public TemperatureFormatter() {
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return format.format(value) + "°";
        }
    }

    /**
     * Rounds to a whole number before appending m/s, so 3.6 is labelled 4m/s.
     */
    class WindSpeedFormatter implements ValueFormatter {
        private DecimalFormat format = new DecimalFormat("###,###,##0");

        public WindSpeedFormatter() {
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return format.format(value) + "m/s";
        }
    }

    /**
     * Whole-number percentage: 55.2 is labelled 55%.
     */
    class PercentFormatter implements ValueFormatter {
        private DecimalFormat format = new DecimalFormat("###,###,##0");

        public PercentFormatter() {
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return format.format(value) + "%";
        }
    }

}
