/*
 * Dust tab built on DongFragment with layout viewgroup_f5. onCreateView binds the main and sub
 * dust layouts, shows the current dong's data and registers four dataLoader listeners: dong
 * change, fetch success, fallback to stored data, and failure. Each listener ends in showData,
 * which writes the station and time label, the place name, both dust layouts and the photo credit.
 * A refresh can come from the refresh icon or from activity result code 1. onDestroyView removes
 * all four listeners.
 */
package com.dravilio.weather.weathersesang.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.weather.weathersesang.MainActivity;
import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.customview.DustMainLayout;
import com.dravilio.weather.weathersesang.customview.DustSubLayout;
import com.dravilio.weather.weathersesang.customview.WeatherImages;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.util.ArrayList;

public class DustFragment extends DongFragment implements View.OnClickListener {
    DustMainLayout mainLayout;
    DustSubLayout subLayout;
    LinearLayout subParent;
    TextView licenseName;
    TextView licenseFlickr;
    TextView reportTime;
    /**
     * Holds the view returned by the parent's onCreateView, which is also this fragment's root.
     */
    View rootView2 = null;

    public static DustFragment newInstance() {
        return new DustFragment();
    }

    /**
     * Reads the credit for the current background photo. credits[0] is the author name and
     * credits[1] is the link that opens on tap. A null array or an empty name clears the label and
     * hides the second one. Any exception is only logged.
     */
    private void showLicense() {
        try {
            // Returns early until onCreateView has found both labels.
            if (licenseName == null || licenseFlickr == null) {
                return;
            }
            String credits[] = weatherImages.getCredits(dataLoader.getBackgroundNormal());
            if (credits == null || "".equals(credits[0])) {
                licenseName.setText("");
                licenseFlickr.setVisibility(View.INVISIBLE);
            }
            else {
                licenseName.setText("©" + credits[0] + ":");
                licenseFlickr.setVisibility(View.VISIBLE);
                licenseName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(credits[1]));
                        startActivity(intent);
                    }
                });
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * data may be null. Station and time then fall back to empty strings, so the label reads "(,
     * )". animate true makes the main layout animate its circle.
     */
    public void showData(WeatherReport data, boolean animate) {
        String stationName = "";
        String reportTimeStr = "";
        if(data != null && data.dust != null) {
            if(data.dust.time != null)
                reportTimeStr = data.dust.time;

            if(data.dust.station != null)
                stationName = data.dust.station;
        }
        reportTime.setText("(" + stationName + ", " + reportTimeStr + ")");

        // The same report, possibly null, goes to the place-name view and both layouts; the
        // layouts get the same animate flag.
        dongView.setDongName(data);

        mainLayout.update(data, animate);
        subLayout.updateDust(data, animate);

        // Runs on every update so the credit follows the background that is current at that
        // moment.
        showLicense();
    }

    /**
     * Fades the dust views back in, unless the BACKGROUND_ANI preference (default true) is off.
     * Each view plays alpha_show_intro, and when that ends it plays alpha_show. Any exception is
     * ignored.
     */
    public void animateIn() {
        try {
            SharedPreferences settings = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
            boolean aniOn = settings.getBoolean("BACKGROUND_ANI", true);
            if (aniOn == false) {
                return;
            }
            ArrayList<View> views = new ArrayList<>();
            views.add(mainLayout);
            views.add(subLayout);
            views.add(licenseFlickr);
            views.add(licenseName);
            views.add(refreshIcon);
            views.add(subParent);
            views.add(reportTime);
            for(final View view: views) {
                // Fresh Animation objects are loaded for each view, so each end listener restarts
                // only its own view.
                final Animation inAni = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_show);
                final Animation outAni = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_show_intro);
                outAni.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.startAnimation(inAni);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(outAni);
            }
        }
        catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches ignore resultCode. Code 1 shows the progress bar and reloads weather and
        // dust through the inherited callback; code 4 shows the blurred background if
        // BACKGROUND_BLUR is on.
        if(requestCode == 1) {
            if(progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            dataLoader.refreshDongWeatherAndDust(this.callback);
        }
        else if(requestCode == 4) {
            try {
                SharedPreferences settings = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                boolean blurOn = settings.getBoolean("BACKGROUND_BLUR", true);
                if(blurOn)
                    ((MainActivity) getActivity()).showBlurBackground();
            }
            catch (Exception ignored) {}
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handles every other click. For the refresh icon, the normal background is
        // shown when blur is on, before the progress bar appears and the reload starts.
        super.onClick(v);
        if (v.getId() == R.id.refresh_icon) {
            try {
                SharedPreferences settings = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                boolean blurOn = settings.getBoolean("BACKGROUND_BLUR", true);
                if (blurOn)
                    ((MainActivity) getActivity()).showNormalBackground();
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                dataLoader.refreshDongWeatherAndDust(this.callback);
            }
            catch (Exception ignored) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are set in onCreate, which runs before onCreateView in the fragment lifecycle.
        layoutResId = R.layout.viewgroup_f5;
        fragmentType = "mF5";
        weatherImages = WeatherImages.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);

        mainLayout = (DustMainLayout) rootView2.findViewById(R.id.viewgroup_dust_main);
        subLayout = (DustSubLayout) rootView2.findViewById(R.id.viewgroup_dust_sub);
        subParent = (LinearLayout) rootView2.findViewById(R.id.viewgroup_dust_sub_parent);
        // Both layouts must find their children before the first showData below writes to them.
        mainLayout.bindViews();
        subLayout.bindViews();

        licenseName = (TextView) rootView2.findViewById(R.id.license_name);
        licenseFlickr = (TextView) rootView2.findViewById(R.id.license_flickr);
        reportTime = (TextView) rootView2.findViewById(R.id.f5_report_time);

        refreshIcon.setOnClickListener(this);

        // The first display uses the cached current dong and animates.
        showData(dataLoader.getCurrentDong(), true);
        showLicense();

        // A dong change redraws with animation.
        dataLoader.setDustListener(new DongManager.SettingsListener() {
            @Override
            public void onDongChanged(final WeatherReport data) {
                showData(data, true);
            }
        });

        dataLoader.setDustSuccessListener(new DongManager.SuccessListener() {
            @Override
            public void onSuccess(WeatherReport data) {
                // On a successful fetch, the progress bar is hidden, the data is shown, and the
                // fade-in runs only while the fragment is visible.
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                showData(data, true);
                if(isVisible())
                    animateIn();
            }
        });

        dataLoader.setSaveDustListener(new DongManager.SaveListener() {
            @Override
            public void onSave(final WeatherReport pData) {
                // The server fetch failed but stored data exists; the toast and fade-in appear
                // only while visible, and the stored report is drawn either way.
                if(progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if(isVisible()) {
                    Toast.makeText(getActivity(), "환경공단 서버 접속 실패. 저장된 값을 표시합니다.", Toast.LENGTH_SHORT).show();
                    animateIn();
                }
                showData(pData, true);
            }
        });


        dataLoader.setFailDustListener(new DongManager.FailListener() {
            @Override
            public void onFail(WeatherReport pData) {
                // The failure path ignores pData, redraws the cached current dong without
                // animation, and shows a toast only while visible.
                showData(dataLoader.getCurrentDong(), false);
                if(progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if(isVisible())
                    Toast.makeText(getActivity(), "환경공단 서버 접속 실패.", Toast.LENGTH_SHORT).show();
            }
        });
        return rootView2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every listener keeps dataLoader from calling into views of a destroyed layout;
        // onCreateView registers them again.
        dataLoader.setDustSuccessListener(null);
        dataLoader.setSaveDustListener(null);
        dataLoader.setFailDustListener(null);
        dataLoader.setDustListener(null);
    }
}
