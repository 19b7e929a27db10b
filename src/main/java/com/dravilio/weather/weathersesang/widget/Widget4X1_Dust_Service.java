/*
 * Refreshes 4x1 fine-dust widgets as a started service. The widgetUpdateMode extra chooses the
 * path. Mode 0 refreshes all ids in the appWidgetIds array. Mode 1 shows a refreshing state for
 * the id in EXTRA_APPWIDGET_ID and starts ClockService before running that same refresh. For each
 * widget, the saved report from Widget4X1_Dust_ConfigureActivity is handed to
 * DongManager.reloadDong. The widget is redrawn with the reloaded report, or with the saved one on
 * failure, using setting flags read from ClockService.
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
 * 4x1 미세먼지 위젯
 */
public class Widget4X1_Dust_Service extends Service {

    /**
     * Gives the anonymous listener callbacks a Context for the service, where this would mean the
     * listener.
     */
    final Service s = Widget4X1_Dust_Service.this;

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

        // A sticky restart can deliver a null intent, which is ignored here.
        if (intent != null) {
            int updateMode = intent.getIntExtra("widgetUpdateMode", 0);
            if (updateMode == 0) {
                updateDustWidgets(intent);

            } else if (updateMode == 1) {
                initDustWidget(intent);
            }
        }

        return START_STICKY;
    }

    /**
     * Reloads the data of every given widget and redraws it.
     * @param intent
     */
    private void updateDustWidgets(Intent intent) {
        int widgetIds[] = intent.getIntArrayExtra("appWidgetIds");
        for (int widgetId : widgetIds) {
            final WeatherReport dongWeather = Widget4X1_Dust_ConfigureActivity.loadSavedDong(this, widgetId);

            // Widgets with no saved report, or whose report has no current location, are skipped
            // and keep their present look.
            if (dongWeather == null || dongWeather.current == null) {
                /// Only IFF Object Available
                continue;
            }

            final int widgetIdClosure = widgetId;
            DongManager.reloadDong(dongWeather, new DongManager.DataLoadListener() {
                @Override
                public void onFailure() {
                    /// 에러가 나면 그래도 마지막 업데이트된 시간정보를 보이기 위해
                    /// 저장된 정보로 그자리에서 다시 작성해준다.
                    Widget4X1_Dust_ConfigureActivity.updateWidget(s, widgetIdClosure, dongWeather, ClockService.readSettingFlags(s));
                }

                @Override
                public void onDataLoaded(WeatherReport weatherReport) {
                    // Setting flags are read when the callback runs, so changes made while the
                    // load was in progress are applied.
                    Widget4X1_Dust_ConfigureActivity.updateWidget(s, widgetIdClosure, weatherReport, ClockService.readSettingFlags(s));
                }
            }, s);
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
    private void initDustWidget(Intent intent) {
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // The refreshing state is drawn first and is replaced when either callback redraws the
        // widget.
        Widget4X1_Dust_ConfigureActivity.showRefreshing(this, widgetId);

        /// 혹시 꺼졌을지 모르니 ClockService 를 구동한다.
        startService(new Intent(getApplicationContext(), ClockService.class));

        updateDustWidgets(intent);
    }
}
