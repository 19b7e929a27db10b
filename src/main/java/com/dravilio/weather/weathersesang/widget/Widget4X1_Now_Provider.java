/*
 * Drives the 4x1 current-weather home-screen widgets. The system's widget broadcasts and
 * network-connectivity changes both end in onUpdate, which hands the widget ids to
 * Widget4X1_Now_Service in update mode 0 and also starts ClockService. Deletion calls per-widget
 * removal helpers on Widget4X1_Now_ConfigureActivity, and enabling or disabling the provider only
 * starts ClockService. The provider holds no state of its own, so each broadcast is handled from
 * scratch.
 */
package com.dravilio.weather.weathersesang.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Widget4X1_Now_Provider extends AppWidgetProvider {
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Each deleted id gets all three removal helpers called; an empty id array does nothing.
        for( int appWidgetId:appWidgetIds ) {
            Widget4X1_Now_ConfigureActivity.removeDong(context,appWidgetId);
            Widget4X1_Now_ConfigureActivity.removeBackground(context,appWidgetId);
            Widget4X1_Now_ConfigureActivity.removeIcon(context,appWidgetId);
        }
    }

    @Override
    public void onDisabled(Context context) {
        Intent service = new Intent(context.getApplicationContext(),ClockService.class);
        context.startService(service);
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Intent service = new Intent(context.getApplicationContext(),ClockService.class);
        context.startService(service);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.d("superdroid","showClock >> onReceive() : "+action);
        // The base class routes the standard widget broadcasts to onUpdate, onDeleted, onEnabled
        // and onDisabled, and the connectivity branch below adds one more trigger on top of that.
        super.onReceive(context, intent);
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // a device may lack one of the network types, in which case its info is null
            if((wifi != null && wifi.isAvailable())||(mobile != null && mobile.isAvailable())) {
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                // A connectivity broadcast carries no widget ids, so every placed instance of this
                // provider is looked up; with none placed, nothing is refreshed.
                int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context,Widget4X1_Now_Provider.class));
                if(widgetIds != null && widgetIds.length>0) {
                    onUpdate(context, widgetManager, widgetIds);
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // With an empty id array no service intent is sent, but ClockService below is still
        // started.
        if (appWidgetIds.length>=1) {
            Intent intent = new Intent(context.getApplicationContext(), Widget4X1_Now_Service.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            // Mode 0 makes the service run its plain update over the whole id array, with no
            // progress shown.
            intent.putExtra("widgetUpdateMode", 0);
            context.startService(intent);
        }
        Intent service = new Intent(context, ClockService.class);
        context.startService(service);
    }
}
