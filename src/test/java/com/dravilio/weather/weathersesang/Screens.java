/*
 * Shared setup and waiting for the screen tests. registerPlaces clears the app's singletons and
 * writes the saved places into the preferences DongManager reads, so it must run before an
 * activity is built; place builds the Address values those lists hold, and waitFor pumps the main
 * looper until a background load has posted its result.
 */
package com.dravilio.weather.weathersesang;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dravilio.weather.weathersesang.data.AddressDatabase;
import com.dravilio.weather.weathersesang.data.AirQualityFetcher;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.data.MountainWeatherLoader;
import com.dravilio.weather.weathersesang.data.WeatherParser;
import com.dravilio.weather.weathersesang.model.Address;
import com.dravilio.weather.weathersesang.model.WeatherReport;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Helpers for the screen tests: waiting on background loads, and a fresh app state. */
final class Screens {
    private Screens() {
    }

    /**
     * Runs the main looper until the condition holds. Background tasks post their results there,
     * and the clock moves on 50 ms a round, so delayed messages (Picasso's batches) arrive too.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds, 20 s of looper clock and about 12 s of real sleep, giving worker
        // threads time between rounds before the wait fails.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(30);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Drops the singletons that an earlier test's app left, copies the address database and saves
     * the registered places, as Splash does.
     */
    static void registerPlaces(Address... places) throws Exception {
        // Any static field whose type is its own class is set to null, so the next getInstance
        // builds a new object instead of reusing one from an earlier test.
        for (Class<?> type : new Class<?>[]{DongManager.class, AddressDatabase.class, WeatherParser.class, AirQualityFetcher.class,
                MountainWeatherLoader.class, Picasso.class})
            for (Field field : type.getDeclaredFields())
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
        AddressDatabase.copyDatabaseFromAssets(RuntimeEnvironment.getApplication());
        ArrayList<WeatherReport> reports = new ArrayList<>();
        for (Address place : places) {
            WeatherReport report = new WeatherReport();
            // Only current is set on each report.
            report.current = place;
            reports.add(report);
        }
        // Stored as JSON under selectedDong with index 0 current; commit writes at once, so the
        // activity built next reads it, and with no places an empty list is saved as for a first
        // start.
        RuntimeEnvironment.getApplication().getSharedPreferences("DongManager", Context.MODE_PRIVATE).edit()
                .putString("selectedDong", new Gson().toJson(reports)).putInt("mCurrDongIndex", 0).commit();
    }

    /** A place as the address picker makes it from the database row. */
    static Address place(String sido, String sigungu, String dong, String code, String station, String city) {
        // Fields take the arguments as they stand; displayName joins sido, sigungu and dong with
        // spaces, e.g. "서울특별시 종로구 동0", and shortName gives "종로구 사직동" for the place in SplashTest.
        Address address = new Address();
        address.sido = sido;
        address.sigungu = sigungu;
        address.dong = dong;
        address.gridX = code;
        address.gridY = station;
        address.longitude = city;
        address.displayName = sido + " " + sigungu + " " + dong;
        address.shortName = sigungu + " " + dong;
        address.shortSido = AirQualityFetcher.toShortSidoName(sido);
        return address;
    }
}
