/*
 * Robolectric tests of the leisure flow on the WeatherSites server started on stubs/sample. A kind
 * picture on tab 6 opens SelectLeisure, a picked row opens Leisure, and Leisure loads either a
 * mountain forecast or the weather and dust of the place's dong. The helpers build each activity
 * from the intent the one before it started, so every step runs as a user would make it.
 * picker(kind) skips tab 6 by building the picker intent directly.
 */
package com.dravilio.weather.weathersesang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.model.Address;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.WeatherSites;

/** Job 9: leisure kinds, their places and a place's forecast, from tab 6 on. */
@RunWith(RobolectricTestRunner.class)
public class LeisureTest {
    WeatherSites sites;

    @Before public void start() throws Exception {
        sites = WeatherSites.start(new File("stubs/sample"));
        // Registered before any activity is built, so every screen in the test starts with this
        // place.
        Screens.registerPlaces(Screens.place("서울특별시", "종로구", "청운효자동", "1111051500", "서울", "서울"));
    }

    @After public void stop() throws Exception {
        sites.stop();
    }

    /** What tab 6 starts for a tap on the kind's picture. */
    static Intent kindTapped(int picture) {
        // A new main screen per call: tab 6 is opened first, then the picture is tapped, and the
        // intent that tap started is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_fragment6_parent).performClick();
        main.findViewById(picture).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static ListView places(Activity picker) {
        return (ListView) picker.findViewById(R.id.select_leisure_listview);
    }

    /** Taps the row of the picker and opens the screen it starts. */
    static Leisure pick(Intent pickerIntent, int row) {
        SelectLeisure picker = Robolectric.buildActivity(SelectLeisure.class, pickerIntent).setup().get();
        // The tapped row starts Leisure; that started intent, not a new one, builds the returned
        // screen.
        shadowOf(places(picker)).performItemClick(row);
        return Robolectric.buildActivity(Leisure.class, shadowOf(picker).getNextStartedActivity()).setup().get();
    }

    static Intent picker(int kind) {
        // Carries LeisureType for the kind and sender as a plain string, built by hand instead of
        // going through tab 6.
        return new Intent(RuntimeEnvironment.getApplication(), SelectLeisure.class)
                .putExtra("LeisureType", kind).putExtra("sender", "FragmentLeisure.class");
    }

    static TextView cell(Activity screen, int row, int index) {
        // The row is a LinearLayout of TextViews; index is the child position, starting at 0.
        return (TextView) ((LinearLayout) screen.findViewById(row)).getChildAt(index);
    }

    @Test public void aKindListsItsPlacesAndSearchesAsYouType() {
        SelectLeisure picker = Robolectric.buildActivity(SelectLeisure.class, kindTapped(R.id.leisure_imageview2)).setup().get();
        assertEquals("등산", ((TextView) picker.findViewById(R.id.select_leisure_title)).getText().toString());
        // The sample has three places of this kind.
        assertEquals(3, places(picker).getCount());

        ((EditText) picker.findViewById(R.id.select_leigure_edittext)).setText("한라");
        // Typing into the search box filters the list at once, with no button; this text leaves
        // one row.
        assertEquals(1, places(picker).getCount());
        assertEquals("제주 한라산", ((Address) places(picker).getItemAtPosition(0)).displayName);
    }

    @Test public void aMountainShowsItsMountainForecast() throws Exception {
        // Kind 2, row 2 is the sample's mountain; the wait ends when the three-day view exists.
        Leisure leisure = pick(picker(2), 2);
        Screens.waitFor(() -> leisure.findViewById(R.id.leisure_3days) != null);

        assertEquals("제주 한라산", ((TextView) leisure.findViewById(R.id.btn_dong)).getText().toString());
        LinearLayout today = (LinearLayout) ((LinearLayout) leisure.findViewById(R.id.viewgroup_3days_hour)).getChildAt(0);
        // Hours are shown without a leading zero, as "3:00".
        assertEquals("3:00", ((TextView) today.getChildAt(0)).getText().toString());
        assertEquals("구름조금", cell(leisure, R.id.viewgroup_3days_icon_explain, 1).getText().toString());
        assertEquals("0.5", cell(leisure, R.id.viewgroup_3days_rainamount, 0).getText().toString());
        // The third day column is hidden on the mountain page, and so is the humidity title below.
        assertEquals(View.GONE, ((LinearLayout) leisure.findViewById(R.id.viewgroup_3days_day)).getChildAt(2).getVisibility());
        assertEquals(View.GONE, leisure.findViewById(R.id.title_leisure_huminity).getVisibility());
    }

    @Test public void anotherKindShowsTheWeatherAndDustOfItsDong() throws Exception {
        // Kind 1, row 0 is not a mountain, so the page shows current weather and dust; its PM10 of
        // 45 would be grade 2 on the 4-level scale, since 30 < 45 ≤ 80.
        Leisure leisure = pick(picker(1), 0);
        Screens.waitFor(() -> leisure.findViewById(R.id.viewgroup_current) != null);

        assertEquals("[제주] 제주 오라컨트리클럽", ((TextView) leisure.findViewById(R.id.btn_dong)).getText().toString());
        assertEquals("18°", ((TextView) leisure.findViewById(R.id.view_current_temperature)).getText().toString());
        assertEquals("비", ((TextView) leisure.findViewById(R.id.view_current_icon_explain)).getText().toString());
        assertEquals("45μg/m3", ((TextView) leisure.findViewById(R.id.value_pm10)).getText().toString());
        // The credit line is prefixed with ©, like the photo credit on the week tab.
        assertEquals("©골퍼 홍길동", ((TextView) leisure.findViewById(R.id.leisure_credit)).getText().toString());
    }

    @Test public void changingThePlaceLoadsTheNewOne() throws Exception {
        Leisure leisure = pick(picker(2), 0);
        // On the sample's pages, row 0 of kind 2 ends in the network-failure toast; waiting for it
        // makes sure the failed load is over before the place is changed.
        Screens.waitFor(() -> "네트워크 접속 실패.".equals(ShadowToast.getTextOfLatestToast()));

        leisure.findViewById(R.id.btn_dong).performClick();
        // The list stays invisible while the picker is open.
        assertEquals(View.INVISIBLE, leisure.findViewById(R.id.list).getVisibility());
        Intent again = shadowOf(leisure).getNextStartedActivityForResult().intent;
        SelectLeisure picker = Robolectric.buildActivity(SelectLeisure.class, again).setup().get();
        shadowOf(places(picker)).performItemClick(2);
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent are handed to Leisure by hand.
        shadowOf(leisure).receiveResult(again, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Screens.waitFor(() -> leisure.findViewById(R.id.leisure_3days) != null);
        // The new load makes the list visible again and shows the mountain chosen in row 2.
        assertEquals(View.VISIBLE, leisure.findViewById(R.id.list).getVisibility());
        assertEquals("제주 한라산", ((TextView) leisure.findViewById(R.id.btn_dong)).getText().toString());
        assertEquals("구름조금", cell(leisure, R.id.viewgroup_3days_icon_explain, 1).getText().toString());
    }
}
