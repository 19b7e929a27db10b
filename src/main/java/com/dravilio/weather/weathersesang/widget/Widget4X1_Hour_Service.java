/*
 * Refreshes 4x1 hourly-forecast widgets as a started service. Mode 0 of the widgetUpdateMode extra
 * refreshes each id in the appWidgetIds array. Mode 1 shows refresh progress for the id in
 * EXTRA_APPWIDGET_ID and starts ClockService before running the same refresh. Each widget's saved
 * report is read from Widget4X1_Hour_ConfigureActivity and its current location is passed to
 * DongManager.loadDongWeatherXml. updateWidgetForDong then redraws the widget with the new report,
 * or with the saved one if loading fails.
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
 * 4x1 시간별 날씨 위젯
 */
public class Widget4X1_Hour_Service extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A START_STICKY restart may arrive with a null intent, which does nothing here.
        if (intent != null) {
            int updateMode = intent.getIntExtra("widgetUpdateMode", 0);
            if (updateMode == 0) {
                updateHourWidgets(intent);

            } else if (updateMode == 1) {
                initHourWidget(intent);
            }
        }

        return START_STICKY;
    }

    /**
     * Context handle for the anonymous listener, inside which this refers to the listener itself.
     */
    final Service s = Widget4X1_Hour_Service.this;

    /**
     * Reloads the data of every given widget and redraws it.
     * @param intent
     */
	private void updateHourWidgets(Intent intent) {
        int widgetIds[] = intent.getIntArrayExtra("appWidgetIds");
        for (int widgetId : widgetIds) {
            final WeatherReport dongWeather = Widget4X1_Hour_ConfigureActivity.loadDongWeather(this, widgetId);
            // Only widgets with a saved report that has a current location are reloaded; the
            // others are left as drawn.
            if (dongWeather == null || dongWeather.current == null) {
                /// Only IFF Object Available
                continue;
            }

            final int widgetIdClosure = widgetId;
            DongManager.loadDongWeatherXml(dongWeather.current, new DongManager.DataLoadListener() {
                @Override
                public void onFailure() {
                    /// 에러가 나면 저장된 정보로 다시 작성해준다.
                    Widget4X1_Hour_ConfigureActivity.updateWidgetForDong(s, widgetIdClosure, dongWeather);
                }

                @Override
                public void onDataLoaded(WeatherReport weatherReport) {
                    Widget4X1_Hour_ConfigureActivity.updateWidgetForDong(s, widgetIdClosure, weatherReport);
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
    private void initHourWidget(Intent intent) {
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // Progress is shown before loading and is replaced when either callback redraws the
        // widget.
        Widget4X1_Hour_ConfigureActivity.showRefreshProgress(this, widgetId);

        /// 혹시 꺼졌을지 모르니 ClockService 를 구동한다.
        startService(new Intent(getApplicationContext(), ClockService.class));

        updateHourWidgets(intent);
    }
}
