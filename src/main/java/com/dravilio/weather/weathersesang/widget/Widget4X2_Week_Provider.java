/*
 * Drives the 4x2 weekly-forecast home-screen widgets. The standard widget broadcasts and
 * network-connectivity changes both end in onUpdate, which forwards the ids to
 * Widget4X2_Week_Service in update mode 0 and starts ClockService. Deleting widgets calls three
 * per-widget removal helpers on Widget4X2_Week_ConfigureActivity. Enabling or disabling the
 * provider only starts ClockService. The provider has no fields, so each broadcast is processed
 * from scratch.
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

public class Widget4X2_Week_Provider extends AppWidgetProvider {
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // All three removal helpers run for each deleted id; an empty array removes nothing.
        for( int appWidgetId:appWidgetIds ) {
            Widget4X2_Week_ConfigureActivity.removeWidgetPrefs(context,appWidgetId);
            Widget4X2_Week_ConfigureActivity.removeBackground(context,appWidgetId);
            Widget4X2_Week_ConfigureActivity.removeIcon(context,appWidgetId);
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
        // The base class dispatches the standard widget actions to the overrides here, and the
        // connectivity branch that follows is one extra update trigger.
        super.onReceive(context, intent);
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // a device may lack one of the network types, in which case its info is null
            if((wifi != null && wifi.isAvailable())||(mobile != null && mobile.isAvailable())) {
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                // A connectivity broadcast lists no widgets, so every placed instance of this
                // provider is fetched; with none, no update runs.
                int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context,Widget4X2_Week_Provider.class));
                if(widgetIds != null && widgetIds.length>0) {
                    onUpdate(context, widgetManager, widgetIds);
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // For an empty array no service intent is built, though ClockService below is started
        // regardless.
        if (appWidgetIds.length>=1) {
            Intent intent = new Intent(context.getApplicationContext(), Widget4X2_Week_Service.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            // Mode 0 has the service update every id in the array, with no progress state.
            intent.putExtra("widgetUpdateMode", 0);
            context.startService(intent);
        }
        Intent service = new Intent(context, ClockService.class);
        context.startService(service);
    }
}
