/*
 * Fills a three-day, hour-by-hour forecast panel that holds two copies of every row: a compact
 * copy with line charts and a large-text copy with plain text cells. Only one copy is shown at a
 * time. initViews looks up every child view by id and then calls bindData, so it must run before
 * bindData or setUIVisibility, because their field references are null until then. bindData reads
 * the icon set, the text size and the temperature/rain-versus-wind/humidity choice from the
 * "Setting" preferences, fills both copies slot by slot up to the forecast's count, then calls
 * applyVisibility and draws the charts. setUIVisibility stores a new
 * temperature/rain-versus-wind/humidity choice and re-runs only the visibility switch.
 */
package com.dravilio.weather.weathersesang.customview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.chart.Tools;
import com.github.mikephil.charting.charts.LineChart;
import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.chart.ChartRenderer;
import com.dravilio.weather.weathersesang.model.DailyForecast;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 3days Weather
 */

public class ThreeDaysLayout extends FrameLayout
{
    /**
     * Rows of the compact copy, which draws temperature, wind speed and humidity as charts; every
     * field stays null until initViews runs.
     */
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
    /**
     * Root of the compact copy; applyVisibility sets it to GONE when large text is chosen.
     */
    LinearLayout smallLayout;

    /**
     * Content and title groups of the compact copy's two alternating views; applyVisibility shows
     * one pair and hides the other.
     */
    LinearLayout tempRainItems = null;
    LinearLayout windHumidityItems = null;
    LinearLayout tempRainTitle = null;
    LinearLayout windHumidityTitle = null;

    /**
     * Root of the large-text copy, where temperature, wind direction, wind speed and humidity are
     * text cells instead of charts.
     */
    LinearLayout largeLayout;
    LinearLayout dayLargeLayout = null;
    LinearLayout hourLargeLayout = null;
    LinearLayout iconLargeLayout = null;
    LinearLayout iconExplainLargeLayout = null;
    LinearLayout rainPopLargeLayout = null;
    LinearLayout rainAmountLargeLayout = null;
    LinearLayout temperatureLargeLayout = null;

    LinearLayout windDirectionLargeLayout = null;
    LinearLayout windSpeedLargeLayout = null;
    LinearLayout humidityLargeLayout = null;


    /**
     * Large-text counterparts of the four toggle groups above, switched the same way.
     */
    LinearLayout tempRainItemsLarge = null;
    LinearLayout windHumidityItemsLarge = null;
    LinearLayout tempRainTitleLarge = null;
    LinearLayout windHumidityTitleLarge = null;

    /**
     * Kept only to open the "Setting" preferences; child views created here use getContext()
     * instead.
     */
    Context context;

    /**
     * All three constructors only store the context; no child view is looked up until initViews.
     */
    public ThreeDaysLayout(Context mContext) {
        super(mContext);
        context = mContext;
    }

    public ThreeDaysLayout(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        context = mContext;
    }

    public ThreeDaysLayout(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        context = mContext;
    }

    /**
     * Requires initViews to have run; with null fields the first setVisibility call throws
     * NullPointerException.
     */
    private void applyVisibility(boolean islargeText, boolean isTempRain)
    {
        // Shows the small or large layout, and in it either the temperature/rain or the wind/humidity rows
        if( !islargeText )
        {
            if (isTempRain)
            {
                // The unused size copy is set to GONE so it takes no space in the frame.
                smallLayout.setVisibility(View.VISIBLE);
                largeLayout.setVisibility(View.GONE);

                tempRainItems.setVisibility(View.VISIBLE);
                tempRainTitle.setVisibility(View.VISIBLE);
                // The hidden pair uses INVISIBLE, not GONE, so it keeps its space in the layout
                // when the user toggles between the two pairs.
                windHumidityItems.setVisibility(View.INVISIBLE);
                windHumidityTitle.setVisibility(View.INVISIBLE);
            }
            else if (!isTempRain)
            {
                smallLayout.setVisibility(View.VISIBLE);
                largeLayout.setVisibility(View.GONE);

                tempRainItems.setVisibility(View.INVISIBLE);
                tempRainTitle.setVisibility(View.INVISIBLE);
                windHumidityItems.setVisibility(View.VISIBLE);
                windHumidityTitle.setVisibility(View.VISIBLE);     
            }            
        }
        else
        {
            if (isTempRain)
            {
                // Same switch as above with the roles of the two copies reversed.
                smallLayout.setVisibility(View.GONE);
                largeLayout.setVisibility(View.VISIBLE);

                tempRainItemsLarge.setVisibility(View.VISIBLE);
                windHumidityItemsLarge.setVisibility(View.INVISIBLE);
                tempRainTitleLarge.setVisibility(View.VISIBLE);
                windHumidityTitleLarge.setVisibility(View.INVISIBLE);
            }
            else if (!isTempRain)
            {
                smallLayout.setVisibility(View.GONE);
                largeLayout.setVisibility(View.VISIBLE);

                tempRainItemsLarge.setVisibility(View.INVISIBLE);
                windHumidityItemsLarge.setVisibility(View.VISIBLE);
                tempRainTitleLarge.setVisibility(View.INVISIBLE);
                windHumidityTitleLarge.setVisibility(View.VISIBLE);
            }            
        }
    }
    /**
     * Draw wind direction row, one view per run of equal directions
     */
    private void drawWindDirection(DailyForecast dailyForecast)
    {
        // Any exception, such as a direction array shorter than count, is printed and leaves the
        // row as far as it was built.
        try{
            // Clears runs from an earlier bind so that repeated bindData calls do not append
            // duplicate icons.
            windDirectionLayout.removeAllViews();
            // count is the length of the open run and windDirection is that run's direction.
            int count = 1;
            String windDirection = "";
            // Parallel lists with one entry per run: its length in hours and its direction string.
            ArrayList<Integer> counts = new ArrayList<Integer>();
            ArrayList<String> directions = new ArrayList<String>();
            // Example: directions N, N, E, E, E with count 5 give the runs N×2, closed at index 2,
            // and E×3, closed at the last index.
            for(int i=0; i < dailyForecast.count; i++)
            {
                // Index 0 only opens a run. When count is 1 the loop ends here and no run is
                // recorded, so the row stays empty.
                if (i == 0)
                    windDirection = dailyForecast.windDirections[i];
                else if (i == dailyForecast.count -1)
                {
                    // special case the last index
                    if (windDirection.equals(dailyForecast.windDirections[i]))
                    {
                        // The last entry extends the open run, which is closed with one more hour.
                        directions.add(windDirection);
                        counts.add(count+1);
                    }
                    else // add 2 separate entries
                    {
                        // A different last entry closes the open run and adds itself as a run of
                        // one.
                        counts.add(count);
                        directions.add(windDirection);
                        counts.add(1);
                        directions.add(dailyForecast.windDirections[i]);
                    }
                }
                else if(windDirection.equals(dailyForecast.windDirections[i]))
                {
                    // Runs are compared with equals, so directions must match exactly to merge.
                    count++;
                }
                else if(!windDirection.equals(dailyForecast.windDirections[i]))
                {
                    // A change of direction closes the open run and starts a new run of length
                    // one.
                    counts.add(count);
                    directions.add(windDirection);
                    windDirection = dailyForecast.windDirections[i];
                    count = 1;
                }
            }
            for (int i=0; i < counts.size(); i++)
            {
                WindDirectionView directionIcon = new WindDirectionView(getContext());
                directionIcon.setBackgroundResource(R.color.white);
                // Each run is 58dp wide per hour and 30dp tall, so a run of 3 is 174dp wide;
                // fromDpToPx converts the dp values to pixels for the layout params.
                directionIcon.setLayoutParams(new LinearLayout.LayoutParams((int)Tools.fromDpToPx(counts.get(i).intValue() * 58.0F), (int)Tools.fromDpToPx(30.0F)));
                // This replaces the white background set two lines above.
                directionIcon.setBackgroundResource(R.drawable.shape_chart_winddirection);
                windDirectionLayout.addView(directionIcon);

                directionIcon.setIcon(directions.get(i));

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Draw the charts and the wind direction row
     */
    private void drawAllCharts(WeatherReport weatherReport)
    {
        // Only the report's dong forecast is used. Each draw method catches its own exceptions, so
        // one failing chart does not stop the others.
        DailyForecast dailyForecast = weatherReport.dong;

        // Temperature
        drawTemperatureChart(dailyForecast);

        // Wind direction
        drawWindDirection(dailyForecast);

        // Wind speed
        drawWindChart(dailyForecast);

        // Humidity
        drawHumidityChart(dailyForecast);
    }

    /**
     * Temperature chart
     */
    private void drawTemperatureChart(DailyForecast dailyForecast)
    {
        try{
            // Copies exactly count values into a new array. A source array shorter than count
            // throws, and the chart is skipped.
            float[] temperature = new float[dailyForecast.count];
            for(int i=0; i < dailyForecast.count; i++)
            {
                temperature[i] = dailyForecast.hourlyTemperatures[i];
            }
            ChartRenderer chartRenderer = new ChartRenderer(getContext());
            // The last argument is a per-chart code passed to ChartRenderer: temperature passes 1,
            // wind speed 2 and humidity 3.
            chartRenderer.drawChart(tempChart, temperature, dailyForecast.count, 1);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Humidity chart
     */
    private void drawHumidityChart(DailyForecast dailyForecast)
    {
        try{
            // Removes the chart's existing child views before redrawing.
            humidityChart.removeAllViews();
            float[] humidity = new float[dailyForecast.count];
            for(int i=0; i < dailyForecast.count; i++)
            {
                humidity[i] = dailyForecast.humidities[i];
            }
            ChartRenderer chartRenderer = new ChartRenderer(getContext());
            chartRenderer.drawChart(humidityChart, humidity, dailyForecast.count ,3);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Wind speed chart
     */
    private void drawWindChart(DailyForecast dailyForecast)
    {
        try{
            // Removes the chart's existing child views before redrawing; the values are copied the
            // same way as temperature.
            windChart.removeAllViews();
            float[] windSpeed = new float[dailyForecast.count];
            for(int i=0; i < dailyForecast.count; i++)
            {
                windSpeed[i] = dailyForecast.windSpeeds[i];
            }
            ChartRenderer chartRenderer = new ChartRenderer(getContext());
            chartRenderer.drawChart(windChart, windSpeed, dailyForecast.count, 2);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Look up the child views and bind the data
     */
    public void initViews(WeatherReport weatherReport)
    {
        // Each lookup searches this frame's children, so the layout with these ids must already be
        // inflated into it; an id that is not found leaves its field null.
        smallLayout = (LinearLayout) findViewById(R.id.threedaysSmall);
        largeLayout = (LinearLayout) findViewById(R.id.threedaysLarge);

        dayLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_day);
        hourLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_hour);
        dayLargeLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_day_large);
        hourLargeLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_hour_large);

        iconLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_icon);
        iconExplainLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_icon_explain);
        rainPopLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_rainpop);
        rainAmountLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_rainamount);
        tempChart = (LineChart) findViewById(R.id.viewgroup_3days_container_temp_chart);

        iconLargeLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_icon_large);
        iconExplainLargeLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_icon_explain_large);
        temperatureLargeLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_temperature_large);
        rainPopLargeLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_rainpop_large);
        rainAmountLargeLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_rainamount_large);

        windDirectionLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_winddirection);
        windChart = (LineChart) findViewById(R.id.viewgroup_3days_container_wind_chart);
        humidityChart = (LineChart) findViewById(R.id.viewgroup_3days_container_huminity_chart);

        windDirectionLargeLayout = (LinearLayout) findViewById(R.id.viewgroup_3days_winddirection_large);
        windSpeedLargeLayout = (LinearLayout)findViewById(R.id.viewgroup_3days_windspeed_large);
        humidityLargeLayout= (LinearLayout) findViewById(R.id.viewgroup_3days_huminity_large);


        tempRainItems = (LinearLayout) findViewById(R.id.viewgroup_3days_containeritem_temprain);
        windHumidityItems = (LinearLayout) findViewById(R.id.viewgroup_3days_containeritem_windhuminity);
        tempRainTitle = (LinearLayout)findViewById(R.id.viewgroup_3days_title_temprain);
        windHumidityTitle = (LinearLayout) findViewById(R.id.viewgroup_3days_title_windhuminity);

        tempRainItemsLarge = (LinearLayout) findViewById(R.id.viewgroup_3days_containeritem_temprain_large);
        windHumidityItemsLarge = (LinearLayout) findViewById(R.id.viewgroup_3days_containeritem_windhuminity_large);
        tempRainTitleLarge = (LinearLayout)findViewById(R.id.viewgroup_3days_title_temprain_large);
        windHumidityTitleLarge= (LinearLayout) findViewById(R.id.viewgroup_3days_title_windhuminity_large);

        // Binding runs at once, so a single initViews call both prepares and fills the panel.
        bindData(weatherReport);
    }

    /**
     * Bind data into views
     */
    public void bindData(WeatherReport weatherReport)
    {
        // A null report or forecast leaves every view as it was.
        if(weatherReport == null || weatherReport.dong == null)
            return;
        // The outer catch covers the preference reads and the final visibility and chart steps.
        // Each row below has its own try, so a failure in one row does not stop the next.
        try{
            DailyForecast dailyForecast = weatherReport.dong;
            // Defaults are icon set 0, compact text and the temperature/rain pair; setUIVisibility
            // writes TEMP_WIND.
            SharedPreferences settings = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
            int iconSet = settings.getInt("SETTING_ICONSET", 0);
            boolean islargeText = settings.getBoolean("TEXT_LARGE", false);
            boolean isTempRain = settings.getBoolean("TEMP_WIND", true);

            // Date
            try{
            // Each of the three day groups holds 8 text slots. hoursPerDay[i] of them are shown,
            // and a day with 0 hours is hidden entirely.
            for(int i=0; i < 3; i++)
            {
                String dateName = "";
                // Korean labels for today, tomorrow and the day after tomorrow, chosen by group
                // index.
                if (i == 0)
                    dateName = "오늘";
                else if(i == 1)
                    dateName = "내일";
                else
                    dateName = "모레";
                LinearLayout vgDays = (LinearLayout)dayLayout.getChildAt(i);
                LinearLayout vgDaysLarge = (LinearLayout)dayLargeLayout.getChildAt(i);
                if(dailyForecast.hoursPerDay[i] == 0)
                {
                    vgDays.setVisibility(View.GONE);
                    vgDaysLarge.setVisibility(View.GONE);
                }
                else{
                    vgDays.setVisibility(View.VISIBLE);
                    vgDaysLarge.setVisibility(View.VISIBLE);
                    for(int j=0; j < 8; j++)
                    {
                        TextView dateText = (TextView)vgDays.getChildAt(j);
                        TextView dateTextLarge = (TextView)vgDaysLarge.getChildAt(j);
                        // Example: hoursPerDay[0] = 3 shows slots 0 to 2 of the first day, puts
                        // the label in slot 0 and hides slots 3 to 7.
                        if(j < dailyForecast.hoursPerDay[i])
                        {
                            dateText.setVisibility(View.VISIBLE);
                            dateTextLarge.setVisibility(View.VISIBLE);
                            if( j== 0)
                            {
                                dateText.setText(dateName);
                                dateTextLarge.setText(dateName);
                            }
                        }
                        else{
                            dateText.setVisibility(View.GONE);
                            dateTextLarge.setVisibility(View.GONE);
                        }
                    }
                }
            }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Hour
            try {
                // Visible hour slots are gathered in display order across all days, so forecast
                // entry i maps to the i-th visible slot in both copies.
                List<TextView> currentTextViewList = new ArrayList<TextView>();
                List<TextView> currentTextViewListLarge = new ArrayList<TextView>();
                for(int i=0; i < 3; i++)
                {
                    LinearLayout vgHours = (LinearLayout)hourLayout.getChildAt(i);
                    LinearLayout vgHoursLarge = (LinearLayout)hourLargeLayout.getChildAt(i);
                    if(dailyForecast.hoursPerDay[i] == 0)
                    {
                        vgHours.setVisibility(View.GONE);
                        vgHoursLarge.setVisibility(View.GONE);
                    }
                    else{
                        vgHours.setVisibility(View.VISIBLE);
                        vgHoursLarge.setVisibility(View.VISIBLE);
                        for(int j=0; j < 8; j++)
                        {
                            TextView hourText = (TextView)vgHours.getChildAt(j);
                            TextView hourTextLarge = (TextView)vgHoursLarge.getChildAt(j);
                            if(j < dailyForecast.hoursPerDay[i])
                            {
                                hourText.setVisibility(View.VISIBLE);
                                currentTextViewList.add(hourText);
                                hourTextLarge.setVisibility(View.VISIBLE);
                                currentTextViewListLarge.add(hourTextLarge);
                            }
                            else{
                                hourText.setVisibility(View.GONE);
                                hourTextLarge.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // count must not exceed the number of visible slots, at most 3 × 8 = 24. A larger
                // count throws IndexOutOfBoundsException, which the catch below takes, and the
                // remaining labels stay unset. Example: hoursPerDay 3, 8, 8 give 19 slots, and
                // hours[0] = 21 is shown as "21:00".
                for(int i=0; i < dailyForecast.count; i++)
                {
                    currentTextViewList.get(i).setText(dailyForecast.hours[i] + ":00");
                    currentTextViewListLarge.get(i).setText(dailyForecast.hours[i] + ":00");
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Weather Icons
            try{
                // The icon, description, temperature, rain and wind rows each have 22 fixed slots.
                // Slots at or past count are hidden, and entries at index 22 or above are never
                // shown.
                for(int i=0; i < 22; i++)
                {
                    IconView weatherIcon = (IconView)iconLayout.getChildAt(i);
                    IconView weatherIconLarge = (IconView)iconLargeLayout.getChildAt(i);
                    if(i < dailyForecast.count)
                    {
                        weatherIcon.setVisibility(View.VISIBLE);
                        // Both copies get the same weather value, hour and preferred icon set, and
                        // the same IconView call fills each.
                        weatherIcon.setIcon(dailyForecast.hourlyWeather[i],dailyForecast.hours[i],iconSet);
                        weatherIconLarge.setVisibility(View.VISIBLE);
                        weatherIconLarge.setIcon(dailyForecast.hourlyWeather[i],dailyForecast.hours[i],iconSet);
                    }
                    else{
                        weatherIcon.setVisibility(View.GONE);
                        weatherIconLarge.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Weather Icon Explain
            try{
                for(int i=0; i < 22; i++)
                {
                    TextView weatherExplain = (TextView)iconExplainLayout.getChildAt(i);
                    TextView weatherExplainLarge = (TextView)iconExplainLargeLayout.getChildAt(i);
                    if(i < dailyForecast.count)
                    {
                        weatherExplain.setVisibility(View.VISIBLE);
                        weatherExplain.setText(dailyForecast.hourlyWeather[i]);
                        weatherExplainLarge.setVisibility(View.VISIBLE);
                        weatherExplainLarge.setText(dailyForecast.hourlyWeather[i]);
                    }
                    else{
                        weatherExplain.setVisibility(View.GONE);
                        weatherExplainLarge.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Current Temperature
            try{
                // Only the large copy has a temperature text row; the compact copy shows
                // temperature in tempChart.
                for(int i=0; i < 22; i++)
                {
                    TextView temperatureText = (TextView)temperatureLargeLayout.getChildAt(i);
                    if(i< dailyForecast.count)
                    {
                        temperatureText.setVisibility(View.VISIBLE);
                        temperatureText.setText(dailyForecast.hourlyTemperatures[i] + "°");
                    }
                    else{
                        temperatureText.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            try{
                // Rain Pop
                for(int i=0; i < 22; i++)
                {
                    // Compact rain-probability slots are groups whose child 0 is always hidden and
                    // whose child 1 holds the text, while the large row holds plain TextViews.
                    ViewGroup rainpopLayoutViewgroup = (ViewGroup)rainPopLayout.getChildAt(i);

                    rainpopLayoutViewgroup.getChildAt(0).setVisibility(View.GONE);

                    TextView rainpopText = (TextView)rainpopLayoutViewgroup.getChildAt(1);
                    TextView rainpopTextLarge = (TextView)rainPopLargeLayout.getChildAt(i);
                    if (i < dailyForecast.count)
                    {
                        rainpopLayoutViewgroup.setVisibility(View.VISIBLE);
                        // The int cast drops any fractional part, so a value of 65.7 shows as
                        // "65%".
                        rainpopText.setText((int)dailyForecast.rainProbabilities[i] + "%");
                        rainpopTextLarge.setVisibility(View.VISIBLE);
                        rainpopTextLarge.setText((int)dailyForecast.rainProbabilities[i] + "%");
                    }
                    else{
                        rainpopLayoutViewgroup.setVisibility(View.GONE);
                        rainpopTextLarge.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Rain Amount
            try{
                for(int i=0; i < 22; i++)
                {
                    TextView rainAmountText = (TextView)rainAmountLayout.getChildAt(i);
                    TextView rainAmountTextLarge = (TextView)rainAmountLargeLayout.getChildAt(i);
                    if(i < dailyForecast.count)
                    {
                        rainAmountText.setVisibility(View.VISIBLE);
                        // Rain amounts are appended with "mm" as stored, without the int cast used
                        // for probability.
                        rainAmountText.setText(dailyForecast.rainAmounts[i] + "mm");
                        rainAmountTextLarge.setVisibility(View.VISIBLE);
                        rainAmountTextLarge.setText(dailyForecast.rainAmounts[i] + "mm");
                    }
                    else{
                        rainAmountText.setVisibility(View.GONE);
                        rainAmountTextLarge.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Wind direction, wind speed, humidity
            try{
                // Wind and humidity have text cells only in the large copy; the compact copy uses
                // drawWindDirection and the two charts instead.
                for (int i=0; i < 22; i++)
                {
                    TextView windDirection = (TextView)windDirectionLargeLayout.getChildAt(i);
                    TextView windSpeed = (TextView)windSpeedLargeLayout.getChildAt(i);
                    TextView humidity = (TextView)humidityLargeLayout.getChildAt(i);
                    if (i < dailyForecast.count)
                    {
                        windDirection.setVisibility(View.VISIBLE);
                        windSpeed.setVisibility(View.VISIBLE);
                        humidity.setVisibility(View.VISIBLE);

                        windDirection.setText(dailyForecast.windDirections[i]);
                        // Both values are cut to whole numbers before their units are appended.
                        windSpeed.setText((int)dailyForecast.windSpeeds[i] + "m/s");
                        humidity.setText((int)dailyForecast.humidities[i] + "%");
                    }
                    else
                    {
                        windDirection.setVisibility(View.GONE);
                        windSpeed.setVisibility(View.GONE);
                        humidity.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // Visibility is applied after every row is filled, and the charts are drawn last
            // whichever copy is shown.
            applyVisibility(islargeText, isTempRain);
            drawAllCharts(weatherReport);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Persists the new choice so that later bindData calls show the same pair, then switches
     * visibility without rebinding data or redrawing charts.
     */
    public void setUIVisibility( boolean isTempRain ){
        try{
            SharedPreferences settings = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
            boolean islargeText = settings.getBoolean("TEXT_LARGE", false);
            // apply() writes to disk asynchronously, but the in-memory preferences already hold
            // the new value for the next read.
            settings.edit().putBoolean("TEMP_WIND", isTempRain).apply();

            // Before initViews the fields are null, and the resulting exception is swallowed
            // without output, so nothing changes on screen.
            applyVisibility(islargeText, isTempRain);
        }
        catch (Exception ex)
        {

        }
    }
}
