/*
 * Shared helpers for the data-layer tests: they start WeatherSites on the sample pages, clear the
 * data classes' singleton fields between tests, build a zone in which the clock reads a chosen
 * hour, and poll the main looper until a condition holds.
 */
package com.dravilio.weather.weathersesang.data;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubs.server.WeatherSites;

/** Helpers for the data tests: the stand-in on the test pages, fresh singletons, and waiting on loads. */
final class Sites {
    private Sites() {
    }

    /** The stand-in answering from the sample pages in stubs/sample. */
    static WeatherSites startWithPages() throws Exception {
        return WeatherSites.start(new File("stubs/sample"));
    }

    /** Drops the data layer's singletons, which would otherwise keep an earlier test's app and state. */
    static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{DongManager.class, WeatherParser.class, AddressDatabase.class,
                AirQualityFetcher.class, MountainWeatherLoader.class})
            for (Field field : type.getDeclaredFields())
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
    }

    /** A time zone in which it is now the given hour, so hour-dependent branches are fixed. */
    static TimeZone zoneAtHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The sum keeps the offset within -12..+11 hours; for hour 12 at UTC hour 20, (12 - 20 +
        // 36) % 24 - 12 = -8, giving UTC-8, where it is 12.
        return new SimpleTimeZone(((hour - utcHour + 36) % 24 - 12) * 3600000, "test");
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The helper gives up after 300 rounds with a 50 ms sleep each, about 15 seconds plus the
        // time spent idling.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
