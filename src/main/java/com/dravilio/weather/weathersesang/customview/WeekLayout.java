/*
 * Fills a week forecast grid from a WeatherReport's daily data into a small row set and, when
 * bound through bindWeather, a parallel large-text row set. A bind method must run first: it looks
 * up the row containers, collects each row's children into lists indexed by column, then calls the
 * matching update method, which can be called again later with new data. An update decides whether
 * column 0 is hidden and fills columns up to 7 with dates, icons and texts. It weights each
 * temperature bar on a shared scale and hides columns 8 to 10. The large variant ends by showing
 * either the small or the large set, based on a saved preference.
 */
package com.dravilio.weather.weathersesang.customview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.model.DailyForecast;
import com.dravilio.weather.weathersesang.model.WeatherReport;
import com.dravilio.weather.weathersesang.data.DateUtils;

import java.util.ArrayList;

public class WeekLayout extends FrameLayout {

    /**
     * Row containers, looked up on each bind; each holds one child per day column.
     */
    public LinearLayout iconAmLayout;
    public LinearLayout iconPmLayout;
    public LinearLayout temperatureLayout;
    public LinearLayout dayOfWeekLayout;
    public LinearLayout dayOfWeekLargeLayout;
    public LinearLayout iconAmLargeLayout;
    public LinearLayout iconPmLargeLayout;
    public LinearLayout temperatureLargeLayout;
    public LinearLayout iconAmExplainLayout;
    public LinearLayout iconPmExplainLayout;
    public LinearLayout amExplainLargeLayout;
    public LinearLayout pmExplainLargeLayout;

    /**
     * Per-column views, rebuilt on each bind so that index i is column i in every list.
     */
    ArrayList<TextView> dayOfWeekTexts;
    ArrayList<TextView> dayOfWeekLargeTexts;
    ArrayList<IconView> iconAmViews;
    ArrayList<IconView> iconPmViews;
    ArrayList<IconView> iconAmLargeViews;
    ArrayList<IconView> iconPmLargeViews;
    ArrayList<TextView> maxTempViews;
    ArrayList<LinearLayout> tempBarLayouts;
    ArrayList<TextView> minTempViews;

    /**
     * Containers for the two row sets, set only by bindWeather and switched by setUIVisibility.
     */
    LinearLayout smallLayout;
    LinearLayout largeLayout;

    /**
     * Used to read the "Setting" preferences on each update.
     */
    Context context;

    public WeekLayout(Context context) {
        super(context);
        this.context = context;
    }

    public WeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public WeekLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Shows exactly one of the two row sets; it needs smallLayout and largeLayout, which only
     * bindWeather assigns.
     */
    private void setUIVisibility(boolean isLarge) {
        if (!isLarge) {
            smallLayout.setVisibility(VISIBLE);
            largeLayout.setVisibility(GONE);
        } else {
            smallLayout.setVisibility(GONE);
            largeLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Collects views for both row sets and then fills them. Each row must have at least as many
     * children as the day-of-week row, and each temperature child must be a group holding the max
     * text, the bar layout and the min text in that order, or the casts and lookups fail.
     */
    public void bindWeather(WeatherReport weatherReport) {

        dayOfWeekLayout = (LinearLayout) findViewById(R.id.viewgroup_week_dayofweek);
        iconAmLayout = (LinearLayout) findViewById(R.id.viewgroup_week_iconam);
        iconPmLayout = (LinearLayout) findViewById(R.id.viewgroup_week_iconpm);
        temperatureLayout = (LinearLayout) findViewById(R.id.chart_week_temperature);
        iconAmExplainLayout = (LinearLayout) findViewById(R.id.viewgroup_week_iconam_explain);
        iconPmExplainLayout = (LinearLayout) findViewById(R.id.viewgroup_week_iconpm_explain);
        dayOfWeekLargeLayout = (LinearLayout) findViewById(R.id.viewgroup_week_dayofweek_large);
        iconAmLargeLayout = (LinearLayout) findViewById(R.id.viewgroup_week_iconam_large);
        iconPmLargeLayout = (LinearLayout) findViewById(R.id.viewgroup_week_iconpm_large);
        amExplainLargeLayout = (LinearLayout) findViewById(R.id.viewgroup_week_iconam_explain_large);
        pmExplainLargeLayout = (LinearLayout) findViewById(R.id.viewgroup_week_iconpm_explain_large);
        temperatureLargeLayout = (LinearLayout) findViewById(R.id.viewgroup_week_temperature_large);
        // Number of child columns in the layout, not daily.dayCount.
        int dayCount = dayOfWeekLayout.getChildCount();

        // Fresh lists on every call, so binding twice does not append a second copy of each
        // column.
        dayOfWeekTexts = new ArrayList<>();
        iconAmViews = new ArrayList<>();
        iconPmViews = new ArrayList<>();
        maxTempViews = new ArrayList<>();
        tempBarLayouts = new ArrayList<>();
        minTempViews = new ArrayList<>();

        dayOfWeekLargeTexts = new ArrayList<>();
        iconAmLargeViews = new ArrayList<>();
        iconPmLargeViews = new ArrayList<>();

        smallLayout = (LinearLayout) findViewById(R.id.weekSmall);
        largeLayout = (LinearLayout) findViewById(R.id.weekLarge);

        // Column i of each row is added at the same list index, which the update loop relies on.
        for (int i = 0; i < dayCount; i++) {
            dayOfWeekTexts.add((TextView) dayOfWeekLayout.getChildAt(i));
            iconAmViews.add((IconView) iconAmLayout.getChildAt(i));
            iconPmViews.add((IconView) iconPmLayout.getChildAt(i));
            ViewGroup temperatureGroup = (ViewGroup) temperatureLayout.getChildAt(i);

            maxTempViews.add((TextView) temperatureGroup.getChildAt(0));
            tempBarLayouts.add((LinearLayout) temperatureGroup.getChildAt(1));
            minTempViews.add((TextView) temperatureGroup.getChildAt(2));

            dayOfWeekLargeTexts.add((TextView) dayOfWeekLargeLayout.getChildAt(i));
            iconAmLargeViews.add((IconView) iconAmLargeLayout.getChildAt(i));
            iconPmLargeViews.add((IconView) iconPmLargeLayout.getChildAt(i));
        }
        updateWeatherLarge(weatherReport); // 대표 값 입력
    }

    /**
     * Fills both row sets; it needs the lists that only bindWeather creates. A null report or null
     * daily data returns with the views unchanged.
     */
    public void updateWeatherLarge(WeatherReport weatherReport) {
        if (weatherReport == null)
            return;
        DailyForecast daily = weatherReport.dong;

        if (daily == null)
            return;

        // Any exception inside, such as an index out of range when a row has fewer than 11
        // children or the daily arrays are too short, ends the update silently, with the views
        // done so far left changed and the set switch skipped.
        try {
            // Icon set id defaults to 0 and the large-text flag to false when the keys are absent.
            SharedPreferences settingPrefs = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
            int iconType = settingPrefs.getInt("SETTING_ICONSET", 0);
            boolean isLarge = settingPrefs.getBoolean("TEXT_LARGE", false);

            // First column to fill; the columns before it stay hidden.
            int start = 0;
            // Depending on dayCount, the first day column is hidden and skipped
            if (daily.dayCount == 7) {
                // Column 0 and its daily data entry are skipped in every row of both sets.
                start = 1;
                dayOfWeekTexts.get(0).setVisibility(GONE);
                iconAmViews.get(0).setVisibility(GONE);
                iconPmViews.get(0).setVisibility(GONE);
                temperatureLayout.getChildAt(0).setVisibility(GONE);
                iconAmExplainLayout.getChildAt(0).setVisibility(GONE);
                iconPmExplainLayout.getChildAt(0).setVisibility(GONE);

                dayOfWeekLargeTexts.get(0).setVisibility(GONE);
                iconAmLargeViews.get(0).setVisibility(GONE);
                iconPmLargeViews.get(0).setVisibility(GONE);
                temperatureLargeLayout.getChildAt(0).setVisibility(GONE);
                amExplainLargeLayout.getChildAt(0).setVisibility(GONE);
                pmExplainLargeLayout.getChildAt(0).setVisibility(GONE);
            } else {
                // Column 0 is made visible again here because an earlier update may have hidden
                // it. It is skipped only for 8 when hour is not 23; any other dayCount fills it.
                if (daily.dayCount != 8 || daily.baseHour == 23) {
                    dayOfWeekTexts.get(0).setVisibility(VISIBLE);
                    iconAmViews.get(0).setVisibility(VISIBLE);
                    iconPmViews.get(0).setVisibility(VISIBLE);
                    temperatureLayout.getChildAt(0).setVisibility(VISIBLE);
                    iconAmExplainLayout.getChildAt(0).setVisibility(VISIBLE);
                    iconPmExplainLayout.getChildAt(0).setVisibility(VISIBLE);

                    dayOfWeekLargeTexts.get(0).setVisibility(VISIBLE);
                    iconAmLargeViews.get(0).setVisibility(VISIBLE);
                    iconPmLargeViews.get(0).setVisibility(VISIBLE);
                    temperatureLargeLayout.getChildAt(0).setVisibility(VISIBLE);
                    amExplainLargeLayout.getChildAt(0).setVisibility(VISIBLE);
                    pmExplainLargeLayout.getChildAt(0).setVisibility(VISIBLE);
                } else {
                    start = 1;
                    dayOfWeekTexts.get(0).setVisibility(GONE);
                    iconAmViews.get(0).setVisibility(GONE);
                    iconPmViews.get(0).setVisibility(GONE);
                    temperatureLayout.getChildAt(0).setVisibility(GONE);
                    iconAmExplainLayout.getChildAt(0).setVisibility(GONE);
                    iconPmExplainLayout.getChildAt(0).setVisibility(GONE);

                    dayOfWeekLargeTexts.get(0).setVisibility(GONE);
                    iconAmLargeViews.get(0).setVisibility(GONE);
                    iconPmLargeViews.get(0).setVisibility(GONE);
                    temperatureLargeLayout.getChildAt(0).setVisibility(GONE);
                    amExplainLargeLayout.getChildAt(0).setVisibility(GONE);
                    pmExplainLargeLayout.getChildAt(0).setVisibility(GONE);
                }
            }


            // Fills the shown columns up to 7 in both sets with a label such as "3/14 Mon", the am
            // and pm icons and their explain texts; 9 and 15 are passed to setIcon for the am and
            // pm icons.
            for (int i = start; i < 8; i++) {
                dayOfWeekTexts.get(i).setText(daily.months[i] + "/" + daily.days[i] + " " + daily.weekdays[i]);
                // A null am icon is not passed to setIcon, so that icon view keeps its previous
                // icon.
                if (daily.amIcons[i] != null)
                    iconAmViews.get(i).setIcon(daily.amIcons[i], 9, iconType);
                iconPmViews.get(i).setIcon(daily.pmIcons[i], 15, iconType);
                ((TextView) iconAmExplainLayout.getChildAt(i)).setText(daily.amIcons[i]);
                ((TextView) iconPmExplainLayout.getChildAt(i)).setText(daily.pmIcons[i]);

                dayOfWeekLargeTexts.get(i).setText(daily.months[i] + "/" + daily.days[i] + " " + daily.weekdays[i]);
                if (daily.amIcons[i] != null)
                    iconAmLargeViews.get(i).setIcon(daily.amIcons[i], 9, iconType);
                iconPmLargeViews.get(i).setIcon(daily.pmIcons[i], 15, iconType);
                ((TextView) amExplainLargeLayout.getChildAt(i)).setText(daily.amIcons[i]);
                ((TextView) pmExplainLargeLayout.getChildAt(i)).setText(daily.pmIcons[i]);

                // The large temperature text is built from three coloured spans, min, a white
                // slash and max; the (int) cast truncates toward zero, so a min of -2.6 and a max
                // of 12.9 show as "-2°/12°".
                SpannableString min = new SpannableString((int) daily.minTemps[i] + "°");
                min.setSpan(new ForegroundColorSpan(Color.parseColor("#26beff")), 0, min.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString max = new SpannableString((int) daily.maxTemps[i] + "°");
                max.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa719")), 0, max.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString div = new SpannableString("/");
                div.setSpan(new ForegroundColorSpan(Color.WHITE), 0, div.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) temperatureLargeLayout.getChildAt(i)).setText(min);
                ((TextView) temperatureLargeLayout.getChildAt(i)).append(div);
                ((TextView) temperatureLargeLayout.getChildAt(i)).append(max);
            }

                // Copies ten values starting at start, so the daily arrays need at least 10 +
                // start entries (11 when column 0 is skipped). Entries past column 7 also count
                // toward the range even though their columns are hidden.
                float [] maxTemp = new float[10];
                float [] minTemp = new float[10];
            for (int i = 0; i < 10; i++){
                maxTemp[i] = daily.maxTemps[i + start];
                minTemp[i] = daily.minTemps[i + start];
            }

            // Highest max and lowest min over that window give the shared scale for every bar.
            float max = DateUtils.maxOf(maxTemp);
            float min = DateUtils.minOf(minTemp);

            // Bar segments are weighted by the temperature range of the shown days
            for (int i = start; i < 8; i++) {
                // The three weights always add up to 12 (1.5 + 9 + 1.5), so every column has the
                // same total height on one scale. With max 20, min 0 and a day of 15/5, the
                // weights are 3.75, 4.5 and 3.75. If max equals min the float divisions give NaN
                // or infinite weights rather than an exception.
                float maxWeight = 1.5f + (max - daily.maxTemps[i]) * 9 / (max - min);
                float tempBarWeight = 9 * (daily.maxTemps[i] - daily.minTemps[i]) / (max - min);
                float minWeight = 1.5f + (daily.minTemps[i] - min) * 9 / (max - min);

                LinearLayout.LayoutParams maxLayoutParams = (LinearLayout.LayoutParams) maxTempViews.get(i).getLayoutParams();
                maxLayoutParams.weight = maxWeight;
                maxTempViews.get(i).setLayoutParams(maxLayoutParams);
                // The float is printed as is, so 12.0 shows as "12.0°", unlike the truncated large
                // text.
                maxTempViews.get(i).setText(daily.maxTemps[i] + "°");

                LinearLayout.LayoutParams tempLayoutParams = (LinearLayout.LayoutParams) tempBarLayouts.get(i).getLayoutParams();
                tempLayoutParams.weight = tempBarWeight;
                tempBarLayouts.get(i).setLayoutParams(tempLayoutParams);

                LinearLayout.LayoutParams minLayoutParams = (LinearLayout.LayoutParams) minTempViews.get(i).getLayoutParams();
                minLayoutParams.weight = minWeight;
                minTempViews.get(i).setLayoutParams(minLayoutParams);
                minTempViews.get(i).setText(daily.minTemps[i] + "°");
            }

            // Columns 8 to 10 are always hidden in both sets, so every row needs at least 11
            // children.
            for (int i = 8; i < 11; i++){
                dayOfWeekTexts.get(i).setVisibility(GONE);
                iconAmViews.get(i).setVisibility(GONE);
                iconPmViews.get(i).setVisibility(GONE);
                temperatureLayout.getChildAt(i).setVisibility(GONE);
                iconAmExplainLayout.getChildAt(i).setVisibility(GONE);
                iconPmExplainLayout.getChildAt(i).setVisibility(GONE);

                dayOfWeekLargeTexts.get(i).setVisibility(GONE);
                iconAmLargeViews.get(i).setVisibility(GONE);
                iconPmLargeViews.get(i).setVisibility(GONE);
                temperatureLargeLayout.getChildAt(i).setVisibility(GONE);
                amExplainLargeLayout.getChildAt(i).setVisibility(GONE);
                pmExplainLargeLayout.getChildAt(i).setVisibility(GONE);
            }

            // Runs last, so the set switch happens only after the whole fill succeeded.
            setUIVisibility(isLarge);

        } catch (Exception e) {};
    }

    /**
     * Collects views for the small row set only. smallLayout, largeLayout and the large lists are
     * left as they were, so updateWeatherSmall is the update to pair with this bind.
     */
    public void bindWeatherSmall(WeatherReport weatherReport) {

        // Same lookups as in bindWeather, minus the large rows.
        dayOfWeekLayout = (LinearLayout) findViewById(R.id.viewgroup_week_dayofweek);
        iconAmLayout = (LinearLayout) findViewById(R.id.viewgroup_week_iconam);
        iconPmLayout = (LinearLayout) findViewById(R.id.viewgroup_week_iconpm);
        temperatureLayout = (LinearLayout) findViewById(R.id.chart_week_temperature);
        iconAmExplainLayout = (LinearLayout) findViewById(R.id.viewgroup_week_iconam_explain);
        iconPmExplainLayout = (LinearLayout) findViewById(R.id.viewgroup_week_iconpm_explain);
        int dayCount = dayOfWeekLayout.getChildCount();

        dayOfWeekTexts = new ArrayList<>();
        iconAmViews = new ArrayList<>();
        iconPmViews = new ArrayList<>();
        maxTempViews = new ArrayList<>();
        tempBarLayouts = new ArrayList<>();
        minTempViews = new ArrayList<>();


        for (int i = 0; i < dayCount; i++) {
            dayOfWeekTexts.add((TextView) dayOfWeekLayout.getChildAt(i));
            iconAmViews.add((IconView) iconAmLayout.getChildAt(i));
            iconPmViews.add((IconView) iconPmLayout.getChildAt(i));
            ViewGroup temperatureGroup = (ViewGroup) temperatureLayout.getChildAt(i);

            maxTempViews.add((TextView) temperatureGroup.getChildAt(0));
            tempBarLayouts.add((LinearLayout) temperatureGroup.getChildAt(1));
            minTempViews.add((TextView) temperatureGroup.getChildAt(2));
        }
        // Fills the small rows from the same report.
        updateWeatherSmall(weatherReport); // 대표 값 입력
    }

    /**
     * Same null checks and catch-all as updateWeatherLarge, but it touches only the small rows and
     * never calls setUIVisibility, so which set is visible stays as it was.
     */
    public void updateWeatherSmall(WeatherReport weatherReport) {
        if (weatherReport == null)
            return;
        DailyForecast daily = weatherReport.dong;

        if (daily == null)
            return;

        try {
            SharedPreferences settingPrefs = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
            int iconType = settingPrefs.getInt("SETTING_ICONSET", 0);
            settingPrefs.getBoolean("TEXT_LARGE", false);

            int start = 0;

            // Column 0 follows the same rules as in updateWeatherLarge: it is hidden and skipped
            // for 7, and for 8 unless hour is 23. For any other dayCount it is shown and filled.
            if (daily.dayCount == 7) {

                // Column 0 is skipped in the small rows only.
                start = 1;
                dayOfWeekTexts.get(0).setVisibility(GONE);
                iconAmViews.get(0).setVisibility(GONE);
                iconPmViews.get(0).setVisibility(GONE);
                temperatureLayout.getChildAt(0).setVisibility(GONE);
                iconAmExplainLayout.getChildAt(0).setVisibility(GONE);
                iconPmExplainLayout.getChildAt(0).setVisibility(GONE);

            } else {
                if (daily.dayCount != 8 || daily.baseHour == 23) {
                    dayOfWeekTexts.get(0).setVisibility(VISIBLE);
                    iconAmViews.get(0).setVisibility(VISIBLE);
                    iconPmViews.get(0).setVisibility(VISIBLE);
                    temperatureLayout.getChildAt(0).setVisibility(VISIBLE);
                    iconAmExplainLayout.getChildAt(0).setVisibility(VISIBLE);
                    iconPmExplainLayout.getChildAt(0).setVisibility(VISIBLE);

                } else {
                    start = 1;
                    dayOfWeekTexts.get(0).setVisibility(GONE);
                    iconAmViews.get(0).setVisibility(GONE);
                    iconPmViews.get(0).setVisibility(GONE);
                    temperatureLayout.getChildAt(0).setVisibility(GONE);
                    iconAmExplainLayout.getChildAt(0).setVisibility(GONE);
                    iconPmExplainLayout.getChildAt(0).setVisibility(GONE);

                }
            }

            // Fills dates, icons and explain texts for columns start to 7, with the same null
            // am-icon rule as the large update.
            for (int i = start; i < 8; i++) {
                dayOfWeekTexts.get(i).setText(daily.months[i] + "/" + daily.days[i] + " " + daily.weekdays[i]);
                if (daily.amIcons[i] != null)
                    iconAmViews.get(i).setIcon(daily.amIcons[i], 9, iconType);
                iconPmViews.get(i).setIcon(daily.pmIcons[i], 15, iconType);
                ((TextView) iconAmExplainLayout.getChildAt(i)).setText(daily.amIcons[i]);
                ((TextView) iconPmExplainLayout.getChildAt(i)).setText(daily.pmIcons[i]);

                SpannableString min = new SpannableString((int) daily.minTemps[i] + "°");
                min.setSpan(new ForegroundColorSpan(Color.parseColor("#26beff")), 0, min.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString max = new SpannableString((int) daily.maxTemps[i] + "°");
                max.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa719")), 0, max.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString div = new SpannableString("/");
                div.setSpan(new ForegroundColorSpan(Color.WHITE), 0, div.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

                    // Same ten-entry window as in updateWeatherLarge; the daily arrays need at
                    // least 10 + start entries.
                    float[] maxTemp = new float[10];
                    float[] minTemp = new float[10];
                    for (int i = 0; i < 10; i++){
                        maxTemp[i] = daily.maxTemps[i + start];
                        minTemp[i] = daily.minTemps[i + start];
                    }

                    float max = DateUtils.maxOf(maxTemp);
                    float min = DateUtils.minOf(minTemp);

                    for (int i = start; i < 8; i++) {
                        // Same weighting as in updateWeatherLarge; each column's weights total 12.
                        float maxWeight = 1.5f + (max - daily.maxTemps[i]) * 9 / (max - min);
                        float tempBarWeight = 9 * (daily.maxTemps[i] - daily.minTemps[i]) / (max - min);
                        float minWeight = 1.5f + (daily.minTemps[i] - min) * 9 / (max - min);
                        LinearLayout.LayoutParams maxLayoutParams = (LinearLayout.LayoutParams) maxTempViews.get(i).getLayoutParams();
                        maxLayoutParams.weight = maxWeight;
                        maxTempViews.get(i).setLayoutParams(maxLayoutParams);
                        maxTempViews.get(i).setText(daily.maxTemps[i] + "°");

                        LinearLayout.LayoutParams tempLayoutParams = (LinearLayout.LayoutParams) tempBarLayouts.get(i).getLayoutParams();
                        tempLayoutParams.weight = tempBarWeight;
                        tempBarLayouts.get(i).setLayoutParams(tempLayoutParams);

                        LinearLayout.LayoutParams minLayoutParams = (LinearLayout.LayoutParams) minTempViews.get(i).getLayoutParams();
                        minLayoutParams.weight = minWeight;
                        minTempViews.get(i).setLayoutParams(minLayoutParams);
                        minTempViews.get(i).setText(daily.minTemps[i] + "°");
                    }

                    // Hides columns 8 to 10 in the small rows only.
                    for (int i = 8; i < 11; i++){
                        dayOfWeekTexts.get(i).setVisibility(GONE);
                        iconAmViews.get(i).setVisibility(GONE);
                        iconPmViews.get(i).setVisibility(GONE);
                        temperatureLayout.getChildAt(i).setVisibility(GONE);
                        iconAmExplainLayout.getChildAt(i).setVisibility(GONE);
                        iconPmExplainLayout.getChildAt(i).setVisibility(GONE);
                    }

        } catch (Exception e) {};
    }
}
