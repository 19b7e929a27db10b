/*
 * Drives the 4x2 hourly-forecast home-screen widgets. Standard widget broadcasts and
 * network-connectivity changes both reach onUpdate, which sends the ids to Widget4X2_Hour_Service
 * in update mode 0 and starts ClockService. On deletion, three per-widget removal helpers on
 * Widget4X2_Hour_ProviderConfigureActivity are called for each id. Enabling and disabling only
 * start ClockService. Nothing is stored in the provider, so each broadcast stands on its own.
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

public class Widget4X2_Hour_Provider extends AppWidgetProvider {
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // For each deleted id the three removal helpers are called; with an empty array the loop
        // does nothing.
        for( int appWidgetId:appWidgetIds ) {
            Widget4X2_Hour_ProviderConfigureActivity.removeWidgetData(context,appWidgetId);
            Widget4X2_Hour_ProviderConfigureActivity.removeBackground(context,appWidgetId);
            Widget4X2_Hour_ProviderConfigureActivity.removeIconStyle(context,appWidgetId);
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
        // The base class sends the standard widget broadcasts on to onUpdate, onDeleted, onEnabled
        // and onDisabled, and the branch below adds connectivity changes as another update
        // trigger.
        super.onReceive(context, intent);
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // a device may lack one of the network types, in which case its info is null
            if((wifi != null && wifi.isAvailable())||(mobile != null && mobile.isAvailable())) {
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                // No widget ids come with a connectivity broadcast, so all placed instances of
                // this provider are looked up; if there are none, nothing happens.
                int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context,Widget4X2_Hour_Provider.class));
                if(widgetIds != null && widgetIds.length>0) {
                    onUpdate(context, widgetManager, widgetIds);
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // When the id array is empty the service is not asked to update, but ClockService is still
        // started below.
        if (appWidgetIds.length>=1) {
            Intent intent = new Intent(context.getApplicationContext(), Widget4X2_Hour_Service.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            // Mode 0 tells the service to run its plain update over every id, with no progress
            // shown.
            intent.putExtra("widgetUpdateMode", 0);
            context.startService(intent);
        }
        Intent service = new Intent(context, ClockService.class);
        context.startService(service);
    }
}
