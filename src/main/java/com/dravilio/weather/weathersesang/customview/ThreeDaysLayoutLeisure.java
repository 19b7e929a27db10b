/*
 * Renders a three-day forecast strip from the dong DailyForecast of a WeatherReport into rows and
 * LineCharts that are already inflated inside this LinearLayout. bindWeather looks up those
 * children once and hides the humidity chart and its title when the mountain flag is set. It then
 * fills the text rows through fillDayData. showForecast later draws the temperature, wind and
 * humidity charts and the wind-direction strip into the views that bindWeather found. The rows
 * rely on fixed slot counts in the layout: three day groups of eight cells each, and 22 per-hour
 * cells in each hourly row, with unused cells set to GONE.
 */
package com.dravilio.weather.weathersesang.customview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.chart.Tools;
import com.github.mikephil.charting.charts.LineChart;
import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.chart.ChartRenderer;
import com.dravilio.weather.weathersesang.model.DailyForecast;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.util.ArrayList;

public class ThreeDaysLayoutLeisure extends LinearLayout {

    /**
     * Must be set through setIsMountain before bindWeather and showForecast, since both read it to
     * decide whether the humidity views are hidden and whether the humidity chart is drawn.
     */
    boolean mountain = false;
    LinearLayout dayLayout = null;
    LinearLayout hourLayout = null;
    LinearLayout iconLayout = null;
    LinearLayout iconExplainLayout = null;
    LinearLayout rainPopLayout = null;
    LinearLayout rainAmountLayout = null;
    LineChart tempChart = null;
    LinearLayout windDirectionLayout = null;
    LineChart windChart = null;
    LineChart humidityChart = null;
    TextView humidityTitle = null;
    Context context;

    public ThreeDaysLayoutLeisure(Context context) {
        super(context);
        this.context = context;
    }

    public ThreeDaysLayoutLeisure(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ThreeDaysLayoutLeisure(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private boolean isMountain() {
        return mountain;
    }

    /**
     * Must run after the layout's children exist and before showForecast, because the chart and
     * row fields stay null until this lookup. A chart call made earlier throws inside its try
     * block and draws nothing.
     */
    public void bindWeather(WeatherReport weather) {
        dayLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_day);
        hourLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_hour);
        iconLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_icon);
        iconExplainLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_icon_explain);
        rainPopLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_rainpop);
        rainAmountLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_rainamount);
        tempChart = (LineChart) findViewById(R.id.viewgroup_3days_container_temp_chart);
        windDirectionLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_winddirection);
        windChart = (LineChart) findViewById(R.id.viewgroup_3days_container_wind_chart);
        humidityChart = (LineChart) findViewById(R.id.viewgroup_3days_container_huminity_chart);
        humidityTitle = (TextView) findViewById(R.id.title_leisure_huminity);

        if (isMountain()) {
            humidityChart.setVisibility(GONE);
            humidityTitle.setVisibility(GONE);
        }

        fillDayData(weather);
    }

    /**
     * Copies the first count hourly temperatures into a float array and hands them to
     * ChartRenderer with chart kind 1. A temperature array shorter than count throws before the
     * renderer is reached, and the exception is caught.
     */
    public void showTempChart(DailyForecast dongCast) {
        try {
            float[] temps = new float[dongCast.count];
            for (int i = 0; i < dongCast.count; i++) {
                temps[i] = dongCast.hourlyTemperatures[i];
            }

            ChartRenderer renderer = new ChartRenderer(getContext());
            renderer.drawChart(tempChart, temps, dongCast.count, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early with nothing changed when the report or its dong forecast is null. Each row
     * below sits in its own try block, so a missing child view or a short array stops only that
     * row.
     */
    public void fillDayData(WeatherReport weatherReport) {
        if (weatherReport == null || weatherReport.dong == null)
            return;

        DailyForecast dongCast = weatherReport.dong;

        //day setting' setter
        try {
            for (int dayIndex = 0; dayIndex < 3; dayIndex++) {
                String day = "";
                // Only the first visible cell of each day group gets its day label; the other
                // visible cells keep whatever text the layout gives them.
                if (dayIndex == 0) day = "오늘";
                else if (dayIndex == 1) day = "내일";
                else day = "모레";

                LinearLayout dayLayout = (LinearLayout) this.dayLayout.getChildAt(dayIndex);
                // A day with zero hours hides its whole group. Otherwise the first hoursPerDay
                // cells of its eight are shown, so any value of 8 or more shows all eight.
                if (dongCast.hoursPerDay[dayIndex] == 0) {
                    dayLayout.setVisibility(GONE);
                } else {
                    dayLayout.setVisibility(VISIBLE);
                    for (int textIndex = 0; textIndex < 8; textIndex++) {
                        TextView dayText = (TextView) dayLayout.getChildAt(textIndex);
                        if (textIndex < dongCast.hoursPerDay[dayIndex]) {
                            dayText.setVisibility(VISIBLE);
                            if (textIndex == 0) {
                                dayText.setText(day);
                            }
                        } else {
                            dayText.setVisibility(GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Collects the visible hour cells in day order so they line up with the flat hours array.
        // For example, hoursPerDay of 3, 8 and 8 yields 19 cells, filled from hours[0] through
        // hours[18].
        ArrayList<TextView> hourList = new ArrayList<TextView>();

        //hour setting' setter
        try {
            for (int dayIndex = 0; dayIndex < 3; dayIndex++) {
                LinearLayout hourLayout = (LinearLayout) this.hourLayout.getChildAt(dayIndex);
                if (dongCast.hoursPerDay[dayIndex] == 0) {
                    hourLayout.setVisibility(GONE);
                } else {
                    hourLayout.setVisibility(VISIBLE);
                    for (int textIndex = 0; textIndex < 8; textIndex++) {
                        TextView hourText = (TextView) hourLayout.getChildAt(textIndex);
                        if (textIndex < dongCast.hoursPerDay[dayIndex]) {
                            hourText.setVisibility(VISIBLE);
                            hourList.add(hourText);
                        } else {
                            hourText.setVisibility(GONE);
                        }
                    }
                }
            }

            // Assumes at least count cells were collected; fewer makes get throw, which ends this
            // row after the cells already filled.
            for (int i = 0; i < dongCast.count; i++) {
                hourList.get(i).setText(dongCast.hours[i] + ":00");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //icon setting' setter
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
            // Icon set index read from the Setting preferences, defaulting to 0 when it was never
            // saved. It is passed with the weather value and hour to each IconView.
            int iconSetNum = sharedPref.getInt("SETTING_ICONSET", 0);

            // The row has 22 slots, and slots at or beyond count are hidden. A forecast longer
            // than 22 hours therefore shows only its first 22.
            for (int iconIndex = 0; iconIndex < 22; iconIndex++) {
                IconView icon = (IconView) iconLayout.getChildAt(iconIndex);
                if (iconIndex < dongCast.count) {
                    icon.setVisibility(VISIBLE);
                    icon.setIcon(dongCast.hourlyWeather[iconIndex], dongCast.hours[iconIndex], iconSetNum);
                } else {
                    icon.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //iconExplain setting' setter
        try {
            for (int iconIndex = 0; iconIndex < 22; iconIndex++) {
                TextView iconTextView = (TextView) iconExplainLayout.getChildAt(iconIndex);
                if (iconIndex < dongCast.count) {
                    iconTextView.setVisibility(VISIBLE);
                    iconTextView.setText(dongCast.hourlyWeather[iconIndex]);
                } else {
                    iconTextView.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //rainPop setting' setter
        try {
            //icon 제거 완료
            for (int popIndex = 0; popIndex < 22; popIndex++) {
                ViewGroup viewGroup = (ViewGroup) rainPopLayout.getChildAt(popIndex);
                View iconView = viewGroup.getChildAt(0);
                // The icon inside each slot is hidden on every pass, leaving only the percentage
                // text.
                iconView.setVisibility(GONE);
                TextView popText = (TextView) viewGroup.getChildAt(1);

                if (popIndex < dongCast.count) {
                    viewGroup.setVisibility(VISIBLE);
                    // The int cast truncates the probability, so 30.7 shows as 30%.
                    popText.setText((int) dongCast.rainProbabilities[popIndex] + "%");
                } else {
                    viewGroup.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //rainAmount setting' setter
        try {
            for (int amountIndex = 0; amountIndex < 22; amountIndex++) {
                TextView amountText = (TextView) rainAmountLayout.getChildAt(amountIndex);
                if (amountIndex < dongCast.count) {
                    amountText.setVisibility(VISIBLE);
                    // A null amount and the literal dash both render as a dash.
                    if (dongCast.rainAmounts[amountIndex] == null | "-".equals(dongCast.rainAmounts[amountIndex]))
                        amountText.setText("-");
                    else
                        amountText.setText(dongCast.rainAmounts[amountIndex]);
                } else {
                    amountText.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups consecutive equal wind directions into runs and draws one WindDirectionView per run,
     * 58 dp wide per hour and 30 dp high. For directions N, N, E, E, E the loop records N with 2
     * and E with 3, giving views 116 dp and 174 dp wide. Exceptions are swallowed without logging.
     */
    public void showWindDirection(DailyForecast dongCast) {
        try {
            // Cleared first so that repeated calls replace the runs instead of appending to them.
            windDirectionLayout.removeAllViews();

            ArrayList<Integer> repeatCount = new ArrayList<>();
            ArrayList<String> directionItem = new ArrayList<>();
            String lastDirection = "";
            int tempRepeat = 1;

            //set direction icon and repeat count for each direction
            for (int index = 0; index < dongCast.count; index++) {
                // The first entry only starts a run. A one-hour forecast therefore records no run
                // and draws nothing.
                if (index == 0) { //처음
                    lastDirection = dongCast.windDirections[index];
                } else if (index == dongCast.count - 1) { //마지막
                    if (lastDirection.equals(dongCast.windDirections[index])) {
                        directionItem.add(lastDirection);
                        repeatCount.add(tempRepeat + 1);
                    } else {
                        repeatCount.add(tempRepeat);
                        directionItem.add(lastDirection);

                        repeatCount.add(1);
                        directionItem.add(dongCast.windDirections[index]);
                    }
                } else { //중간
                    if (lastDirection.equals(dongCast.windDirections[index])) { //방향이 바뀌지 않음 tempRepeat++
                        tempRepeat++;
                    } else {
                        if (!lastDirection.equals(dongCast.windDirections[index])) { //i가 늘었으나 lastdirection과 다를 때. add 반복
                            // A change in the middle closes the current run and starts a new one
                            // of length one at this entry.
                            repeatCount.add(tempRepeat);
                            directionItem.add(lastDirection);

                            lastDirection = dongCast.windDirections[index];
                            tempRepeat = 1;
                        }
                    }
                }
            }

            for (int i = 0; i < repeatCount.size(); i++) {
                WindDirectionView view = new WindDirectionView(getContext());

                // The run length times 58 dp gives the width, and Tools.fromDpToPx converts both
                // dimensions to pixels.
                view.setLayoutParams(new LinearLayout.LayoutParams((int) Tools.fromDpToPx(repeatCount.get(i) * 58), (int) Tools.fromDpToPx(30)));

                view.setBackgroundResource(R.drawable.shape_chart_winddirection);

                windDirectionLayout.addView(view);
                view.setIcon(directionItem.get(i));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when the report or its dong forecast is null. Otherwise it draws every chart
     * and the direction strip, skipping humidity for mountain forecasts.
     */
    public void showForecast(WeatherReport weatherReport) {
        if (weatherReport == null)
            return;

        if (weatherReport.dong == null)
            return;

        DailyForecast dongCast = weatherReport.dong;

        showTempChart(dongCast);
        showWindDirection(dongCast);
        showWindChart(dongCast);
        if (!isMountain())
            showHumidityChart(dongCast);
    }

    /**
     * Same copy-and-draw path as the temperature chart, using wind speeds and chart kind 2; a
     * short speed array throws and is caught.
     */
    public void showWindChart(DailyForecast dongCast) {
        try {
            float[] windSpeeds = new float[dongCast.count];
            for (int i = 0; i < dongCast.count; i++) {
                windSpeeds[i] = dongCast.windSpeeds[i];
            }

            ChartRenderer renderer = new ChartRenderer(getContext());
            renderer.drawChart(windChart, windSpeeds, dongCast.count, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses chart kind 3. Exceptions here are swallowed without any logging.
     */
    public void showHumidityChart(DailyForecast dongCast) {
        try {
            float[] humidities = new float[dongCast.count];
            for (int humIdx = 0; humIdx < dongCast.count; humIdx++) {
                humidities[humIdx] = dongCast.humidities[humIdx];
            }

            ChartRenderer renderer = new ChartRenderer(getContext());
            renderer.drawChart(humidityChart, humidities, dongCast.count, 3);

        } catch (Exception e) {

        }
    }

    public void setIsMountain(boolean mountain) {
        this.mountain = mountain;
    }
}
