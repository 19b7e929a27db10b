/*
 * Robolectric tests for the seven home-screen widget kinds and ClockService, run against a
 * shadowed AppWidgetManager host. setUp fixes the default time zone at noon and diverts AsyncTask
 * work into the loads list, and tests that load data start WeatherSites on either the sample pages
 * or an empty folder. A widget is created on the host, confirmed through its configure activity,
 * then driven by provider broadcasts or view clicks. runStartedServices builds each service the
 * app asked to start, and runLoads drains the queued loads and the main looper. Assertions read
 * the views the host holds, the provider's SharedPreferences file and the intents the app started.
 */
package com.dravilio.weather.weathersesang.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.Splash;
import com.dravilio.weather.weathersesang.model.Address;
import com.dravilio.weather.weathersesang.model.DailyForecast;
import com.dravilio.weather.weathersesang.model.WeatherReport;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.WeatherSites;

/** The seven widget kinds on Robolectric's widget host, loading from the stand-in's pages, and ClockService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.PartialUpdates.class)
public class WidgetsTest {
    /** Robolectric's host drops partial updates; a launcher applies them over the widget it shows. */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdates extends ShadowAppWidgetManager {
        /**
         * reapply applies only the partial update's actions onto the view the host already shows
         * for id, so views the partial update leaves alone keep their drawn text;
         * refreshShowsProgressThenRedraws relies on this to see the progress bar over the drawn
         * weather.
         */
        @Implementation protected void partiallyUpdateAppWidget(int id, RemoteViews views) {
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }

    /** One widget kind, with a view that shows its current temperature and one that shows a value only its loader brings. */
    private static final class Kind {
        final Class<? extends AppWidgetProvider> provider;
        final Class<? extends Activity> configure;
        final Class<? extends Service> service;
        /**
         * layout is what createWidget and blank draw; temperature is the view with the current
         * temperature, valueView must read value after a load from the sample pages, and dataView
         * is the view whose tap opens Splash.
         */
        final int layout, temperature, valueView, dataView;
        final String value;

        Kind(Class<? extends AppWidgetProvider> provider, Class<? extends Activity> configure, Class<? extends Service> service,
             int layout, int temperature, int valueView, String value, int dataView) {
            this.provider = provider;
            this.configure = configure;
            this.service = service;
            this.layout = layout;
            this.temperature = temperature;
            this.valueView = valueView;
            this.value = value;
            this.dataView = dataView;
        }
    }

    /**
     * clockRedrawsEachMinuteAndRefreshesEveryKindWhenDue relies on this order: index 1 is the 4x1
     * now kind, whose widget_clock_hhmm it reads, and index 4 is the dust kind, whose
     * widget_clock_yyyy_mmdd it reads. The hour kinds expect "오늘 3시" only because setUp fixes the
     * local time at noon.
     */
    private static final List<Kind> KINDS = Arrays.asList(
            new Kind(Widget2X1_Now_Provider.class, Widget2X1_Now_ConfigureActivity.class, Widget2X1_Now_Service.class,
                    R.layout.widget_2x1_now, R.id.widget_current_temperature, R.id.widget_current_icon_explain, "구름많음", R.id.widget_current_icon),
            new Kind(Widget4X1_Now_Provider.class, Widget4X1_Now_ConfigureActivity.class, Widget4X1_Now_Service.class,
                    R.layout.widget_4x1_now, R.id.widget_current_temperature, R.id.widget_dongname, "강남구 역삼1동", R.id.widget_current_icon_parent),
            new Kind(Widget4X1_Hour_Provider.class, Widget4X1_Hour_ConfigureActivity.class, Widget4X1_Hour_Service.class,
                    R.layout.widget_4x1_hw, R.id.widget_temperature_0, R.id.widget_day_1, "오늘 3시", R.id.widget_icon_0),
            new Kind(Widget4X1_Week_Provider.class, Widget4X1_Week_ConfigureActivity.class, Widget4X1_Week_Service.class,
                    R.layout.widget_4x1_hw, R.id.widget_temperature_0, R.id.widget_temperature_1, "11°/24°", R.id.widget_icon_3),
            new Kind(Widget4X1_Dust_Provider.class, Widget4X1_Dust_ConfigureActivity.class, Widget4X1_Dust_Service.class,
                    R.layout.widget_4x1_dust, R.id.widget_current_temperature, R.id.widget_pm10_value, "45", R.id.widget_pm10_parent),
            new Kind(Widget4X2_Hour_Provider.class, Widget4X2_Hour_ProviderConfigureActivity.class, Widget4X2_Hour_Service.class,
                    R.layout.widget_4x2, R.id.widget_current_temperature, R.id.widget_day_0, "오늘 3시", R.id.widget_lower),
            new Kind(Widget4X2_Week_Provider.class, Widget4X2_Week_ConfigureActivity.class, Widget4X2_Week_Service.class,
                    R.layout.widget_4x2, R.id.widget_current_temperature, R.id.widget_temperature_0, "11°/24°", R.id.widget_lower));

    /**
     * This is an empty directory; serve(false) points WeatherSites at it, so loads fail and the
     * widgets fall back to saved weather.
     */
    @Rule public TemporaryFolder empty = new TemporaryFolder();
    /**
     * The zone is captured before setUp replaces the JVM-wide default, and tearDown puts it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    private final ShadowAppWidgetManager host = shadowOf(manager);
    /**
     * These are the Runnables handed to the overridden AsyncTask executor; none of them runs until
     * runLoads takes them off in order.
     */
    private final List<Runnable> loads = new ArrayList<>();
    private WeatherSites sites;

    @Before public void setUp() {
        // Noon, so "3" in the forecast is today's 3 o'clock and the week starts tomorrow.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // With utcHour 3, (12 - 3 + 36) % 24 - 12 = 45 % 24 - 12 = 9, so the zone is UTC+9 and 3 +
        // 9 = 12. The +36 keeps the dividend positive, and the -12 keeps the offset within
        // -12..+11 hours.
        TimeZone.setDefault(new SimpleTimeZone(((12 - utcHour + 36) % 24 - 12) * 3600000, "noon"));
        // Loads wait until the test runs them, so the progress view can be seen.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // A host draws each update afresh from the layout, as a launcher does.
        host.setAlwaysRecreateViewsDuringUpdate(true);
    }

    @After public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        // sites stays null in tests that never call serve, such as clockStopsWithNoWidgetLeft.
        if (sites != null) sites.stop();
    }

    private void serve(boolean pages) throws Exception {
        // Every test here calls serve at most once, so tearDown has a single WeatherSites to stop.
        sites = WeatherSites.start(pages ? new File("stubs/sample") : empty.getRoot());
    }

    private static Address place(String sigungu, String dong, String code) {
        // The tests assert only on dong and displayName, which the popup row and the configure
        // label show; the other fields just receive the same strings, with gridX set to the code.
        Address a = new Address();
        a.sido = "서울특별시";
        a.sigungu = sigungu;
        a.dong = dong;
        a.gridX = code;
        a.gridY = "서울";
        a.longitude = "서울";
        a.latitude = sigungu;
        a.dustRegion = sigungu;
        a.displayName = "서울특별시 " + sigungu + " " + dong;
        return a;
    }

    /** The app's registered places, as it saves them; the first has weather saved with it. */
    private void register(Address... places) {
        // There is one WeatherReport per place, in the order given, so the popup's row 1 is the
        // second place passed.
        ArrayList<WeatherReport> reports = new ArrayList<>();
        for (Address p : places) {
            WeatherReport r = new WeatherReport();
            r.current = p;
            reports.add(r);
        }
        // Only the first report gets a DailyForecast, and its 7.4 is what the widgets show as "7°"
        // when loads fail. register needs at least one place, or get(0) throws.
        reports.get(0).dong = new DailyForecast();
        reports.get(0).dong.condition = "맑음";
        reports.get(0).dong.temperature = "7.4";
        // commit writes synchronously, so both files hold these values before any configure
        // activity or service reads them.
        context.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
        context.getSharedPreferences("DongManager", Context.MODE_PRIVATE).edit()
                .putString("selectedDong", new Gson().toJson(reports)).commit();
    }

    /** Runs the waiting loads and hands their results to the main thread. */
    private void runLoads() {
        // Idling first handles anything the UI posted and queues its tasks. Each load then runs on
        // the test thread, and idling afterwards delivers its result to the main thread, where it
        // may queue further loads; that is why the loop runs until the list is empty.
        shadowOf(Looper.getMainLooper()).idle();
        while (!loads.isEmpty()) {
            loads.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Activity openConfigure(Kind k, int id, boolean reconfigure) {
        Intent intent = new Intent(context, k.configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        if (reconfigure) intent.putExtra("widgetReconfigureMode", true);
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views can be clicked at once.
        return Robolectric.buildActivity(k.configure, intent).setup().get();
    }

    /** Adds a widget of kind k and confirms its configure screen with its defaults. */
    private int addConfigured(Kind k) {
        int id = host.createWidget(k.provider, k.layout);
        openConfigure(k, id, false).findViewById(R.id.widget_configure_activity_confirm).performClick();
        runLoads();
        // Forgetting the services the confirm started lets each test see only the ones its own
        // steps trigger.
        shadowOf(context).clearStartedServices();
        return id;
    }

    /** Starts each service the app asked for (ClockService only when asked) and runs their loads. */
    private List<Intent> runStartedServices(boolean withClock) throws Exception {
        List<Intent> started = new ArrayList<>();
        // Started intents are taken off in order until none remain. ClockService is recorded but
        // built only when withClock is set; every other service class is built and started with
        // startId 1.
        for (Intent i; (i = shadowOf(context).getNextStartedService()) != null; ) {
            started.add(i);
            Class<?> type = Class.forName(i.getComponent().getClassName());
            if (type != ClockService.class || withClock)
                Robolectric.buildService(type.asSubclass(Service.class), i).create().startCommand(0, 1);
        }
        // The loads queued by all the started services run together after the loop.
        runLoads();
        return started;
    }

    private View view(int id, int viewId) {
        // This is the host's current view for the widget; since views are recreated on every full
        // update, a view fetched before an update is stale afterwards.
        return host.getViewFor(id).findViewById(viewId);
    }

    private String text(int id, int viewId) {
        return ((TextView) view(id, viewId)).getText().toString();
    }

    private void blank(Kind k, int id) {
        // A full update with the bare layout wipes every drawn value, so any text seen afterwards
        // must come from a later draw.
        manager.updateAppWidget(id, new RemoteViews(context.getPackageName(), k.layout));
    }

    private SharedPreferences prefs(Kind k) {
        // The file is named after the provider class's full name. A widget's keys in it are
        // appwidget_<id>, which holds the saved weather JSON, plus appwidget_<id>bg and
        // appwidget_<id>icon.
        return context.getSharedPreferences(k.provider.getName(), Context.MODE_PRIVATE);
    }

    @Test public void configureDrawsTheLoadedPlaceAndTheProviderUpdateReloadsIt() throws Exception {
        serve(true);
        register(place("종로구", "청운효자동", "1111051500"), place("강남구", "역삼1동", "1168064000"));
        for (Kind k : KINDS) {
            int id = host.createWidget(k.provider, k.layout);
            Activity screen = openConfigure(k, id, false);
            // Until confirm, the screen's result is RESULT_CANCELED, so leaving without confirming
            // does not place the widget.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            // The second registered place is picked from the popup list.
            screen.findViewById(R.id.widget_congifure_activity_select_dong).performClick();
            ListView list = shadowOf(context).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
            View row = list.getAdapter().getView(1, null, list);
            assertEquals("역삼1동", ((TextView) row.findViewById(R.id.item_dong_name)).getText().toString());
            assertEquals("서울특별시 강남구 역삼1동", ((TextView) row.findViewById(R.id.item_full_address)).getText().toString());
            // Position 1 and id 1 select the 강남구 row checked just above.
            list.performItemClick(row, 1, 1);
            screen.findViewById(R.id.widget_background_sample_4).performClick();
            screen.findViewById(R.id.widget_icon_sample_2_3).performClick();
            screen.findViewById(R.id.widget_configure_activity_confirm).performClick();
            runLoads();

            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals(R.drawable.widget_background_lg, prefs(k).getInt("appwidget_" + id + "bg", 0));
            assertEquals(1, prefs(k).getInt("appwidget_" + id + "icon", 0));
            // 23° and value come from the sample pages for the picked place, which register gave
            // no saved weather.
            assertEquals("23°", text(id, k.temperature));
            assertEquals(k.value, text(id, k.valueView));

            // The host's update starts the kind's service, which loads from the sites and draws again
            // (not the saved weather, which is made to differ here).
            String saved = prefs(k).getString("appwidget_" + id, "");
            // The loaded temperature is saved as "22.5" and drawn as 23°. Replacing it with 99
            // means a redraw from saved weather would read 99°, so 23° below proves a fresh load.
            assertTrue(saved.contains("\"22.5\""));
            prefs(k).edit().putString("appwidget_" + id, saved.replace("\"22.5\"", "\"99\"")).commit();
            // The widget is blanked first so the assertions below cannot pass on the text the
            // configure step drew.
            blank(k, id);
            shadowOf(context).clearStartedServices();
            k.provider.newInstance().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
            // With withClock false, ClockService's start is only recorded, not run.
            List<Intent> started = runStartedServices(false);
            assertEquals(k.service.getName(), started.get(0).getComponent().getClassName());
            assertEquals(ClockService.class.getName(), started.get(1).getComponent().getClassName());
            assertEquals("23°", text(id, k.temperature));
            assertEquals(k.value, text(id, k.valueView));
            assertTrue(text(id, R.id.widget_updateTime).endsWith(" 업데이트]"));

            // A tap on the weather opens the app.
            view(id, k.dataView).performClick();
            Intent open = shadowOf(context).getNextStartedActivity();
            assertEquals(Splash.class.getName(), open.getComponent().getClassName());
            assertEquals(id, open.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        }
    }

    @Test public void refreshShowsProgressThenRedraws() throws Exception {
        serve(true);
        register(place("강남구", "역삼1동", "1168064000"));
        for (Kind k : KINDS) {
            int id = addConfigured(k);
            view(id, R.id.widget_refresh_icon).performClick();
            // The click only starts the kind's service with widgetUpdateMode 1 and the widget id;
            // the test then builds that service itself.
            Intent refresh = shadowOf(context).getNextStartedService();
            assertEquals(1, refresh.getIntExtra("widgetUpdateMode", 0));
            assertEquals(id, refresh.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
            // The service's load waits in loads, so the progress state can be read before
            // runLoads.
            Robolectric.buildService(k.service, refresh).create().startCommand(0, 1);
            assertEquals(View.VISIBLE, view(id, R.id.widget_refresh_progressbar).getVisibility());
            assertEquals(View.GONE, view(id, R.id.widget_refresh_icon).getVisibility());
            // The progress shows over the drawn widget, which keeps its weather meanwhile.
            assertEquals(k.value, text(id, k.valueView));

            runLoads();
            assertEquals(View.GONE, view(id, R.id.widget_refresh_progressbar).getVisibility());
            assertEquals(View.VISIBLE, view(id, R.id.widget_refresh_icon).getVisibility());
            assertEquals(k.value, text(id, k.valueView));
        }
    }

    @Test public void failedLoadsDrawTheSavedWeather() throws Exception {
        // Every load fails because the sites serve an empty folder.
        serve(false);
        register(place("강남구", "역삼1동", "1168064000"));
        for (Kind k : KINDS) {
            int id = host.createWidget(k.provider, k.layout);
            Activity screen = openConfigure(k, id, false);
            screen.findViewById(R.id.widget_configure_activity_confirm).performClick();
            runLoads();
            // The failure shows a toast, yet confirm still returns RESULT_OK, and the widget draws
            // the first place's saved 7.4 as 7°.
            assertEquals("네트워크 접속 실패.", ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals("7°", text(id, k.temperature));

            blank(k, id);
            shadowOf(context).clearStartedServices();
            k.provider.newInstance().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
            // The services' loads fail as well, so the redraw again shows saved weather, along
            // with an update time.
            runStartedServices(false);
            assertEquals("7°", text(id, k.temperature));
            assertTrue(text(id, R.id.widget_updateTime).endsWith(" 업데이트]"));
        }
    }

    @Test public void deletionRemovesTheWidgetsKeys() throws Exception {
        serve(false);
        register(place("강남구", "역삼1동", "1168064000"));
        for (Kind k : KINDS) {
            int id = addConfigured(k);
            assertTrue(prefs(k).contains("appwidget_" + id));
            k.provider.newInstance().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
            // appwidget_<id>, appwidget_<id>bg and appwidget_<id>icon must all be gone; the
            // failure message names the provider and the suffix that remained.
            for (String key : new String[]{"", "bg", "icon"})
                assertTrue(k.provider.getSimpleName() + key, !prefs(k).contains("appwidget_" + id + key));
        }
    }

    @Test public void settingsIconReopensTheConfigureScreenOnTheSavedPlace() throws Exception {
        serve(false);
        register(place("강남구", "역삼1동", "1168064000"));
        for (Kind k : KINDS) {
            int id = addConfigured(k);
            // The settings icon starts the kind's configure activity, which the test then builds
            // from that intent.
            view(id, R.id.widget_setting_icon).performClick();
            Intent reopen = shadowOf(context).getNextStartedActivity();
            assertEquals(k.configure.getName(), reopen.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(k.configure, reopen).setup().get();
            // The picker label shows the saved place's dong followed by "(클릭)".
            assertEquals("역삼1동(클릭)", ((TextView) screen.findViewById(R.id.widget_congifure_activity_select_dong)).getText().toString());
            // Nothing waits for a result when the widget is already placed.
            assertNull(shadowOf(screen).getResultIntent());
        }
    }

    @Test public void withoutRegisteredPlacesTheConfigureScreenSendsToTheApp() {
        // First nothing is stored, then an empty list (every place removed).
        for (boolean stored : new boolean[]{false, true}) {
            if (stored) {
                context.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
                context.getSharedPreferences("DongManager", Context.MODE_PRIVATE).edit().putString("selectedDong", "[]").commit();
            }
            for (Kind k : KINDS) {
                // The reset makes the startsWith check see this kind's toast rather than one left
                // by the previous kind.
                ShadowToast.reset();
                Activity screen = openConfigure(k, host.createWidget(k.provider, k.layout), false);
                assertTrue(ShadowToast.getTextOfLatestToast().startsWith("등록된 지역이 없습니다."));
                assertEquals(Splash.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
                // With no places, the screen sends the user to Splash and finishes at once with
                // RESULT_CANCELED.
                assertTrue(screen.isFinishing());
                assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            }
        }
    }

    @Test public void clockRedrawsEachMinuteAndRefreshesEveryKindWhenDue() throws Exception {
        serve(false);
        register(place("강남구", "역삼1동", "1168064000"));
        int[] ids = new int[KINDS.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = addConfigured(KINDS.get(i));
        // ClockService is started directly, so this test holds the instance whose fields it sets.
        ClockService clock = Robolectric.buildService(ClockService.class).create().startCommand(0, 1).get();
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // updateMinute is set 30 minutes from now (minute 50 gives 20), so the first tick
        // refreshes only because it is the first, not because the minute matches.
        ReflectionHelpers.setField(clock, "updateMinute", (minute + 30) % 60);

        // The first tick after the start refreshes every kind.
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // Each started service's class name maps to the widget ids in its intent, and each kind
        // must get exactly its own widget.
        Map<String, int[]> started = new HashMap<>();
        for (Intent i : runStartedServices(false))
            started.put(i.getComponent().getClassName(), i.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        assertEquals(KINDS.size(), started.size());
        for (int i = 0; i < ids.length; i++)
            assertArrayEquals(new int[]{ids[i]}, started.get(KINDS.get(i).service.getName()));

        // The next minute only redraws from the saved weather.
        for (int i = 0; i < ids.length; i++) blank(KINDS.get(i), ids[i]);
        // The widgets were blanked just above, so the 7° read next proves this tick redrew each
        // one from saved weather, since loads fail on the empty folder.
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(context).getNextStartedService());
        for (int i = 0; i < ids.length; i++) assertEquals("7°", text(ids[i], KINDS.get(i).temperature));
        // ids[1] is the 4x1 now kind and ids[4] the dust kind, whose clock views are checked here.
        assertNotEquals("", text(ids[1], R.id.widget_clock_hhmm));
        assertNotEquals("", text(ids[4], R.id.widget_clock_yyyy_mmdd));

        // Two hours after the last refresh it is due again, and so it is at the service's own minute.
        ReflectionHelpers.setField(clock, "lastUpdateTime", System.currentTimeMillis() - 121 * 60000L);
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(KINDS.size(), runStartedServices(false).size());
        // Now the current minute equals updateMinute, which by itself makes the next tick refresh
        // all kinds.
        ReflectionHelpers.setField(clock, "updateMinute", Calendar.getInstance().get(Calendar.MINUTE));
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(KINDS.size(), runStartedServices(false).size());
    }

    @Test public void clockStopsWithNoWidgetLeft() {
        ClockService clock = Robolectric.buildService(ClockService.class).create().startCommand(0, 1).get();
        // With no widgets placed, the service stops itself right after starting.
        assertTrue(shadowOf(clock).isStoppedBySelf());
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(context).getNextStartedService());
    }

    @Test public void connectivityChangeUpdatesEveryWidget() throws Exception {
        for (Kind k : KINDS) {
            // Two widgets of the same kind are created, and one connectivity broadcast must start
            // the kind's service once with both ids in creation order. No sites are started, since
            // only the intent is checked and the service is never built.
            int[] ids = {host.createWidget(k.provider, k.layout), host.createWidget(k.provider, k.layout)};
            shadowOf(context).clearStartedServices();
            k.provider.newInstance().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Intent update = shadowOf(context).getNextStartedService();
            assertEquals(k.service.getName(), update.getComponent().getClassName());
            assertArrayEquals(ids, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        }
    }
}
