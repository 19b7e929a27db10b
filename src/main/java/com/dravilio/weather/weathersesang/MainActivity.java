package com.dravilio.weather.weathersesang;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.dravilio.weather.weathersesang.fragment.DongFragment;
import com.dravilio.weather.weathersesang.fragment.LeisureFragment;

/**
 * Back must be pressed twice within 2.5 seconds to leave. The first press after a longer gap only
 * shows a hint.
 */
public class MainActivity extends MainActivity2 {

    private long lastBackPressTime;

    @Override public void onBackPressed() {
        final long currentTimeMillis = System.currentTimeMillis();
        // On the first press lastBackPressTime is 0, so the gap is always large enough to show the
        // hint. Math.abs also keeps a clock set backwards from counting as a quick second press.
        if (Math.abs(currentTimeMillis - this.lastBackPressTime) > 2500L) {
            this.lastBackPressTime = currentTimeMillis;
            // 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(getApplicationContext(), "종료하려면 뒤로가기 버튼을 한번 더 누르세요", 0).show();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fragments not created yet are skipped. Each listener hides the menu on leaving and restores
     * its own tab on return.
     */
    @Override protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        if (homeFragment != null) {
            homeFragment.addListener(new DongFragment.NavigationListener() {
                @Override public void onLeave() {
                    hideAllFragments();
                    menuContainer.setVisibility(View.INVISIBLE);
                    showNormalBackground();
                }
                @Override public void onReturn() {
                    showFirstTab();
                    menuContainer.setVisibility(View.VISIBLE);
                }
            });
        }
        if (weatherFragment != null) {
            weatherFragment.addListener(new DongFragment.NavigationListener() {
                @Override public void onLeave() {
                    hideAllFragments();
                    menuContainer.setVisibility(View.INVISIBLE);
                    showNormalBackground();
                }
                @Override public void onReturn() {
                    showSecondTab();
                    menuContainer.setVisibility(View.VISIBLE);
                }
            });
        }
        if (mapFragment != null) {
            mapFragment.addListener(new DongFragment.NavigationListener() {
                @Override public void onLeave() {
                    hideAllFragments();
                    menuContainer.setVisibility(View.INVISIBLE);
                    showNormalBackground();
                }
                @Override public void onReturn() {
                    showFifthTab();
                    menuContainer.setVisibility(View.VISIBLE);
                }
            });
        }
        if (alertFragment != null) {
            alertFragment.setListener(new LeisureFragment.LeisureCallback() {
                @Override public void onSelect() {
                    hideAllFragments();
                    menuContainer.setVisibility(View.INVISIBLE);
                }
                @Override public void onResult() {
                    showSixthTab();
                    menuContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
