/*
 * Configures and renders a 4x1 home-screen widget that shows the current weather of one saved
 * region, plus a clock. The activity lets the user pick a region from the list the app has saved,
 * one of two icon modes and one of six backgrounds, and previews them in its own layout. On
 * confirm it saves these choices, fetches fresh weather through DongManager and pushes the result
 * to the widget. The static helpers are the shared rendering path: they read per-widget state from
 * one SharedPreferences file under keys built from the widget id, fill a RemoteViews, wire its
 * click intents and hand it to AppWidgetManager. Background and icon mode must be saved before a
 * render, because the render reads them back from preferences instead of taking them as arguments.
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
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.dravilio.weather.weathersesang.model.WeatherReport;
import com.dravilio.weather.weathersesang.customview.WeatherImages;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.data.DateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Widget4X1_Now_ConfigureActivity extends Activity {

	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id, and onCreate finishes
	 * at once in that case.
	 */
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	TextView selectDongText;

	PopupWindow dongPopup;

	ListView dongListView;

	View popupView;

	WidgetItemAdapter adapter;

	/**
	 * Region the widget will show. It starts as the first saved region, or as the widget's stored
	 * report when reconfiguring, and changes on each list tap.
	 */
	WeatherReport selectedDong;

	TextView confirmButton;

	/**
	 * Drawable id chosen in this screen; it is written to preferences only when the confirm button
	 * is pressed.
	 */
	int backgroundRes;

	/**
	 * Icon mode picked in this screen, 0 or 1 from the two sample rows. It is passed to
	 * WeatherImages.getIconResIdForMode and saved on confirm.
	 */
	int iconMode;

	/**
	 * True when the activity is opened from the widget's own setting icon, whose intent sets
	 * widgetReconfigureMode. In that case no cancel result is set and the stored region is
	 * preselected.
	 */
	boolean reconfigureMode = false;

	/** 설정된 동 정보를 불러온다.
	 *
	 *@param context Context
	 * @return Dongs
	 */
	static ArrayList<WeatherReport> loadDongs(Context context) {

		// Returns null while the Setting flag isFirst is unset or true, so callers must treat null
		// as well as an empty list as having no regions. Otherwise the JSON array stored under
		// selectedDong is parsed into reports, and a missing string also yields null from Gson.
		ArrayList<WeatherReport> savedDongs = null;
		SharedPreferences pref = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		if (!pref.getBoolean("isFirst", true)) {

			SharedPreferences shp = context.getSharedPreferences("DongManager", Context.MODE_PRIVATE);
			String json = shp.getString("selectedDong", null);
			Type collectionType = new TypeToken<List<WeatherReport>>() {
			}.getType();
			savedDongs = new Gson().fromJson(json, collectionType);
		}
		return savedDongs;

	}

	/** 위젯을 갱신한다.
	 *
	 *@param context Context
	 *@param appWidgetId widgetId
	 */
	static void updateWidget(final Context context,
			int appWidgetId) {

		// 저장된 날씨정보 불러오기

		WeatherReport dongInfo = loadSavedDong(context, appWidgetId);

		// A widget with no stored report is left untouched. Reports are stored by saveDong, which
		// updateWidgetWithDong calls after each render, so a widget is first drawn through that
		// method.
		if (dongInfo != null) {

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);

			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_4x1_now);

			ComponentName thisWidget = new ComponentName(context, Widget4X1_Now_Provider.class);
			// Every id of this provider is put into the refresh intent, alongside this widget's
			// own id.
			int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);


			fillWeatherViews(context, views, dongInfo, appWidgetId);

			// Resets the refresh icon and progress bar pair that showRefreshProgress flips, so a
			// finished update does not leave the spinner showing.
			showRefreshIcon(views);

			fillClock(views);

			bindOpenAppIntent(context, views, appWidgetId);

			bindRefreshIntent(context, views, appWidgetId, allWidgetIds);

			bindSettingIntent(context, views, appWidgetId);

			// The RemoteViews replaces the widget's content as a whole, which is why every view
			// and click target is set again on each call.
			appWidgetManager.updateAppWidget(appWidgetId, views);

		}

	}

	private static void bindSettingIntent(Context context, RemoteViews views, int appWidgetId) {

		Intent configureIntent = new Intent(context.getApplicationContext(), Widget4X1_Now_ConfigureActivity.class);
		configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		configureIntent.putExtra("widgetReconfigureMode", true);
		// The widget id doubles as the request code. PendingIntent matching ignores extras, so
		// without distinct codes every widget's setting button would share one intent and open the
		// same widget's configuration.
		PendingIntent configurePendingIntent = PendingIntent.getActivity(context.getApplicationContext(), appWidgetId, configureIntent, 0);

		views.setOnClickPendingIntent(R.id.widget_setting_icon, configurePendingIntent);
	}

	private static void bindRefreshIntent(Context context, RemoteViews views, int appWidgetId, int[] allWidgetIds) {

		Intent refreshIntent = new Intent(context.getApplicationContext(), Widget4X1_Now_Service.class);
		refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,	appWidgetId);

		refreshIntent.putExtra("widgetUpdateMode", 1);
		// The per-widget request code keeps intents apart. FLAG_UPDATE_CURRENT replaces the extras
		// of an existing PendingIntent, so the id list stays current as widgets are added or
		// removed.
		PendingIntent refreshPendingIntent = PendingIntent.getService(context.getApplicationContext(), appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(R.id.widget_refresh_icon, refreshPendingIntent);
	}

	private static void bindOpenAppIntent(Context context, RemoteViews views, int appWidgetId) {

		/* 현재 날씨 아이콘이나 기온을 누르면 앱을 실행한다. */
		Intent startAppIntent = new Intent(context.getApplicationContext(), Splash.class);
		startAppIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Request code per widget id keeps each widget's launch intent distinct. Both the icon
		// area and the temperature text open the app.
		PendingIntent startAppPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), appWidgetId, startAppIntent, 0);

		views.setOnClickPendingIntent(R.id.widget_current_icon_parent, startAppPendingIntent);
		views.setOnClickPendingIntent(R.id.widget_current_temperature, startAppPendingIntent);

	}

	private static void fillWeatherViews(Context context, RemoteViews views, WeatherReport dongInfo, int appWidgetId) {

		// Stays 0 if the options cannot be read or carry no max height, which leads to the 24dp
		// fallback below.
		int height = 0;

		try {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

			Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
			height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

		} catch (Exception e) {
			e.printStackTrace();
		}

		float tempFontSize = 38;
		float gapFontSize = 14;

		// Fits the temperature text to the widget: three 14-unit gaps are taken off the max height
		// and the rest is divided by 1.3. Height 80 gives (80 - 42) / 1.3 ≈ 29.2. Height 110 gives
		// about 52.3, which is capped to 38. Height 42 or less gives 0 or below, so 24 is used.
		float candidateFontSize = (height - (gapFontSize * 3)) / 1.3f;

		if (candidateFontSize <= 0) {
			tempFontSize = 24;
		} else if (candidateFontSize > tempFontSize) {
			// 최대 크기를 유지한다.
		} else {
			tempFontSize = candidateFontSize;
		}

		// Both values are read from preferences here, so the caller must save the chosen
		// background and icon mode first; the configure screen does so before fetching weather.
		int pastBackgroundRes = loadBackground(context, appWidgetId);

		int pastIconMode = loadIcon(context, appWidgetId);

		views.setInt(R.id.TopView, "setBackgroundResource", pastBackgroundRes);

		// current and dong are checked separately. A report missing either leaves the matching
		// views as the freshly built layout has them.
		if (dongInfo.current != null) {
			String dongName = dongInfo.current.sigungu + " " + dongInfo.current.dong;
			views.setTextViewText(R.id.widget_dongname, dongName);
		}

		/* 각 위젯에서 설정된 날씨정보를 넣어준다. */
		if (dongInfo.dong != null) {

			// The icon is chosen from the condition text, the present hour of day and this
			// widget's stored icon mode.
			views.setImageViewResource(R.id.widget_current_icon, WeatherImages.getIconResIdForMode(dongInfo.dong.condition, DateUtils.getHourOfDay(), pastIconMode));

			try {
				// With the setting on, the stored temperature string is shown as it is. Otherwise
				// it is parsed and rounded, so "12.6" shows as 13°. A non-numeric value throws
				// here, and the catch then also skips the font sizing below.
				if (isTemperatureSetting(context)) {
					views.setTextViewText(R.id.widget_current_temperature,	dongInfo.dong.temperature + "°");
				} else {
					views.setTextViewText(R.id.widget_current_temperature,
							Math.round(Float.parseFloat(dongInfo.dong.temperature)) + "°");
				}

				views.setTextViewTextSize(R.id.widget_current_temperature, TypedValue.COMPLEX_UNIT_DIP, tempFontSize);

				views.setTextViewTextSize(R.id.widget_current_temperature, TypedValue.COMPLEX_UNIT_DIP, tempFontSize);
				// The clock digits take the temperature's size, so both shrink together on short
				// widgets.
				views.setTextViewTextSize(R.id.widget_clock_hhmm, TypedValue.COMPLEX_UNIT_DIP, tempFontSize);
			} catch (Exception e) {
				e.printStackTrace();
			}

			views.setTextViewText(R.id.widget_current_icon_explain, dongInfo.dong.condition);

		}
	}

	static void showRefreshIcon(RemoteViews views) {

		views.setViewVisibility(R.id.widget_refresh_icon, View.VISIBLE);
		views.setViewVisibility(R.id.widget_refresh_progressbar, View.GONE);
	}


	/**
	 * Renders a freshly fetched report the same way updateWidget does and adds an update-time
	 * stamp. It then persists the report, so later updateWidget calls can redraw it without a
	 * fetch.
	 */
	static void updateWidgetWithDong(Context context, int appWidgetId, WeatherReport dongInfo) {

		// 날씨정보 새로 갖고온거 화면에 보여주기

		if (dongInfo != null) {

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);

			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_4x1_now);

			/* 각종 위젯변화를 여기서 일괄적으로 해준다. */

			ComponentName thisWidget = new ComponentName(context, Widget4X1_Now_Provider.class);
			int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

			fillWeatherViews(context, views, dongInfo, appWidgetId);

			try {
				/* 정보를 앱내에 업데이트한 시간을 기록한다. */
				Date date = new Date();
				String hhmm = ClockService.twelveHourPaddedFormat.format(date);
				String ampm = ClockService.amPmFormat.format(date);
				// The stamp is built from ClockService's formats at render time, so it shows when
				// this device drew the data, not a time taken from the report.
				String updateStrings = "[" + ampm + " " + hhmm + " 업데이트]";

				views.setTextViewText(R.id.widget_updateTime, updateStrings);
			} catch (Exception e) {
				e.printStackTrace();
			}
			showRefreshIcon(views);

			fillClock(views);

			bindOpenAppIntent(context, views, appWidgetId);

			bindRefreshIntent(context, views, appWidgetId, allWidgetIds);

			bindSettingIntent(context, views, appWidgetId);

			appWidgetManager.updateAppWidget(appWidgetId, views);

			// Saved after the widget is drawn. A null report returns earlier and stores nothing,
			// so a widget's previous report survives such a call.
			saveDong(context, appWidgetId, dongInfo);

		}

	}

	static void showRefreshProgress(Context context, int appWidgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_4x1_now);
		views.setViewVisibility(R.id.widget_refresh_icon, View.GONE);
		views.setViewVisibility(R.id.widget_refresh_progressbar, View.VISIBLE);

		// partiallyUpdateAppWidget merges only these two visibility changes into the current
		// widget and keeps the shown weather, clock and click intents. A full updateAppWidget with
		// this bare layout would drop them.
		appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
	}

	static WeatherReport loadSavedDong(Context context, int appWidgetId) {

		SharedPreferences prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Now_Provider", Context.MODE_PRIVATE);

		// Each widget's report lives under appwidget_ plus its id, e.g. appwidget_17. With no
		// stored value the string is null, and Gson turns that into a null report.
		String json = prefs.getString("appwidget_" + appWidgetId, null);
		Gson gson = new Gson();
		return gson.fromJson(json, WeatherReport.class);

	}

	static void saveDong(Context context, int appWidgetId, WeatherReport dongInfo) {

		SharedPreferences.Editor prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Now_Provider", Context.MODE_PRIVATE)
				.edit();
		Gson gson = new Gson();
		// 생성한 Gson 객체를 이용해서 Json 문자열로 변환
		String json = gson.toJson(dongInfo);
		prefs.putString("appwidget_" + appWidgetId, json);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// an immediate loadSavedDong already sees the new report.
		prefs.apply();

	}

	/** 저장된 날씨정보를 지운다.
	 *
	 *@param context Context
	 *@param appWidgetId widgetId
	 */
	static void removeDong(Context context, int appWidgetId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Now_Provider", Context.MODE_PRIVATE)
				.edit();
		// Only the report key is removed. The bg and icon keys for the same id have their own
		// remove methods and must be cleared separately.
		prefs.remove("appwidget_" + appWidgetId);
		prefs.apply();
	}

	static boolean isTemperatureSetting(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		// Defaults to false, which means rounded whole-degree temperatures when the setting was
		// never saved.
		return prefs.getBoolean("SETTINGTEMPERATURE", false);
	}

	static void saveBackground(Context context, int appWidgetId, int res) {

		SharedPreferences prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Now_Provider", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// The key is the report key with bg appended, e.g. appwidget_17bg, kept in the same
		// preference file as the report.
		prefsEditor.putInt("appwidget_" + appWidgetId + "bg", res); // value to store
		prefsEditor.apply();

	}

	static int loadBackground(Context context, int appWidgetId) {

		SharedPreferences prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Now_Provider", Context.MODE_PRIVATE);
		int pastBackgroundRes = prefs.getInt("appwidget_" + appWidgetId + "bg", 0); // 0 is the default value
		// 0 means nothing was saved for this widget.
		if (pastBackgroundRes == 0) {
			pastBackgroundRes = R.drawable.widget_background_transparent_3;
		}
		// Any stored id that is not one of the six drawables offered by backgroundClickListener
		// falls back to the same default, so the result is always one of the listed backgrounds.
		if (pastBackgroundRes != R.drawable.widget_background_transparent_perfect
				&& pastBackgroundRes != R.drawable.widget_background_transparent_0
				&& pastBackgroundRes != R.drawable.widget_background_s2
				&& pastBackgroundRes != R.drawable.widget_background_transparent_3
				&& pastBackgroundRes != R.drawable.widget_background_lg
				&& pastBackgroundRes != R.drawable.widget_background_transparent_4) {
			pastBackgroundRes = R.drawable.widget_background_transparent_3;
		}

		return pastBackgroundRes;

	}

	static void removeBackground(Context context, int appWidgetId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Now_Provider", Context.MODE_PRIVATE)
				.edit();
		prefs.remove("appwidget_" + appWidgetId + "bg");
		prefs.apply();
	}

	static void saveIcon(Context context, int appWidgetId, int iconMode) {

		SharedPreferences prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Now_Provider", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("appwidget_" + appWidgetId + "icon", iconMode); // value to store
		prefsEditor.apply();

	}

	static int loadIcon(Context context, int appWidgetId) {

		SharedPreferences prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Now_Provider", Context.MODE_PRIVATE);
		// Returns 0, the first sample row's mode, when nothing was saved; values are not
		// range-checked here.
		return prefs.getInt("appwidget_" + appWidgetId + "icon", 0); // 0 is the default value

	}

	static void removeIcon(Context context, int appWidgetId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Now_Provider", Context.MODE_PRIVATE)
				.edit();
		prefs.remove("appwidget_" + appWidgetId + "icon");
		prefs.apply();
	}

	private static void fillClock(RemoteViews views) {

		/* 현재 시각과 날짜를 시계에 표시한다. */
		try {
			Date date = new Date();
			// These formats come from ClockService and are shared with updatePreview and the
			// update stamp, so a change there changes all three displays.
			String hhmm = ClockService.twelveHourPaddedFormat.format(date);
			String ampm = ClockService.amPmFormat.format(date);
			String dateWeekday = ClockService.slashDateWeekdayFormat.format(date);
			// The small line joins the AM/PM text with the date and weekday, while the large line
			// holds hh:mm alone.
			String clockText = ampm + " " + dateWeekday;

			views.setTextViewText(R.id.widget_clock_hhmm, hhmm);
			views.setTextViewText(R.id.widget_clock_yyyy, clockText);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps each of the six background sample views to the drawable onCreate paints on it, so the
	 * preview matches the tapped sample.
	 */
	private View.OnClickListener backgroundClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.widget_background_sample_0 :
					setBackgroundRes(R.drawable.widget_background_transparent_perfect);
					break;
				case R.id.widget_background_sample_1 :
					setBackgroundRes(R.drawable.widget_background_transparent_0);
					break;
				case R.id.widget_background_sample_2 :
					setBackgroundRes(R.drawable.widget_background_s2);

					break;
				case R.id.widget_background_sample_3 :
					setBackgroundRes(R.drawable.widget_background_transparent_3);

					break;
				case R.id.widget_background_sample_4 :
					setBackgroundRes(R.drawable.widget_background_lg);

					break;
				case R.id.widget_background_sample_5 :
					setBackgroundRes(R.drawable.widget_background_transparent_4);

					break;
				default :
					break;
			}

		}
	};

	/**
	 * Taps on a row's container or on any of its six icons all select that row's mode: row 1 gives
	 * 0 and row 2 gives 1, the same mode each row's samples were drawn with.
	 */
	private View.OnClickListener iconClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.widget_icon_sample_1_parent :
				case R.id.widget_icon_sample_1_1 :
				case R.id.widget_icon_sample_1_2 :
				case R.id.widget_icon_sample_1_3 :
				case R.id.widget_icon_sample_1_4 :
				case R.id.widget_icon_sample_1_5 :
				case R.id.widget_icon_sample_1_6 :
					setIconMode(0);

					break;
				case R.id.widget_icon_sample_2_parent :
				case R.id.widget_icon_sample_2_1 :
				case R.id.widget_icon_sample_2_2 :
				case R.id.widget_icon_sample_2_3 :
				case R.id.widget_icon_sample_2_4 :
				case R.id.widget_icon_sample_2_5 :
				case R.id.widget_icon_sample_2_6 :
					setIconMode(1);

					break;
				default :
					break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.widget_configure_4x1_now);

		// Find the widgetId in the extras
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Without a widget id there is nothing to configure, so the activity closes; all other
		// setup sits in the else branch.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		} else {

			reconfigureMode = intent.getBooleanExtra("widgetReconfigureMode", false);

			// Set only on first setup. A reconfigure launch comes from the widget's own button
			// rather than from the widget host. Confirm later replaces this with RESULT_OK.
			if (!reconfigureMode) {
				// Create the return intent
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetId);
				// 설정을 마치지 않고 나가면 위젯이 추가되지 않는다.
				setResult(RESULT_CANCELED, resultValue);
			}

			selectDongText = (TextView) findViewById(R.id.widget_congifure_activity_select_dong);

			LayoutInflater layoutInflater = getLayoutInflater();

			// The popup layout is inflated without a parent; its list is filled below and shown
			// inside dongPopup.
			popupView = layoutInflater.inflate(R.layout.popup_dong, null);

			dongListView = (ListView) popupView.findViewById(R.id.listview);

			// ListViewAdapter에 목록이 불러와진다.
			ArrayList<WeatherReport> savedDongs = loadDongs(this);

			// Covers both the first-run flag and a missing list. The user is sent to the app to
			// add regions and this screen closes, which leaves the canceled result in place for a
			// new widget.
			if (savedDongs == null || savedDongs.isEmpty()) {
				Toast.makeText(this, "등록된 지역이 없습니다. 날씨세상 앱을 실행해서 관심지역을 등록해 주세요.", Toast.LENGTH_LONG).show();
				startActivity(new Intent(this, Splash.class));
				finish();

			} else {

				adapter = new WidgetItemAdapter(this, savedDongs);

				dongListView.setAdapter(adapter);

				if (savedDongs.size() > 0) {
					selectedDong = savedDongs.get(0);

					// When reconfiguring, the widget's stored report replaces the first list
					// entry, and its dong name is shown with a tap hint.
					if (reconfigureMode) {
						selectedDong = loadSavedDong(this, appWidgetId);
						selectDongText.setText(selectedDong.current.dong + "(클릭)");
					}

				}

				dongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long itemId) {

						// Picking from the list updates the selection, closes the popup and
						// redraws the preview; nothing is saved until confirm.
						selectedDong = adapter.getItemAt(position);
						selectDongText.setText(selectedDong.current.dong);
						dongPopup.dismiss();

						updatePreview();

					}
				});


				dongPopup = new PopupWindow(popupView);

				final int dongPopupVerticalOffset = 10;

				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				// The popup spans the screen width minus 30dp converted to pixels, e.g. a 1080px
				// screen at density 3 gives 1080 - 90 = 990px.
				int locationWidthlimit = size.x - (int)Tools.fromDpToPx(30);
				dongPopup.setWidth(locationWidthlimit);

				dongPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
				// Focusable, together with a non-null background drawable, lets the popup close on
				// outside touches and on back.
				dongPopup.setFocusable(true);
				dongPopup.setBackgroundDrawable(new ColorDrawable());

				selectDongText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						// Drops the popup 10dp below the tapped text.
						dongPopup.showAsDropDown(view, 0, (int)Tools.fromDpToPx(dongPopupVerticalOffset));
					}
				});

				/* 아이콘 테마 선택 */

				iconMode = loadIcon(this, appWidgetId);

				ImageView iconTemplate1_0 = (ImageView) findViewById(R.id.widget_icon_sample_1_1);
				ImageView iconTemplate1_1 = (ImageView) findViewById(R.id.widget_icon_sample_1_2);
				ImageView iconTemplate1_2 = (ImageView) findViewById(R.id.widget_icon_sample_1_3);
				ImageView iconTemplate1_3 = (ImageView) findViewById(R.id.widget_icon_sample_1_4);
				ImageView iconTemplate1_4 = (ImageView) findViewById(R.id.widget_icon_sample_1_5);
				ImageView iconTemplate1_5 = (ImageView) findViewById(R.id.widget_icon_sample_1_6);
				// Each row previews its mode with the same six condition and hour pairs, so the
				// two rows differ only in icon set.
				iconTemplate1_0.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, 0));
				iconTemplate1_1.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, 0));
				iconTemplate1_2.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, 0));
				iconTemplate1_3.setImageResource(WeatherImages.getIconResIdForMode("비", 18, 0));
				iconTemplate1_4.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, 0));
				iconTemplate1_5.setImageResource(WeatherImages.getIconResIdForMode("눈", 24, 0));

				LinearLayout template1 = (LinearLayout) findViewById(R.id.widget_icon_sample_1_parent);

				template1.setOnClickListener(iconClickListener);
				iconTemplate1_0.setOnClickListener(iconClickListener);
				iconTemplate1_1.setOnClickListener(iconClickListener);
				iconTemplate1_2.setOnClickListener(iconClickListener);
				iconTemplate1_3.setOnClickListener(iconClickListener);
				iconTemplate1_4.setOnClickListener(iconClickListener);
				iconTemplate1_5.setOnClickListener(iconClickListener);

				ImageView iconTemplate2_0 = (ImageView) findViewById(R.id.widget_icon_sample_2_1);
				ImageView iconTemplate2_1 = (ImageView) findViewById(R.id.widget_icon_sample_2_2);
				ImageView iconTemplate2_2 = (ImageView) findViewById(R.id.widget_icon_sample_2_3);
				ImageView iconTemplate2_3 = (ImageView) findViewById(R.id.widget_icon_sample_2_4);
				ImageView iconTemplate2_4 = (ImageView) findViewById(R.id.widget_icon_sample_2_5);
				ImageView iconTemplate2_5 = (ImageView) findViewById(R.id.widget_icon_sample_2_6);
				iconTemplate2_0.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, 1));
				iconTemplate2_1.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, 1));
				iconTemplate2_2.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, 1));
				iconTemplate2_3.setImageResource(WeatherImages.getIconResIdForMode("비", 18, 1));
				iconTemplate2_4.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, 1));
				iconTemplate2_5.setImageResource(WeatherImages.getIconResIdForMode("눈", 24, 1));

				LinearLayout template2 = (LinearLayout) findViewById(R.id.widget_icon_sample_2_parent);

				template2.setOnClickListener(iconClickListener);
				iconTemplate2_0.setOnClickListener(iconClickListener);
				iconTemplate2_1.setOnClickListener(iconClickListener);
				iconTemplate2_2.setOnClickListener(iconClickListener);
				iconTemplate2_3.setOnClickListener(iconClickListener);
				iconTemplate2_4.setOnClickListener(iconClickListener);
				iconTemplate2_5.setOnClickListener(iconClickListener);

		/* 배경 테마 선택 */

				backgroundRes = loadBackground(this, appWidgetId);

				TextView templateBackgroundSample0 = (TextView) findViewById(R.id.widget_background_sample_0);
				TextView templateBackgroundSample1 = (TextView) findViewById(R.id.widget_background_sample_1);
				TextView templateBackgroundSample2 = (TextView) findViewById(R.id.widget_background_sample_2);
				TextView templateBackgroundSample3 = (TextView) findViewById(R.id.widget_background_sample_3);
				TextView templateBackgroundSample4 = (TextView) findViewById(R.id.widget_background_sample_4);
				TextView templateBackgroundSample5 = (TextView) findViewById(R.id.widget_background_sample_5);
				templateBackgroundSample0.setBackgroundResource(R.drawable.widget_background_transparent_perfect);
				templateBackgroundSample1.setBackgroundResource(R.drawable.widget_background_transparent_0);
				templateBackgroundSample2.setBackgroundResource(R.drawable.widget_background_s2);
				templateBackgroundSample3.setBackgroundResource(R.drawable.widget_background_transparent_3);
				templateBackgroundSample4.setBackgroundResource(R.drawable.widget_background_lg);
				templateBackgroundSample5.setBackgroundResource(R.drawable.widget_background_transparent_4);
				templateBackgroundSample0.setOnClickListener(backgroundClickListener);
				templateBackgroundSample1.setOnClickListener(backgroundClickListener);
				templateBackgroundSample2.setOnClickListener(backgroundClickListener);
				templateBackgroundSample3.setOnClickListener(backgroundClickListener);
				templateBackgroundSample4.setOnClickListener(backgroundClickListener);
				templateBackgroundSample5.setOnClickListener(backgroundClickListener);

				// First preview draw. It comes after backgroundRes and iconMode are loaded, so it
				// reflects the stored choices.
				updatePreview();

				confirmButton = (TextView) findViewById(R.id.widget_configure_activity_confirm);

				confirmButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// 시계 서비스 시작
						final Context context = Widget4X1_Now_ConfigureActivity.this;

						Intent i = new Intent(context,
								ClockService.class);
						// ClockService is started on every confirm, for new and reconfigured
						// widgets alike.
						startService(i);

						// 배경과 아이콘 테마 저장
						saveBackground(context, appWidgetId, backgroundRes);

						saveIcon(context, appWidgetId, iconMode);

						// Fetches weather for the selected region. Either callback renders the
						// widget, sets RESULT_OK and closes the screen.
						DongManager.loadDongWeather(selectedDong.current, new DongManager.DataLoadListener() {
							@Override
							public void onDataLoaded(WeatherReport result) {

								updateWidgetWithDong(context, appWidgetId, result);
								Intent resultValue = new Intent();
								resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
								setResult(RESULT_OK, resultValue);
								finish();
							}

							@Override
							public void onFailure() {
								// On failure the report taken from the saved list, or the widget's
								// stored one, is drawn instead, so the widget still appears with
								// older data.
								updateWidgetWithDong(context, appWidgetId, selectedDong);

								Toast.makeText(context, "네트워크 접속 실패.", Toast.LENGTH_SHORT).show();

								Intent resultValue = new Intent();
								resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
								setResult(RESULT_OK, resultValue);
								finish();

							}
						});

					}

				});

			}

		}

	}

	/**
	 * Redraws the sample widget inside this activity's layout with the chosen background, icon
	 * mode and region name. The condition, hour 9 and 13° are fixed sample values, while the clock
	 * shows the current time.
	 */
	private void updatePreview() {

		LinearLayout widget = (LinearLayout) findViewById(R.id.TopView);

		widget.setBackgroundResource(backgroundRes);

		if (selectedDong != null && selectedDong.current != null) {
			String dongName = selectedDong.current.sigungu + " " + selectedDong.current.dong;
			((TextView) findViewById(R.id.widget_dongname)).setText(dongName);
		}
		ImageView widgetCurrentIcon = (ImageView) findViewById(R.id.widget_current_icon);
		TextView widgetCurrentIconExplain = (TextView) findViewById(R.id.widget_current_icon_explain);
		TextView widgetCurrentTemperature = (TextView) findViewById(R.id.widget_current_temperature);
		widgetCurrentIcon.setImageResource(WeatherImages.getIconResIdForMode("흐림", 9, iconMode));
		widgetCurrentIconExplain.setText("흐림");
		widgetCurrentTemperature.setText("13°");

		try {

			Date date = new Date();

			String hhmm = ClockService.twelveHourPaddedFormat.format(date);
			String ampm = ClockService.amPmFormat.format(date);
			String dateWeekday = ClockService.slashDateWeekdayFormat.format(date);
			String clockText = ampm + " " + dateWeekday;

			TextView widgetClockHhmm = (TextView) findViewById(R.id.widget_clock_hhmm);
			TextView widgetClockYyyy = (TextView) findViewById(R.id.widget_clock_yyyy);
			widgetClockHhmm.setText(hhmm);
			widgetClockYyyy.setText(clockText);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps the field and the preview in step; each background tap goes through here.
	 */
	private void setBackgroundRes(int backgroundRes) {

		this.backgroundRes = backgroundRes;
		updatePreview();
	}

	/**
	 * Keeps the field and the preview in step; each icon row tap goes through here.
	 */
	private void setIconMode(int iconMode) {

		this.iconMode = iconMode;
		updatePreview();
	}
}
