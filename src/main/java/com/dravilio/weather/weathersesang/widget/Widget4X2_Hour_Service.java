/*
 * Refreshes 4x2 hourly-forecast widgets in the background. onStartCommand reads widgetUpdateMode
 * and runs either updateWidgets or refreshWidget, which puts one widget into its progress state
 * and starts ClockService before the same update. For each id, updateWidgets loads the saved
 * report through Widget4X2_Hour_ProviderConfigureActivity and requests weather for its current
 * location through DongManager's XML loader. The widget is then redrawn from the loaded report, or
 * from the saved report if loading fails.
 */
package com.dravilio.weather.weathersesang.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.WeatherReport;

public class Widget4X2_Hour_Service extends Service {
    public Widget4X2_Hour_Service() {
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
        // In the anonymous listener "this" refers to the listener itself, so the service and the
        // current id are held in final locals for the callbacks.
        final Service service = this;
        for( int id : widgetIds ) {
            final int appWidgetId = id;
            final WeatherReport report = Widget4X2_Hour_ProviderConfigureActivity.loadWidgetData(this,id);
            // A missing saved report, or one without a current entry, skips that id and leaves the
            // widget unchanged.
            if ( report != null &&  report.current != null ) {
                DongManager.loadDongWeatherXml(report.current, new DongManager.DataLoadListener(){
                    @Override
                    public void onFailure() {
                        // fall back to the saved data
                        Widget4X2_Hour_ProviderConfigureActivity.updateWidgetWithData(service,appWidgetId,report);
                    }

                    @Override
                    public void onDataLoaded(WeatherReport _report ) {
                        Widget4X2_Hour_ProviderConfigureActivity.updateWidgetWithData(service,appWidgetId,_report);
                    }
                });
            }
        }
    }
    private void refreshWidget( Intent intent ) {
        // updateWidgets uses the EXTRA_APPWIDGET_IDS array rather than this id, so the starting
        // intent has to supply both.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
        // The progress state comes first and is overwritten when a callback redraws the widget.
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
        // START_STICKY makes the system restart the service after it is killed; the restart can
        // deliver a null intent, which is why onStartCommand checks for it.
        return START_STICKY;
    }
}
