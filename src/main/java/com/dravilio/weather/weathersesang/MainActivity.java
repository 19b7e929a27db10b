/*
 * Runs the main screen: a menu of six buttons switches fragments inside one container, and two
 * stacked images, one sharp and one blurred, form the background. currentTag names the visible tab
 * with the same tag string its fragment was added under, and onClick uses it to ignore a tap on
 * the tab already shown. DongManager reports background changes through backgroundListener, which
 * is registered in onCreate and cleared in onDestroy. In onStart, fragments that can take over the
 * screen get listeners. These hide every tab and the menu when the fragment leaves, and restore
 * that fragment's own tab when it returns.
 */
package com.dravilio.weather.weathersesang;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.dravilio.weather.weathersesang.fragment.DongFragment;
import com.dravilio.weather.weathersesang.fragment.DustFragment;
import com.dravilio.weather.weathersesang.fragment.ForecastFragment;
import com.dravilio.weather.weathersesang.fragment.LeisureFragment;
import com.dravilio.weather.weathersesang.fragment.SatelliteFragment;
import com.dravilio.weather.weathersesang.fragment.TabFragment;
import com.dravilio.weather.weathersesang.fragment.WeatherPageFragment;
import com.dravilio.weather.weathersesang.customview.WeatherImages;
import com.dravilio.weather.weathersesang.data.DongManager;

/**
 * Six tabs are fragments in one container that are shown and hidden rather than replaced, so each
 * tab keeps its state. Tab 4 is created only when it is first opened, and until then
 * satelliteFragment is null.
 *
 * Back must be pressed twice within 2.5 seconds to leave. The first press after a longer gap only
 * shows a hint.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the inflated menu. The leave callbacks make it INVISIBLE, which keeps its space in the
     * layout, and the return callbacks show it again.
     */
    LinearLayout menuContainer = null;

    //탭버튼
    FrameLayout tabButton1 = null;
    FrameLayout tabButton2 = null;
    FrameLayout tabButton3 = null;
    FrameLayout tabButton4 = null;
    FrameLayout tabButton5 = null;
    FrameLayout tabButton6 = null;

    //탭이미지
    ImageView tabIcon1;
    ImageView tabIcon2;
    ImageView tabIcon3;
    ImageView tabIcon4;
    ImageView tabIcon5;
    ImageView tabIcon6;

    //Fragment 탭
    ForecastFragment forecastFragment = null; //1
    WeatherPageFragment weatherFragment = null; //2
    TabFragment tabFragment = null; //3
    /**
     * After recreation this is looked up by the tag mF4, and it is null again if tab 4 was never
     * opened before.
     */
    SatelliteFragment satelliteFragment = null; //4
    DustFragment dustFragment = null; //5
    LeisureFragment leisureFragment = null; //6

    //View
    ProgressBar progressBar = null;

    //배경이미지
    ImageView blurImage = null;
    ImageView normalImage = null;
    /**
     * The same getInstance singleton that RegisteredDong uses. It supplies the background resource
     * ids and calls backgroundListener.
     */
    DongManager dongManager;
    WeatherImages weatherImages;

    //현재탭
    String currentTag;


    /**
     * Both branches return the field, so the result is null until onCreate has found the bar.
     */
    public ProgressBar getProgressBar() {
        if (progressBar != null) {
            return progressBar;
        }
        return null;
    }

    /**
     * Empty hook that onClick runs just before each tab switch; being protected, it can be
     * overridden.
     */
    protected void onTabChanging(View v) {

    }

    /**
     * The transaction must not name tab 4 before it exists, so the branch leaves it out while
     * satelliteFragment is null. The same split appears in every showXTab method.
     */
    public void hideAllFragments() {
        if (satelliteFragment == null) {
            getFragmentManager().beginTransaction()
                    .hide(forecastFragment)
                    .hide(weatherFragment)
                    .hide(tabFragment)
                    .hide(dustFragment)
                    .hide(leisureFragment)
                    .commit();
        } else {
            getFragmentManager().beginTransaction()
                    .hide(forecastFragment)
                    .hide(weatherFragment)
                    .hide(tabFragment)
                    .hide(satelliteFragment)
                    .hide(dustFragment)
                    .hide(leisureFragment)
                    .commit();
        }
    }

    /**
     * Shows tab 1 and hides the rest in one transaction, then stores mF1 in currentTag so that a
     * repeat tap is ignored. It marks only icon 1 active and hides the progress bar. The other
     * five show methods follow the same steps for their own tab.
     */
    public void showFirstTab() {
        if (satelliteFragment == null) {
            getFragmentManager().beginTransaction()
                    .show(forecastFragment)
                    .hide(weatherFragment)
                    .hide(tabFragment)
                    .hide(dustFragment)
                    .hide(leisureFragment)
                    .commit();
        } else {
            getFragmentManager().beginTransaction()
                    .show(forecastFragment)
                    .hide(weatherFragment)
                    .hide(tabFragment)
                    .hide(satelliteFragment)
                    .hide(dustFragment)
                    .hide(leisureFragment)
                    .commit();
        }
        currentTag = "mF1";
        tabIcon1.setBackgroundResource(R.drawable.btn_mainmenu_activate);
        tabIcon2.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon3.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon4.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon5.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon6.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        // A tab switch always hides the progress bar, whoever showed it through getProgressBar.
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    public void showSecondTab() {
        if (satelliteFragment == null) {
            getFragmentManager().beginTransaction()
                    .hide(forecastFragment)
                    .show(weatherFragment)
                    .hide(tabFragment)
                    .hide(dustFragment)
                    .hide(leisureFragment)
                    .commit();
        } else {
            getFragmentManager().beginTransaction()
                    .hide(forecastFragment)
                    .show(weatherFragment)
                    .hide(tabFragment)
                    .hide(satelliteFragment)
                    .hide(dustFragment)
                    .hide(leisureFragment)
                    .commit();
        }
        currentTag = "mF2";
        tabIcon1.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon2.setBackgroundResource(R.drawable.btn_mainmenu_activate);
        tabIcon3.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon4.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon5.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon6.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    public void showThirdTab() {
        if (satelliteFragment == null) {
            getFragmentManager().beginTransaction()
                    .hide(forecastFragment)
                    .hide(weatherFragment)
                    .show(tabFragment)
                    .hide(dustFragment)
                    .hide(leisureFragment)
                    .commit();
        } else {
            getFragmentManager().beginTransaction()
                    .hide(forecastFragment)
                    .hide(weatherFragment)
                    .show(tabFragment)
                    .hide(satelliteFragment)
                    .hide(dustFragment)
                    .hide(leisureFragment)
                    .commit();
        }
        currentTag = "mF3";
        tabIcon1.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon2.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon3.setBackgroundResource(R.drawable.btn_mainmenu_activate);
        tabIcon4.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon5.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon6.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    /**
     * Unlike the other show methods, this one creates tab 4 on first use. It adds the fragment
     * under the tag mF4, which onCreate uses to find it again after recreation.
     */
    public void showFourthTab() {
        if (satelliteFragment == null) {
            satelliteFragment = SatelliteFragment.newInstance();
            getFragmentManager().beginTransaction()
                    .add(R.id.viewgroup_fragment_container, satelliteFragment, "mF4")
                    .hide(forecastFragment)
                    .hide(weatherFragment)
                    .hide(tabFragment)
                    .show(satelliteFragment)
                    .hide(dustFragment)
                    .hide(leisureFragment)
                    .commit();

            // getNetworkInfo returns null for a network type the device lacks. Any failure here
            // only skips the warning, because the tab has already been shown by then.
            try {
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // The warning shows once, on first creation, when Wi-Fi is down and mobile data is
                // up. Later visits take the else branch and stay silent.
                if (!wifi.isConnected() && mobile.isConnected()) {
                    Toast.makeText(this, "이동통신망으로 접속하였습니다. Wi-fi가 아닐 경우 데이터 요금이 발생할 수 있습니다.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getFragmentManager().beginTransaction()
                    .hide(forecastFragment)
                    .hide(weatherFragment)
                    .hide(tabFragment)
                    .show(satelliteFragment)
                    .hide(dustFragment)
                    .hide(leisureFragment)
                    .commit();
        }
        currentTag = "mF4";
        tabIcon1.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon2.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon3.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon4.setBackgroundResource(R.drawable.btn_mainmenu_activate);
        tabIcon5.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon6.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    public void showFifthTab() {
        if (satelliteFragment == null) {
            getFragmentManager().beginTransaction()
                    .hide(forecastFragment)
                    .hide(weatherFragment)
                    .hide(tabFragment)
                    .show(dustFragment)
                    .hide(leisureFragment)
                    .commit();
        } else {
            getFragmentManager().beginTransaction()
                    .hide(forecastFragment)
                    .hide(weatherFragment)
                    .hide(tabFragment)
                    .hide(satelliteFragment)
                    .show(dustFragment)
                    .hide(leisureFragment)
                    .commit();
        }
        currentTag = "mF5";
        tabIcon1.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon2.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon3.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon4.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon5.setBackgroundResource(R.drawable.btn_mainmenu_activate);
        tabIcon6.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    public void showSixthTab() {
        if (satelliteFragment == null) {
            getFragmentManager().beginTransaction()
                    .hide(forecastFragment)
                    .hide(weatherFragment)
                    .hide(tabFragment)
                    .hide(dustFragment)
                    .show(leisureFragment)
                    .commit();
        } else {
            getFragmentManager().beginTransaction()
                    .hide(forecastFragment)
                    .hide(weatherFragment)
                    .hide(tabFragment)
                    .hide(satelliteFragment)
                    .hide(dustFragment)
                    .show(leisureFragment)
                    .commit();
        }
        currentTag = "mF6";
        tabIcon1.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon2.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon3.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon4.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon5.setBackgroundResource(R.drawable.btn_mainmenu_deactivate);
        tabIcon6.setBackgroundResource(R.drawable.btn_mainmenu_activate);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    /**
     * setFillAfter keeps the animation's last frame applied to blurImage after it ends, instead of
     * the view snapping back to its state before the animation.
     */
    public void showNormalBackground() {
        Animation makeVisible = AnimationUtils.loadAnimation(this, R.anim.show_normal);
        makeVisible.setFillAfter(true);
        blurImage.startAnimation(makeVisible);
    }

    /**
     * Only the blur layer is animated; the sharp image below it is left as it is.
     */
    public void showBlurBackground() {
        Animation makeVisible = AnimationUtils.loadAnimation(this, R.anim.show_blur);
        blurImage.startAnimation(makeVisible);
    }

    /**
     * Each case compares currentTag with the tab's tag, so tapping the active tab runs neither the
     * hook nor the transaction.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fragment1_parent:
                if (!"mF1".equals(currentTag)) {
                    onTabChanging(v);
                    showFirstTab();
                }
                break;
            case R.id.btn_fragment2_parent:
                if (!"mF2".equals(currentTag)) {
                    onTabChanging(v);
                    showSecondTab();
                }
                break;
            case R.id.btn_fragment3_parent:
                if (!"mF3".equals(currentTag)) {
                    onTabChanging(v);
                    showThirdTab();
                }
                break;
            case R.id.btn_fragment4_parent:
                if (!"mF4".equals(currentTag)) {
                    onTabChanging(v);
                    showFourthTab();
                }
                break;
            case R.id.btn_fragment5_parent:
                if (!"mF5".equals(currentTag)) {
                    onTabChanging(v);
                    showFifthTab();
                }
                break;
            case R.id.btn_fragment6_parent:
                if (!"mF6".equals(currentTag)) {
                    onTabChanging(v);
                    showSixthTab();
                }
                break;
        }
    }

    /**
     * Attached to DongManager in onCreate and detached in onDestroy, so the manager stops calling
     * into this activity once it is destroyed.
     */
    DongManager.BackgroundListener backgroundListener = new DongManager.BackgroundListener() {
        @Override
        public void onNone() {

        }

        // Reruns the blur reveal only when the BACKGROUND_BLUR setting is on; the setting reads as
        // true when it was never saved.
        @Override
        public void onBackgroundChanged(int Normal, int Blur) {
            if (getSharedPreferences("Setting", Context.MODE_PRIVATE).getBoolean("BACKGROUND_BLUR", true)) {
                showBlurBackground();
            }
        }

        // Replaces both layers. The blur image changes at once, while the sharp image cross-fades
        // from the old resource to the new one.
        @Override
        public void onBackgroundFullChanged(int NormalOld, int BlurOld, int Normal, int Blur) {
            getResources();
            // FIT_XY stretches each drawable to fill its view whatever its aspect ratio.
            blurImage.setScaleType(ImageView.ScaleType.FIT_XY);
            normalImage.setScaleType(ImageView.ScaleType.FIT_XY);

            Drawable blurImageTemp = ContextCompat.getDrawable(getApplicationContext(),Blur);
            blurImage.setImageDrawable(blurImageTemp);

            // 이전 배경에서 새 배경으로 크로스페이드
            Drawable[] layers = new Drawable[2];
            layers[0] = ContextCompat.getDrawable(getApplicationContext(),NormalOld);
            layers[1] = ContextCompat.getDrawable(getApplicationContext(),Normal);
            // TransitionDrawable starts on layers[0] and blends to layers[1]. With cross-fade
            // enabled, the old image fades out while the new one fades in, instead of the new one
            // simply being drawn over it.
            TransitionDrawable drawable = new TransitionDrawable(layers);
            drawable.setCrossFadeEnabled(true);
            normalImage.setImageDrawable(drawable);
            // The cross-fade takes 500 ms.
            drawable.startTransition(500);

            if (getSharedPreferences("Setting", Context.MODE_PRIVATE).getBoolean("BACKGROUND_BLUR", true)) {
                Runnable first = new Runnable() {
                    @Override
                    public void run() {
                        Animation makeVisible = AnimationUtils.loadAnimation(MainActivity.this, R.anim.show_blur);
                        blurImage.startAnimation(makeVisible);
                    }
                };

                // The blur reveal runs 1000 ms later, after the 500 ms cross-fade has finished,
                // and it is skipped entirely when BACKGROUND_BLUR is off.
                Handler delayHandler = new Handler();
                delayHandler.postDelayed(first, 1000);
            }
        }
    };

    /**
     * The background listener is set before the current images are read, and the menu and tab
     * icons exist before any tab is shown. The fragments are created or looked up last.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        dongManager = DongManager.getInstance(getApplicationContext());
        weatherImages = WeatherImages.getInstance();

        dongManager.setBackgroundListener(backgroundListener);

        blurImage = (ImageView)findViewById(R.id.view_blur_image);
        normalImage = (ImageView)findViewById(R.id.view_normal_image);
        normalImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The starting images come from the background ids DongManager holds now, without waiting
        // for a change callback.
        normalImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),dongManager.getBackgroundNormal()));
        blurImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),dongManager.getBackgroundBlur()));

        // BACKGROUND_BLUR defaults to true, so when no setting is saved the blur layer is revealed
        // with its own on-create animation. Otherwise the sharp image is shown.
        if (getSharedPreferences("Setting", MODE_PRIVATE).getBoolean("BACKGROUND_BLUR", true)) {
            Animation makeVisible = AnimationUtils.loadAnimation(this, R.anim.show_blur_oncreate);
            blurImage.startAnimation(makeVisible);
        } else {
            showNormalBackground();
        }

        getSupportActionBar().hide();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        menuContainer = (LinearLayout) findViewById(R.id.viewgroup_main_menu_container);
        // Inflated without a parent, so its layout params are set by hand to fill the container.
        View menuView = LayoutInflater.from(this).inflate(R.layout.viewgroup_main_menu, null);
        menuView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        menuContainer.addView(menuView);

        tabButton1 = (FrameLayout) menuView.findViewById(R.id.btn_fragment1_parent);
        tabButton2 = (FrameLayout) menuView.findViewById(R.id.btn_fragment2_parent);
        tabButton3 = (FrameLayout) menuView.findViewById(R.id.btn_fragment3_parent);
        tabButton4 = (FrameLayout) menuView.findViewById(R.id.btn_fragment4_parent);
        tabButton5 = (FrameLayout) menuView.findViewById(R.id.btn_fragment5_parent);
        tabButton6 = (FrameLayout) menuView.findViewById(R.id.btn_fragment6_parent);

        // The icon must be the second child, index 1, of each button's FrameLayout. If
        // viewgroup_main_menu orders the children differently, this cast fails or yields null.
        tabIcon1 = (ImageView) tabButton1.getChildAt(1);
        tabIcon2 = (ImageView) tabButton2.getChildAt(1);
        tabIcon3 = (ImageView) tabButton3.getChildAt(1);
        tabIcon4 = (ImageView) tabButton4.getChildAt(1);
        tabIcon5 = (ImageView) tabButton5.getChildAt(1);
        tabIcon6 = (ImageView) tabButton6.getChildAt(1);

        // This activity is the one listener for all six buttons and tells them apart by view id in
        // onClick.
        tabButton1.setOnClickListener(this);
        tabButton2.setOnClickListener(this);
        tabButton3.setOnClickListener(this);
        tabButton4.setOnClickListener(this);
        tabButton5.setOnClickListener(this);
        tabButton6.setOnClickListener(this);

        // Icon 1 is marked active here because both branches below start on tab 1; the other icons
        // keep their layout default.
        tabIcon1.setBackgroundResource(R.drawable.btn_mainmenu_activate);

        // On a fresh start the five fragments are added under the tags mF1, mF2, mF3, mF5 and mF6,
        // and all except tab 1 are hidden, in one transaction. Tab 4 is not added.
        if (savedInstanceState == null) {
            forecastFragment = ForecastFragment.newInstance();
            weatherFragment = WeatherPageFragment.newInstance();
            tabFragment = TabFragment.newInstance();
            dustFragment = DustFragment.newInstance();
            leisureFragment = LeisureFragment.newInstance();

            getFragmentManager().beginTransaction()
                    .add(R.id.viewgroup_fragment_container, forecastFragment, "mF1")
                    .add(R.id.viewgroup_fragment_container, weatherFragment, "mF2")
                    .add(R.id.viewgroup_fragment_container, tabFragment, "mF3")
                    .add(R.id.viewgroup_fragment_container, dustFragment, "mF5")
                    .add(R.id.viewgroup_fragment_container, leisureFragment, "mF6")
                    .hide(weatherFragment)
                    .hide(tabFragment)
                    .hide(dustFragment)
                    .hide(leisureFragment)
                    .show(forecastFragment)
                    .commit();
            currentTag = "mF1";
        } else if (savedInstanceState != null) {
            // After recreation the FragmentManager has already restored the fragments, so they are
            // found by the tags used when adding them rather than created again.
            forecastFragment = (ForecastFragment) getFragmentManager().findFragmentByTag("mF1");
            weatherFragment = (WeatherPageFragment) getFragmentManager().findFragmentByTag("mF2");
            tabFragment = (TabFragment) getFragmentManager().findFragmentByTag("mF3");
            dustFragment = (DustFragment) getFragmentManager().findFragmentByTag("mF5");
            leisureFragment = (LeisureFragment) getFragmentManager().findFragmentByTag("mF6");
            // Tab 4 is there only if it was opened before; it is hidden with the others.
            satelliteFragment = (SatelliteFragment) getFragmentManager().findFragmentByTag("mF4");
            // Whatever tab was open before recreation, the screen comes back on tab 1.
            getFragmentManager().beginTransaction()
                    .hide(weatherFragment)
                    .hide(tabFragment)
                    .hide(dustFragment)
                    .hide(leisureFragment)
                    .show(forecastFragment)
                    .commit();
            // Tab 4 is hidden in a separate transaction, and only when it exists.
            if (satelliteFragment != null) {
                getFragmentManager().beginTransaction().hide(satelliteFragment).commit();
            }
            currentTag = "mF1";
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener means the singleton no longer holds a reference to this destroyed
        // activity.
        dongManager.setBackgroundListener(null);
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * shows the hint.
     */
    private long lastBackPressTime;

    @Override public void onBackPressed() {
        final long currentTimeMillis = System.currentTimeMillis();
        // If the hint showed at t = 10000 ms, a press at 11500 ms gives 1500, which is not over
        // 2500, so the activity closes. A press at 13000 ms instead gives 3000, so the hint shows
        // again and the window restarts. Math.abs also treats a clock set backwards as a long gap.
        if (Math.abs(currentTimeMillis - this.lastBackPressTime) > 2500L) {
            this.lastBackPressTime = currentTimeMillis;
            Toast.makeText(getApplicationContext(), "종료하려면 뒤로가기 버튼을 한번 더 누르세요", Toast.LENGTH_SHORT).show();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Listeners are attached on every start, after onCreate has created or found the fragments,
     * and a null fragment is skipped. Tabs 3 and 4 get no listener here.
     */
    @Override protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        if (forecastFragment != null) {
            forecastFragment.addListener(new DongFragment.NavigationListener() {
                @Override public void onLeave() {
                    // On leaving, every tab is hidden, the menu goes invisible and the sharp
                    // background is shown.
                    hideAllFragments();
                    menuContainer.setVisibility(View.INVISIBLE);
                    showNormalBackground();
                }
                @Override public void onReturn() {
                    // Returning goes through showFirstTab, which also resets currentTag and the
                    // icons to tab 1.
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
        if (dustFragment != null) {
            dustFragment.addListener(new DongFragment.NavigationListener() {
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
        if (leisureFragment != null) {
            leisureFragment.setListener(new LeisureFragment.LeisureCallback() {
                // Leisure selection hides the tabs and the menu as the leave callbacks do, but
                // leaves the background unchanged.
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

    /**
     * Pairs with reportActivityStart in onStart, so analytics gets matching start and stop calls.
     */
    @Override protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
