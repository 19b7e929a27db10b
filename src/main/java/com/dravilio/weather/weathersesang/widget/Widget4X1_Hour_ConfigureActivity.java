/*
 * Runs the configuration screen for the 4x1 hourly weather widget and holds the static helpers
 * that draw that widget and store its settings. The activity lets the user pick a region from a
 * popup list, one of two icon styles and one of six backgrounds. After each choice it redraws a
 * local preview filled with fixed sample data. On confirm it stores the background and icon style
 * for the widget id, loads fresh weather through DongManager, and renders the widget with
 * updateWidgetForDong, which also saves the report as JSON. updateWidget later rebuilds the same
 * RemoteViews from that stored report, and both paths share fillViews, the clock text and the
 * three click bindings.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * The configuration screen for the {@link Widget4X1_Hour_Provider Widget4X1_Hour_Provider} AppWidget.
 */
public class Widget4X1_Hour_ConfigureActivity extends Activity {

    /**
     * List shown inside the popup; its adapter holds the regions returned by loadDongList.
     */
    ListView dongListView;
    WidgetItemAdapter dongAdapter;
    /**
     * Tapping this view opens the region popup, and the view shows the chosen region's name.
     */
    TextView selectedDongView;
    /**
     * Created in onCreate only when the region list is non-empty, and used only inside that
     * branch.
     */
    PopupWindow dongPopup;
    View popupView;

    /**
     * Region the user has chosen. Confirm passes its current field to DongManager and draws this
     * report itself if loading fails.
     */
    WeatherReport selectedDong;
    /**
     * Stays invalid unless the launching intent carries an id, and in that case onCreate finishes
     * at once.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Choices in progress: they are seeded from this widget's stored values in onCreate, drawn by
     * refreshPreview, and written to preferences only when confirm is pressed.
     */
    int backgroundResId;
    int iconStyle;
    // 위젯 재설정 모드
    boolean reconfigureMode = false;
    TextView confirmButton;

    /**
     * Returns the list of WeatherReport stored as JSON under "selectedDong" in the DongManager
     * preferences, or null.
     */
    static ArrayList<WeatherReport> loadDongList(Context context) {

        // The default of true makes a missing key count as a first run, so a fresh install yields
        // null rather than reading the list.
        if (context.getSharedPreferences("Setting", Context.MODE_PRIVATE).getBoolean("isFirst", true) == true) {

            return null;
        }

        SharedPreferences pref = context.getSharedPreferences("DongManager", Context.MODE_PRIVATE);
        String json = pref.getString("selectedDong", null);

        Type type = new TypeToken<List<WeatherReport>>() {
        }.getType();
        // Gson returns null for a null string, so a missing "selectedDong" key also yields null;
        // onCreate treats null and empty the same way.
        return new Gson().fromJson(json, type);
    }

    /**
     * Redraws the on-screen preview. Only the background, the region name and the icon style come
     * from the user's choices; the conditions, hours and temperatures are fixed samples, so the
     * preview shows the look and not real data.
     */
    private void refreshPreview() {

        LinearLayout TopView = (LinearLayout) findViewById(R.id.TopView);
        TopView.setBackgroundResource(backgroundResId);

        // Without a report that has current data, the name text is not touched and keeps whatever
        // it showed before.
        if (selectedDong != null && selectedDong.current != null) {

            // set dong name
            TextView widget_dong = (TextView) findViewById(R.id.widget_dongname);
            widget_dong.setText(selectedDong.current.dong);

        }

        // for Day0 weather
        {

            ImageView weatherIcon = (ImageView) findViewById(R.id.widget_icon_0);
            TextView temperature = (TextView) findViewById(R.id.widget_temperature_0);
            // A fixed condition at hour 9 means only iconStyle changes the picture in the first
            // slot.
            weatherIcon.setImageResource(WeatherImages.getIconResIdForMode("흐림", 9, iconStyle));
            temperature.setText("13°");
        }
        // Set Other Time Temperature
        {

            // Five labels: the first slot stands for now, and the other four match the sample
            // icons drawn at hours 12, 15, 18 and 21.
            String[] hourText = {"현재", "12시", "15시", "18시", "21시"};

            TextView widget_day_0 = (TextView) findViewById(R.id.widget_day_0);
            TextView widget_day_1 = (TextView) findViewById(R.id.widget_day_1);
            TextView widget_day_2 = (TextView) findViewById(R.id.widget_day_2);
            TextView widget_day_3 = (TextView) findViewById(R.id.widget_day_3);
            TextView widget_day_4 = (TextView) findViewById(R.id.widget_day_4);
            widget_day_0.setText(hourText[0]);
            widget_day_1.setText(hourText[1]);
            widget_day_2.setText(hourText[2]);
            widget_day_3.setText(hourText[3]);
            widget_day_4.setText(hourText[4]);

            ImageView widget_icon_1 = (ImageView) findViewById(R.id.widget_icon_1);
            ImageView widget_icon_2 = (ImageView) findViewById(R.id.widget_icon_2);
            ImageView widget_icon_3 = (ImageView) findViewById(R.id.widget_icon_3);
            ImageView widget_icon_4 = (ImageView) findViewById(R.id.widget_icon_4);

            widget_icon_1.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, iconStyle));
            widget_icon_2.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, iconStyle));
            widget_icon_3.setImageResource(WeatherImages.getIconResIdForMode("비", 18, iconStyle));
            widget_icon_4.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, iconStyle));

            TextView widget_temperature_1 = (TextView) findViewById(R.id.widget_temperature_1);
            TextView widget_temperature_2 = (TextView) findViewById(R.id.widget_temperature_2);
            TextView widget_temperature_3 = (TextView) findViewById(R.id.widget_temperature_3);
            TextView widget_temperature_4 = (TextView) findViewById(R.id.widget_temperature_4);

            // Concatenating a double prints one decimal place, so -2.6 + "°" shows "-2.6°" and
            // -2.0 shows "-2.0°", while the live widget rounds to whole degrees.
            widget_temperature_1.setText(-2.6 + "°");
            widget_temperature_2.setText(-2.0 + "°");
            widget_temperature_3.setText(-0.2 + "°");
            widget_temperature_4.setText(-2.0 + "°");
        }
        // 날짜, 시간을 설정 합니다. - 표시 부분
        {
            // Set Clock.
            try {
                // Builds the same date, time and am/pm text that updateClock puts on the widget.
                // An exception is only printed, so a formatting failure leaves the clock text as
                // it was.
                Date date = new Date();
                String dateText = ClockService.isoDateWeekdayFormat.format(date);
                String time = ClockService.twelveHourPaddedFormat.format(date);
                String amPm = ClockService.amPmFormat.format(date);
                TextView base_datetime = (TextView) findViewById(R.id.widget_clock_hhmm);
                base_datetime.setText(dateText + " " + time + " " + amPm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes only the in-memory choice; nothing is saved until confirm.
     */
    private void selectBackground(int resId) {
        backgroundResId = resId;
        refreshPreview();
    }

    /**
     * Maps the six sample views to the six background drawables. These are the same six that
     * loadBackground accepts, so any value chosen here survives a later reload.
     */
    private View.OnClickListener backgroundClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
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
     * Full redraw of one widget from its stored report. It returns without touching the widget
     * when no report is stored, for example before the first confirm or after clearDong. A fresh
     * RemoteViews is built each time and updateAppWidget replaces the whole view, which is why
     * every text and click binding is applied again.
     */
    static void updateWidget(Context context, int appWidgetId) {

        WeatherReport report = loadDongWeather(context, appWidgetId);
        if (report == null) {
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_4x1_hw);

        // Ids of every instance of this provider; they are packed into the refresh intent for the
        // service.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                Widget4X1_Hour_Provider.class));
        // The order is data first, then refresh state, clock and clicks, and finally a single push
        // to the host.
        fillViews(context, views, report, appWidgetId);
        showRefreshIdle(views);
        updateClock(views);
        bindOpenAppClicks(context, views, appWidgetId);
        bindRefreshClick(context, views, appWidgetId, appWidgetIds);
        bindSettingsClick(context, views, appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    /**
     * Stores the background under "appwidget_" + id + "bg", e.g. id 42 gives "appwidget_42bg".
     * apply() updates the in-memory preferences at once and writes to disk later, so a following
     * loadBackground in the same process already sees the value.
     */
    static void saveBackground(Context context, int appWidgetId, int backgroundResId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                "com.dravilio.weather.weathersesang.widget.Widget4X1_Hour_Provider", Context.MODE_PRIVATE).edit();
        prefs.putInt("appwidget_" + appWidgetId + "bg", backgroundResId);
        prefs.apply();
        return;
    }

    /**
     * Draws one widget from a given report and then keeps that report. A null report does nothing:
     * nothing is drawn and nothing is saved. Unlike updateWidget, it also sets the update-time
     * label.
     */
    static void updateWidgetForDong(Context context, int appWidgetId, WeatherReport weatherReport) {

        if (weatherReport != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_4x1_hw);

            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                    Widget4X1_Hour_Provider.class));
            fillViews(context, views, weatherReport, appWidgetId);

            // 업데이트 시간 설정

            try {
                Date date = new Date();
                String time = ClockService.twelveHourPaddedFormat.format(date);
                String amPm = ClockService.amPmFormat.format(date);
                // Label layout: a bracket, the am/pm text, the time, then 업데이트 and a closing
                // bracket.
                String strUpdateTime = "[" + amPm + " " + time + " " + "업데이트" + "]";
                views.setTextViewText(R.id.widget_updateTime, strUpdateTime);
            } catch (Exception e) {
                e.printStackTrace();
            }

            showRefreshIdle(views);
            updateClock(views);
            bindOpenAppClicks(context, views, appWidgetId);
            bindRefreshClick(context, views, appWidgetId, appWidgetIds);
            bindSettingsClick(context, views, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // The report is stored after the push, so later updateWidget calls redraw from the
            // same data now on screen.
            saveDongWeather(context, appWidgetId, weatherReport);
        }

        return;
    }

    /**
     * Makes the five weather icons open Splash with this widget's id. The id is used as the
     * request code so each widget gets its own PendingIntent. With flag 0, a second widget using
     * the same request code would get back the existing PendingIntent carrying the first widget's
     * extras.
     */
    private static void bindOpenAppClicks(Context context, RemoteViews views, int appWidgetId) {

        // 위젯을 통해 앱열기.
        Intent intent = new Intent(context.getApplicationContext(), Splash.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),
                appWidgetId, intent, 0);

        views.setOnClickPendingIntent(R.id.widget_icon_0, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_icon_1, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_icon_2, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_icon_3, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_icon_4, pendingIntent);
    }

    /**
     * Makes the refresh icon send this widget's id, all provider ids and widgetUpdateMode 1 to
     * Widget4X1_Hour_Service. The service decides what those extras mean. FLAG_UPDATE_CURRENT
     * replaces the extras of an existing PendingIntent with the same request code, so the id list
     * stays current as widgets are added or removed.
     */
    private static void bindRefreshClick(Context context, RemoteViews views, int appWidgetId,
                                         int[] appWidgetIds) {
        // 갱신버튼을 눌러서 특정 위젯을 갱신합니다.
        Intent intent = new Intent(context.getApplicationContext(), Widget4X1_Hour_Service.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("widgetUpdateMode", 1);
        PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(),
                appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Only the refresh icon is clickable; the progress bar that showRefreshProgress swaps in
        // has no click binding.
        views.setOnClickPendingIntent(R.id.widget_refresh_icon, pendingIntent);
    }

    /**
     * 데이터를 이용하여 위젯의 뷰를 초기화 합니다.
     *
     * @param context 컨텍스트
     * @param views   위젯과 연결할 RemoteViews
     * @param report  날씨 데이터
     */
    private static void fillViews(Context context, RemoteViews views, WeatherReport report,
                                  int appWidgetId) {

        // Background and icon style are read from preferences on every fill, so they must be saved
        // before this runs, as the confirm handler does.
        int backgroundResId = loadBackground(context, appWidgetId);
        int iconStyle = loadIconStyle(context, appWidgetId);

        // RemoteViews.setInt calls the named one-int method on the remote view, here
        // setBackgroundResource on the top layout.
        views.setInt(R.id.TopView, "setBackgroundResource", backgroundResId);

        // 동 이름 설정
        if (report.current != null) {
            // When current is null, this RemoteViews carries no name, and after the full update
            // the layout's own text shows.
            views.setTextViewText(R.id.widget_dongname, report.current.dong);
        }

        // Day0

        if (report.dong != null) {

            // Set Day0 Weather
            views.setTextViewText(R.id.widget_day_0, "현재");
            // The current hour of day from DateUtils is passed, so the first icon is chosen for
            // now rather than for a forecast hour.
            views.setImageViewResource(R.id.widget_icon_0, WeatherImages.getIconResIdForMode(report.dong.condition, DateUtils.getHourOfDay(), iconStyle));

            // Set Day0 Temperature
            try {
                // With the setting on, the raw string is shown, e.g. "12.6" becomes "12.6°". With
                // it off, the string is parsed and rounded, so "12.6" becomes "13°". A non-numeric
                // string throws when the setting is off; the catch prints it and leaves the label
                // unset.
                if (isTemperatureSettingOn(context))
                    views.setTextViewText(R.id.widget_temperature_0, report.dong.temperature + "°");
                else
                    views.setTextViewText(R.id.widget_temperature_0, Math.round(Float.parseFloat(report.dong.temperature)) + "°");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set Other Time Temperature
            try {

                String[] hourText = new String[4];
                // Any slot whose hour is "3" is taken to be past midnight and gets a 내일 prefix;
                // slot 0 is relabelled below. The loop expects at least four entries in
                // hours. A shorter array throws here, the catch swallows it, and none of
                // the four labels or icons are set.
                for (int i = 0; i < 4; i++) {
                    String clockPrefix;
                    if ("3".equals(report.dong.hours[i])) {
                        clockPrefix = "내일 ";
                    } else {
                        clockPrefix = "";
                    }

                    hourText[i] = clockPrefix + report.dong.hours[i] + "시";
                }

                // 첫번째 시간은 오늘/내일을 표시
                if ("3".equals(report.dong.hours[0])) {
                    // The first slot is labelled tomorrow only at 22 or 23 o'clock. For example,
                    // with hours[0] "3" at 22:00 the label is "내일 3시", but at 01:00 it is "오늘 3시".
                    // Any other first hour always gets 오늘, overwriting the label the loop built.
                    if (DateUtils.getHourOfDay() == 23 || DateUtils.getHourOfDay() == 22) {
                        hourText[0] = "내일 " + report.dong.hours[0] + "시";
                    } else {
                        hourText[0] = "오늘 " + report.dong.hours[0] + "시";
                    }
                } else {
                    hourText[0] = "오늘 " + report.dong.hours[0] + "시";
                }

                // The labels shift by one: widget_day_0 stands for now, so forecast entries 0 to 3
                // go to slots 1 to 4. For example, hours {"21","24","3","6"} gives "오늘 21시",
                // "24시", "내일 3시", "6시".
                views.setTextViewText(R.id.widget_day_1, hourText[0]);
                views.setTextViewText(R.id.widget_day_2, hourText[1]);
                views.setTextViewText(R.id.widget_day_3, hourText[2]);
                views.setTextViewText(R.id.widget_day_4, hourText[3]);

                // Forecast icons use the hour string of the entry, not the current hour used for
                // the first slot.
                views.setImageViewResource(R.id.widget_icon_1, WeatherImages.getIconResIdForText(report.dong.hourlyWeather[0], report.dong.hours[0], iconStyle));
                views.setImageViewResource(R.id.widget_icon_2, WeatherImages.getIconResIdForText(report.dong.hourlyWeather[1], report.dong.hours[1], iconStyle));
                views.setImageViewResource(R.id.widget_icon_3, WeatherImages.getIconResIdForText(report.dong.hourlyWeather[2], report.dong.hours[2], iconStyle));
                views.setImageViewResource(R.id.widget_icon_4, WeatherImages.getIconResIdForText(report.dong.hourlyWeather[3], report.dong.hours[3], iconStyle));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // This try block is separate, so a failure in the labels or icons above does not stop
            // the temperatures, and the reverse also holds.
            try {

                // Forecast temperatures are always rounded to whole degrees whatever the
                // temperature setting, e.g. -2.6 gives "-3°". At least four entries are needed, or
                // the catch leaves the remaining labels unset.
                views.setTextViewText(R.id.widget_temperature_1, Math.round(report.dong.hourlyTemperatures[0]) + "°");
                views.setTextViewText(R.id.widget_temperature_2, Math.round(report.dong.hourlyTemperatures[1]) + "°");
                views.setTextViewText(R.id.widget_temperature_3, Math.round(report.dong.hourlyTemperatures[2]) + "°");
                views.setTextViewText(R.id.widget_temperature_4, Math.round(report.dong.hourlyTemperatures[3]) + "°");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Restores the idle state. Every full update calls this, so a progress bar shown by
     * showRefreshProgress is hidden once fresh views are pushed.
     */
    static void showRefreshIdle(RemoteViews views) {
        views.setViewVisibility(R.id.widget_refresh_icon, View.VISIBLE);
        views.setViewVisibility(R.id.widget_refresh_progressbar, View.GONE);

    }

    /**
     * Like selectBackground, this changes only the in-memory choice and the preview.
     */
    private void selectIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
        refreshPreview();

    }

    /**
     * This sets only the refresh icon and progress visibility, as a partial update that keeps the
     * widget's texts and click bindings. A later full update through
     * updateWidget or updateWidgetForDong redraws them and shows the refresh icon again.
     */
    static void showRefreshProgress(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_4x1_hw);
        views.setViewVisibility(R.id.widget_refresh_icon, View.GONE);
        views.setViewVisibility(R.id.widget_refresh_progressbar, View.VISIBLE);
        // Partial update merges only these two visibility changes into what the host already
        // shows.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
    }

    /**
     * Stores the icon style under the "icon" suffix in the same preferences file as the background
     * and the report; clearIconStyle removes it.
     */
    static void saveIconStyle(Context context, int appWidgetId, int iconStyle) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                "com.dravilio.weather.weathersesang.widget.Widget4X1_Hour_Provider", Context.MODE_PRIVATE).edit();
        prefs.putInt("appwidget_" + appWidgetId + "icon", iconStyle);
        prefs.apply();
    }

    /**
     * Serializes the whole report to JSON under "appwidget_" + id with no suffix, the key
     * loadDongWeather and clearDong use.
     */
    static void saveDongWeather(Context context, int appWidgetId, WeatherReport report) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                "com.dravilio.weather.weathersesang.widget.Widget4X1_Hour_Provider", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(report);
        prefs.putString("appwidget_" + appWidgetId, json);
        prefs.apply();
    }

    /**
     * Makes the settings icon reopen this activity for the widget with widgetReconfigureMode true.
     * That flag makes onCreate skip the canceled result and start from the widget's stored report.
     * The request code is the widget id, so each widget keeps its own intent.
     */
    private static void bindSettingsClick(Context context, RemoteViews views, int appWidgetId) {
        // 설정 버튼 -> 해당 위젯의 설정액티비티 작동
        Intent intent = new Intent(context.getApplicationContext(), Widget4X1_Hour_ConfigureActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("widgetReconfigureMode", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context.getApplicationContext(), appWidgetId, intent, 0);

        views.setOnClickPendingIntent(R.id.widget_setting_icon, pendingIntent);
    }

    /**
     * Writes the current date, time and am/pm text to the widget. An exception is only printed, so
     * the clock label is then left out of this update.
     */
    private static void updateClock(RemoteViews views) {
        try {
            Date date = new Date();
            String dateText = ClockService.isoDateWeekdayFormat.format(date);
            String time = ClockService.twelveHourPaddedFormat.format(date);
            String amPm = ClockService.amPmFormat.format(date);
            views.setTextViewText(R.id.widget_clock_hhmm, dateText + " " + time + " " + amPm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * App-wide setting, not per widget. The default false means temperatures are rounded when the
     * key has never been set.
     */
    static boolean isTemperatureSettingOn(Context context) {

        SharedPreferences pref = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        return pref.getBoolean("SETTINGTEMPERATURE", false);
    }

    // 동 데이터 삭제

    static void clearDong(Context context, int appWidgetId) {

        // After removal, loadDongWeather returns null for this id, so updateWidget leaves the
        // widget untouched.
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                "com.dravilio.weather.weathersesang.widget.Widget4X1_Hour_Provider", Context.MODE_PRIVATE).edit();
        prefs.remove("appwidget_" + appWidgetId).apply();
    }

    // 동 데이터 로드
    static WeatherReport loadDongWeather(Context context, int appWidgetId) {


        // Returns null when nothing is stored, since Gson returns null for a null string.
        SharedPreferences prefs = context.getSharedPreferences(
                "com.dravilio.weather.weathersesang.widget.Widget4X1_Hour_Provider", Context.MODE_PRIVATE);
        String json = prefs.getString("appwidget_" + appWidgetId, null);
        Gson gson = new Gson();
        return gson.fromJson(json, WeatherReport.class);
    }

    static int loadBackground(Context context, int appWidgetId) {


        SharedPreferences prefs = context.getSharedPreferences(
                "com.dravilio.weather.weathersesang.widget.Widget4X1_Hour_Provider", Context.MODE_PRIVATE);
        // With no stored value, the widget falls back to transparent_3.
        int backgroundResId = prefs.getInt("appwidget_"
                + appWidgetId + "bg", R.drawable.widget_background_transparent_3);

        // Any stored value that is not one of the six choices falls back to transparent_3, e.g. a
        // stored 0 returns transparent_3. fillViews therefore only ever sets one of these six
        // drawables.
        switch (backgroundResId) {
            case R.drawable.widget_background_transparent_perfect:
            case R.drawable.widget_background_transparent_0:
            case R.drawable.widget_background_s2:
            case R.drawable.widget_background_transparent_3:
            case R.drawable.widget_background_lg:
            case R.drawable.widget_background_transparent_4:
                break;

            default:
                backgroundResId = R.drawable.widget_background_transparent_3;
                break;
        }

        return backgroundResId;
    }

    // 배경 데이터 삭제
    static void clearBackground(Context context, int appWidgetId) {
        // After this, loadBackground returns the transparent_3 default for the id.
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                "com.dravilio.weather.weathersesang.widget.Widget4X1_Hour_Provider", Context.MODE_PRIVATE).edit();
        prefs.remove("appwidget_" + appWidgetId + "bg").apply();
    }

    // 아이콘 스타일 로드
    static int loadIconStyle(Context context, int appWidgetId) {

        // Defaults to 0, the first style row. Unlike the background, the value is returned without
        // checking its range.
        SharedPreferences prefs = context.getSharedPreferences(
                "com.dravilio.weather.weathersesang.widget.Widget4X1_Hour_Provider", Context.MODE_PRIVATE);
        return prefs.getInt("appwidget_" + appWidgetId
                + "icon", 0);
    }

    /**
     * After this, loadIconStyle returns 0 for the id.
     */
    static void clearIconStyle(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                "com.dravilio.weather.weathersesang.widget.Widget4X1_Hour_Provider", Context.MODE_PRIVATE).edit();
        prefs.remove("appwidget_" + appWidgetId + "icon").apply();
    }

    /**
     * The row's parent layout and each of its six sample icons all pick the same style: the first
     * row picks 0 and the second row picks 1. onCreate attaches this listener to the parent and to
     * every icon.
     */
    private View.OnClickListener iconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.widget_icon_sample_1_parent:
                case R.id.widget_icon_sample_1_1:
                case R.id.widget_icon_sample_1_2:
                case R.id.widget_icon_sample_1_3:
                case R.id.widget_icon_sample_1_4:
                case R.id.widget_icon_sample_1_5:
                case R.id.widget_icon_sample_1_6:

                    selectIconStyle(0);
                    break;

                case R.id.widget_icon_sample_2_parent:
                case R.id.widget_icon_sample_2_1:
                case R.id.widget_icon_sample_2_2:
                case R.id.widget_icon_sample_2_3:
                case R.id.widget_icon_sample_2_4:
                case R.id.widget_icon_sample_2_5:
                case R.id.widget_icon_sample_2_6:

                    selectIconStyle(1);
                    break;

            }

        }
    };

    /**
     * 액티비티 생성 함수
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle icicle) {
        // Reads the widget id, sets the result to canceled for a new widget, then either sends the
        // user to Splash when no regions exist or builds the popup, the style and background
        // pickers, the preview and the confirm handler.
        super.onCreate(icicle);
        setContentView(R.layout.widget_configure_4x1_hw);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a valid id there is no widget to configure, so the activity ends before any view
        // is set up.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        reconfigureMode = intent
                .getBooleanExtra("widgetReconfigureMode", false);

        // Under the App Widget configuration contract, a canceled result set up front means
        // leaving without confirm removes the new widget. In reconfigure mode the widget already
        // exists, so no result is set here.
        if (!reconfigureMode) {
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_CANCELED, resultValue);
        }
        selectedDongView = (TextView) findViewById(R.id.widget_congifure_activity_select_dong);
        LayoutInflater inflater = getLayoutInflater();
        popupView = inflater.inflate(R.layout.popup_dong, null);
        dongListView = (ListView) popupView.findViewById(R.id.listview);
        // Returns null on a first run or when no list is stored.
        ArrayList<WeatherReport> dongList = loadDongList(this);

        // A null or empty list means the app has no regions yet. The user is sent to Splash and the
        // widget stays unconfigured.
        if (dongList == null || dongList.isEmpty()) {
            Toast.makeText(this, "등록된 지역이 없습니다. 날씨세상 앱을 실행해서 관심지역을 등록해 주세요.", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, Splash.class));
            finish();

        } else {
            // 팝업창 설정
            dongAdapter = new WidgetItemAdapter(this, dongList);
            dongListView.setAdapter(dongAdapter);
            if (dongList.size() > 0) {
                // 맨 첫번째 지역 선택, 재설정 모드면 기존의 설정값 사용
                selectedDong = dongList.get(0);
                // In reconfigure mode, the widget's stored report replaces the first list entry,
                // so confirm reloads the region this widget already shows. The selector then shows
                // that name with "(클릭)".
                if (reconfigureMode) {

                    selectedDong = loadDongWeather(this, widgetId);
                    selectedDongView.setText(selectedDong.current.dong + "(클릭)");
                }
            }
            dongListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // The tapped report becomes the choice used by confirm; its name is
                            // shown, the popup closes and the preview is redrawn.
                            selectedDong = dongAdapter.getItemAt(position);
                            selectedDongView.setText(selectedDong.current.dong);
                            dongPopup.dismiss();
                            refreshPreview();
                        }
                    });
            dongPopup = new PopupWindow(popupView);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            // The popup is the screen width less the pixel value Tools.fromDpToPx gives for 30,
            // and wraps its content in height.
            dongPopup.setWidth(width - (int) Tools.fromDpToPx(30));
            dongPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable with a background drawable set: PopupWindow uses this combination to close
            // on back or on a touch outside.
            dongPopup.setFocusable(true);
            dongPopup.setBackgroundDrawable(new ColorDrawable());

            selectedDongView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dongPopup.showAsDropDown(v, 0, (int) Tools.fromDpToPx(10));
                }
            });

            // 아이콘 스타일 설정
            {
                // Each style row shows the same six conditions at fixed hours, drawn with style 0
                // or style 1, so the two rows can be compared. The stored style is loaded first so
                // the preview opens with the current choice.
                iconStyle = loadIconStyle(this, widgetId);
                ImageView iconView11 = (ImageView) findViewById(R.id.widget_icon_sample_1_1);
                ImageView iconView12 = (ImageView) findViewById(R.id.widget_icon_sample_1_2);
                ImageView iconView13 = (ImageView) findViewById(R.id.widget_icon_sample_1_3);
                ImageView iconView14 = (ImageView) findViewById(R.id.widget_icon_sample_1_4);
                ImageView iconView15 = (ImageView) findViewById(R.id.widget_icon_sample_1_5);
                ImageView iconView16 = (ImageView) findViewById(R.id.widget_icon_sample_1_6);
                iconView11.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, 0));
                iconView12.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, 0));
                iconView13.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, 0));
                iconView14.setImageResource(WeatherImages.getIconResIdForMode("비", 18, 0));
                iconView15.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, 0));
                iconView16.setImageResource(WeatherImages.getIconResIdForMode("눈", 24, 0));

                LinearLayout iconStyle1Parent = (LinearLayout) findViewById(R.id.widget_icon_sample_1_parent);
                iconStyle1Parent.setOnClickListener(iconClickListener);
                iconView11.setOnClickListener(iconClickListener);
                iconView12.setOnClickListener(iconClickListener);
                iconView13.setOnClickListener(iconClickListener);
                iconView14.setOnClickListener(iconClickListener);
                iconView15.setOnClickListener(iconClickListener);
                iconView16.setOnClickListener(iconClickListener);

                ImageView iconView21 = (ImageView) findViewById(R.id.widget_icon_sample_2_1);
                ImageView iconView22 = (ImageView) findViewById(R.id.widget_icon_sample_2_2);
                ImageView iconView23 = (ImageView) findViewById(R.id.widget_icon_sample_2_3);
                ImageView iconView24 = (ImageView) findViewById(R.id.widget_icon_sample_2_4);
                ImageView iconView25 = (ImageView) findViewById(R.id.widget_icon_sample_2_5);
                ImageView iconView26 = (ImageView) findViewById(R.id.widget_icon_sample_2_6);
                iconView21.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, 1));
                iconView22.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, 1));
                iconView23.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, 1));
                iconView24.setImageResource(WeatherImages.getIconResIdForMode("비", 18, 1));
                iconView25.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, 1));
                iconView26.setImageResource(WeatherImages.getIconResIdForMode("눈", 24, 1));

                LinearLayout iconStyle2Parent = (LinearLayout) findViewById(R.id.widget_icon_sample_2_parent);
                iconStyle2Parent.setOnClickListener(iconClickListener);
                iconView21.setOnClickListener(iconClickListener);
                iconView22.setOnClickListener(iconClickListener);
                iconView23.setOnClickListener(iconClickListener);
                iconView24.setOnClickListener(iconClickListener);
                iconView25.setOnClickListener(iconClickListener);
                iconView26.setOnClickListener(iconClickListener);

            }

            // 배경 설정
            {
                // Seeded from storage, so a new widget starts on the transparent_3 default.
                backgroundResId = loadBackground(this, widgetId);
                TextView backgroundView1 = (TextView) findViewById(R.id.widget_background_sample_0);
                TextView backgroundView2 = (TextView) findViewById(R.id.widget_background_sample_1);
                TextView backgroundView3 = (TextView) findViewById(R.id.widget_background_sample_2);
                TextView backgroundView4 = (TextView) findViewById(R.id.widget_background_sample_3);
                TextView backgroundView5 = (TextView) findViewById(R.id.widget_background_sample_4);
                TextView backgroundView6 = (TextView) findViewById(R.id.widget_background_sample_5);
                backgroundView1.setBackgroundResource(R.drawable.widget_background_transparent_perfect);
                backgroundView2.setBackgroundResource(R.drawable.widget_background_transparent_0);
                backgroundView3.setBackgroundResource(R.drawable.widget_background_s2);
                backgroundView4.setBackgroundResource(R.drawable.widget_background_transparent_3);
                backgroundView5.setBackgroundResource(R.drawable.widget_background_lg);
                backgroundView6.setBackgroundResource(R.drawable.widget_background_transparent_4);
                backgroundView1.setOnClickListener(backgroundClickListener);
                backgroundView2.setOnClickListener(backgroundClickListener);
                backgroundView3.setOnClickListener(backgroundClickListener);
                backgroundView4.setOnClickListener(backgroundClickListener);
                backgroundView5.setOnClickListener(backgroundClickListener);
                backgroundView6.setOnClickListener(backgroundClickListener);
            }
            // 미리보기화면 갱신
            refreshPreview();

            // 확인 버튼 설정
            confirmButton = (TextView) findViewById(R.id.widget_configure_activity_confirm);
            // Confirm saves the choices, then loads fresh weather for the chosen region. Both
            // callbacks draw the widget, set RESULT_OK with the id and finish, so the widget is
            // placed even when the network fails.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Context context = Widget4X1_Hour_ConfigureActivity.this;
                    // 클락위젯 서비스 시작
                    Intent intent = new Intent(context, ClockService.class);
                    startService(intent);
                    // 배경 / 아이콘 저장
                    saveBackground(context, widgetId, backgroundResId);
                    // Both values are saved before loading, because updateWidgetForDong reads them
                    // back from preferences through fillViews.
                    saveIconStyle(context, widgetId, iconStyle);
                    // 선택한 지역의 데이터를 불러와서 위젯 갱신
                    DongManager.loadDongWeatherXml(selectedDong.current, new DongManager.DataLoadListener() {
                        @Override
                        public void onFailure() {
                            // 로드에 실패해도 위젯설정은 저장
                            updateWidgetForDong(context, widgetId, selectedDong);
                            // The report drawn above is the one picked in the list or loaded in
                            // reconfigure mode, not freshly downloaded data.
                            Toast.makeText(context, "네트워크 접속 실패.", Toast.LENGTH_SHORT).show();
                            Intent resultValue = new Intent();
                            resultValue.putExtra(
                                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                                    widgetId);
                            setResult(RESULT_OK, resultValue);
                            finish();
                        }

                        @Override
                        public void onDataLoaded(WeatherReport report) {
                            // The fresh report is drawn and stored for this widget, and later
                            // updateWidget calls redraw from it.
                            updateWidgetForDong(context, widgetId, report);
                            Intent resultValue = new Intent();
                            resultValue.putExtra(
                                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                                    widgetId);
                            setResult(RESULT_OK, resultValue);
                            finish();
                        }
                    });
                }
            });
        }

    }
}
