/*
 * Checks that opening the Splash screen starts UpdateService, and that starting the service
 * fetches six animated GIFs through Glide. The test writes tiny GIFs into a temporary folder, laid
 * out as a host directory followed by a path, and starts the stub WeatherSites over that folder.
 * It then registers places and drives Splash and the service by hand through Robolectric. The test
 * passes once six source entries sit in Glide's disk cache.
 */
package com.dravilio.weather.weathersesang;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.WeatherSites;

import static org.robolectric.Shadows.shadowOf;

/** Job 12: the app's start starts UpdateService, which preloads the six dust animations. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * This is the root the stub sites serve from, and JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    WeatherSites sites;

    /**
     * The sites are stopped only if the test got as far as starting them.
     */
    @After public void stop() throws Exception {
        if (sites != null) sites.stop();
    }

    @Test public void startPreloadsTheSixAnimationsFromTheDustImageHost() throws Exception {
        List<String> gifs = Arrays.asList("PM10.09km", "PM10.27km", "PM10.03km", "PM2_5.09km", "PM2_5.27km", "PM2_5.03km");
        File dir = new File(folder.getRoot(), "59.14.71.1/kaq/modelimg");
        dir.mkdirs();
        for (String gif : gifs)
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "gif", new File(dir, gif + ".Animation.gif"));
        sites = WeatherSites.start(folder.getRoot());
        Screens.registerPlaces();

        Robolectric.buildActivity(Splash.class).create();
        // Robolectric records started services instead of running them, so the test reads the
        // intent back and builds and starts the service from it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);

        // Glide keeps each fetched source in its disk cache: six entries, one for each animation.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        // File.list returns null until the cache directory exists, so the count is checked only
        // after the null check.
        Screens.waitFor(() -> cache.list((d, name) -> name.endsWith(".0")) != null
                && cache.list((d, name) -> name.endsWith(".0")).length == 6);
    }
}
