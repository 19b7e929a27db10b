/*
 * Shows the current weather twice, in a small and a large view group that hold the same data. bind
 * must run first, because it looks up every child view by id and then calls updateData. updateData
 * fills both groups from report.dong and reads the "Setting" preferences for temperature
 * precision, icon set and which group is visible. It also writes empty strings into null fields of
 * the report it is given.
 */
package com.dravilio.weather.weathersesang.customview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.data.DateUtils;
import com.dravilio.weather.weathersesang.model.WeatherReport;

public class CurrentLayout extends FrameLayout {
    /**
     * Kept so updateData can open the "Setting" SharedPreferences.
     */
    Context context;

    public CurrentLayout(Context context) {
        super(context);
        this.context = context;
    }

    public CurrentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CurrentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The small group's views are null until bind runs; the large group below mirrors them one for
     * one.
     */
    RelativeLayout smallLayout;
    StyledTextView temperatureText;
    IconView iconView;
    TextView iconExplain;
    TextView rainText;
    TextView windText;
    TextView humidityText;

    RelativeLayout largeLayout;
    StyledTextView temperatureLargeText;
    IconView iconLarge;
    TextView iconExplainLarge;
    TextView rainLargeText;
    TextView windLargeText;
    TextView humidityLargeText;

    public void bind(WeatherReport report) {
        smallLayout = (RelativeLayout) findViewById(R.id.currentLayout_small);
        temperatureText = (StyledTextView) findViewById(R.id.view_current_temperature);
        iconView = (IconView) findViewById(R.id.view_current_icon);
        rainText = (TextView) findViewById(R.id.view_current_rainamount);
        windText = (TextView) findViewById(R.id.view_current_wind);
        humidityText = (TextView) findViewById(R.id.view_current_huminity);
        iconExplain = (TextView) findViewById(R.id.view_current_icon_explain);

        largeLayout = (RelativeLayout) findViewById(R.id.currentLayout_large);
        temperatureLargeText = (StyledTextView) findViewById(R.id.view_current_temperature_large);
        iconLarge = (IconView) findViewById(R.id.view_current_icon_large);
        rainLargeText = (TextView) findViewById(R.id.view_current_rainamount_large);
        windLargeText = (TextView) findViewById(R.id.view_current_wind_large);
        humidityLargeText = (TextView) findViewById(R.id.view_current_huminity_large);
        iconExplainLarge = (TextView) findViewById(R.id.view_current_icon_explain_large);

        updateData(report);
    }

    public void updateData(WeatherReport report) {
        // A null report or dong leaves every view as it was.
        if (report == null || report.dong == null)
            return;

        try {
            // SETTINGTEMPERATURE true keeps the decimal part, SETTING_ICONSET is handed to
            // IconView as the icon type, and TEXT_LARGE picks the visible group. Each defaults to
            // false or 0.
            SharedPreferences settings = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
            boolean temperatureSetting = settings.getBoolean("SETTINGTEMPERATURE", false);
            int iconType = settings.getInt("SETTING_ICONSET", 0);
            boolean textLarge = settings.getBoolean("TEXT_LARGE", false);

            try {
                // Setting an empty string makes Float.parseFloat throw. The catch then shows just
                // "°" instead of "null°".
                if (report.dong.temperature == null) {
                    report.dong.temperature = "";
                }

                if (temperatureSetting)
                {
                    // With decimals on, "12.6" shows as "12.6°"; in the other branch Math.round
                    // turns it into "13°".
                    temperatureText.setText(Float.parseFloat(report.dong.temperature) + "°");
                    temperatureLargeText.setText(Float.parseFloat(report.dong.temperature) + "°");
                }
                else
                {
                    temperatureText.setText(Math.round(Float.parseFloat(report.dong.temperature)) + "°");
                    temperatureLargeText.setText(Math.round(Float.parseFloat(report.dong.temperature)) + "°");
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // Text that is not a number is shown as received, followed by the degree sign.
                temperatureText.setText(report.dong.temperature + "°");
                temperatureLargeText.setText(report.dong.temperature + "°");
            }

            // The icon is chosen from the condition text, the current hour from DateUtils and the
            // preferred icon set; the same condition text is shown as the caption.
            iconView.setIcon(report.dong.condition, DateUtils.getHourOfDay(), iconType);
            iconExplain.setText(report.dong.condition);
            iconLarge.setIcon(report.dong.condition, DateUtils.getHourOfDay(), iconType);
            iconExplainLarge.setText(report.dong.condition);

            // Only one group is visible at a time, but both are always filled, so the preference
            // can flip without losing data.
            if(textLarge) {
                largeLayout.setVisibility(VISIBLE);
                smallLayout.setVisibility(GONE);
            } else {
                smallLayout.setVisibility(VISIBLE);
                largeLayout.setVisibility(GONE);
            }
        } catch (Exception e)
        {
            // A failure above is only logged, and the rain, wind and humidity lines below are
            // still updated.
            e.printStackTrace();
        }

        // These replacements change the shared report object, not a local copy.
        if (report.dong.snowAmount == null)
            report.dong.snowAmount = "";
        if (report.dong.rainAmount == null)
            report.dong.rainAmount = "";

        // Snow is shown only when snowAmount is neither "0.0" nor empty. For example, "0.0" with
        // rain "1.5" gives the precipitation line in mm, while snow "2" gives the snow line "2cm".
        if ("0.0".equals(report.dong.snowAmount)
                || report.dong.snowAmount == null
                || "".equals(report.dong.snowAmount)) {
            rainText.setText("강수량: " + report.dong.rainAmount + "mm");
            rainLargeText.setText("강수량: " + report.dong.rainAmount + "mm");
        } else {
            rainText.setText("적설량: " + report.dong.snowAmount + "cm");
            rainLargeText.setText("적설량: " + report.dong.snowAmount + "cm");
        }

        if (report.dong.windSpeed == null)
            report.dong.windSpeed = "";
        // Wind and humidity are printed exactly as received, with no units added.
        windText.setText("바람: " + report.dong.windSpeed);
        windLargeText.setText("바람: " + report.dong.windSpeed);

        if (report.dong.humidity == null)
            report.dong.humidity = "";
        humidityText.setText("습도: " + report.dong.humidity);
        humidityLargeText.setText("습도: " + report.dong.humidity);
    }
}
