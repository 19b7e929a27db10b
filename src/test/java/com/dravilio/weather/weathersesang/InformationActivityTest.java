/*
 * Robolectric tests of the settings screen, opened from a live main screen against the
 * WeatherSites server started on stubs/sample. Setup registers one place with a dust city and
 * loads its weather until the current temperature reads 23°. It then taps the settings icon and
 * builds InformationActivity from the exact intent main started. Both activities stay alive, so
 * each test can check that a switch is saved and that main follows it at once.
 */
package com.dravilio.weather.weathersesang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.Address;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.WeatherSites;

/** Job 11: the settings screen, opened from tab 1's settings icon. */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {
    /**
     * A fresh server and main screen per test; main is kept so the tests can read its views after
     * settings change.
     */
    WeatherSites sites;
    MainActivity main;
    InformationActivity settings;

    @Before public void openSettings() throws Exception {
        sites = WeatherSites.start(new File("stubs/sample"));
        Address place = Screens.place("서울특별시", "종로구", "청운효자동", "1111051500", "서울", "서울");
        place.latitude = "종로구"; // its dust city, so the dust tab has data
        Screens.registerPlaces(place);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.refresh_icon).performClick();
        // The later decimal check needs a loaded temperature: the sample's 22.5 rounds to 23° here
        // and reads 22.5° with one decimal.
        Screens.waitFor(() -> "23°".equals(text(main, R.id.view_current_temperature)));
        main.findViewById(R.id.setting_icon).performClick();
        // Settings must have been started for a result; its own intent is reused so the screen
        // gets the same extras main gave it.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4, started.requestCode);
        settings = Robolectric.buildActivity(InformationActivity.class, started.intent).setup().get();
    }

    @After public void stop() throws Exception {
        // Stopped after every test, since every setup starts its own server.
        sites.stop();
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    SharedPreferences prefs() {
        // The same private "Setting" file that the main screen tests also read.
        return settings.getSharedPreferences("Setting", Context.MODE_PRIVATE);
    }

    @Test public void eachSwitchIsSavedAndTheTabsFollowAtOnce() throws Exception {
        settings.findViewById(R.id.switch_temperature).performClick();
        // Each default passed to getBoolean is the opposite of the expected value, so a key that
        // was never written fails the check.
        assertTrue(prefs().getBoolean("SETTINGTEMPERATURE", false));
        assertEquals("현재 온도를 소수점 1자리까지 표시합니다.", text(settings, R.id.switch_temperature_explain));
        assertEquals("22.5°", text(main, R.id.view_current_temperature));

        settings.findViewById(R.id.switch_textLarge).performClick();
        assertTrue(prefs().getBoolean("TEXT_LARGE", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.currentLayout_large).getVisibility());

        settings.findViewById(R.id.switch_background_blur).performClick();
        assertFalse(prefs().getBoolean("BACKGROUND_BLUR", true));
        settings.findViewById(R.id.switch_background_ani).performClick();
        assertFalse(prefs().getBoolean("BACKGROUND_ANI", true));
        assertEquals("날씨가 업데이트 될때, 애니메이션이 실행되지 않습니다.", text(settings, R.id.switch_background_ani_explain));

        settings.findViewById(R.id.switch_dust).performClick();
        assertTrue(prefs().getBoolean("SETTING_DUST", false));
        // The dust switch reloads the dust tab in the background, so the WHO reference is awaited
        // rather than asserted at once.
        Screens.waitFor(() -> main.findViewById(R.id.dust_reference_who).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.switch_who).performClick();
        assertFalse(prefs().getBoolean("WHO_8", true));
        // The WHO switch is checked both in the saved file and through DongManager, so the two
        // must agree right after the tap.
        assertFalse(DongManager.getInstance(settings).isWho8Enabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.dust_reference_airkorea).getVisibility());
        assertEquals("한국환경공단 기준의 4단계로 표시", text(settings, R.id.switch_who_explain));
    }

    @Test public void theSecondIconSetIsSavedAndHighlightedAndThePagesSwitch() {
        settings.findViewById(R.id.widget_icon_sample_2_3).performClick();
        // Sample 2 stores icon set 1; the backgrounds are compared by the drawable resource they
        // were created from.
        assertEquals(1, prefs().getInt("SETTING_ICONSET", 0));
        assertEquals(R.drawable.line_box_fine_blue_selected,
                shadowOf(settings.findViewById(R.id.widget_icon_sample_2_parent).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.line_box_fine_blue,
                shadowOf(settings.findViewById(R.id.widget_icon_sample_1_parent).getBackground()).getCreatedFromResId());

        // Page buttons show one settings page and hide the others.
        settings.findViewById(R.id.btn_setting_3).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.viewgroup_setting_3).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.viewgroup_setting_0).getVisibility());
    }

    @Test public void shareMailAndRatingStartTheirIntents() {
        settings.findViewById(R.id.information_recommend_text).performClick();
        // Share and mail go through a chooser, so the intent under test is the one wrapped in
        // EXTRA_INTENT; getNextStartedActivity removes each intent it returns, so each read
        // follows its own tap.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(settings.getString(R.string.recommend_content), share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.information_sendemail_image).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(settings.getString(R.string.my_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        settings.findViewById(R.id.btn_rating).performClick();
        Intent rating = shadowOf(settings).getNextStartedActivity();
        // Rating opens the store page of the app's own package.
        assertEquals("market://details?id=com.dravilio.weather.weathersesang", rating.getDataString());

        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
