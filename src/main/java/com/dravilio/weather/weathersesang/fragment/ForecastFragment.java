/*
 * Forecast screen built on DongFragment that shows current conditions, a three-day view with two
 * menu tabs, and the report time for the region DongManager holds. On view creation it binds the
 * stored report, then registers settings, success, save and fail listeners on the manager so later
 * refreshes rebind the views; onDestroyView sets all four back to null. Refreshes start from the
 * refresh icon or after the region screen returns. They show the progress bar until a success,
 * save or fail listener hides it, and can fade the views back in.
 */
package com.dravilio.weather.weathersesang.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.weather.weathersesang.MainActivity;
import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.customview.CurrentLayout;
import com.dravilio.weather.weathersesang.customview.ThreeDaysLayout;
import com.dravilio.weather.weathersesang.customview.WeatherImages;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.util.ArrayList;

public class ForecastFragment extends DongFragment {
    /**
     * Takes no arguments; the layout and type are set in onCreate.
     */
    public static ForecastFragment newInstance() {
        return new ForecastFragment();
    }

    CurrentLayout currentLayout = null;
    ThreeDaysLayout threeDaysLayout = null;
    TextView menuOneButton = null;
    TextView menuTwoButton = null;
    TextView reportTimeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before onCreateView, because the base onCreateView inflates layoutResId.
        layoutResId = R.layout.viewgroup_f1;
        fragmentType = "mF1";
        weatherImages = WeatherImages.getInstance();
    }

    /**
     * The first tab clears isWindHumiditySelected, swaps both tab backgrounds and passes true to
     * the three-day layout's setUIVisibility; activateMenuTwo mirrors it with false.
     */
    private void activateMenuOne() {
        isWindHumiditySelected = false;
        this.menuOneButton.setBackgroundResource(R.drawable.shape_btn_3days_menu1_activate);
        this.menuTwoButton.setBackgroundResource(R.drawable.shape_btn_3days_menu2_deactivate);
        this.threeDaysLayout.setUIVisibility(true);
    }

    private void activateMenuTwo() {
        isWindHumiditySelected = true;
        this.menuOneButton.setBackgroundResource(R.drawable.shape_btn_3days_menu1_deactivate);
        this.menuTwoButton.setBackgroundResource(R.drawable.shape_btn_3days_menu2_activate);
        this.threeDaysLayout.setUIVisibility(false);
    }

    /**
     * False while the first tab is active; onClick only switches when the tapped tab differs, so
     * tapping the active tab does nothing.
     */
    boolean isWindHumiditySelected;

    /**
     * Runs only when the BACKGROUND_ANI setting is on, which is true by default. Each view first
     * plays alpha_show_intro and, when that ends, alpha_show; any exception, for example when the
     * fragment has no activity, is dropped without a trace.
     */
    private void animateIn() {
        try {
            SharedPreferences pref = this.getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
            boolean aniOn = pref.getBoolean("BACKGROUND_ANI", true);
            if (aniOn) {
                ArrayList<View> views = new ArrayList<>();
                views.add(this.currentLayout);
                views.add(this.menuOneButton);
                views.add(this.menuTwoButton);
                views.add(this.threeDaysLayout);
                views.add(this.refreshIcon);
                views.add(this.reportTimeView);
                for (View view : views) {
                    // Each view gets its own pair, because every fade-out listener starts the
                    // follow-up on its own view.
                    final Animation alphaFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_show);
                    final Animation alphaFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_show_intro);
                    alphaFadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.startAnimation(alphaFadeIn);
                        }
                    });
                    view.startAnimation(alphaFadeOut);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // The base call fires every listener's onReturn before this fragment reacts.
        super.onActivityResult(request, result, data);
        // Shows the progress bar and refreshes; the success, save and fail listeners set in
        // onCreateView hide it again.
        if (request == 1) {
            if (this.progressBar != null) {
                this.progressBar.setVisibility(View.VISIBLE);
            }

            // 지역선택결과가 성공이아니더라도 일단 갱신해본다.
            dataLoader.refreshCurrentDong(callback);
        } else if (request == 4) {
            // 블러처리가 걸려있는지 확인 후 처리
            try {
                // Returning from the information screen reapplies the blurred background if
                // BACKGROUND_BLUR is on (true by default); a host other than MainActivity makes
                // the cast throw, which is caught.
                SharedPreferences pref = this.getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                boolean isBlurred = pref.getBoolean("BACKGROUND_BLUR", true);
                if (isBlurred) {
                    // 블러처리 수행
                    MainActivity parent = (MainActivity) this.getActivity();
                    parent.showBlurBackground();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base call handles the region and settings clicks; the switch handles the tabs and
        // the refresh icon, whose ids the base does not check.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_3days_menu1:
                if (isWindHumiditySelected) {
                    activateMenuOne();
                }
                break;
            case R.id.btn_3days_menu2:
                if (!isWindHumiditySelected) {
                    activateMenuTwo();
                }
                break;

            case R.id.refresh_icon:
                try {
                    // Refreshing first switches to the normal background when blur is on, then
                    // shows the progress bar and starts the refresh; any exception, such as the
                    // cast failing, skips the rest silently.
                    SharedPreferences pref = this.getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                    boolean isBlurred = pref.getBoolean("BACKGROUND_BLUR", true);
                    if (isBlurred) {
                        MainActivity parent = (MainActivity) this.getActivity();
                        parent.showNormalBackground();
                    }

                    if (this.progressBar != null) {
                        this.progressBar.setVisibility(View.VISIBLE);
                    }

                    dataLoader.refreshCurrentDong(callback);

                } catch (Exception e) {

                }

                break;

        }
    }

    // bind viewgroup_current, viewgroup_3days
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call inflates the layout and sets dongView, refreshIcon and progressBar, so the
        // refresh icon can be wired here; the layout must contain refresh_icon and f1_report_time
        // or the calls below throw.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        currentLayout = (CurrentLayout) rootView.findViewById(R.id.viewgroup_current);
        threeDaysLayout = (ThreeDaysLayout) rootView.findViewById(R.id.viewgroup_3days);
        menuOneButton = (TextView) rootView.findViewById(R.id.btn_3days_menu1);
        menuTwoButton = (TextView) rootView.findViewById(R.id.btn_3days_menu2);

        this.menuOneButton.setOnClickListener(this);
        this.menuTwoButton.setOnClickListener(this);
        this.refreshIcon.setOnClickListener(this);

        reportTimeView = (TextView) rootView.findViewById(R.id.f1_report_time);

        // The stored report may be null or lack its forecast; it is bound either way, and both
        // cases show the network-failure toast unless the fragment is hidden.
        WeatherReport report = dataLoader.getCurrentDong();
        dongView.setDongName(report);
        currentLayout.bind(report);
        threeDaysLayout.initViews(report);
        showReportTime(report);

        // isVisible() stays false until the view is attached, so only a hidden tab skips the toast.
        if (report == null) {
            if (!isHidden()) {
                Toast.makeText(getActivity(), "네트워크 접속 실패. 네트워크를 활성화해주세요!", Toast.LENGTH_SHORT).show();
            }
        } else if (report.dong == null) {
            if (!isHidden()) {
                Toast.makeText(getActivity(), "네트워크 접속 실패. 네트워크를 활성화해주세요!", Toast.LENGTH_SHORT).show();
            }
        }

        // Each new view starts on the first tab, whatever was selected before.
        activateMenuOne();

        // listeners
        dataLoader.setSettingsListener(new DongManager.SettingsListener() {
            // A settings change rebinds the views but neither hides the progress bar nor animates.
            @Override
            public void onDongChanged(WeatherReport report) {
                dongView.setDongName(report);
                currentLayout.updateData(report);
                threeDaysLayout.bindData(report);

                showReportTime(report);
            }
        });

        // Views are rebound before animateIn so the fade shows the new values; animation only runs
        // while the fragment is visible.
        dataLoader.setSuccessListener(new DongManager.SuccessListener() {
            @Override
            public void onSuccess(WeatherReport report) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // 먼저 갱신
                dongView.setDongName(report);
                currentLayout.updateData(report);
                threeDaysLayout.bindData(report);

                showReportTime(report);

                if (isVisible()) {
                    animateIn();
                }
            }
        });

        // A save result is handled like a success plus a toast saying stored values are shown; the
        // animation and the toast both wait on isVisible().
        dataLoader.setSaveListener(new DongManager.SaveListener() {
            @Override
            public void onSave(WeatherReport report) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                dongView.setDongName(report);
                currentLayout.updateData(report);
                threeDaysLayout.bindData(report);

                showReportTime(report);

                if (isVisible()) {
                    animateIn();
                }
                if (isVisible()) {
                    Toast.makeText(getActivity(), "네트워크 접속 실패. 저장된 값을 표시합니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A failure only hides the progress bar and shows a toast; the views keep their previous
        // data.
        dataLoader.setFailListener(new DongManager.FailListener() {
            @Override
            public void onFail(WeatherReport report) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (isVisible()) {
                    Toast.makeText(getActivity(), "네트워크 접속 실패. 네트워크를 활성화해주세요!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    /**
     * Writes an empty title unless the report, its forecast and its reportTime are all present, so
     * stale text is cleared; a reportTime R becomes "(기상청, R 발표)".
     */
    private void showReportTime(WeatherReport report) {
        String strTitle = "";
        if (report != null && report.dong != null && report.dong.reportTime != null) {
            strTitle = "(기상청, " + report.dong.reportTime + " 발표)";
        }
        reportTimeView.setText(strTitle);
    }

    @Override
    public void onDestroyView() {
        // Clearing the four listeners keeps the shared manager from calling into views that no
        // longer exist; the next onCreateView registers fresh ones.
        super.onDestroyView();

        // unset all listeners
        dataLoader.setSuccessListener(null);
        dataLoader.setSaveListener(null);
        dataLoader.setFailListener(null);
        dataLoader.setSettingsListener(null);
    }
}
