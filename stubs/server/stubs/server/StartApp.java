// The README's start command (mvn test -Dtest=StartApp): the app as its users start it, under
// Robolectric, against the stand-in for the weather sites on the sample pages of stubs/sample.
package stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.MainActivity;
import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.SelectDongActivity;
import com.dravilio.weather.weathersesang.Splash;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the stand-in on stubs/sample, launches Splash, picks the first place in the picker as on
 * a first start, lets the weather load and ends on MainActivity's first tab. Each screen reached
 * is written to target/start-N-name.png, and the main texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Counts the screens written so far; png increments it first, so numbering starts at 1.
     */
    int shots;

    @Test public void start() throws Exception {
        // Started first so the proxy settings are in place before the app connects; the finally
        // block stops it even when a step fails.
        WeatherSites sites = WeatherSites.start(new File("stubs/sample"));
        try {
            // setup() runs create, start and resume; the intent Splash started is kept for
            // receiveResult, which finds Splash's request by that intent.
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            png(splash);
            Intent pick = shadowOf(splash).getNextStartedActivity();
            SelectDongActivity picker = Robolectric.buildActivity(SelectDongActivity.class, pick).setup().get();
            png(picker);
            ListView list = (ListView) picker.findViewById(R.id.dong_list_view);
            // With no laid-out rows, getChildAt returns null and text() throws.
            System.out.println("picked: " + text(list.getChildAt(0), R.id.selectdong_itemview_fulladdress));
            shadowOf(list).performItemClick(0);
            // Delivers the picker's result, read after the click, to Splash's onActivityResult.
            shadowOf(splash).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

            // Waits up to 600 rounds of 50 ms (about 30 s) for Splash to start MainActivity; peek
            // leaves the intent for the next line to take.
            for (int i = 0; i < 600 && shadowOf(splash).peekNextStartedActivity() == null; i++) settle(50);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            // The tab view of fragment mF1, held now and read after the wait below.
            View tab = main.getFragmentManager().findFragmentByTag("mF1").getView();
            settle(3000);
            png(main);
            // Each id must name a TextView in the tab, since text() casts it.
            for (int id : new int[]{R.id.btn_dong, R.id.view_current_temperature, R.id.view_current_icon_explain,
                    R.id.view_current_rainamount, R.id.view_current_wind, R.id.view_current_huminity, R.id.f1_report_time})
                System.out.println(main.getResources().getResourceEntryName(id) + ": " + text(tab, id));
        } finally {
            sites.stop();
        }
    }

    /** Runs what the main looper has due, and lets background loads and animations go on. */
    static void settle(long millis) throws InterruptedException {
        // Each round runs 50 ms of looper time and sleeps 50 ms so background threads progress;
        // 120 gives three rounds, and 0 gives none.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    void png(Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Draws the window at its laid-out size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory, e.g. target/start-2-SelectDongActivity.png for the
        // second shot.
        File file = new File("target", "start-" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
