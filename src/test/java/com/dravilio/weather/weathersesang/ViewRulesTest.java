/*
 * Inflates tab layouts in a bare Robolectric activity and feeds them a hand-built WeatherReport to
 * pin three display rules. The precipitation line switches from rain to snow. The week row's first
 * column shows or hides according to dayCount and baseHour. Pollutant values count as missing
 * regardless of their grades. Each test binds once and then calls an update method on the same
 * views, which covers both the first-bind path and the update path. The shared report gets a fresh
 * DailyForecast before each test.
 */
package com.dravilio.weather.weathersesang;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.customview.CurrentLayout;
import com.dravilio.weather.weathersesang.customview.DustSubLayout;
import com.dravilio.weather.weathersesang.customview.WeekLayout;
import com.dravilio.weather.weathersesang.model.AirQualityRecord;
import com.dravilio.weather.weathersesang.model.DailyForecast;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the tabs rest on: rain or snow, the week's first column, missing pollutant values. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    Activity activity;
    WeatherReport report = new WeatherReport();

    @Before public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is applied before any inflation, so the layouts resolve their attributes
        // against AppTheme.
        activity.setTheme(R.style.AppTheme);
        report.dong = new DailyForecast();
    }

    /**
     * The view is inflated without a parent, so it stays detached and the layout_ attributes of
     * its root are ignored.
     */
    View inflate(int layout) {
        return LayoutInflater.from(activity).inflate(layout, null);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test public void currentWeatherShowsSnowInsteadOfRainWhenItSnows() {
        View tab = inflate(R.layout.viewgroup_f1);
        CurrentLayout current = (CurrentLayout) tab.findViewById(R.id.viewgroup_current);
        report.dong.temperature = "-2.5";
        report.dong.rainAmount = "3.0";
        report.dong.snowAmount = "0.0";
        current.bind(report);
        // With snowAmount at 0.0, the line reports rain in mm.
        assertEquals("강수량: 3.0mm", text(tab, R.id.view_current_rainamount));
        // The temperature is shown as a whole number, so -2.5 becomes -2°.
        assertEquals("-2°", text(tab, R.id.view_current_temperature));

        report.dong.snowAmount = "1.5";
        // A non-zero snowAmount takes over the same TextView, now reported in cm.
        current.updateData(report);
        assertEquals("적설량: 1.5cm", text(tab, R.id.view_current_rainamount));
    }

    @Test public void weekHidesTheFirstColumnUnlessItStillCountsToday() {
        View tab = inflate(R.layout.viewgroup_f2);
        WeekLayout week = (WeekLayout) tab.findViewById(R.id.viewgroup_week);
        DailyForecast d = report.dong;
        // The label arrays have eight columns, while the temperature arrays below hold eleven
        // entries.
        d.months = new String[8];
        d.days = new String[8];
        d.weekdays = new String[8];
        d.amIcons = new String[8];
        d.pmIcons = new String[8];
        Arrays.fill(d.months, "5");
        Arrays.fill(d.weekdays, "수");
        Arrays.fill(d.pmIcons, "맑음");
        // Day labels run from 17 to 24, so column i reads 5/(17+i).
        for (int i = 0; i < 8; i++) d.days[i] = String.valueOf(17 + i);
        d.maxTemps = new float[11];
        d.minTemps = new float[11];
        for (int i = 0; i < 11; i++) {
            d.maxTemps[i] = 20 + i;
            d.minTemps[i] = 10 - i;
        }
        ViewGroup days = (ViewGroup) tab.findViewById(R.id.viewgroup_week_dayofweek);

        // With dayCount 8 and baseHour 23, column 0 stays visible and is labelled from index 0.
        d.dayCount = 8;
        d.baseHour = 23;
        week.bindWeather(report);
        assertEquals(View.VISIBLE, days.getChildAt(0).getVisibility());
        assertEquals("5/17 수", ((TextView) days.getChildAt(0)).getText().toString());

        // At 14 o'clock the same count hides column 0, and the row starts at column 1, which reads
        // 5/18.
        d.baseHour = 14;
        week.updateWeatherLarge(report);
        assertEquals(View.GONE, days.getChildAt(0).getVisibility());
        assertEquals("5/18 수", ((TextView) days.getChildAt(1)).getText().toString());

        // With seven days, column 0 is hidden even at 23 o'clock.
        d.dayCount = 7;
        d.baseHour = 23;
        week.updateWeatherLarge(report);
        assertEquals(View.GONE, days.getChildAt(0).getVisibility());

        // any other count fills column 0, so it shows again, in the full and in the small update
        d.dayCount = 0;
        week.updateWeatherLarge(report);
        assertEquals(View.VISIBLE, days.getChildAt(0).getVisibility());
        d.dayCount = 7;
        // The small bind runs first with seven days, so the following small update is what brings
        // column 0 back.
        week.bindWeatherSmall(report);
        d.dayCount = 0;
        week.updateWeatherSmall(report);
        assertEquals(View.VISIBLE, days.getChildAt(0).getVisibility());
    }

    @Test public void aMissingPollutantValueShowsADashWhateverItsGrade() throws Exception {
        Screens.registerPlaces(Screens.place("서울특별시", "종로구", "사직동", "1111053000", "서울", "서울"));
        View tab = inflate(R.layout.viewgroup_f5);
        DustSubLayout sub = (DustSubLayout) tab.findViewById(R.id.viewgroup_dust_sub);
        sub.bindViews();
        report.dust = new AirQualityRecord();
        report.dust.so2Grade = 1;
        report.dust.coValue = 0.4f;
        // A fresh record's unset values count as missing. So2 has grade 1 yet shows a dash, and
        // only the co value that was set is printed.
        sub.updateDust(report, false);
        assertEquals("-", text(tab, R.id.value_so2));
        assertEquals("-", text(tab, R.id.value_pm10));
        assertEquals("0.4ppm", text(tab, R.id.value_co));

        report.dust.so2Grade = -1;
        report.dust.so2Value = 0.004f;
        // This is the reverse case: so2 has no grade but does have a value, and the value is
        // printed as given.
        sub.updateDust(report, false);
        assertEquals("0.004ppm", text(tab, R.id.value_so2));
    }
}
