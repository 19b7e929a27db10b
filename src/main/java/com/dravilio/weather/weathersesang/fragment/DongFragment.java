/*
 * Base fragment for a region-based weather screen that inflates whatever layout the subclass put
 * in layoutResId. It wires the region name, region icon and settings icon to open the region list
 * (request 1) or the information screen (request 4). Registered NavigationListeners hear onLeave
 * when either screen opens and onReturn when it comes back. Data comes from the shared DongManager
 * instance, and the callback field forwards its update outcomes to trackDustUpdate, which reports
 * to an analytics tracker which dust source produced the result. Subclasses must set layoutResId
 * and fragmentType before onCreateView runs.
 */
package com.dravilio.weather.weathersesang.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravilio.weather.weathersesang.ApplicationController;
import com.dravilio.weather.weathersesang.InformationActivity;
import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.RegisteredDong;
import com.dravilio.weather.weathersesang.customview.ViewgroupDong;
import com.dravilio.weather.weathersesang.customview.WeatherImages;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.util.ArrayList;

public class DongFragment extends Fragment implements View.OnClickListener {
    /**
     * Lets the host react when this fragment opens another activity and when that activity
     * returns.
     */
    public interface NavigationListener {
        public void onLeave();
        public void onReturn();
    }

    /**
     * A null report means no data arrived; the label then separates no network at all (neither
     * Wi-Fi nor mobile available) from a failed request. A non-null report is tracked only when it
     * carries dust data, with its short sido name as the action and apiSource picking the label;
     * sources outside -1 to 5 send nothing. Any exception, such as a missing activity or an
     * application that is not an ApplicationController, is printed and swallowed, so tracking
     * never propagates an error to the caller.
     */
    protected void trackDustUpdate(WeatherReport report) {
        try {
            ApplicationController controller = (ApplicationController) getActivity().getApplication();
            Tracker tracker = controller.getTracker(ApplicationController.TrackerType.APP_TRACKER);

            if (report == null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (!wifi.isAvailable() && !mobile.isAvailable()) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Dust")
                            .setAction("Exception")
                            .setLabel("NOT_CONNECTED")
                            .build());
                } else {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Dust")
                            .setAction("Exception")
                            .setLabel("FAIL")
                            .build());
                }
            } else if (report.dust != null) {
                switch (report.dust.apiSource) {
                    case -1:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Dust")
                                .setAction(report.current.shortSido)
                                .setLabel("NOT_UPDATE")
                                .build());
                        break;
                    case 0:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Dust")
                                .setAction(report.current.shortSido)
                                .setLabel("FAIL")
                                .build());
                        break;
                    case 1:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Dust")
                                .setAction(report.current.shortSido)
                                .setLabel("DONG_API")
                                .build());
                        break;
                    case 2:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Dust")
                                .setAction(report.current.shortSido)
                                .setLabel("SIDO_API")
                                .build());
                        break;
                    case 3:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Dust")
                                .setAction(report.current.shortSido)
                                .setLabel("BUSAN_API")
                                .build());
                        break;
                    case 4:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Dust")
                                .setAction(report.current.shortSido)
                                .setLabel("SEOUL_DOSIMANG_API")
                                .build());
                        break;
                    case 5:
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Dust")
                                .setAction(report.current.shortSido)
                                .setLabel("SIDO_AVE_HOMEPAGE")
                                .build());
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily by addListener; the loops below iterate it directly, so at least one listener
     * must be added before any click or activity result arrives. Adding the same listener twice
     * makes it fire twice.
     */
    ArrayList<NavigationListener> listeners;

    public void addListener(NavigationListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }

        this.listeners.add(listener);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // Only the two requests started by onClick lead to onReturn; the result code is not
        // checked, so a cancelled screen also counts as a return.
        if (request == 1 || request == 4) {
            for (NavigationListener listener : this.listeners) {
                listener.onReturn();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Region text and region icon share one action, and fragmentType is passed as the
        // "fragmenttype" extra; listeners hear onLeave right after the activity is started.
        if (v.getId() == R.id.btn_dong || v.getId() == R.id.dong_icon) {
            intent = new Intent(getActivity(), RegisteredDong.class);
            intent.putExtra("fragmenttype", fragmentType);
            startActivityForResult(intent, 1);

            for (NavigationListener listener : this.listeners) {
                listener.onLeave();
            }
        } else if (v.getId() == R.id.setting_icon) {
            intent = new Intent(getActivity(), InformationActivity.class);
            startActivityForResult(intent, 4);

            for (NavigationListener listener : this.listeners) {
                listener.onLeave();
            }
        }
    }

    View rootView = null;
    DongManager dataLoader = null;
    WeatherImages weatherImages = null;

    int layoutResId;
    String fragmentType;
    ViewgroupDong dongView;
    ImageView refreshIcon = null;
    ProgressBar progressBar;
    /**
     * Success and saved results are tracked with their report; an empty result is tracked as null,
     * which sends trackDustUpdate into its connectivity check.
     */
    DongManager.UpdateListener callback = new DongManager.UpdateListener() {
        @Override
        public void onResultSuccess(WeatherReport report) {
            trackDustUpdate(report);
        }

        @Override
        public void onEmpty() {
            trackDustUpdate(null);
        }

        @Override
        public void onResultSave(WeatherReport report) {
            trackDustUpdate(report);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutResId must already be set by the subclass, as ForecastFragment does in onCreate;
        // the layout must contain viewgroup_dong, since initViews and the three click bindings run
        // on it without a null check.
        rootView = inflater.inflate(layoutResId, container, false);

        dongView = (ViewgroupDong) rootView.findViewById(R.id.viewgroup_dong);
        dongView.initViews();
        dongView.getDongText().setOnClickListener(DongFragment.this);
        dongView.getDongIcon().setOnClickListener(DongFragment.this);
        dongView.getSettingIcon().setOnClickListener(DongFragment.this);

        // The manager is fetched with the application context rather than the activity.
        // progressBar may be null if the layout lacks it, which is why subclasses check it before
        // use.
        dataLoader = DongManager.getInstance(getActivity().getApplicationContext());
        refreshIcon = (ImageView) rootView.findViewById(R.id.refresh_icon);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        return rootView;
    }
}
