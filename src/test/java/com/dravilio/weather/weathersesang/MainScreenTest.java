/*
 * Robolectric tests of every main-screen tab, each started as on a device's first run against the
 * WeatherSites server on stubs/sample. Setup pins the local hour, starts the server and runs
 * firstStart. Teardown restores the default time zone and stops the server, so no test leaks its
 * clock or server into the next. Most checks compare views with the model the tab was drawn from,
 * read back through DongManager, rather than with fixed numbers, so they follow the sample data;
 * the few literal strings are the sample's own.
 */
package com.dravilio.weather.weathersesang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.customview.WeatherImages;
import com.dravilio.weather.weathersesang.data.AirQualityFetcher;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.AirQualityRecord;
import com.dravilio.weather.weathersesang.model.DailyForecast;
import com.dravilio.weather.weathersesang.model.SearchArea;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.server.WeatherSites;

/** Jobs 3-6 and 8: the main screen's tabs, opened as on a first start, on the pages of stubs/sample. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    WeatherSites sites;
    MainActivity main;

    /** First start as a user makes it: Splash, the picker (search, pick the first row), then MainActivity. */
    static MainActivity firstStart(String search) throws Exception {
        // Called with no places, so the start goes through the picker whose intent Splash starts.
        Screens.registerPlaces();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent pick = shadowOf(splash).getNextStartedActivity();
        SelectDongActivity picker = Robolectric.buildActivity(SelectDongActivity.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.dong_edit_text)).setText(search);
        // openMain searches with an empty string, and the forecast test expects row 0 to be 종로구
        // 청운효자동.
        shadowOf((ListView) picker.findViewById(R.id.dong_list_view)).performItemClick(0);
        // Robolectric does not route the picker's result to Splash, so it is passed back by hand.
        shadowOf(splash).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // MainActivity is not started at once, so the wait polls until Splash has started it.
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(ViewGroup row, int child) {
        return ((TextView) row.getChildAt(child)).getText().toString();
    }

    @Before public void openMain() throws Exception {
        // daytime in the app, so the photo (and its credit) is the day photo of the sample's weather
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset makes local time 14 o'clock whatever the UTC hour: at 20 UTC it is ((14 - 20
        // + 36) % 24 - 12) = -6 hours, and at 0 UTC it is -10; adding 36 keeps the dividend
        // positive, so the offset stays within -12 to +11.
        TimeZone.setDefault(new SimpleTimeZone(((14 - utcHour + 36) % 24 - 12) * 3600000, "test"));
        sites = WeatherSites.start(new File("stubs/sample"));
        main = firstStart("");
    }

    @After public void stop() throws Exception {
        // null makes TimeZone fall back to the system zone, undoing both the setup and the hour
        // shift in seaMapShowsTheSavedMapLikeAFreshOne.
        TimeZone.setDefault(null);
        sites.stop();
    }

    DailyForecast forecast() {
        // The model the tabs were drawn from, so the assertions follow whatever the sample holds.
        return DongManager.getInstance(main).getCurrentDong().dong;
    }

    /** Tab 3's pages, added by tag to the activity's fragments. */
    Fragment tab3(String tag) {
        return main.getFragmentManager().findFragmentByTag(tag);
    }

    @Test public void tabsShowOneAtATimeAndBackTwiceLeaves() {
        // Indexed like buttons; tab 4's slot is null because its fragment is checked on its own
        // below.
        Fragment[] tabs = {main.forecastFragment, main.weatherFragment, main.tabFragment, null, main.dustFragment, main.leisureFragment};
        int[] buttons = {R.id.btn_fragment1_parent, R.id.btn_fragment2_parent, R.id.btn_fragment3_parent,
                R.id.btn_fragment4_parent, R.id.btn_fragment5_parent, R.id.btn_fragment6_parent};
        // Taps the tabs in a mixed order that ends on tab 1; idling the looper commits each
        // fragment transaction before the visibility checks.
        for (int i : new int[]{1, 3, 4, 5, 2, 0}) {
            main.findViewById(buttons[i]).performClick();
            shadowOf(main.getMainLooper()).idle();
            // The message "i/j" names the tapped tab and the checked one when a check fails.
            for (int j = 0; j < 6; j++)
                if (tabs[j] != null) assertEquals(i + "/" + j, i == j, tabs[j].isVisible());
        }
        assertNotNull(main.satelliteFragment);
        assertTrue(main.satelliteFragment.isHidden());

        main.onBackPressed();
        // The first back only toasts; the second, right after it, finishes the activity.
        assertEquals("종료하려면 뒤로가기 버튼을 한번 더 누르세요", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test public void tabFourStaysOneHiddenFragmentAfterRecreation() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.btn_fragment4_parent).performClick();
        // the sample has no satellite pages: wait for the failed load to end
        Screens.waitFor(() -> controller.get().findViewById(R.id.viewgroup_f4_weatherimage_progress).getVisibility() == View.GONE);
        // After recreation the restored tab 4 must still be hidden under tab 1, and tapping tab 4
        // again must reuse it rather than add a second fragment tagged mF4.
        MainActivity again = controller.recreate().get();
        shadowOf(again.getMainLooper()).idle();
        assertTrue(again.getFragmentManager().findFragmentByTag("mF4").isHidden());
        assertTrue(again.forecastFragment.isVisible());
        again.findViewById(R.id.btn_fragment4_parent).performClick();
        shadowOf(again.getMainLooper()).idle();
        int tabFours = 0;
        for (Fragment f : again.getFragmentManager().getFragments()) if ("mF4".equals(f.getTag())) tabFours++;
        assertEquals(1, tabFours);
    }

    @Test public void forecastTabShowsCurrentWeatherAndThreeDays() throws Exception {
        View tab = main.forecastFragment.getView();
        DailyForecast dong = forecast();
        assertEquals("종로구 청운효자동", text(tab, R.id.btn_dong));
        // Rounding is half up, so the sample's 22.5 becomes 23°.
        assertEquals(Math.round(Float.parseFloat(dong.temperature)) + "°", text(tab, R.id.view_current_temperature));
        assertEquals(dong.condition, text(tab, R.id.view_current_icon_explain));
        assertEquals("강수량: " + dong.rainAmount + "mm", text(tab, R.id.view_current_rainamount));
        assertEquals("바람: " + dong.windSpeed, text(tab, R.id.view_current_wind));
        assertEquals("습도: " + dong.humidity, text(tab, R.id.view_current_huminity));
        assertEquals("(기상청, " + dong.reportTime + " 발표)", text(tab, R.id.f1_report_time));

        ViewGroup icons = (ViewGroup) tab.findViewById(R.id.viewgroup_3days_icon_explain);
        ViewGroup rainPops = (ViewGroup) tab.findViewById(R.id.viewgroup_3days_rainpop);
        for (int i = 0; i < dong.count; i++) {
            assertEquals(dong.hourlyWeather[i], text(icons, i));
            // The float is truncated before "%", e.g. 60.0 shows 60%; the percentage is child 1 of
            // each cell.
            assertEquals((int) dong.rainProbabilities[i] + "%", text((ViewGroup) rainPops.getChildAt(i), 1));
        }
        // The first column past count is hidden, so spare columns in the layout stay out of sight.
        assertEquals(View.GONE, icons.getChildAt(dong.count).getVisibility());
        View chart = tab.findViewById(R.id.viewgroup_3days_container_temp_chart);
        float dp = main.getResources().getDisplayMetrics().density;
        // Each column is 58 dp rounded down to pixels once, then multiplied: at density 1.5 a
        // column is 87 px and 10 columns give 870.
        assertEquals((int) (58 * dp) * dong.count, chart.getLayoutParams().width);
        // one wind-direction icon per run of equal directions, together as wide as the chart
        ViewGroup runs = (ViewGroup) tab.findViewById(R.id.viewgroup_3days_winddirection);
        int width = 0;
        for (int i = 0; i < runs.getChildCount(); i++) width += runs.getChildAt(i).getLayoutParams().width;
        assertEquals(chart.getLayoutParams().width, width);

        // the toggle swaps the temperature/rain rows for the wind/humidity rows and keeps the choice
        tab.findViewById(R.id.btn_3days_menu2).performClick();
        // The toggle hides the temperature and rain rows with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.viewgroup_3days_containeritem_temprain).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.viewgroup_3days_containeritem_windhuminity).getVisibility());
        // The default is true, so an unwritten key fails; false means the wind and humidity rows
        // were chosen.
        assertFalse(main.getSharedPreferences("Setting", Context.MODE_PRIVATE).getBoolean("TEMP_WIND", true));

        // refresh: progress while the weather reloads
        View progress = tab.findViewById(R.id.progressBar);
        tab.findViewById(R.id.refresh_icon).performClick();
        // Progress shows at once on the tap, before the reload ends.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Screens.waitFor(() -> progress.getVisibility() == View.GONE);

        // the header opens the registered places; coming back shows the tab and menu again
        tab.findViewById(R.id.btn_dong).performClick();
        // getNextStartedActivity removes the intent it returns, so the later read at the settings
        // icon gets only that tap's intent.
        Intent places = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisteredDong.class.getName(), places.getComponent().getClassName());
        shadowOf(main.getMainLooper()).idle();
        // While the places screen is open, the menu is invisible and the forecast tab hidden.
        assertEquals(View.INVISIBLE, main.menuContainer.getVisibility());
        assertFalse(main.forecastFragment.isVisible());
        tab.findViewById(R.id.setting_icon).performClick();
        assertEquals(InformationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A cancelled result with no data is enough to bring back the menu and the forecast tab.
        shadowOf(main).receiveResult(places, Activity.RESULT_CANCELED, null);
        shadowOf(main.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.menuContainer.getVisibility());
        assertTrue(main.forecastFragment.isVisible());
    }

    @Test public void weekTabShowsTheWeek() {
        main.findViewById(R.id.btn_fragment2_parent).performClick();
        View tab = main.weatherFragment.getView();
        DailyForecast dong = forecast();
        ViewGroup days = (ViewGroup) tab.findViewById(R.id.viewgroup_week_dayofweek);
        ViewGroup am = (ViewGroup) tab.findViewById(R.id.viewgroup_week_iconam_explain);
        ViewGroup bars = (ViewGroup) tab.findViewById(R.id.chart_week_temperature);
        // Day 0 is skipped; days 1 to 7 show month/day and weekday, the AM text, and the max and
        // min as float text such as 25.0°, while the column after them is gone.
        for (int i = 1; i < 8; i++) {
            assertEquals(dong.months[i] + "/" + dong.days[i] + " " + dong.weekdays[i], text(days, i));
            assertEquals(dong.amIcons[i], text(am, i));
            assertEquals(dong.maxTemps[i] + "°", text((ViewGroup) bars.getChildAt(i), 0));
            assertEquals(dong.minTemps[i] + "°", text((ViewGroup) bars.getChildAt(i), 2));
        }
        assertEquals(View.GONE, days.getChildAt(8).getVisibility());
        assertEquals(Math.round(Float.parseFloat(dong.temperature)) + "°", text(tab, R.id.view_current_temperature));

        // the photo credit links to the photo's page
        String[] credits = WeatherImages.getInstance().getCredits(DongManager.getInstance(main).getBackgroundNormal());
        // With the local hour pinned to 14, the background is the day photo; credits[0] is the
        // name shown and credits[1] the link opened.
        assertEquals("©" + credits[0] + ":", text(tab, R.id.license_name));
        tab.findViewById(R.id.license_name).performClick();
        assertEquals(credits[1], shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test public void mapTabShowsLandSeaAndNotices() throws Exception {
        main.findViewById(R.id.btn_fragment3_parent).performClick();
        View land = tab3("mFrag_Map_land").getView();
        // The land page fills in the background; a non-empty report time marks the end of its
        // load.
        Screens.waitFor(() -> text(land, R.id.map_report_time).length() > 0);
        ViewGroup seoul = (ViewGroup) land.findViewById(R.id.map_land_0);
        // Each city row holds name, icon and temperature as children 0, 1 and 2.
        assertEquals(SearchArea.majorCityNames[0], text(seoul, 0));
        assertEquals("10.0", text(seoul, 2));
        assertNotNull(((ImageView) seoul.getChildAt(1)).getDrawable());
        // Land rows run at least to index 21 and are visible here, while the sea rows stay gone on
        // this page.
        assertEquals(View.VISIBLE, land.findViewById(R.id.map_land_21).getVisibility());
        assertEquals(View.GONE, land.findViewById(R.id.map_sea_0).getVisibility());

        main.findViewById(R.id.btn_f3_main_menu_2).performClick();
        // Idling lets the page switch commit before the visibility checks.
        shadowOf(main.getMainLooper()).idle();
        View sea = tab3("mFrag_Map_sea").getView();
        assertTrue(tab3("mFrag_Map_sea").isVisible());
        assertFalse(tab3("mFrag_Map_land").isVisible());
        ViewGroup east = (ViewGroup) sea.findViewById(R.id.map_sea_0);
        assertEquals(View.VISIBLE, east.getVisibility());
        assertEquals("동해", text(east, 0));
        // Sea rows show area, wind and wave height as children 0, 1 and 2.
        assertEquals("북서 3.0m/s", text(east, 1));
        assertEquals("파도: 0.5m", text(east, 2));

        main.findViewById(R.id.btn_f3_main_menu_3).performClick();
        View notice = tab3("mFrag_Notice").getView();
        // the two maps load apart, in either order
        Screens.waitFor(() -> ((ImageView) notice.findViewById(R.id.notice_map)).getDrawable() != null
                && ((ImageView) notice.findViewById(R.id.notice_map_spare)).getDrawable() != null);
        assertTrue(text(notice, R.id.notice_text).contains("강풍주의보"));
        assertTrue(text(notice, R.id.notice_text_spare).contains("풍랑"));
    }

    @Test public void noticesArrivingAfterTheirPageIsGoneAreDropped() throws Exception {
        main.findViewById(R.id.btn_fragment3_parent).performClick();
        main.findViewById(R.id.btn_f3_main_menu_3).performClick();
        List<Runnable> loads = new ArrayList<>();
        // From here AsyncTask work is queued in loads instead of run, so the page can be removed
        // while its fetch is still pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        main.findViewById(R.id.btn_f3_refresh).performClick();
        // Removing the fragment before the queued loads run leaves their results with no view to
        // fill.
        main.getFragmentManager().beginTransaction().remove(tab3("mFrag_Notice")).commit();
        shadowOf(main.getMainLooper()).idle();
        // the page's fetch ends now, with nothing to show it in, as the first images of the process
        assertFalse(loads.isEmpty());
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        // Clearing Picasso's static singleton by reflection makes the late callback create Picasso
        // anew.
        picasso.set(null, null);
        loads.forEach(Runnable::run);
        // No assertion follows; the test passes when running the loads and idling throw nothing.
        shadowOf(main.getMainLooper()).idle();
    }

    @Test public void seaMapShowsTheSavedMapLikeAFreshOne() throws Exception {
        main.findViewById(R.id.btn_fragment3_parent).performClick();
        main.findViewById(R.id.btn_f3_main_menu_2).performClick();
        View sea = tab3("mFrag_Map_sea").getView();
        // The first, online load must end before the clock moves, so the refresh below has an
        // earlier map to fall back on.
        Screens.waitFor(() -> text(sea, R.id.map_report_time).length() > 0);
        // an hour later and offline, the refresh shows the saved map
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + 3600000, "test"));
        // The shifted offset above moves the local clock forward an hour without changing the real
        // instant; the server is then restarted on stubs/sample/none.
        sites.stop();
        sites = WeatherSites.start(new File("stubs/sample/none"));
        main.findViewById(R.id.btn_f3_refresh).performClick();
        Screens.waitFor(() -> "네트워크 접속 실패. 저장된 값을 표시합니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The wave height matches the first load's.
        assertEquals("파도: 0.5m", text((ViewGroup) sea.findViewById(R.id.map_sea_0), 2));
    }

    @Test public void dustTabShowsIndexAndPollutantsInBothGradeScales() throws Exception {
        main.findViewById(R.id.btn_fragment5_parent).performClick();
        View tab = main.dustFragment.getView();
        // Before the load the report time reads "(, )", with station and time both empty.
        Screens.waitFor(() -> !text(tab, R.id.f5_report_time).equals("(, )"));
        // province mode (the default) has no index; WHO 8-level grades by default
        AirQualityRecord dust = DongManager.getInstance(main).getCurrentDong().dust;
        assertEquals("(" + dust.station + ", " + dust.time + ")", text(tab, R.id.f5_report_time));
        // Province mode leaves the index at -1, shown as "-", while the overall grade is the worst
        // WHO grade of the six values.
        assertEquals("-", text(tab, R.id.value_khai));
        // Gas values are shown as float text followed by ppm, e.g. 0.035ppm.
        assertEquals(dust.o3Value + "ppm", text(tab, R.id.value_o3));
        assertEquals(AirQualityFetcher.getGradeText(AirQualityFetcher.findWhoGrade(dust.pm10Value, 1002)), text(tab, R.id.grade_pm10));
        assertEquals(AirQualityFetcher.getGradeText(AirQualityFetcher.getMaxGrade(dust)), text(tab, R.id.grade_khai));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.dust_reference_who).getVisibility());

        // station mode with the 4-level grades, as the settings screen sets them
        DongManager.getInstance(main).setDustMode(true);
        DongManager.getInstance(main).setWho8Enabled(false);
        // The refresh tap reloads with both new settings in effect.
        tab.findViewById(R.id.refresh_icon).performClick();
        // Station mode fills the index, so the wait ends when it no longer reads "-".
        Screens.waitFor(() -> !text(tab, R.id.value_khai).equals("-"));
        AirQualityRecord station = DongManager.getInstance(main).getCurrentDong().dust;
        assertEquals(String.valueOf(station.value), text(tab, R.id.value_khai));
        // Here every grade goes through the 4-level labels, unlike the WHO texts above.
        assertEquals(AirQualityFetcher.gradeLabel(station.grade), text(tab, R.id.grade_khai));
        assertEquals(AirQualityFetcher.gradeLabel(station.pm10Grade), text(tab, R.id.grade_pm10));
        assertEquals(AirQualityFetcher.gradeLabel(station.so2Grade), text(tab, R.id.grade_so2));
        // The AirKorea reference replaces the WHO one under the 4-level scale.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.dust_reference_airkorea).getVisibility());
    }
}
