/*
 * Drives DongManager against the stub sites, covering four areas. These are the refresh of the
 * selected place's weather and dust, the fallback to saved data, the land/sea map with its hourly
 * cache, and the static one-shot loads used by the widgets. Each test seeds the manager's
 * SharedPreferences with a JSON list of reports before calling getInstance. It then logs every
 * listener call as a word in heard and waits for the expected number of calls, since results
 * arrive after the calls return. The default time zone is moved to fix the hour the manager sees,
 * and both the zone and the stub sites are restored after each test.
 */
package com.dravilio.weather.weathersesang.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravilio.weather.weathersesang.model.Address;
import com.dravilio.weather.weathersesang.model.AirQualityRecord;
import com.dravilio.weather.weathersesang.model.DailyForecast;
import com.dravilio.weather.weathersesang.model.SearchArea;
import com.dravilio.weather.weathersesang.model.WeatherReport;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.WeatherSites;

/** The refresh of the current place, the land/sea map, and the widgets' one-shot loads. */
@RunWith(RobolectricTestRunner.class)
public class DongManagerTest {
    /**
     * When used as the sites' root it serves nothing, so every fetch fails; one test adds a single
     * host to it.
     */
    @Rule public TemporaryFolder empty = new TemporaryFolder();
    /**
     * This is the zone in force before the test, put back in tearDown.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds listener calls in arrival order; tests count its entries or compare the whole list.
     */
    private final List<String> heard = new ArrayList<>();
    private WeatherSites sites;
    private WeatherReport loaded;
    private WeatherReport dustFor;

    @Before public void setUp() throws Exception {
        Sites.resetSingletons();
        // Not 23 o'clock: the 16-entry forecast then starts the week today.
        TimeZone.setDefault(Sites.zoneAtHour(12));
    }

    @After public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        if (sites != null) sites.stop();
    }

    /** 역삼1동 as the address picker makes it from its database row. */
    private static Address yeoksam() {
        Address a = new Address();
        a.sido = "서울특별시";
        a.sigungu = "강남구";
        a.dong = "역삼1동";
        // The fields are filled exactly as the address picker fills them. gridX holds the area
        // code, gridY and longitude hold the short province name, and latitude and dustRegion hold
        // the district.
        a.gridX = "1168064000";
        a.gridY = "서울";
        a.longitude = "서울";
        a.latitude = "강남구";
        a.dustRegion = "강남구";
        a.displayName = "서울특별시 강남구 역삼1동";
        return a;
    }

    private DongManager managerWith(WeatherReport... reports) {
        ArrayList<WeatherReport> list = new ArrayList<>(Arrays.asList(reports));
        // commit writes synchronously, so the list is stored before getInstance runs.
        context.getSharedPreferences("DongManager", Context.MODE_PRIVATE).edit()
                .putString("selectedDong", new Gson().toJson(list)).commit();
        DongManager manager = DongManager.getInstance(context);
        // Weather outcomes are logged as "weather", "weather saved" and "weather failed".
        manager.setSuccessListener(r -> heard.add("weather"));
        manager.setSaveListener(r -> heard.add("weather saved"));
        manager.setFailListener(r -> heard.add("weather failed"));
        return manager;
    }

    private final DongManager.UpdateListener dust = new DongManager.UpdateListener() {
        // Dust outcomes use the same words, and a success also keeps the report it was handed in
        // dustFor.
        @Override public void onEmpty() { heard.add("dust failed"); }
        @Override public void onResultSuccess(WeatherReport r) { heard.add("dust"); dustFor = r; }
        @Override public void onResultSave(WeatherReport r) { heard.add("dust saved"); }
    };

    private final DongManager.DataLoadListener widget = new DongManager.DataLoadListener() {
        // Widget loads hand back either a whole report or just a failure.
        @Override public void onDataLoaded(WeatherReport r) { loaded = r; }
        @Override public void onFailure() { heard.add("failed"); }
    };

    @Test public void refreshFillsWeatherAndDustAndSavesThem() throws Exception {
        sites = Sites.startWithPages();
        WeatherReport report = new WeatherReport();
        report.current = yeoksam();
        DongManager manager = managerWith(report);
        // yeoksam() never sets shortSido; the manager fills it in when it reads the seeded list.
        assertEquals("서울", manager.getCurrentDong().current.shortSido);

        manager.refreshCurrentDong(dust);
        // The wait is for two calls, one for weather and one for dust, in either order.
        Sites.waitFor(() -> heard.size() == 2);

        assertTrue(heard.contains("weather") && heard.contains("dust"));
        DailyForecast dong = manager.getCurrentDong().dong;
        assertEquals("구름많음", dong.condition);
        assertEquals("22.5", dong.temperature);
        assertEquals("45", dong.humidity);
        assertEquals("0.5", dong.rainAmount);
        assertEquals("북서 2 m/s", dong.windSpeed);
        assertEquals("2017.05.17.14:00", dong.reportTime);
        // count holds the 16 forecast entries that the setUp comment relies on.
        assertEquals(16, dong.count);
        assertTrue(manager.getCurrentDong().isUsable());
        // Province mode (the default): 강남구's row of the Seoul city averages.
        AirQualityRecord record = manager.getCurrentDong().dust;
        // apiSource 2 marks the province record, and pm10 at 151 lands in grade 4.
        assertEquals(2, record.apiSource);
        assertEquals(151, record.pm10Value);
        assertEquals(4, record.grade);
        // The refreshed report is written back into the same preference as JSON.
        String saved = context.getSharedPreferences("DongManager", Context.MODE_PRIVATE).getString("selectedDong", "");
        assertTrue(saved.contains("구름많음") && saved.contains("\"pm10Value\":151"));
    }

    @Test public void refreshKeepsSavedDataWhenTheSitesFail() throws Exception {
        sites = WeatherSites.start(empty.getRoot());
        WeatherReport report = new WeatherReport();
        report.current = yeoksam();
        // The stored weather and dust give the refresh something to fall back on when the fetches
        // fail.
        report.dong = new DailyForecast();
        report.dong.condition = "맑음";
        report.dust = new AirQualityRecord();
        DongManager manager = managerWith(report);

        manager.refreshCurrentDong(dust);
        Sites.waitFor(() -> heard.size() == 2);

        // Both fallbacks are reported as saved, and the stored condition survives.
        assertTrue(heard.contains("weather saved") && heard.contains("dust saved"));
        assertEquals("맑음", manager.getCurrentDong().dong.condition);
    }

    @Test public void refreshFailsWithoutSavedData() throws Exception {
        sites = WeatherSites.start(empty.getRoot());
        WeatherReport report = new WeatherReport();
        report.current = yeoksam();
        // There is no stored weather or dust, so both refreshes can only fail.
        DongManager manager = managerWith(report);

        manager.refreshCurrentDong(dust);
        Sites.waitFor(() -> heard.size() == 2);

        assertTrue(heard.contains("weather failed") && heard.contains("dust failed"));
    }

    @Test public void managerStartsBeforeAnyDongIsSaved() {
        // With nothing seeded, the list is null rather than empty.
        assertNull(DongManager.getInstance(context).getDongList());
    }

    @Test public void dustIsReportedForTheDongItWasFetchedFor() throws Exception {
        // The air-quality site answers; the weather site does not.
        String host = "openapi.airkorea.or.kr";
        // Links only the air-quality host's sample directory into the empty root, so that host
        // answers and the weather host does not.
        Files.createSymbolicLink(empty.getRoot().toPath().resolve(host), Paths.get("stubs/sample", host).toAbsolutePath());
        sites = WeatherSites.start(empty.getRoot());
        WeatherReport first = new WeatherReport();
        first.current = yeoksam();
        // The refreshed dong has no stored weather.
        WeatherReport second = new WeatherReport();
        second.current = yeoksam();
        second.current.dong = "역삼2동";
        DongManager manager = managerWith(first, second);
        // Index 1, the second dong, becomes the one refreshed.
        manager.selectDong(1);

        manager.refreshDongWeatherAndDust(dust);
        Sites.waitFor(() -> heard.size() == 2);

        // The weather falls back to the first dong; the dust fetched for the second is reported with it.
        assertEquals(Arrays.asList("weather failed", "dust"), heard);
        // The current dong reverts to index 0, while dustFor carries the second dong's report, so
        // the dust belongs to the passed report and not to getCurrentDong().
        assertEquals("역삼1동", manager.getCurrentDong().current.dong);
        assertEquals("역삼2동", dustFor.current.dong);
        assertEquals(151, dustFor.dust.pm10Value);
    }

    @Test public void mapIsLoadedThenServedFromCacheWithinTheHour() throws Exception {
        sites = Sites.startWithPages();
        WeatherReport report = new WeatherReport();
        report.current = yeoksam();
        DongManager manager = managerWith(report);
        List<SearchArea> maps = new ArrayList<>();
        // Fresh results go to onMapLoaded, and cached results handed on after a failure go to
        // onMapSaved. Both append the map so later calls can be inspected.
        DongManager.MapLoadListener listener = new DongManager.MapLoadListener() {
            @Override public void onMapLoaded(SearchArea profile) { maps.add(profile); heard.add("loaded"); }
            @Override public void onMapSaved(SearchArea profile) { maps.add(profile); heard.add("saved"); }
            @Override public void onError() { heard.add("error"); }
        };

        manager.loadWeatherMap(listener);
        Sites.waitFor(() -> heard.size() == 1);
        SearchArea map = maps.get(0);
        // The lists hold raw strings from the sample page; districts has 22 entries and villages
        // has 10.
        assertEquals("05월 17일 14시 현재", map.name);
        assertEquals(22, map.districts.size());
        assertEquals("흐림", map.districts.get(0));
        assertEquals("10.0", map.subDistricts.get(0));
        assertEquals(10, map.villages.size());
        assertEquals("북서", map.stations.get(0));
        assertEquals("0.5", map.addresses.get(0));
        // After a load, the manager also answers per-region lookups with a two-string array.
        assertArrayEquals(new String[]{"맑음", "31.0"}, manager.getRegionWeather("제주"));

        // Within the same hour the map comes from the cache, even with the sites gone.
        sites.stop();
        // The sites are restarted over the empty root, so any network fetch would fail.
        sites = WeatherSites.start(empty.getRoot());
        manager.loadWeatherMap(listener);
        Sites.waitFor(() -> heard.size() == 2);
        assertEquals("loaded", heard.get(1));

        // An hour later the update fails and the last map is handed on, with no error after it.
        TimeZone.setDefault(Sites.zoneAtHour(13));
        manager.loadWeatherMap(listener);
        // The test waits for at least three calls and then requires exactly three, so an error
        // that had already arrived alongside the saved map would fail it.
        Sites.waitFor(() -> heard.size() >= 3);
        assertEquals(3, heard.size());
        assertEquals("saved", heard.get(2));
        assertEquals(22, maps.get(2).districts.size());
    }

    @Test public void nowWidgetLoadsCurrentWeather() throws Exception {
        sites = Sites.startWithPages();
        DongManager.loadDongWeather(yeoksam(), widget);
        Sites.waitFor(() -> loaded != null);
        assertEquals("구름많음", loaded.dong.condition);
        assertEquals("역삼1동", loaded.current.dong);
        // The now widget loads only current conditions, so the hourly arrays stay null.
        assertNull(loaded.dong.hours);
    }

    @Test public void hourWidgetLoadsTheThreeHourlyForecast() throws Exception {
        sites = Sites.startWithPages();
        DongManager.loadDongWeatherXml(yeoksam(), widget);
        Sites.waitFor(() -> loaded != null);
        assertEquals(16, loaded.dong.count);
        // 8 + 8 + 0 = 16, which matches count.
        assertArrayEquals(new int[]{8, 8, 0}, loaded.dong.hoursPerDay);
        assertEquals("3", loaded.dong.hours[0]);
        assertEquals(15.5f, loaded.dong.hourlyTemperatures[1], 0f);
        assertEquals("1", loaded.dong.rainAmounts[0]);
        // The three-hourly load leaves the week arrays unset.
        assertNull(loaded.dong.maxTemps);
    }

    @Test public void weekWidgetLoadsTheWeek() throws Exception {
        sites = Sites.startWithPages();
        DongManager.loadWeatherOnly(yeoksam(), widget);
        Sites.waitFor(() -> loaded != null);
        DailyForecast week = loaded.dong;
        assertEquals(7, week.dayCount);
        // baseHour 12 is the hour fixed by the zone set in setUp, and with it the week has 7 days.
        assertEquals(12, week.baseHour);
        assertEquals("구름많음", week.amIcons[1]);
        assertEquals("비", week.pmIcons[1]);
        assertEquals("맑음", week.amIcons[3]);
        assertEquals(24f, week.maxTemps[1], 0f);
        assertEquals(26f, week.maxTemps[2], 0f);
        // Today's minimum from today's entries, tomorrow's from tomorrow's.
        assertEquals(11f, week.minTemps[1], 0f);
        assertEquals(13f, week.minTemps[2], 0f);
        assertEquals(20f, week.maxTemps[3], 0f);
        assertEquals(17f, week.minTemps[10], 0f);
    }

    @Test public void dustWidgetReloadsWeatherAndStationDust() throws Exception {
        sites = Sites.startWithPages();
        WeatherReport report = new WeatherReport();
        report.current = yeoksam();
        DongManager.reloadDong(report, widget, context);
        Sites.waitFor(() -> loaded != null);
        assertEquals("구름많음", loaded.dong.condition);
        AirQualityRecord record = loaded.dust;
        // apiSource 1 marks the station record, unlike the province record in the refresh test.
        assertEquals(1, record.apiSource);
        assertEquals("강남구", record.station);
        assertEquals("2017-05-17 14:00", record.time);
        assertEquals(76, record.value);
        assertEquals(2, record.grade);
        assertEquals(45, record.pm10Value);
        // A missing PM2.5 reads -1 for both its value and its grade.
        assertEquals(-1, record.pm25Value);
        assertEquals(-1, record.pm25Grade);
        assertEquals(0.052f, record.o3Value, 0f);
    }
}
