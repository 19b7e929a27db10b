/*
 * Lets the user set up a 4x1 weather widget by choosing one of the saved locations, an icon style
 * (0 or 1) and one of six backgrounds, with a preview drawn from fixed sample data. On confirm it
 * saves the background and icon style, fetches fresh weather for the chosen location, draws the
 * widget through RemoteViews and stores the report. The static helpers read and write per-widget
 * preferences in one shared file, using keys built as "appwidget_" + id, followed by "bg" or
 * "icon" or nothing. Because the helpers take everything from those preferences, they can redraw a
 * widget without the activity. The order matters: background and icon style must be saved before
 * updateWidgetWithDong runs, because fillDongViews reads them back from storage.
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

public class Widget4X1_Week_ConfigureActivity extends Activity {

    /**
     * Read from the launching intent's extras. If it stays INVALID_APPWIDGET_ID, onCreate finishes
     * at once and builds no UI.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * True when the activity is launched from the widget's setting icon, which puts
     * "widgetReconfigureMode" true. In that mode no RESULT_CANCELED is preset and this widget's
     * stored report is preselected.
     */
    boolean reconfigureMode = false;

    /**
     * Inflated from popup_dong. It holds dongListView, which lists the saved locations through
     * dongAdapter, and dongPopup shows it under selectDongText.
     */
    View popupView;
    PopupWindow dongPopup;
    WidgetItemAdapter dongAdapter;
    ListView dongListView;
    TextView selectDongText;
    /**
     * The location whose weather is fetched on confirm. It starts as the first saved entry, or as
     * the stored report in reconfigure mode, and a tap in the popup list replaces it.
     */
    WeatherReport selectedDong;
    /**
     * Either 0 or 1, as set by iconClickListener. It is passed as the last argument of
     * getIconResIdForMode both in the preview and, once saved, in the widget.
     */
    int iconStyle;
    /**
     * Holds one of the six drawables offered below. It is loaded through loadBackground, so a
     * stored value outside that set arrives here as widget_background_transparent_3.
     */
    int backgroundResId;

    TextView confirmButton;

    /**
     * Maps each of the six sample views to the drawable it selects. These six drawables are
     * exactly the ones loadBackground accepts, so a new background must be added here, in
     * loadBackground and in the sample setup in onCreate.
     */
    private OnClickListener backgroundClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.widget_background_sample_0: {
                    selectBackground(R.drawable.widget_background_transparent_perfect);
                    break;
                }
                case R.id.widget_background_sample_1: {
                    selectBackground(R.drawable.widget_background_transparent_0);
                    break;
                }
                case R.id.widget_background_sample_2: {
                    selectBackground(R.drawable.widget_background_s2);
                    break;
                }
                case R.id.widget_background_sample_3: {
                    selectBackground(R.drawable.widget_background_transparent_3);
                    break;
                }
                case R.id.widget_background_sample_4: {
                    selectBackground(R.drawable.widget_background_lg);
                    break;
                }
                case R.id.widget_background_sample_5: {
                    selectBackground(R.drawable.widget_background_transparent_4);
                    break;
                }
            }
        }
    };
    /**
     * A tap on a row's container or on any of its six icons picks that row's style: row 1 gives 0
     * and row 2 gives 1.
     */
    private OnClickListener iconClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.widget_icon_sample_1_parent:
                case R.id.widget_icon_sample_1_1:
                case R.id.widget_icon_sample_1_2:
                case R.id.widget_icon_sample_1_3:
                case R.id.widget_icon_sample_1_4:
                case R.id.widget_icon_sample_1_5:
                case R.id.widget_icon_sample_1_6: {
                    selectIconStyle(0);
                    break;
                }
                case R.id.widget_icon_sample_2_parent:
                case R.id.widget_icon_sample_2_1:
                case R.id.widget_icon_sample_2_2:
                case R.id.widget_icon_sample_2_3:
                case R.id.widget_icon_sample_2_4:
                case R.id.widget_icon_sample_2_5:
                case R.id.widget_icon_sample_2_6: {
                    selectIconStyle(1);
                    break;
                }
            }
        }
    };

    /**
     * Returns null while the "isFirst" flag in "Setting" is true or absent, and also when no list
     * JSON is stored. Gson gives null for null input and builds an ArrayList for a List type,
     * which the return type relies on.
     */
    static ArrayList<WeatherReport> loadSavedDongs(Context context) {
        SharedPreferences sharedPreferences;
        final String PREFS_NAME = "DongManager";

        final String KEY_SELECTED_DONG = "selectedDong";
        final String KEY_SETTING = "Setting";
        final String KEY_FIRST = "isFirst";

        SharedPreferences sh_Pref = context.getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        boolean is_first = sh_Pref.getBoolean(KEY_FIRST, true);

        if(is_first == true) return null;

        sharedPreferences = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        String selectedListJson = sharedPreferences.getString(KEY_SELECTED_DONG, null);
        Type type = new TypeToken<List<WeatherReport>>(){}.getType();

        return new Gson().fromJson(selectedListJson, type);
    }

    /**
     * Redraws the in-activity preview from backgroundResId, iconStyle and selectedDong. Only the
     * location name comes from real data. The icons, temperatures and dates are fixed samples, so
     * the chosen style and background can be judged on their own. It is called after every
     * selection change and once at the end of onCreate.
     */
    private void refreshPreview() {
        // region Background
        LinearLayout topLayout = (LinearLayout)findViewById(R.id.TopView);
        topLayout.setBackgroundResource(backgroundResId);
        // endregion

        // region DongName
        if(selectedDong != null && selectedDong.current != null) {
            TextView dongNameView = (TextView) findViewById(R.id.widget_dongname);
            dongNameView.setText(selectedDong.current.dong);
        }
        // endregion

        // region Icon, Temperature: 1
        ImageView icon_0 = (ImageView) findViewById(R.id.widget_icon_0);
        TextView temperature_0 = (TextView) findViewById(R.id.widget_temperature_0);

        // The sample slots pair fixed condition labels with sample hours (9, 12, 15, 18, 21) and
        // the current iconStyle, so switching styles visibly changes every icon.
        icon_0.setImageResource(WeatherImages.getIconResIdForMode("흐림", 9, iconStyle));
        temperature_0.setText("13\u00B0");

        TextView day_0 = (TextView) findViewById(R.id.widget_day_0);
        TextView day_1 = (TextView) findViewById(R.id.widget_day_1);
        TextView day_2 = (TextView) findViewById(R.id.widget_day_2);
        TextView day_3 = (TextView) findViewById(R.id.widget_day_3);
        TextView day_4 = (TextView) findViewById(R.id.widget_day_4);
        day_0.setText("현재");
        day_1.setText("1/1(일)");
        day_2.setText("1/2(월)");
        day_3.setText("1/3(화)");
        day_4.setText("1/4(수)");
        // endregion

        // region Icon, Temperature: 2
        ImageView icon_1 = (ImageView) findViewById(R.id.widget_icon_1);
        ImageView icon_2 = (ImageView) findViewById(R.id.widget_icon_2);
        ImageView icon_3 = (ImageView) findViewById(R.id.widget_icon_3);
        ImageView icon_4 = (ImageView) findViewById(R.id.widget_icon_4);
        icon_1.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, iconStyle));
        icon_2.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, iconStyle));
        icon_3.setImageResource(WeatherImages.getIconResIdForMode("비", 18, iconStyle));
        icon_4.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, iconStyle));

        TextView temperature_1 = (TextView) findViewById(R.id.widget_temperature_1);
        TextView temperature_2 = (TextView) findViewById(R.id.widget_temperature_2);
        TextView temperature_3 = (TextView) findViewById(R.id.widget_temperature_3);
        TextView temperature_4 = (TextView) findViewById(R.id.widget_temperature_4);
        // These are fixed sample strings in a "min/max°" form, unlike the real widget, which puts
        // a degree sign after each number.
        temperature_1.setText("-1/8\u00B0");
        temperature_2.setText("-2/4\u00B0");
        temperature_3.setText("-3/10\u00B0");
        temperature_4.setText("2/13\u00B0");
        // endregion

        // region clock
        try {
            Date date = new Date();
            String dayOfWeekStr = ClockService.isoDateWeekdayFormat.format(date);
            String hhmmStr = ClockService.twelveHourPaddedFormat.format(date);
            String amPmStr = ClockService.amPmFormat.format(date);
            TextView clockView = (TextView) findViewById(R.id.widget_clock_hhmm);
            clockView.setText(dayOfWeekStr + " " + hhmmStr + " " + amPmStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // endregion
    }

    /**
     * Changes only the in-memory choice. Nothing is saved until confirm calls saveBackground.
     */
    private void selectBackground(int backgroundResId) {
        this.backgroundResId = backgroundResId;
        refreshPreview();
    }

    /**
     * Redraws the widget from its stored report without any network call. It does nothing when
     * loadDong returns null, that is, when no JSON is stored for this id. Unlike
     * updateWidgetWithDong, it leaves the update-time text at the layout default and does not
     * re-save the report.
     */
    static void updateWidget(Context context, int appWidgetId) {
        WeatherReport selectedDong = loadDong(context, appWidgetId);

        if (selectedDong != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_hw);

            ComponentName componentName = new ComponentName(context, Widget4X1_Week_Provider.class);
            // Every id of this provider is collected so the refresh intent can carry the full list
            // to the service.
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            fillDongViews(context, views, selectedDong, appWidgetId);
            // updateAppWidget replaces the widget's whole view tree. The refresh icon is therefore
            // set visible here again, reversing what showRefreshProgress did, and every click
            // intent is re-attached below.
            showRefreshIcon(views);

            updateClock(views);
            setSplashClickIntent(context, views, appWidgetId);
            setRefreshClickIntent(context, views, appWidgetId, allWidgetIds);
            setSettingClickIntent(context, views, appWidgetId);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Stores the background under "appwidget_" + id + "bg"; for example, id 42 gives
     * "appwidget_42bg". apply() writes to disk asynchronously, but the in-memory preferences
     * change at once, so a loadBackground call right after it in the same process sees the new
     * value.
     */
    static void saveBackground(Context context, int appWidgetId, int backgroundResId) {
        final String PREFS_NAME = "com.dravilio.weather.weathersesang.widget.Widget4X1_Week_Provider";
        final String PREF_PREFIX_KEY_BG = "appwidget_";
        final String PREF_SUFFIX_KEY_BG = "bg";

        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        prefs.putInt(PREF_PREFIX_KEY_BG + appWidgetId + PREF_SUFFIX_KEY_BG, backgroundResId);
        prefs.apply();
    }

    /**
     * Draws the widget fully from a freshly obtained report, stamps the update time, and then
     * saves the report so later updateWidget calls can redraw from it. A null report does nothing
     * at all, including no save.
     */
    static void updateWidgetWithDong(Context context, int appWidgetId, WeatherReport dongReport) {
        if(dongReport != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_hw);

            fillDongViews(context, views, dongReport, appWidgetId);

            try {
                Date now = new Date();
                String hhmmStr = ClockService.twelveHourPaddedFormat.format(now);
                String amPmStr = ClockService.amPmFormat.format(now);
                // Produces "[" + am/pm + " " + hh:mm + " " followed by the fixed suffix and "]".
                // On any formatting error only the stack trace is printed and the view keeps its
                // layout default.
                views.setTextViewText(R.id.widget_updateTime, "[" + amPmStr + " " + hhmmStr + " 업데이트]");
            } catch (Exception e) {
                e.printStackTrace();
            }

            showRefreshIcon(views);

            updateClock(views);
            setSplashClickIntent(context, views, appWidgetId);
            ComponentName componentName = new ComponentName(context, Widget4X1_Week_Provider.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            setRefreshClickIntent(context, views, appWidgetId, allWidgetIds);
            setSettingClickIntent(context, views, appWidgetId);

            appWidgetManager.updateAppWidget(appWidgetId, views);

            // Saved after drawing, under "appwidget_" + id with no suffix, which is the key that
            // loadDong and clearWidgetData use.
            saveDong(context, appWidgetId, dongReport);
        }
    }

    /**
     * Tapping any of the five weather icons opens Splash with this widget's id. Using appWidgetId
     * as the request code keeps the pending intents of different widgets apart, since differing
     * extras alone do not make PendingIntents distinct.
     */
    private static void setSplashClickIntent(Context context, RemoteViews views, int appWidgetId) {
        Intent launchIntent = new Intent(context.getApplicationContext(), Splash.class);
        launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent clickIntent = PendingIntent.getActivity(context.getApplicationContext(), appWidgetId, launchIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_icon_0, clickIntent);
        views.setOnClickPendingIntent(R.id.widget_icon_1, clickIntent);
        views.setOnClickPendingIntent(R.id.widget_icon_2, clickIntent);
        views.setOnClickPendingIntent(R.id.widget_icon_3, clickIntent);
        views.setOnClickPendingIntent(R.id.widget_icon_4, clickIntent);
    }

    /**
     * The refresh icon starts Widget4X1_Week_Service with all of the provider's ids, this widget's
     * id and "widgetUpdateMode" 1. FLAG_UPDATE_CURRENT replaces the extras of a matching existing
     * PendingIntent, so the id list stays current.
     */
    private static void setRefreshClickIntent(Context context, RemoteViews views, int appWidgetId, int[] allWidgetIds) {
        // Refresh
        Intent refreshIntent = new Intent(context.getApplicationContext(), Widget4X1_Week_Service.class);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        refreshIntent.putExtra("widgetUpdateMode", 1);
        PendingIntent refreshPI = PendingIntent.getService(context.getApplicationContext(), appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_refresh_icon, refreshPI);
    }

    /**
     * Reads the background and icon style from preferences rather than from the activity fields,
     * so callers must save those first. Slot 0 shows the report's current condition at the current
     * hour of the day. Slots 1 to 4 show daily entries from the week arrays, each drawn with the
     * fixed hour 12.
     */
    private static void fillDongViews(Context context, RemoteViews views, WeatherReport selectedDong, int appWidgetId) {
        int backgroundResId = loadBackground(context, appWidgetId);
        int iconStyle = loadIconStyle(context, appWidgetId);

        views.setInt(R.id.TopView, "setBackgroundResource", backgroundResId);
        // Without current, the name keeps its layout default. Without dong, every day, icon and
        // temperature slot keeps its layout default.
        if(selectedDong.current != null) {
            views.setTextViewText(R.id.widget_dongname, selectedDong.current.dong);
        }
        if (selectedDong.dong != null) {
            views.setTextViewText(R.id.widget_day_0, "현재");
            views.setImageViewResource(R.id.widget_icon_0, WeatherImages.getIconResIdForMode(selectedDong.dong.condition, DateUtils.getHourOfDay(), iconStyle));
            // When the setting is on, the raw temperature string is shown. Otherwise it is parsed
            // and rounded half up: "12.6" gives "13°" and "-0.5" gives "0°". A null or non-numeric
            // string throws, the empty catch swallows it, and slot 0 keeps its layout default.
            try {
                if (isTemperatureSettingOn(context)) {
                    views.setTextViewText(R.id.widget_temperature_0, selectedDong.dong.temperature + "\u00B0");
                } else {
                    float fTemperature = Float.parseFloat(selectedDong.dong.temperature);
                    views.setTextViewText(R.id.widget_temperature_0, Math.round(fTemperature) + "\u00B0");
                }
            } catch (Exception nfe) {
            }

            // For dayCount 8 with baseHour 23 the first week entry is used. Every other case
            // skips entry 0. With a start of 1 the four slots read entries 1 to 4, so each week
            // array needs at least start + 4 items. A shorter array throws, the catch stops
            // drawing, and the later slots keep their layout defaults.
            try {
                int startIndex = 0;
                if(selectedDong.dong.dayCount == 7) {
                    startIndex = 1;
                } else if(selectedDong.dong.dayCount == 8 && selectedDong.dong.baseHour == 23) {
                    startIndex = 0;
                } else {
                    startIndex = 1;
                }
                // Each label is built as month + "/" + day + "(" + weekday + ")". For example,
                // month 1, day 3 and a weekday label W give "1/3(W)".
                views.setTextViewText(R.id.widget_day_1, selectedDong.dong.months[startIndex + 0] + "/" + selectedDong.dong.days[startIndex + 0] + "(" + selectedDong.dong.weekdays[startIndex + 0] + ")");
                views.setTextViewText(R.id.widget_day_2, selectedDong.dong.months[startIndex + 1] + "/" + selectedDong.dong.days[startIndex + 1] + "(" + selectedDong.dong.weekdays[startIndex + 1] + ")");
                views.setTextViewText(R.id.widget_day_3, selectedDong.dong.months[startIndex + 2] + "/" + selectedDong.dong.days[startIndex + 2] + "(" + selectedDong.dong.weekdays[startIndex + 2] + ")");
                views.setTextViewText(R.id.widget_day_4, selectedDong.dong.months[startIndex + 3] + "/" + selectedDong.dong.days[startIndex + 3] + "(" + selectedDong.dong.weekdays[startIndex + 3] + ")");

                // Every day slot takes its icon from amIcons with the fixed hour 12, whereas slot
                // 0 uses the current hour.
                views.setImageViewResource(R.id.widget_icon_1, WeatherImages.getIconResIdForMode(selectedDong.dong.amIcons[startIndex + 0], 12, iconStyle));
                views.setImageViewResource(R.id.widget_icon_2, WeatherImages.getIconResIdForMode(selectedDong.dong.amIcons[startIndex + 1], 12, iconStyle));
                views.setImageViewResource(R.id.widget_icon_3, WeatherImages.getIconResIdForMode(selectedDong.dong.amIcons[startIndex + 2], 12, iconStyle));
                views.setImageViewResource(R.id.widget_icon_4, WeatherImages.getIconResIdForMode(selectedDong.dong.amIcons[startIndex + 3], 12, iconStyle));

                // Minimum and maximum are rounded separately, each followed by a degree sign. For
                // example, -1.4 and 8.5 give "-1°/9°".
                views.setTextViewText(R.id.widget_temperature_1, Math.round(selectedDong.dong.minTemps[startIndex + 0]) + "\u00B0" + "/" + Math.round(selectedDong.dong.maxTemps[startIndex + 0]) + "\u00B0");
                views.setTextViewText(R.id.widget_temperature_2, Math.round(selectedDong.dong.minTemps[startIndex + 1]) + "\u00B0" + "/" + Math.round(selectedDong.dong.maxTemps[startIndex + 1]) + "\u00B0");
                views.setTextViewText(R.id.widget_temperature_3, Math.round(selectedDong.dong.minTemps[startIndex + 2]) + "\u00B0" + "/" + Math.round(selectedDong.dong.maxTemps[startIndex + 2]) + "\u00B0");
                views.setTextViewText(R.id.widget_temperature_4, Math.round(selectedDong.dong.minTemps[startIndex + 3]) + "\u00B0" + "/" + Math.round(selectedDong.dong.maxTemps[startIndex + 3]) + "\u00B0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverses showRefreshProgress: the refresh icon is shown and the progress bar removed from
     * layout.
     */
    static void showRefreshIcon(RemoteViews views) {
        views.setViewVisibility(R.id.widget_refresh_icon, View.VISIBLE);
        views.setViewVisibility(R.id.widget_refresh_progressbar, View.GONE);
    }

    /**
     * Like selectBackground, this changes only the in-memory choice. It is saved on confirm by
     * saveIconStyle.
     */
    private void selectIconStyle(int style) {
        this.iconStyle  = style;
        refreshPreview();
    }

    /**
     * Uses a partial update, so only the visibility of these two views changes. The widget's other
     * content and click intents stay as they were, which a full updateAppWidget with this bare
     * RemoteViews would wipe.
     */
    static void showRefreshProgress(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_hw);

        // Instruct the widget manager to update the widget
        views.setViewVisibility(R.id.widget_refresh_icon, View.GONE);
        views.setViewVisibility(R.id.widget_refresh_progressbar, View.VISIBLE);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
    }

    /**
     * Stores the icon style under "appwidget_" + id + "icon"; for example, id 42 gives
     * "appwidget_42icon".
     */
    static void saveIconStyle(Context context, int appWidgetId, int style) {
        final String PREFS_NAME = "com.dravilio.weather.weathersesang.widget.Widget4X1_Week_Provider";
        final String PREF_PREFIX_KEY_ICON_STYLE = "appwidget_";
        final String PREF_SUFFIX_KEY_ICON_STYLE = "icon";

        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        prefs.putInt(PREF_PREFIX_KEY_ICON_STYLE + appWidgetId + PREF_SUFFIX_KEY_ICON_STYLE, style);
        prefs.apply();
    }

    /**
     * Serialises the whole report with Gson and stores it under "appwidget_" + id. Both callers
     * pass a non-null report.
     */
    static void saveDong(Context context, int appWidgetId, WeatherReport dongReport) {
        final String PREFS_NAME = "com.dravilio.weather.weathersesang.widget.Widget4X1_Week_Provider";
        final String PREF_PREFIX_KEY_DONG = "appwidget_";

        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();

        Gson gson = new Gson();
        String jsonString = gson.toJson(dongReport);

        prefs.putString(PREF_PREFIX_KEY_DONG + appWidgetId, jsonString);
        prefs.apply();
    }

    /**
     * The setting icon reopens this activity for this widget in reconfigure mode. The per-widget
     * request code keeps each widget's pending intent distinct.
     */
    private static void setSettingClickIntent(Context context, RemoteViews views, int appWidgetId) {
        Intent settingIntent = new Intent(context.getApplicationContext(), Widget4X1_Week_ConfigureActivity.class);
        settingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        settingIntent.putExtra("widgetReconfigureMode", true);
        PendingIntent settingPI = PendingIntent.getActivity(context.getApplicationContext(), appWidgetId, settingIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_setting_icon, settingPI);
    }

    /**
     * Writes the clock in the same "weekday-date hh:mm am/pm" form as the preview. A formatting
     * exception is only printed, leaving the clock text unchanged.
     */
    private static void updateClock(RemoteViews views) {
        try {
            Date now = new Date();
            String dayOfWeekStr = ClockService.isoDateWeekdayFormat.format(now);
            String hhmmStr = ClockService.twelveHourPaddedFormat.format(now);
            String amPmStr = ClockService.amPmFormat.format(now);
            views.setTextViewText(R.id.widget_clock_hhmm, dayOfWeekStr + " " + hhmmStr + " " + amPmStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "SETTINGTEMPERATURE" from the "Setting" preferences. The default of false selects the
     * rounded display in fillDongViews.
     */
    static boolean isTemperatureSettingOn(Context context) {
        final String KEY_SETTING = "Setting";
        final String SETTINGTEMPERATURE = "SETTINGTEMPERATURE";

        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SETTING, MODE_PRIVATE);
        return sharedPreferences.getBoolean(SETTINGTEMPERATURE, false);
    }

    /**
     * Removes only the stored report. The background and icon style keys have their own clear
     * methods, so dropping all of a widget's data takes all three calls.
     */
    static void clearWidgetData(Context context, int appWidgetId) {
        final String PREFS_NAME = "com.dravilio.weather.weathersesang.widget.Widget4X1_Week_Provider";
        final String PREF_PREFIX_KEY_DONG = "appwidget_";

        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY_DONG + appWidgetId);
        prefs.apply();
    }

    /**
     * Returns null when nothing is stored for this id, because Gson gives null for null input.
     * Both updateWidget and the reconfigure path in onCreate read this result.
     */
    static WeatherReport loadDong(Context context, int appWidgetId) {
        final String PREFS_NAME = "com.dravilio.weather.weathersesang.widget.Widget4X1_Week_Provider";
        final String PREF_PREFIX_KEY_DONG = "appwidget_";
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String jsonString = prefs.getString(PREF_PREFIX_KEY_DONG + appWidgetId, null);
        Gson gson = new Gson();
        return gson.fromJson(jsonString, WeatherReport.class);
    }

    /**
     * Falls back to widget_background_transparent_3 when nothing is stored. A stored integer that
     * matches none of the six selectable drawables is also replaced by that default, so the widget
     * is only ever drawn with one of the offered backgrounds.
     */
    static int loadBackground(Context context, int appWidgetId) {
        final String PREFS_NAME = "com.dravilio.weather.weathersesang.widget.Widget4X1_Week_Provider";
        final String PREF_PREFIX_KEY_BG = "appwidget_";
        final String PREF_SUFFIX_KEY_BG = "bg";
        int backgroundResId = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getInt(PREF_PREFIX_KEY_BG + appWidgetId + PREF_SUFFIX_KEY_BG, R.drawable.widget_background_transparent_3);

        if (backgroundResId != R.drawable.widget_background_transparent_perfect &&
                backgroundResId != R.drawable.widget_background_transparent_0 &&
                backgroundResId != R.drawable.widget_background_s2 &&
                backgroundResId != R.drawable.widget_background_transparent_3 &&
                backgroundResId != R.drawable.widget_background_lg &&
                backgroundResId != R.drawable.widget_background_transparent_4) {
            backgroundResId = R.drawable.widget_background_transparent_3;
        }

        return backgroundResId;
    }

    /**
     * Removes the "appwidget_" + id + "bg" key, after which loadBackground returns its default
     * again.
     */
    static void clearBackground(Context context, int appWidgetId) {
        final String PREFS_NAME = "com.dravilio.weather.weathersesang.widget.Widget4X1_Week_Provider";
        final String PREF_PREFIX_KEY_BG = "appwidget_";
        final String PREF_SUFFIX_KEY_BG = "bg";

        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY_BG + appWidgetId + PREF_SUFFIX_KEY_BG);
        prefs.apply();
    }

    /**
     * Returns 0, the first icon row, when nothing is stored. Unlike loadBackground, the value gets
     * no range check.
     */
    static int loadIconStyle(Context context, int appWidgetId) {
        final String PREFS_NAME = "com.dravilio.weather.weathersesang.widget.Widget4X1_Week_Provider";
        final String PREF_PREFIX_KEY_ICON_STYLE = "appwidget_";
        final String PREF_SUFFIX_KEY_ICON_STYLE = "icon";

        return context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getInt(PREF_PREFIX_KEY_ICON_STYLE + appWidgetId + PREF_SUFFIX_KEY_ICON_STYLE, 0);
    }

    /**
     * Removes the "appwidget_" + id + "icon" key, after which loadIconStyle returns 0 again.
     */
    static void clearIconStyle(Context context, int appWidgetId) {
        final String PREFS_NAME = "com.dravilio.weather.weathersesang.widget.Widget4X1_Week_Provider";
        final String PREF_PREFIX_KEY_ICON_STYLE = "appwidget_";
        final String PREF_SUFFIX_KEY_ICON_STYLE = "icon";

        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY_ICON_STYLE + appWidgetId + PREF_SUFFIX_KEY_ICON_STYLE);
        prefs.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_configure_4x1_hw);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras, appWidgetId keeps its INVALID default and the next check closes the
        // activity.
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        } else {
            // For a first-time configuration, RESULT_CANCELED is preset with the id. Leaving
            // without confirming therefore reports a cancelled configuration to the widget host.
            // Reconfiguration from the setting icon skips this.
            reconfigureMode = intent.getBooleanExtra("widgetReconfigureMode", false);
            if (!reconfigureMode) {
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
                setResult(RESULT_CANCELED, resultValue);
            }
        }


        selectDongText = (TextView)findViewById(R.id.widget_congifure_activity_select_dong);

        // Inflated with no parent because it becomes the content of dongPopup rather than part of
        // this activity's layout.
        popupView = getLayoutInflater().inflate(R.layout.popup_dong, null);
        dongListView = (ListView) popupView.findViewById(R.id.listview);

        ArrayList<WeatherReport> savedDongs = loadSavedDongs(this);

        // A null or empty list means there are no registered locations. The user is sent to the app
        // to add one and this screen closes without a result.
        if(savedDongs == null || savedDongs.isEmpty()) {
            Toast.makeText(this, "등록된 지역이 없습니다. 날씨세상 앱을 실행해서 관심지역을 등록해 주세요.", Toast.LENGTH_LONG).show();
            Intent launchIntent = new Intent(this, Splash.class);
            startActivity(launchIntent);
            finish();
            return;
        }

        dongAdapter = new WidgetItemAdapter(this, savedDongs);

        dongListView.setAdapter(dongAdapter);

        if(savedDongs.size() > 0) {
            selectedDong = savedDongs.get(0);

            // In reconfigure mode the widget's stored report replaces the first saved entry as the
            // default, and its name is shown with a fixed suffix appended.
            if(reconfigureMode) {
                selectedDong = loadDong(this, appWidgetId);
                selectDongText.setText(selectedDong.current.dong + "(클릭)");
            }
        }

        // A tap in the list sets the selection, shows its name without the suffix, closes the
        // popup and redraws the preview.
        dongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDong = dongAdapter.getItemAt(position);
                selectDongText.setText(selectedDong.current.dong);
                dongPopup.dismiss();
                refreshPreview();
            }
        });
        dongPopup = new PopupWindow(popupView);

        // The popup is the screen width minus 30 dp. If the conversion gives 90 px for 30 dp, a
        // 1080 px wide screen yields a 990 px popup.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        dongPopup.setWidth(width - (int)Tools.fromDpToPx(30));
        dongPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Making the popup focusable and giving it a background drawable lets a touch outside it
        // or the back key dismiss it.
        dongPopup.setFocusable(true);
        dongPopup.setBackgroundDrawable(new ColorDrawable());

        selectDongText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list just below the tapped label, shifted down by 10 dp.
                dongPopup.showAsDropDown(v,0 , (int)Tools.fromDpToPx(10));
            }
        });

        // Taken from preferences, so a reconfigured widget starts with its earlier style and a new
        // widget starts with style 0.
        iconStyle = loadIconStyle(this, appWidgetId);
        {
            ImageView sampleIcon1_1 = (ImageView) findViewById(R.id.widget_icon_sample_1_1);
            ImageView sampleIcon1_2 = (ImageView) findViewById(R.id.widget_icon_sample_1_2);
            ImageView sampleIcon1_3 = (ImageView) findViewById(R.id.widget_icon_sample_1_3);
            ImageView sampleIcon1_4 = (ImageView) findViewById(R.id.widget_icon_sample_1_4);
            ImageView sampleIcon1_5 = (ImageView) findViewById(R.id.widget_icon_sample_1_5);
            ImageView sampleIcon1_6 = (ImageView) findViewById(R.id.widget_icon_sample_1_6);
            // Both rows show the same six sample conditions and hours, differing only in the style
            // argument (0 or 1), so the rows compare the two icon sets directly.
            sampleIcon1_1.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9,0));
            sampleIcon1_2.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12,0));
            sampleIcon1_3.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15,0));
            sampleIcon1_4.setImageResource(WeatherImages.getIconResIdForMode("비", 18,0));
            sampleIcon1_5.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21,0));
            sampleIcon1_6.setImageResource(WeatherImages.getIconResIdForMode("눈", 24,0));
            ((LinearLayout) findViewById(R.id.widget_icon_sample_1_parent)).setOnClickListener(iconClickListener);
            sampleIcon1_1.setOnClickListener(iconClickListener);
            sampleIcon1_2.setOnClickListener(iconClickListener);
            sampleIcon1_3.setOnClickListener(iconClickListener);
            sampleIcon1_4.setOnClickListener(iconClickListener);
            sampleIcon1_5.setOnClickListener(iconClickListener);
            sampleIcon1_6.setOnClickListener(iconClickListener);

            ImageView sampleIcon2_1 = (ImageView) findViewById(R.id.widget_icon_sample_2_1);
            ImageView sampleIcon2_2 = (ImageView) findViewById(R.id.widget_icon_sample_2_2);
            ImageView sampleIcon2_3 = (ImageView) findViewById(R.id.widget_icon_sample_2_3);
            ImageView sampleIcon2_4 = (ImageView) findViewById(R.id.widget_icon_sample_2_4);
            ImageView sampleIcon2_5 = (ImageView) findViewById(R.id.widget_icon_sample_2_5);
            ImageView sampleIcon2_6 = (ImageView) findViewById(R.id.widget_icon_sample_2_6);
            sampleIcon2_1.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9,1));
            sampleIcon2_2.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12,1));
            sampleIcon2_3.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15,1));
            sampleIcon2_4.setImageResource(WeatherImages.getIconResIdForMode("비", 18,1));
            sampleIcon2_5.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21,1));
            sampleIcon2_6.setImageResource(WeatherImages.getIconResIdForMode("눈", 24,1));
            ((LinearLayout) findViewById(R.id.widget_icon_sample_2_parent)).setOnClickListener(iconClickListener);
            sampleIcon2_1.setOnClickListener(iconClickListener);
            sampleIcon2_2.setOnClickListener(iconClickListener);
            sampleIcon2_3.setOnClickListener(iconClickListener);
            sampleIcon2_4.setOnClickListener(iconClickListener);
            sampleIcon2_5.setOnClickListener(iconClickListener);
            sampleIcon2_6.setOnClickListener(iconClickListener);
        }

        // Taken from preferences, so a reconfigured widget starts with its earlier background and
        // a new one starts with the default.
        backgroundResId = loadBackground(this, appWidgetId);
        {
            TextView backgroundSample0 = (TextView) findViewById(R.id.widget_background_sample_0);
            TextView backgroundSample1 = (TextView) findViewById(R.id.widget_background_sample_1);
            TextView backgroundSample2 = (TextView) findViewById(R.id.widget_background_sample_2);
            TextView backgroundSample3 = (TextView) findViewById(R.id.widget_background_sample_3);
            TextView backgroundSample4 = (TextView) findViewById(R.id.widget_background_sample_4);
            TextView backgroundSample5 = (TextView) findViewById(R.id.widget_background_sample_5);
            // Each sample view shows the very drawable that backgroundClickListener selects for
            // it.
            backgroundSample0.setBackgroundResource(R.drawable.widget_background_transparent_perfect);
            backgroundSample1.setBackgroundResource(R.drawable.widget_background_transparent_0);
            backgroundSample2.setBackgroundResource(R.drawable.widget_background_s2);
            backgroundSample3.setBackgroundResource(R.drawable.widget_background_transparent_3);
            backgroundSample4.setBackgroundResource(R.drawable.widget_background_lg);
            backgroundSample5.setBackgroundResource(R.drawable.widget_background_transparent_4);
            backgroundSample0.setOnClickListener(backgroundClickListener);
            backgroundSample1.setOnClickListener(backgroundClickListener);
            backgroundSample2.setOnClickListener(backgroundClickListener);
            backgroundSample3.setOnClickListener(backgroundClickListener);
            backgroundSample4.setOnClickListener(backgroundClickListener);
            backgroundSample5.setOnClickListener(backgroundClickListener);
        }

        // Must come after iconStyle and backgroundResId are loaded, because the preview reads both
        // fields.
        refreshPreview();

        confirmButton = (TextView)findViewById(R.id.widget_configure_activity_confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ClockService, then saves the background and icon style before the weather
                // fetch. Saving must come first because fillDongViews reads both from preferences
                // when the widget is drawn.
                final Context context = Widget4X1_Week_ConfigureActivity.this;

                Intent clockIntent = new Intent(context, ClockService.class);
                startService(clockIntent);

                saveBackground(context, appWidgetId, backgroundResId);
                saveIconStyle(context, appWidgetId, iconStyle);

                // Fetches weather for the selection's current part. Both outcomes draw the widget,
                // set RESULT_OK with the id and finish.
                DongManager.loadWeatherOnly(selectedDong.current, new DongManager.DataLoadListener() {
                    @Override
                    public void onFailure() {
                        // On failure the widget is still drawn and saved, using selectedDong as it
                        // stands, that is, the report from the saved list or from this widget's
                        // earlier stored copy.
                        Widget4X1_Week_ConfigureActivity.updateWidgetWithDong(context, appWidgetId, selectedDong);
                        Toast.makeText(context, "네트워크 접속 실패.", Toast.LENGTH_SHORT).show();

                        Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        setResult(RESULT_OK, resultValue);
                        finish();
                    }

                    @Override
                    public void onDataLoaded(WeatherReport dongReport) {
                        // On success the freshly loaded report is drawn and becomes the widget's
                        // stored report.
                        Widget4X1_Week_ConfigureActivity.updateWidgetWithDong(context, appWidgetId, dongReport);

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
