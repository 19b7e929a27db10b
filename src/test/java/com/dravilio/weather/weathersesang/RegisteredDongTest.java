/*
 * Drives the registered-places screen through Robolectric: each test seeds the saved places with
 * Screens.registerPlaces, builds RegisteredDong, and acts on its DragSortListView rows. Results
 * are checked on the screen (row count, items, result code, toasts) and in DongManager's stored
 * list and current place, read back through the singleton. The local sites are started before and
 * stopped after every test, since the screens fetch from them.
 */
package com.dravilio.weather.weathersesang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.Address;
import com.dravilio.weather.weathersesang.model.WeatherReport;
import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.WeatherSites;

/** Job 10: the registered places: rows, add (at most 7), delete (at least 1), reorder and select. */
@RunWith(RobolectricTestRunner.class)
public class RegisteredDongTest {
    WeatherSites sites;

    @Before public void start() throws Exception {
        // A fresh server over the same sample pages for each test; stop() below shuts it so no two
        // tests share one.
        sites = WeatherSites.start(new File("stubs/sample"));
    }

    @After public void stop() throws Exception {
        sites.stop();
    }

    /**
     * Place i differs from the others only in its dong name, "동" + i, so registered() and the
     * assertions can tell rows and their order apart by that name.
     */
    static Address place(int i) {
        return Screens.place("서울특별시", "종로구", "동" + i, "1111051500", "서울", "서울");
    }

    /**
     * Saves places 0 to places-1 as the registered list with index 0 current, then builds the
     * screen through setup() so its rows are bound before the test acts.
     */
    static RegisteredDong open(int places) throws Exception {
        Address[] registered = new Address[places];
        for (int i = 0; i < places; i++) registered[i] = place(i);
        Screens.registerPlaces(registered);
        return Robolectric.buildActivity(RegisteredDong.class).setup().get();
    }

    static DragSortListView rows(Activity screen) {
        return (DragSortListView) screen.findViewById(R.id.listview);
    }

    /**
     * Reads the order back from DongManager, not from the list view, so a test sees what was
     * committed rather than only what is drawn.
     */
    static ArrayList<String> registered() {
        ArrayList<String> dongs = new ArrayList<>();
        for (WeatherReport report : DongManager.getInstance(RuntimeEnvironment.getApplication()).getDongList())
            dongs.add(report.current.dong);
        return dongs;
    }

    @Test public void rowsShowTheAddressAndTheLoadedWeather() throws Exception {
        Screens.registerPlaces(place(0));
        // Going through MainActivity first loads the weather for place 0, and the screen is then
        // opened with the very intent the main screen sent with request code 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.refresh_icon).performClick();
        Screens.waitFor(() -> DongManager.getInstance(main).getCurrentDong().isUsable());
        main.findViewById(R.id.btn_dong).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);

        RegisteredDong screen = Robolectric.buildActivity(RegisteredDong.class, started.intent).setup().get();
        // Rows are laid out on the looper, so the child count is polled before the row views are
        // read.
        Screens.waitFor(() -> rows(screen).getChildCount() == 1);
        View row = rows(screen).getChildAt(0);
        assertEquals("서울특별시 종로구 동0", ((TextView) row.findViewById(R.id.item_full_address)).getText().toString());
        // These values come from the sample pages fetched by the refresh above.
        assertEquals("구름많음", ((TextView) row.findViewById(R.id.item_icon_explain)).getText().toString());
        assertEquals("22.5°", ((TextView) row.findViewById(R.id.item_temperature)).getText().toString());
    }

    @Test public void addsThePickedPlaceUpToSeven() throws Exception {
        RegisteredDong screen = open(6);
        // While the picker is open the screen hides its content; it shows again once the result
        // has been delivered.
        screen.findViewById(R.id.btn_add_dong).performClick();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.activity_registered_dong).getVisibility());
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        SelectDongActivity select = Robolectric.buildActivity(SelectDongActivity.class, picker.intent).setup().get();
        // Item 1 of the unfiltered picker list is the place expected below as row 6, 사직동.
        shadowOf((ListView) select.findViewById(R.id.dong_list_view)).performItemClick(1);
        // Robolectric does not route results between activities, so the picker's result is handed
        // back by hand.
        shadowOf(screen).receiveResult(picker.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Cleared so that the check after the second add sees only what that click starts.
        shadowOf(screen).clearNextStartedActivities();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_registered_dong).getVisibility());
        assertEquals(7, rows(screen).getCount());
        assertEquals("사직동", ((WeatherReport) rows(screen).getItemAtPosition(6)).current.dong);

        // With seven rows a further add starts nothing and shows the limit toast instead.
        screen.findViewById(R.id.btn_add_dong).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("관심지역은 7개까지 등록할 수 있습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test public void longPressDeletesButKeepsTheLastPlace() throws Exception {
        RegisteredDong screen = open(2);
        ListView rows = rows(screen);
        // The listener is called directly with a null view, so this passes only if the handler
        // uses the position alone; deleting row 0 leaves 동1 as the only row.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        assertEquals(1, rows.getCount());
        assertEquals("동1", ((WeatherReport) rows.getItemAtPosition(0)).current.dong);

        // With one row left the delete is refused and a toast says why.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        assertEquals(1, rows.getCount());
        assertEquals("최소 1개의 관심지역이 필요합니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test public void dragReordersAndATapMakesThatPlaceCurrent() throws Exception {
        RegisteredDong screen = open(3);
        // Moving row 0 to position 2 gives 동1, 동2, 동0; the tap on position 2 then picks 동0,
        // finishes with RESULT_OK and commits both that order and the current place.
        rows(screen).moveItem(0, 2);
        shadowOf(rows(screen)).performItemClick(2);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals("[동1, 동2, 동0]", registered().toString());
        assertEquals("동0", DongManager.getInstance(screen).getCurrentDong().current.dong);
    }

    @Test public void backLeavesTheRegisteredPlacesAsTheyWere() throws Exception {
        RegisteredDong screen = open(2);
        // Place 1 is made current before the screen changes anything; the long press then deletes
        // that row on screen only, and back must drop the edit, return RESULT_CANCELED and keep 동1
        // current.
        DongManager.getInstance(screen).selectDong(1);
        rows(screen).getOnItemLongClickListener().onItemLongClick(rows(screen), null, 1, 1);
        screen.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("[동0, 동1]", registered().toString());
        assertEquals("동1", DongManager.getInstance(screen).getCurrentDong().current.dong);
    }
}
