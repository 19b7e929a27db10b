/*
 * Exercises MountainWeatherLoader against the sample pages. One test checks how a named mountain's
 * page fills a DailyForecast. The other checks that when two loads overlap on the shared instance,
 * only the newer one's result is delivered. Singletons are reset and the sample sites started
 * before each test, and the sites are stopped after it.
 */
package com.dravilio.weather.weathersesang.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dravilio.weather.weathersesang.model.DailyForecast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.WeatherSites;

/** The mountain forecast of the leisure screen. */
@RunWith(RobolectricTestRunner.class)
public class MountainWeatherLoaderTest {
    private WeatherSites sites;
    /**
     * Set by the success callback; the wait below polls it.
     */
    private DailyForecast loaded;

    @Before public void start() throws Exception {
        Sites.resetSingletons();
        sites = Sites.startWithPages();
    }

    @After public void stop() throws Exception {
        sites.stop();
    }

    @Test public void loadsTheNamedMountainsPage() throws Exception {
        // The page is chosen by the name passed in, and the result comes back through the
        // callback, so the test has to wait for it.
        MountainWeatherLoader.getInstance().load("제주 한라산", new MountainWeatherLoader.Callback() {
            @Override public void onFailure() { }
            @Override public void onSuccess(DailyForecast data) { loaded = data; }
        });
        Sites.waitFor(() -> loaded != null);
        assertEquals(15, loaded.count);
        // 7 + 8 + 0 = 15, which matches count.
        assertArrayEquals(new int[]{7, 8, 0}, loaded.hoursPerDay);
        assertEquals("3", loaded.hours[0]);
        assertEquals("구름조금", loaded.hourlyWeather[1]);
        assertEquals(5.5f, loaded.hourlyTemperatures[1], 0f);
        assertEquals("북서", loaded.windDirections[1]);
        assertEquals(2.5f, loaded.windSpeeds[1], 0f);
        assertEquals(41f, loaded.humidities[1], 0f);
        // rainAmounts stays as strings, unlike the float arrays above.
        assertEquals("0.5", loaded.rainAmounts[0]);
    }

    @Test public void onlyTheNewestLoadReachesItsListener() throws Exception {
        List<String> heard = new ArrayList<>();
        // 북한산's page is not among the samples, so its load fails.
        MountainWeatherLoader.getInstance().load("서울경기 북한산", new MountainWeatherLoader.Callback() {
            @Override public void onFailure() { heard.add("earlier failed"); }
            @Override public void onSuccess(DailyForecast data) { heard.add("earlier loaded"); }
        });
        MountainWeatherLoader.getInstance().load("제주 한라산", new MountainWeatherLoader.Callback() {
            @Override public void onFailure() { heard.add("failed"); }
            @Override public void onSuccess(DailyForecast data) { heard.add("loaded"); }
        });
        // The test waits only for the newer load and then compares the whole log, so neither
        // callback of the earlier load may have been heard by then.
        Sites.waitFor(() -> heard.contains("loaded"));
        assertEquals(Arrays.asList("loaded"), heard);
    }
}
