/*
 * Refreshes 4x1 weekly-forecast widgets off the widget host. onStartCommand chooses, from the
 * widgetUpdateMode extra, between updateWidgets and refreshWidget; refreshWidget shows progress on
 * one widget and starts ClockService before running the same update. updateWidgets takes each
 * saved report from Widget4X1_Week_ConfigureActivity and has DongManager load weather for its
 * current location. The result or, on failure, the saved report is then drawn into that widget.
 */
package com.dravilio.weather.weathersesang.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.WeatherReport;

public class Widget4X1_Week_Service extends Service {
    public Widget4X1_Week_Service() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void updateWidgets( Intent intent ) {
        int[] widgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        // The callbacks live in an anonymous listener where "this" is the listener, so the service
        // and the id are kept in final locals.
        final Service service = this;
        for( int id : widgetIds ) {
            final int appWidgetId = id;
            final WeatherReport report = Widget4X1_Week_ConfigureActivity.loadDong(this,id);
            // A widget without a saved report, or whose report lacks a current entry, is skipped
            // and keeps its present content.
            if ( report != null &&  report.current != null ) {
                DongManager.loadWeatherOnly(report.current, new DongManager.DataLoadListener(){
                    @Override
                    public void onFailure() {
                        // fall back to the saved data
                        Widget4X1_Week_ConfigureActivity.updateWidgetWithDong(service,appWidgetId,report);
                    }

                    @Override
                    public void onDataLoaded(WeatherReport _report) {
                        Widget4X1_Week_ConfigureActivity.updateWidgetWithDong(service,appWidgetId,_report);
                    }
                });
            }
        }
    }

    private void refreshWidget( Intent intent ) {
        // updateWidgets reads the EXTRA_APPWIDGET_IDS array instead, so the starting intent must
        // hold both extras.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
        // Progress is shown first and is replaced once a callback redraws the widget with a
        // report.
        Widget4X1_Week_ConfigureActivity.showRefreshProgress(this,appWidgetId);
        Intent service = new Intent(getApplicationContext(), ClockService.class);
        startService(service);
        updateWidgets(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if ( intent != null ) {
            // 0: update all given widgets, 1: refresh with progress shown
            int updateMode = intent.getIntExtra("widgetUpdateMode", 0);
            if ( updateMode == 0 ) {
                updateWidgets(intent);
            } else if ( updateMode == 1) {
                refreshWidget(intent);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, and such a
        // restart may pass a null intent, handled by the check above.
        return START_STICKY;
    }
}
