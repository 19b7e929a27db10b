/*
 * Tests tab 4's image viewer against a local copy of the satellite page: setup writes a page with
 * eight dated frames and eight small PNGs under a temporary folder laid out by host and path,
 * serves it, registers one place and opens the tab until its title shows. Tests then read the
 * frame labels, title color and image view, and push the looper clock forward to play the
 * slideshow or to let failed loads and late results arrive. The activity controller is kept so two
 * tests can destroy the screen mid-load or mid-play.
 */
package com.dravilio.weather.weathersesang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.WeatherSites;

/** Job 7: tab 4 shows the eight frames of an image kind with their times, plays them, and falls back on failure. */
@RunWith(RobolectricTestRunner.class)
public class SatelliteFragmentTest {
    /**
     * Text color of the label for the frame on show; the others stay translucent white.
     */
    static final int ON = Color.parseColor("#ff9800");
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    WeatherSites sites;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before public void openSatelliteTab() throws Exception {
        // Item i gets an alt text with the time 1i:30, so the labels read 10:30 through 17:30 and
        // can be checked by index.
        StringBuilder page = new StringBuilder("<html><body><div class=\"ML20\"><ul>");
        for (int i = 0; i < 8; i++) {
            page.append("<li><img src=\"/sat/frame").append(i).append(".png\" alt=\"위성 2017.05.17 1").append(i).append(":30 (KST)\"></li>");
            File image = new File(folder.getRoot(), "www.kma.go.kr/sat/frame" + i + ".png");
            image.getParentFile().mkdirs();
            // A blank 8 by 8 image is enough for a drawable to load.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        }
        // Only this kind's page is written here; other kinds have no page unless a test writes
        // one.
        File satellite = new File(folder.getRoot(), "www.kma.go.kr/weather/images/satellite_basic03.jsp");
        satellite.getParentFile().mkdirs();
        Files.write(satellite.toPath(), page.append("</ul></div></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        sites = WeatherSites.start(folder.getRoot());

        Screens.registerPlaces(Screens.place("서울특별시", "종로구", "청운효자동", "1111051500", "서울", "서울"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.btn_fragment4_parent).performClick();
        Screens.waitFor(() -> "위성 영상".equals(title().getText().toString()));
    }

    @After public void stop() throws Exception {
        sites.stop();
    }

    TextView title() {
        return (TextView) activity.findViewById(R.id.view_f4_weatherimage_title);
    }

    TextView label(int i) {
        // Labels are the children of the progress row in frame order, index 0 carrying the oldest
        // time.
        return (TextView) ((LinearLayout) activity.findViewById(R.id.viewgroup_f4_weatherimage_progress)).getChildAt(i);
    }

    @Test public void showsTheNewestOfEightFramesWithTheirTimes() {
        for (int i = 0; i < 8; i++) {
            assertEquals("1" + i + ":30", label(i).getText().toString());
            // At first only label 7, the newest time, is highlighted.
            assertEquals(i == 7 ? ON : Color.parseColor("#80ffffff"), label(i).getCurrentTextColor());
        }
        assertNotNull(((ImageView) activity.findViewById(R.id.imageview_f4_weatherimage)).getDrawable());
    }

    @Test public void playShowsEachFrameInTurnThenTurnsTheTitleBackToWhite() throws Exception {
        activity.findViewById(R.id.btn_f4_play).performClick();
        // The title takes this color while the slideshow runs and turns white when it ends.
        Screens.waitFor(() -> title().getCurrentTextColor() == Color.parseColor("#f39c12"));
        // From the newest frame (7), the frames come 700 ms apart, oldest first: 0, 1, ... 7. The
        // clock may jump while Picasso's threads run, so a frame can pass between two looks.
        StringBuilder shown = new StringBuilder();
        // Samples every 50 ms of clock, up to 200 steps (10 s), until the title goes white,
        // appending each highlighted frame unless it equals the one last recorded.
        for (int step = 0; step < 200 && title().getCurrentTextColor() != Color.WHITE; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int j = 0; j < 8; j++)
                if (label(j).getCurrentTextColor() == ON && (shown.length() == 0 || shown.charAt(shown.length() - 1) != '0' + j))
                    shown.append(j);
        }
        // The leading 7 is the frame shown before play; the rest must be an in-order run ending at
        // 7 of at least five frames, e.g. "0134567" passes and "0765" fails.
        String played = shown.toString().replaceFirst("^7", "");
        assertTrue(played, played.matches("0?1?2?3?4?5?6?7") && played.length() >= 5);
        assertEquals(Color.WHITE, title().getCurrentTextColor());
    }

    @Test public void aKindThatFailsToLoadShowsTheDefaultImageAndAToast() throws Exception {
        // No page is written for sub menu 2's kind, so its load fails.
        activity.findViewById(R.id.btn_f4_sub_menu_2).performClick();
        // On failure the play button and progress row are hidden, and the default satellite
        // drawable becomes the image view's background.
        Screens.waitFor(() -> activity.findViewById(R.id.btn_f4_play_parent).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.viewgroup_f4_weatherimage_progress).getVisibility());
        assertEquals(R.drawable.default_satellite,
                shadowOf(activity.findViewById(R.id.imageview_f4_weatherimage).getBackground()).getCreatedFromResId());
        assertEquals("네트워크 접속 실패. 네트워크를 활성화해주세요!", ShadowToast.getTextOfLatestToast());
    }

    /** A refresh during a load or the slideshow would empty the frame lists under them. */
    @Test public void refreshIsOffWhileAKindLoadsOrPlays() throws Exception {
        View refresh = activity.findViewById(R.id.btn_f4_refresh);
        // Refresh disables itself at once and comes back when the load ends; play disables it the
        // same way until the slideshow ends and the title is white again.
        refresh.performClick();
        assertFalse(refresh.isEnabled());
        Screens.waitFor(refresh::isEnabled);
        activity.findViewById(R.id.btn_f4_play).performClick();
        assertFalse(refresh.isEnabled());
        Screens.waitFor(refresh::isEnabled);
        assertEquals(Color.WHITE, title().getCurrentTextColor());
    }

    /** Satellite (kma prefix) loaded; lightning's page loads but its newest image does not. */
    @Test public void afterAKindWhoseNewestImageFailsTheTitleNoLongerPlaysTheKindBefore() throws Exception {
        // This page lists frames at absolute addresses under a path with no image files, so the
        // page parses but the newest frame cannot be fetched.
        StringBuilder page = new StringBuilder("<html><body><div class=\"ML10\"><ul>");
        for (int i = 0; i < 8; i++)
            page.append("<li><img src=\"http://www.kma.go.kr/lgt/frame").append(i).append(".png\" alt=\"낙뢰 2017.05.17 1").append(i).append(":30 (KST)\"></li>");
        Files.write(new File(folder.getRoot(), "www.kma.go.kr/weather/images/lightning.jsp").toPath(),
                page.append("</ul></div></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        activity.findViewById(R.id.btn_f4_sub_menu_3).performClick();
        // Once the title is enabled again, performClick returns false only when no click listener
        // is set, so nothing of the satellite frames can start from it.
        Screens.waitFor(() -> title().isEnabled());
        assertFalse(title().performClick());
    }

    @Test public void leavingWhileAKindLoadsDoesNotCrash() throws Exception {
        activity.findViewById(R.id.btn_f4_sub_menu_2).performClick();
        // The screen is destroyed before the failed page comes back.
        controller.pause().stop().destroy();
        // The failed page comes back within these 2 s and reaches a fragment without an activity.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Real sleeps let the network thread finish while the looper clock moves 50 ms a
            // round.
            Thread.sleep(30);
        }
    }

    @Test public void leavingWhileTheSlideshowPlaysDoesNotCrash() throws Exception {
        activity.findViewById(R.id.btn_f4_play).performClick();
        Screens.waitFor(() -> title().getCurrentTextColor() == Color.parseColor("#f39c12"));
        controller.pause().stop().destroy();
        // Six seconds of clock run past the whole slideshow (eight frames 700 ms apart is 5.6 s)
        // after the fragment is gone; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }
}
