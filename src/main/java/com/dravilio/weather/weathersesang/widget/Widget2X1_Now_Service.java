/*
 * Runs as a started service that refreshes 2x1 current-weather widgets. The widgetUpdateMode extra
 * picks the path. Mode 0 refreshes every id in the appWidgetIds array. Mode 1 shows progress for
 * the id in EXTRA_APPWIDGET_ID, starts ClockService and then runs the same refresh. Each refresh
 * reads the widget's saved report from Widget2X1_Now_ConfigureActivity and asks DongManager for
 * fresh data about its current location. The widget is then redrawn with the new report, or with
 * the saved one if loading fails.
 */
package com.dravilio.weather.weathersesang.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.WeatherReport;

/**
 * 2x1 현재 날씨 위젯
 */
public class Widget2X1_Now_Service extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is only driven through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // With START_STICKY the system may restart the service after killing it and deliver a null
        // intent, which this check ignores.
        if (intent != null) {
            // A missing extra defaults to 0, so an intent without a mode is a plain refresh; any
            // value other than 0 or 1 does nothing.
            int updateMode = intent.getIntExtra("widgetUpdateMode", 0);
            if (updateMode == 0) {
                updateNowWidgets(intent);

            } else if (updateMode == 1) {
                initNowWidget(intent);
            }
        }

        return START_STICKY;
    }

    /**
     * Gives the anonymous listener callbacks below a Context for the service, because this inside
     * them is the listener.
     */
    final Service s = Widget2X1_Now_Service.this;

    /**
     * Reloads the weather of every given widget and redraws it.
     * @param intent
     */
    private void updateNowWidgets(Intent intent) {
        int widgetIds[] = intent.getIntArrayExtra("appWidgetIds");
        for (int widgetId : widgetIds) {
            final WeatherReport dongWeather = Widget2X1_Now_ConfigureActivity.loadDong(this, widgetId);

            // A widget with no saved report, or with one that has no current location, is skipped
            // and keeps its present look.
            if (dongWeather == null || dongWeather.current == null) {
                /// Only IFF Object Available
                continue;
            }

            final int widgetIdClosure = widgetId;
            DongManager.loadDongWeather(dongWeather.current, new DongManager.DataLoadListener() {
                @Override
                public void onFailure() {
                    /// 에러가 나면 그래도 마지막 업데이트된 시간정보를 보이기 위해
                    /// 저장된 정보로 그자리에서 다시 작성해준다.
                    Widget2X1_Now_ConfigureActivity.renderWidget(s, widgetIdClosure, dongWeather);
                }

                @Override
                public void onDataLoaded(WeatherReport weatherReport) {
                    Widget2X1_Now_ConfigureActivity.renderWidget(s, widgetIdClosure, weatherReport);
                }
            });
        }
    }

    /**
     * showProgress
     * ->
     * loadDong
     * ->
     * onLoaded
     *
     * @param intent
     */
    private void initNowWidget(Intent intent) {
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // The progress state is drawn before loading starts and is replaced when either callback
        // redraws the widget.
        Widget2X1_Now_ConfigureActivity.showProgress(this, widgetId);

        /// 혹시 꺼졌을지 모르니 ClockService 를 구동한다.
        startService(new Intent(getApplicationContext(), ClockService.class));

        updateNowWidgets(intent);
    }
}
