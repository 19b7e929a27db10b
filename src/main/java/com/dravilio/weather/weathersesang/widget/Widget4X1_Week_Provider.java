/*
 * Drives the 4x1 weekly-forecast home-screen widgets. The standard widget broadcasts and
 * network-connectivity changes both lead to onUpdate, which passes the ids to
 * Widget4X1_Week_Service in update mode 0 and starts ClockService. Deleting a widget calls three
 * per-widget clearing helpers on Widget4X1_Week_ConfigureActivity. Enabling or disabling the
 * provider only starts ClockService. The provider keeps no fields, so every broadcast is handled
 * independently.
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

public class Widget4X1_Week_Provider extends AppWidgetProvider {
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // The three clearing helpers run once for each deleted id; an empty array clears nothing.
        for( int appWidgetId:appWidgetIds ) {
            Widget4X1_Week_ConfigureActivity.clearWidgetData(context,appWidgetId);
            Widget4X1_Week_ConfigureActivity.clearBackground(context,appWidgetId);
            Widget4X1_Week_ConfigureActivity.clearIconStyle(context,appWidgetId);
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
        // The base class dispatches the standard widget actions to the overrides in this class,
        // and the connectivity branch below is an extra trigger layered on top.
        super.onReceive(context, intent);
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // a device may lack one of the network types, in which case its info is null
            if((wifi != null && wifi.isAvailable())||(mobile != null && mobile.isAvailable())) {
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                // The connectivity broadcast names no widgets, so every placed instance of this
                // provider is fetched; with none placed, no update is sent.
                int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context,Widget4X1_Week_Provider.class));
                if(widgetIds != null && widgetIds.length>0) {
                    onUpdate(context, widgetManager, widgetIds);
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An empty id array skips the service intent, yet ClockService below is started in every
        // case.
        if (appWidgetIds.length>=1) {
            Intent intent = new Intent(context.getApplicationContext(), Widget4X1_Week_Service.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            // Mode 0 selects the service's plain update of every id in the array.
            intent.putExtra("widgetUpdateMode", 0);
            context.startService(intent);
        }
        Intent service = new Intent(context, ClockService.class);
        context.startService(service);
    }
}
