/*
 * Runs the launch screen over served pages: serve copies the sample pages into a temporary folder,
 * optionally adds a store page carrying a version, and starts the server there. Tests either
 * register no places, so Splash opens the picker and its result is fed back by hand, or use
 * laterStart, which registers one place and marks the first start done. The next activity Splash
 * starts, the update bar, toasts and isFinishing show which path it took, including offline starts
 * with and without weather saved by an earlier run.
 */
package com.dravilio.weather.weathersesang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.data.DongManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.WeatherSites;

/** Jobs 1 and 2: the first start through the picker, later starts with the store check, offline starts. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    WeatherSites sites;

    @After public void stop() throws Exception {
        sites.stop();
    }

    /** The sample pages, with the store page giving this version (none when null). */
    void serve(String storeVersion) throws Exception {
        // Every regular file under the sample folder is copied to the same relative path, so a
        // test can add a page without touching the samples.
        Path root = new File("stubs/sample").toPath();
        try (var files = Files.walk(root)) {
            // The cast turns the stream into an Iterable so Files.copy can throw IOException from
            // a plain loop; the try closes the stream.
            for (Path path : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path copy = folder.getRoot().toPath().resolve(root.relativize(path).toString());
                Files.createDirectories(copy.getParent());
                Files.copy(path, copy);
            }
        }
        if (storeVersion != null) {
            File store = new File(folder.getRoot(), "play.google.com/store/apps/details");
            store.getParentFile().mkdirs();
            // The version sits inside a div marked itemprop softwareVersion, padded with spaces on
            // both sides.
            Files.write(store.toPath(), ("<html><body><div class=\"content\" itemprop=\"softwareVersion\"> "
                    + storeVersion + " </div></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        sites = WeatherSites.start(folder.getRoot());
    }

    /** A later start: a place registered, the first start done. */
    static Splash laterStart() throws Exception {
        // One place registered and isFirst false before the build, so Splash takes the later-start
        // path.
        Screens.registerPlaces(Screens.place("서울특별시", "종로구", "사직동", "1111053000", "서울", "서울"));
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirst", false).commit();
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    static String startedClass(Activity activity) {
        // Peeks without consuming, so the same intent can be read again afterwards; null when
        // nothing has started.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test public void firstStartSearchesAndPicksAPlaceThenOpensTheMainScreen() throws Exception {
        serve(null);
        // With no places, Splash must start the picker at once.
        Screens.registerPlaces();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent pick = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectDongActivity.class.getName(), pick.getComponent().getClassName());
        SelectDongActivity picker = Robolectric.buildActivity(SelectDongActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.dong_list_view);
        // The unfiltered list shows 8 places; typing narrows it to the single match.
        assertEquals(8, list.getAdapter().getCount());

        ((EditText) picker.findViewById(R.id.dong_edit_text)).setText("사직");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("서울특별시 종로구 사직동", ((TextView) row.findViewById(R.id.selectdong_itemview_fulladdress)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertTrue(picker.isFinishing());

        // Once the picker's result is handed back, Splash starts MainActivity and finishes.
        shadowOf(splash).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.waitFor(() -> startedClass(splash) != null);
        assertEquals(MainActivity.class.getName(), startedClass(splash));
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals("종로구 사직동", MainScreenTest.text(main.forecastFragment.getView(), R.id.btn_dong));
        // isFirst is cleared only after a place is picked; the cancel test below shows it stays
        // true otherwise.
        assertFalse(main.getSharedPreferences("Setting", Context.MODE_PRIVATE).getBoolean("isFirst", true));
    }

    @Test public void cancellingThePickerLeavesTheSplash() throws Exception {
        serve(null);
        Screens.registerPlaces();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent pick = shadowOf(splash).getNextStartedActivity();
        // After a cancel, 5 s of clock pass with nothing started, Splash not finishing, and
        // isFirst still true.
        shadowOf(splash).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(startedClass(splash));
        assertFalse(splash.isFinishing());
        assertTrue(splash.getSharedPreferences("Setting", Context.MODE_PRIVATE).getBoolean("isFirst", true));
    }

    @Test public void anotherStoreVersionShowsTheUpdateBar() throws Exception {
        // 9.9 differs from 1.0, which the next test treats as the same version, so the bar shows
        // and nothing starts until a choice is made.
        serve("9.9");
        Splash splash = laterStart();
        View bar = splash.findViewById(R.id.update_parent);
        Screens.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertNull(startedClass(splash));

        // Later hides the bar and lets the start go on to MainActivity.
        splash.findViewById(R.id.update_later).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        Screens.waitFor(() -> startedClass(splash) != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A second later start shows the bar again; update now opens the store entry for this
        // package and finishes Splash.
        Splash again = laterStart();
        Screens.waitFor(() -> again.findViewById(R.id.update_parent).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.update_now).performClick();
        Intent store = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dravilio.weather.weathersesang", store.getDataString());
        assertTrue(again.isFinishing());
    }

    @Test public void theSameStoreVersionGoesStraightOn() throws Exception {
        serve("1.0");
        Splash splash = laterStart();
        Screens.waitFor(() -> startedClass(splash) != null);
        assertEquals(MainActivity.class.getName(), startedClass(splash));
        assertEquals(View.GONE, splash.findViewById(R.id.update_parent).getVisibility());
    }

    @Test public void offlineWithoutSavedWeatherClosesAfterAToast() throws Exception {
        // Started on the still-empty folder with no serve call, so every fetch fails.
        sites = WeatherSites.start(folder.getRoot());
        Splash splash = laterStart();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("네트워크 접속 실패. 네트워크를 켠 후, 다시 앱을 실행해 주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        // The toast comes first; Splash finishes only after 3 more seconds of clock and never
        // opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertNull(startedClass(splash));
    }

    @Test public void offlineWithSavedWeatherShowsIt() throws Exception {
        serve(null);
        Splash online = laterStart();
        Screens.waitFor(() -> startedClass(online) != null);
        shadowOf(online).getNextStartedActivity();
        // The temperature saved by the online start, kept to compare after the offline one.
        String temperature = DongManager.getInstance(online).getCurrentDong().dong.temperature;

        // the next start of the app, offline: the weather saved by the first one shows
        sites.stop();
        // Serving a new empty folder makes every fetch on the next start fail.
        sites = WeatherSites.start(folder.newFolder());
        // Only DongManager's singleton is dropped, so the new one must read the weather the first
        // start saved rather than keep it in memory.
        Field manager = DongManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Screens.waitFor(() -> startedClass(splash) != null);
        assertEquals("네트워크 접속 실패. 저장된 값을 표시합니다.", ShadowToast.getTextOfLatestToast());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The saved temperature is shown rounded with a degree sign, e.g. "22.5" gives 23° since
        // Math.round rounds half up.
        assertEquals(Math.round(Float.parseFloat(temperature)) + "°", MainScreenTest.text(main.forecastFragment.getView(), R.id.view_current_temperature));
    }
}
