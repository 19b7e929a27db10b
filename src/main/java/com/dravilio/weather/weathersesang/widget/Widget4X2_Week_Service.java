/*
 * Refreshes 4x2 weekly-forecast widgets in the background. onStartCommand selects updateWidgets or
 * refreshWidget from the widgetUpdateMode extra; refreshWidget shows progress for one widget and
 * starts ClockService before the same update. updateWidgets reads each saved report from
 * Widget4X2_Week_ConfigureActivity and has DongManager load weather for its current location. That
 * widget is then drawn from the loaded report, or from the saved one if loading fails.
 */
package com.dravilio.weather.weathersesang.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.WeatherReport;

public class Widget4X2_Week_Service extends Service {
    public Widget4X2_Week_Service() {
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
        // "this" inside the anonymous listener is the listener, so the service and the id are
        // captured in final locals for use in the callbacks.
        final Service service = this;
        for( int id : widgetIds ) {
            final int appWidgetId = id;
            final WeatherReport report = Widget4X2_Week_ConfigureActivity.loadDong(this,id);
            // Ids lacking a saved report, or whose report has no current entry, are skipped and
            // their widgets stay as they are.
            if ( report != null &&  report.current != null ) {
                DongManager.loadWeatherOnly(report.current, new DongManager.DataLoadListener(){
                    @Override
                    public void onFailure() {
                        // fall back to the saved data
                        Widget4X2_Week_ConfigureActivity.updateWidgetWithDong(service,appWidgetId,report);
                    }

                    @Override
                    public void onDataLoaded(WeatherReport _report) {
                        Widget4X2_Week_ConfigureActivity.updateWidgetWithDong(service,appWidgetId,_report);
                    }
                });
            }
        }
    }

    private void refreshWidget( Intent intent ) {
        // updateWidgets reads the EXTRA_APPWIDGET_IDS array, so the starting intent must include it
        // as well as this id.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
        Widget4X2_Hour_ProviderConfigureActivity.showProgress(this,appWidgetId);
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
        // START_STICKY has the system recreate the service after it is killed, and such a restart
        // may hand in a null intent, handled by the check above.
        return START_STICKY;
    }
}
