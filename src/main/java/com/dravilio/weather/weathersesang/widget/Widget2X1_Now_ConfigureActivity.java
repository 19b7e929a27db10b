/*
 * Configuration screen and shared helpers for the 2x1 current-weather home-screen widget. The
 * activity takes the widget id from its launch intent and lists the regions the main app saved in
 * a drop-down popup. It lets the user pick an icon style (mode 0 or 1) and one of six background
 * drawables, previewing them on a fixed sample. Confirm saves background and icon under per-widget
 * keys, fetches fresh weather for the chosen region, then renders the widget and returns RESULT_OK
 * whether or not the fetch succeeds. The static helpers keep every per-widget value in one
 * preferences file, keyed by "appwidget_" plus the widget id. renderWidget draws from a given
 * report and stores it, while refreshWidget redraws from the stored report.
 */
package com.dravilio.weather.weathersesang.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.db.chart.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.Splash;
import com.dravilio.weather.weathersesang.customview.WeatherImages;
import com.dravilio.weather.weathersesang.data.DateUtils;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Widget2X1_Now_ConfigureActivity extends Activity {

	/**
	 * Stays INVALID unless the launch extras carry an id, and onCreate then finishes at once.
	 */
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	TextView dongSelector;
	PopupWindow popupWindow;
	View popupView;
	WidgetItemAdapter dongAdapter;
	ListView dongListView;
	/**
	 * Region whose report feeds the preview and whose current location is fetched on confirm; it
	 * starts as the first saved region.
	 */
	WeatherReport selectedDong;
	/**
	 * Holds a drawable resource id, not an index; it is saved as-is and checked against the six
	 * known drawables when loaded.
	 */
	int backgroundRes;
	/**
	 * Either 0 or 1, passed to WeatherImages.getIconResIdForMode as its mode argument.
	 */
	int iconMode;
	TextView confirmButton;
	/**
	 * True when launched from the widget's own settings button (see bindSettingClick); then no
	 * cancelled result is set up front and the region saved for this widget is preselected.
	 */
	boolean reconfigureMode = false;
	/**
	 * The row container and each of its six sample images all map to the same mode, so a tap
	 * anywhere on a row selects that style.
	 */
	private OnClickListener iconClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.widget_icon_sample_1_parent:
				case R.id.widget_icon_sample_1_1:
				case R.id.widget_icon_sample_1_2:
				case R.id.widget_icon_sample_1_3:
				case R.id.widget_icon_sample_1_4:
				case R.id.widget_icon_sample_1_5:
				case R.id.widget_icon_sample_1_6:
					selectIcon(0);
					break;
				case R.id.widget_icon_sample_2_parent:
				case R.id.widget_icon_sample_2_1:
				case R.id.widget_icon_sample_2_2:
				case R.id.widget_icon_sample_2_3:
				case R.id.widget_icon_sample_2_4:
				case R.id.widget_icon_sample_2_5:
				case R.id.widget_icon_sample_2_6:
					selectIcon(1);
					break;
			}
		}
	};
	/**
	 * Each sample maps to the same drawable that onCreate paints on it, so the saved value matches
	 * what the user tapped.
	 */
	private OnClickListener backgroundClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.widget_background_sample_0:
					selectBackground(R.drawable.widget_background_transparent_perfect);
					break;
				case R.id.widget_background_sample_1:
					selectBackground(R.drawable.widget_background_transparent_0);
					break;
				case R.id.widget_background_sample_2:
					selectBackground(R.drawable.widget_background_s2);
					break;
				case R.id.widget_background_sample_3:
					selectBackground(R.drawable.widget_background_transparent_3);
				break;
				case R.id.widget_background_sample_4:
					selectBackground(R.drawable.widget_background_lg);
					break;
				case R.id.widget_background_sample_5:
					selectBackground(R.drawable.widget_background_transparent_4);
					break;
			}
		}
	};

	/**
	 * Each setter changes one choice and redraws the preview; nothing is persisted until confirm.
	 */
	private void selectIcon(int i) {
		iconMode = i;
		updateViews();
	}

	private void selectBackground(int i) {
		backgroundRes = i;
		updateViews();
	}

	/**
	 * Repaints the preview from fields only: the background and region name are live, but the
	 * condition text, temperature and the hour passed for the icon are fixed, so only the icon
	 * style changes the image.
	 */
	private void updateViews() {
		LinearLayout top = (LinearLayout) findViewById(R.id.TopView);
		top.setBackgroundResource(backgroundRes);
		// The name keeps its layout default until a region with current data is selected.
		if (selectedDong != null) {
			if (selectedDong.current != null) {
				TextView dongname = (TextView) findViewById(R.id.widget_dongname);
				dongname.setText(selectedDong.current.sigungu + " "
						+ selectedDong.current.dong);
			}
		}
		ImageView currentIcon = (ImageView) findViewById(R.id.widget_current_icon);
		TextView currentIconExplain = (TextView) findViewById(R.id.widget_current_icon_explain);
		TextView currentTemp = (TextView) findViewById(R.id.widget_current_temperature);
		currentIcon.setImageResource(WeatherImages.getIconResIdForMode("흐림", 9, iconMode));
		currentIconExplain.setText("흐림");
		currentTemp.setText("13°");
	}

	/**
	 * Returns null while the app's Setting file still has isFirst true, or lacks the key, since
	 * the default is true. Otherwise it returns the region list stored as JSON under selectedDong.
	 * Gson returns null for a null string, which onCreate treats like an empty list.
	 */
	static ArrayList<WeatherReport> loadDongs(Context context) {
		SharedPreferences pf = context.getSharedPreferences("Setting",
				MODE_PRIVATE);

		boolean isFirst = pf.getBoolean("isFirst", true);
		if (isFirst) {
			return null;
		}
		pf = context.getSharedPreferences("DongManager", MODE_PRIVATE);
		String json = pf.getString("selectedDong", null);
		// The TypeToken captures the generic List<WeatherReport> type, so Gson builds
		// WeatherReport elements instead of generic maps.
		java.lang.reflect.Type listType = new TypeToken<List<WeatherReport>>() {
		}.getType();
		return new Gson().fromJson(json, listType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_configure_2x1_now);

		Intent callIntent = getIntent();
		Bundle	b = callIntent.getExtras();

		if (b != null)
			appWidgetId = b.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		// Without a widget id nothing can be configured or saved, so the activity closes before
		// touching any view.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}
		reconfigureMode = callIntent.getBooleanExtra("widgetReconfigureMode", false);
		// For a new widget the host receives CANCELED if the user backs out, so the widget is not
		// added; a reconfiguration sets no result up front and leaves the existing widget alone.
		if(!reconfigureMode){
			Intent intent = new Intent();
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_CANCELED, intent);
		}

		// PopUp dongSelector
		dongSelector = (TextView) findViewById(R.id.widget_congifure_activity_select_dong);
		// The popup content is inflated without a parent because it is shown in a separate
		// PopupWindow, not in this layout.
		popupView = getLayoutInflater().inflate(R.layout.popup_dong, null);
		dongListView = (ListView) popupView.findViewById(R.id.listview);
		ArrayList<WeatherReport> dongs = loadDongs(this);
		// With no saved regions (no list or an empty one), the user is sent into the app instead.
		// For a new widget the cancelled result above still applies.
		if (dongs == null || dongs.isEmpty()) {
			Toast.makeText(this,
					"등록된 지역이 없습니다. 날씨세상 앱을 실행해서 관심지역을 등록해 주세요.",
					Toast.LENGTH_LONG).show();
			Intent i = new Intent(this, Splash.class);
			startActivity(i);
			finish();
			return;
		}
		dongAdapter = new WidgetItemAdapter(this, dongs);
		dongListView.setAdapter(dongAdapter);
		// The first region is the default. In reconfigure mode the widget's last saved report
		// replaces it.
		if (dongs.size() > 0){
			selectedDong = dongs.get(0);
			if(reconfigureMode){
				selectedDong = loadDong(this, appWidgetId);
				dongSelector.setText(selectedDong.current.dong + "(클릭)");
			}
		}

		// Picking a row replaces the region, shows its location name on the selector, closes the
		// popup and repaints the preview.
		dongListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedDong = dongAdapter.getItemAt(position);
				dongSelector.setText(selectedDong.current.dong);
				popupWindow.dismiss();
				updateViews();
			}
		});

		// The popup spans the screen width minus 30dp, for example 1080 - 90 = 990 px at density
		// 3. It is focusable and has a background drawable set, so touches outside it and the back
		// key close it.
		popupWindow = new PopupWindow(popupView);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		popupWindow.setWidth(width - (int) Tools.fromDpToPx(30));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		dongSelector.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens 10dp below the selector text.
				popupWindow.showAsDropDown(v, 0, (int) Tools.fromDpToPx(10));
			}
		});

		// The saved icon mode, or 0 for a widget that was never configured.
		iconMode = loadIcon(this, appWidgetId);
		// Row one shows six sample conditions at different hours in mode 0, and row two repeats
		// the same samples in mode 1.
		LinearLayout ll = (LinearLayout) findViewById(R.id.widget_icon_sample_1_parent);
		ImageView iv1 = (ImageView) findViewById(R.id.widget_icon_sample_1_1);
		ImageView iv2 = (ImageView) findViewById(R.id.widget_icon_sample_1_2);
		ImageView iv3 = (ImageView) findViewById(R.id.widget_icon_sample_1_3);
		ImageView iv4 = (ImageView) findViewById(R.id.widget_icon_sample_1_4);
		ImageView iv5 = (ImageView) findViewById(R.id.widget_icon_sample_1_5);
		ImageView iv6 = (ImageView) findViewById(R.id.widget_icon_sample_1_6);
		iv1.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, 0));
		iv2.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, 0));
		iv3.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, 0));
		iv4.setImageResource(WeatherImages.getIconResIdForMode("비", 18, 0));
		iv5.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, 0));
		iv6.setImageResource(WeatherImages.getIconResIdForMode("눈", 24, 0));
		ll.setOnClickListener(iconClickListener);
		iv1.setOnClickListener(iconClickListener);
		iv2.setOnClickListener(iconClickListener);
		iv3.setOnClickListener(iconClickListener);
		iv4.setOnClickListener(iconClickListener);
		iv5.setOnClickListener(iconClickListener);
		iv6.setOnClickListener(iconClickListener);

		ll = (LinearLayout) findViewById(R.id.widget_icon_sample_2_parent);
		iv1 = (ImageView) findViewById(R.id.widget_icon_sample_2_1);
		iv2 = (ImageView) findViewById(R.id.widget_icon_sample_2_2);
		iv3 = (ImageView) findViewById(R.id.widget_icon_sample_2_3);
		iv4 = (ImageView) findViewById(R.id.widget_icon_sample_2_4);
		iv5 = (ImageView) findViewById(R.id.widget_icon_sample_2_5);
		iv6 = (ImageView) findViewById(R.id.widget_icon_sample_2_6);
		iv1.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, 1));
		iv2.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, 1));
		iv3.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, 1));
		iv4.setImageResource(WeatherImages.getIconResIdForMode("비", 18, 1));
		iv5.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, 1));
		iv6.setImageResource(WeatherImages.getIconResIdForMode("눈", 24, 1));
		ll.setOnClickListener(iconClickListener);
		iv1.setOnClickListener(iconClickListener);
		iv2.setOnClickListener(iconClickListener);
		iv3.setOnClickListener(iconClickListener);
		iv4.setOnClickListener(iconClickListener);
		iv5.setOnClickListener(iconClickListener);
		iv6.setOnClickListener(iconClickListener);

		// The saved background, or the transparent_3 drawable for a new widget or for an unknown
		// stored id.
		backgroundRes = loadBackground(this, appWidgetId);
		TextView tv = (TextView) findViewById(R.id.widget_background_sample_0);
		TextView tv1 = (TextView) findViewById(R.id.widget_background_sample_1);
		TextView tv2 = (TextView) findViewById(R.id.widget_background_sample_2);
		TextView tv3 = (TextView) findViewById(R.id.widget_background_sample_3);
		TextView tv4 = (TextView) findViewById(R.id.widget_background_sample_4);
		TextView tv5 = (TextView) findViewById(R.id.widget_background_sample_5);
		tv.setBackgroundResource(R.drawable.widget_background_transparent_perfect);
		tv1.setBackgroundResource(R.drawable.widget_background_transparent_0);
		tv2.setBackgroundResource(R.drawable.widget_background_s2);
		tv3.setBackgroundResource(R.drawable.widget_background_transparent_3);
		tv4.setBackgroundResource(R.drawable.widget_background_lg);
		tv5.setBackgroundResource(R.drawable.widget_background_transparent_4);
		tv.setOnClickListener(backgroundClickListener);
		tv1.setOnClickListener(backgroundClickListener);
		tv2.setOnClickListener(backgroundClickListener);
		tv3.setOnClickListener(backgroundClickListener);
		tv4.setOnClickListener(backgroundClickListener);
		tv5.setOnClickListener(backgroundClickListener);

		// The first preview must come after iconMode and backgroundRes are loaded, since
		// updateViews reads both.
		updateViews();

		confirmButton = (TextView) findViewById(R.id.widget_configure_activity_confirm);
		// Style is saved first because fillViews reads it back from preferences; apply updates the
		// in-memory values at once, so the read-back sees them. Weather for the selected region is
		// then fetched asynchronously, and both outcomes render, set RESULT_OK and finish.
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Context context = Widget2X1_Now_ConfigureActivity.this;
				Intent i = new Intent(context, ClockService.class);
				startService(i);
				saveBackground(context, appWidgetId, backgroundRes);
				saveIcon(context, appWidgetId, iconMode);
				DongManager.loadDongWeather(selectedDong.current, new DongManager.DataLoadListener() {
					@Override
					public void onDataLoaded(WeatherReport w) {
						renderWidget(Widget2X1_Now_ConfigureActivity.this, appWidgetId, w);
						Intent intent = new Intent();
						intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void onFailure() {
						// On failure the widget is drawn from the report already held in
						// selectedDong, and renderWidget also stores that report for the widget.
						renderWidget(Widget2X1_Now_ConfigureActivity.this, appWidgetId, selectedDong);
						Toast.makeText(context, "네트워크 접속 실패.", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
		});
	}

	/**
	 * All per-widget values share this one file: appwidget_<id> holds the report JSON, and the
	 * suffixes icon and bg hold the style, so widget 17 uses appwidget_17icon and appwidget_17bg.
	 */
	static void saveIcon(Context context, int appWidgetId, int iconMode) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(
				"com.dravilio.weather.weathersesang.widget.Widget2X1_Now_Provider",
				Context.MODE_PRIVATE).edit();
		prefs.putInt("appwidget_" + appWidgetId + "icon", iconMode);
		prefs.apply();
	}

	static int loadIcon(Context context, int appWidgetId) {
		SharedPreferences prefs = context
				.getSharedPreferences(
						"com.dravilio.weather.weathersesang.widget.Widget2X1_Now_Provider",
						Context.MODE_PRIVATE);
		return prefs.getInt("appwidget_" + appWidgetId + "icon", 0);
	}

	static void removeIcon(Context context, int appWidgetId) {
		SharedPreferences.Editor prefs = context
				.getSharedPreferences(
						"com.dravilio.weather.weathersesang.widget.Widget2X1_Now_Provider",
						Context.MODE_PRIVATE).edit();
		prefs.remove("appwidget_" + appWidgetId + "icon");
		prefs.apply();
	}

	/**
	 * Both a missing key and any stored id outside the six offered drawables yield transparent_3,
	 * so an id that matches none of the choices is never applied.
	 */
	static int loadBackground(Context context, int appWidgetId) {
		SharedPreferences prefs = context
				.getSharedPreferences(
						"com.dravilio.weather.weathersesang.widget.Widget2X1_Now_Provider",
						Context.MODE_PRIVATE);
		int backgroundRes = prefs.getInt("appwidget_" + appWidgetId + "bg",
				R.drawable.widget_background_transparent_3);
		switch (backgroundRes) {
			case R.drawable.widget_background_transparent_perfect:
			case R.drawable.widget_background_transparent_0:
			case R.drawable.widget_background_s2:
			case R.drawable.widget_background_transparent_3:
			case R.drawable.widget_background_lg:
			case R.drawable.widget_background_transparent_4:
				break;
			default:
				backgroundRes = R.drawable.widget_background_transparent_3;
		}
		return backgroundRes;
	}

	static void removeBackground(Context context, int appWidgetId) {
		SharedPreferences.Editor prefs = context
				.getSharedPreferences(
						"com.dravilio.weather.weathersesang.widget.Widget2X1_Now_Provider",
						Context.MODE_PRIVATE).edit();
		prefs.remove("appwidget_" + appWidgetId + "bg");
		prefs.apply();
	}

	static void saveBackground(Context context, int appWidgetId, int bgResId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(
				"com.dravilio.weather.weathersesang.widget.Widget2X1_Now_Provider",
				Context.MODE_PRIVATE).edit();
		prefs.putInt("appwidget_" + appWidgetId + "bg", bgResId);
		prefs.apply();
	}

	/**
	 * Null when nothing is stored for this widget; otherwise it is the last report passed to
	 * saveDong, which renderWidget writes after each draw.
	 */
	static WeatherReport loadDong(Context context, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com.dravilio.weather.weathersesang.widget.Widget2X1_Now_Provider",
				Context.MODE_PRIVATE);
		String savedPrefs = prefs.getString("appwidget_" + appWidgetId, null);
		if (savedPrefs != null) {
			return new Gson().fromJson(savedPrefs, WeatherReport.class);
		}
		return null;
	}

	static void removeDong(Context context, int appWidgetId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(
                "com.dravilio.weather.weathersesang.widget.Widget2X1_Now_Provider",
                Context.MODE_PRIVATE).edit();
		prefs.remove("appwidget_" + appWidgetId);
		prefs.apply();
	}

	static void saveDong(Context context, int appWidgetId,
			WeatherReport report) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(
				"com.dravilio.weather.weathersesang.widget.Widget2X1_Now_Provider",
				Context.MODE_PRIVATE).edit();
		String widgetData = new Gson().toJson(report);
		prefs.putString("appwidget_" + appWidgetId, widgetData);
		prefs.apply();
	}

	/**
	 * A partial update only swaps the refresh icon for the progress bar and keeps the rest of the
	 * widget as last drawn; showRefreshIcon reverses this during a full redraw.
	 */
	static void showProgress(Context context, int appWidgetId){
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1_now);
		views.setViewVisibility(R.id.widget_refresh_icon, View.GONE);
		views.setViewVisibility(R.id.widget_refresh_progressbar, View.VISIBLE);
		widgetManager.partiallyUpdateAppWidget(appWidgetId, views);
	}

	static void showRefreshIcon(RemoteViews rv){
		rv.setViewVisibility(R.id.widget_refresh_icon, View.VISIBLE);
		rv.setViewVisibility(R.id.widget_refresh_progressbar, View.GONE);
	}

	/**
	 * Style is read from preferences, not passed in, so it must be saved before rendering. Each
	 * field is skipped when its part of the report is null, leaving the layout default.
	 */
	private static void fillViews(Context context, RemoteViews rv, WeatherReport report, int appWidgetId) {
		int backgroundRes = loadBackground(context, appWidgetId);
		int iconMode = loadIcon(context, appWidgetId);
		rv.setInt(R.id.TopView, "setBackgroundResource", backgroundRes);
		if (report.current != null)	rv.setTextViewText(R.id.widget_dongname, report.current.dong);
		if (report.dong != null) {
			// The icon uses the current hour of day, so the same condition can map to a different
			// image depending on the time.
			try {
				rv.setImageViewResource(R.id.widget_current_icon, WeatherImages.getIconResIdForMode(report.dong.condition, DateUtils.getHourOfDay(), iconMode));
				rv.setTextViewText(R.id.widget_current_icon_explain, report.dong.condition);
			} catch (Exception e) { e.printStackTrace(); }

			// With the temperature setting on, the raw string is shown. Otherwise it is parsed and
			// rounded, so "12.5" becomes 13° and "-0.4" becomes 0°. A non-numeric string throws,
			// and the field is left unset.
			try {
				if(isTemperatureSetting(context))
					rv.setTextViewText(R.id.widget_current_temperature, report.dong.temperature + "°");
				else
					rv.setTextViewText(R.id.widget_current_temperature, Math.round(Float.parseFloat(report.dong.temperature)) + "°");
			} catch (Exception e) { e.printStackTrace(); }
		}
	}

	/**
	 * The widget id serves as the PendingIntent request code, so each widget keeps its own intent;
	 * the extra marks this launch as a reconfiguration.
	 */
	private static void bindSettingClick(Context context, RemoteViews remoteViews, int appWidgetId) {
		Intent settingIntent = new Intent(context.getApplicationContext(), Widget2X1_Now_ConfigureActivity.class);
		settingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		settingIntent.putExtra("widgetReconfigureMode", true);
		PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), appWidgetId, settingIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.widget_setting_icon, pi);
	}

	/**
	 * FLAG_UPDATE_CURRENT replaces the extras of an existing intent for this widget, so the id
	 * list stays current as widgets come and go. Mode 1 tells a tapped refresh apart from the
	 * provider's mode 0.
	 */
	private static void bindRefreshClick(Context context, RemoteViews remoteViews, int appWidgetId, int[] appWidgetIds) {
		Intent intent = new Intent(context.getApplicationContext(), Widget2X1_Now_Service.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.putExtra("widgetUpdateMode", 1);
		PendingIntent pi = PendingIntent.getService(context.getApplicationContext(), appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_refresh_icon, pi);
	}

	/**
	 * The icon and the temperature share one intent that opens the app for this widget.
	 */
	private static void bindOpenAppClick(Context context, RemoteViews remoteViews, int appWidgetId) {
		Intent intent = new Intent(context.getApplicationContext(), Splash.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), appWidgetId, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.widget_current_icon, pi);
		remoteViews.setOnClickPendingIntent(R.id.widget_current_temperature, pi);
	}
	/**
	 * Null reports are ignored. It draws the full layout, stamps the update time and binds the
	 * three tap targets. It then stores the report, so refreshWidget can later redraw the same
	 * data without a fetch.
	 */
	static void renderWidget(Context context, int appWidgetId, WeatherReport report){
		if (report == null) return;
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1_now);
		fillViews(context, views, report, appWidgetId);

		// If time formatting throws, only the update-time text stays unset; the rest of the widget
		// is still drawn.
		try {
			Date d = new Date();
			String time = ClockService.twelveHourPaddedFormat.format(d);
			String amPm = ClockService.amPmFormat.format(d);
			String updateTimeText  = "["+ amPm + " " + time + " 업데이트]";
			views.setTextViewText(R.id.widget_updateTime, updateTimeText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A full update replaces any progress bar left by showProgress.
		showRefreshIcon(views);
		bindOpenAppClick(context, views, appWidgetId);
		int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, Widget2X1_Now_Provider.class));
		bindRefreshClick(context, views, appWidgetId, appWidgetIds);
		bindSettingClick(context, views, appWidgetId);

		widgetManager.updateAppWidget(appWidgetId, views);
		saveDong(context, appWidgetId, report);
	}
	/**
	 * Redraws from the stored report with no network call and sets no update-time text. It does
	 * nothing for a widget that has no stored report.
	 */
	static void refreshWidget(Context context, int appWidgetId){
		WeatherReport report = loadDong(context, appWidgetId);
		if(report == null) return;
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1_now);
		int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, Widget2X1_Now_Provider.class));
		fillViews(context, views, report, appWidgetId);
		showRefreshIcon(views);
		bindOpenAppClick(context, views, appWidgetId);
		bindRefreshClick(context, views, appWidgetId, appWidgetIds);
		bindSettingClick(context, views, appWidgetId);
		widgetManager.updateAppWidget(appWidgetId, views);
	}
	/**
	 * True when the app's temperature setting is on; fillViews then shows the raw temperature
	 * string instead of a rounded integer.
	 */
	static boolean isTemperatureSetting(Context context){
		SharedPreferences pf = context.getSharedPreferences("Setting", Activity.MODE_PRIVATE);
		return pf.getBoolean("SETTINGTEMPERATURE", false);
	}

}
