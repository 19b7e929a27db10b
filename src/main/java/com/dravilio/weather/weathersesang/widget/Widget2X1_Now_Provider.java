/*
 * Widget provider that passes the 2x1 current-weather widget's work on to services. Each update,
 * and each connectivity broadcast while Wi-Fi or mobile data is available and widgets exist,
 * starts Widget2X1_Now_Service in mode 0 with all widget ids and also starts ClockService.
 * Deleting widgets clears their stored report, background and icon through the configure
 * activity's helpers.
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

public class Widget2X1_Now_Provider extends AppWidgetProvider {

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Removes all three per-widget keys, so no stored values remain for a deleted id.
		for (int appWidgetId : appWidgetIds) {
			Widget2X1_Now_ConfigureActivity.removeDong(context, appWidgetId);
			Widget2X1_Now_ConfigureActivity.removeBackground(context, appWidgetId);
			Widget2X1_Now_ConfigureActivity.removeIcon(context, appWidgetId);
		}
	}

	/**
	 * ClockService is started both when the first widget appears and when the last one is removed.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		context.startService(new Intent(context.getApplicationContext(), ClockService.class));
	}

	@Override
	public void onDisabled(Context context) {
		context.startService(new Intent(context.getApplicationContext(), ClockService.class));
		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("widgetdebug", "showClock >> onReceive() : " + action);
		// The base class handles the standard widget broadcasts first; connectivity changes are
		// handled here in addition.
		super.onReceive(context, intent);
		// Refreshes all existing widgets as soon as either network type reports itself available.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo wifiNtwkInfo = connectivityManager.
					getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			final NetworkInfo mobNtwkInfo = connectivityManager.
					getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// either network may be missing on the device
			if((wifiNtwkInfo != null && wifiNtwkInfo.isAvailable())
					|| (mobNtwkInfo != null && mobNtwkInfo.isAvailable())){
				AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
				int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, Widget2X1_Now_Provider.class));
				if(appWidgetIds != null && appWidgetIds.length > 0)
					onUpdate(context, widgetManager, appWidgetIds);
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
						 int[] appWidgetIds) {
		// An empty id array skips the update service, but ClockService is still started.
		int N = appWidgetIds.length;
		if(N >= 1){
			Intent intent = new Intent(context.getApplicationContext(), Widget2X1_Now_Service.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			intent.putExtra("widgetUpdateMode", 0);
			context.startService(intent);
		}
		Intent service = new Intent(context, ClockService.class);
		context.startService(service);
	}


}
