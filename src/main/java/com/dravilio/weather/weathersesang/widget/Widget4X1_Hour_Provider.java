package com.dravilio.weather.weathersesang.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Implementation of App Widget functionality.
 */
public class Widget4X1_Hour_Provider extends AppWidgetProvider {

    /**
     * The first widget placed starts ClockService.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        context.startService(new Intent(context.getApplicationContext(), ClockService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("superdroid", "showClock >> onReceive() : " + action);

        // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted,
        // onEnabled and onDisabled. Connectivity changes are handled below.
        super.onReceive(context, intent);

        //////////////////////////////////////////////
        /// PROVIDER UPDATE ACTION LISTENER
        //////////////////////////////////////////////
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nwInfoWifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo nwInfoMobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // isAvailable reports that a network of that type could connect, not that it is
            // connected. With neither type reported, nothing is refreshed.
            if ((nwInfoWifi != null && nwInfoWifi.isAvailable()) || (nwInfoMobile != null && nwInfoMobile.isAvailable())) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Every instance of this provider is refreshed, not just the ids from one
                // broadcast.
                int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4X1_Hour_Provider.class));
                if (allWidgetIds != null && allWidgetIds.length > 0) {
                    onUpdate(context, appWidgetManager, allWidgetIds);
                }
            }
        }
    }

    /**
     * Called when widgets of this provider are removed. It has the
     * responsibility for cleaning up specific data related to the AppWidget.
     *
     * @param context
     * @param appWidgetIds
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Removes the dong, background and icon style saved for each deleted widget id.
        for (int appWidgetId : appWidgetIds) {
            Widget4X1_Hour_ConfigureActivity.clearDong(context, appWidgetId);
            Widget4X1_Hour_ConfigureActivity.clearBackground(context, appWidgetId);
            Widget4X1_Hour_ConfigureActivity.clearIconStyle(context, appWidgetId);
        }
    }

    /**
     * Called when the last instance of this widget class is deleted.
     *
     * @param context
     */
    @Override
    public void onDisabled(Context context) {
        context.startService(new Intent(context.getApplicationContext(), ClockService.class));

        super.onDisabled(context);
    }

    /**
     * Starts the update service for the given widgets and makes sure ClockService is running.
     *
     * @param context
     * @param appWidgetManager
     * @param appWidgetIds
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An empty array starts no update, but ClockService is still started below.
        if (appWidgetIds.length >= 1) {
            Intent updateIntent = new Intent(context.getApplicationContext(), Widget4X1_Hour_Service.class);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            // Mode 0 reloads each listed widget from its saved dong.
            updateIntent.putExtra("widgetUpdateMode", 0);
            context.startService(updateIntent);
        }

        // Starting a running service only delivers another onStartCommand, so repeating this on
        // every update is harmless.
        context.startService(new Intent(context, ClockService.class));
    }
}
