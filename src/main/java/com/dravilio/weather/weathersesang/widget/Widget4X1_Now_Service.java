/*
 * Refreshes 4x1 current-weather widgets in the background. onStartCommand reads the
 * widgetUpdateMode extra and routes to updateWidgets, or to refreshWidget, which first shows
 * progress for one widget and starts ClockService. For each id, updateWidgets loads the saved
 * report through Widget4X1_Now_ConfigureActivity and asks DongManager for new weather for that
 * report's current location. The widget is then redrawn with the new report, or with the saved one
 * when loading fails.
 */
package com.dravilio.weather.weathersesang.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.WeatherReport;

public class Widget4X1_Now_Service extends Service {
    public Widget4X1_Now_Service() {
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
        // Inside the anonymous listener "this" would mean the listener, so the service and the
        // loop id are captured in final locals for its callbacks.
        final Service service = this;
        for( int id : widgetIds ) {
            final int appWidgetId = id;
            final WeatherReport report = Widget4X1_Now_ConfigureActivity.loadSavedDong(this,id);
            // Ids with no saved report, or a report without a current entry, are skipped and the
            // widget is left as it was.
            if ( report != null &&  report.current != null ) {
                DongManager.loadDongWeather(report.current, new DongManager.DataLoadListener(){
                    @Override
                    public void onFailure() {
                        // fall back to the saved data
                        Widget4X1_Now_ConfigureActivity.updateWidgetWithDong(service,appWidgetId,report);
                    }

                    @Override
                    public void onDataLoaded(WeatherReport _report ) {
                        Widget4X1_Now_ConfigureActivity.updateWidgetWithDong(service,appWidgetId,_report);
                    }
                });
            }
        }
    }

    private void refreshWidget( Intent intent ) {
        // updateWidgets reads the EXTRA_APPWIDGET_IDS array, not this single id, so the starting
        // intent must carry both.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
        // The progress state is shown before the update starts, and it is replaced when a callback
        // redraws the widget with a report.
        Widget4X1_Now_ConfigureActivity.showRefreshProgress(this,appWidgetId);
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
        // START_STICKY lets the system restart the service after it is killed, possibly with a
        // null intent, which the check above ignores.
        return START_STICKY;
    }
}
