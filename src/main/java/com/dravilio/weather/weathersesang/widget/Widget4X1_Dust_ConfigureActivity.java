/*
 * Lets the user choose a saved place, one of six background drawables and one of two icon styles
 * for a 4x1 dust widget, previews the choice in this activity's own layout, and on confirm draws
 * the real widget. The static helpers build the widget's RemoteViews from a WeatherReport and are
 * shared by the activity's confirm path and by other widget code. Each widget's settings live in
 * one SharedPreferences file under three keys: "appwidget_<id>" holds the report as JSON,
 * "appwidget_<id>bg" holds the background and "appwidget_<id>icon" holds the style. Confirm must
 * save the background and style before the widget is drawn, because fillViews reads them back from
 * that file rather than taking them as arguments.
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
import com.dravilio.weather.weathersesang.data.AirQualityFetcher;
import com.dravilio.weather.weathersesang.data.DateUtils;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.customview.WeatherImages;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves both the first placement of a widget and later reconfiguration from the widget's own
 * settings icon.
 */
public class Widget4X1_Dust_ConfigureActivity extends Activity {

    /**
     * Stays INVALID_APPWIDGET_ID when the launch intent carries no widget id, which onCreate
     * treats as a reason to close at once.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * True only when launched through bindSettingAction. In that case no cancel result is preset,
     * and the widget's saved report is preselected.
     */
    boolean reconfigureMode = false;

    TextView selectDongText;
    /**
     * Report that confirm will reload and draw. It starts as the first stored place, or the
     * widget's saved report when reconfiguring, and a list tap replaces it.
     */
    WeatherReport selectedDong;

    ListView dongList;
    WidgetItemAdapter dongAdapter;

    PopupWindow dongPopup;
    View popupView;

    /**
     * Drawable resource id for the preview and for saving. It is loaded from preferences in
     * onCreate and changed only by taps on the background samples.
     */
    int background;
    /**
     * Icon style, 0 for the first sample row and 1 for the second.
     */
    int iconType;
    TextView confirmButton;

    /**
     * Maps each of the six sample view ids to its drawable and ignores any other id. These are the
     * same six drawables that loadBackground accepts, so a new sample must be added in both places
     * or it will be reset to the default when loaded.
     */
    private View.OnClickListener backgroundClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.widget_background_sample_0:
                            applyBackground(R.drawable.widget_background_transparent_perfect);
                            break;
                        case R.id.widget_background_sample_1:
                            applyBackground(R.drawable.widget_background_transparent_0);
                            break;
                        case R.id.widget_background_sample_2:
                            applyBackground(R.drawable.widget_background_s2);
                            break;
                        case R.id.widget_background_sample_3:
                            applyBackground(R.drawable.widget_background_transparent_3);
                            break;
                        case R.id.widget_background_sample_4:
                            applyBackground(R.drawable.widget_background_lg);
                            break;
                        case R.id.widget_background_sample_5:
                            applyBackground(R.drawable.widget_background_transparent_4);
                            break;
                    }
                }


            };

    /**
     * A tap on a row's container or on any of its six icons selects that row's style. The first
     * row gives 0 and the second gives 1, and taps on other views change nothing.
     */
    private View.OnClickListener iconClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.widget_icon_sample_1_parent ||
                            id == R.id.widget_icon_sample_1_1 ||
                            id == R.id.widget_icon_sample_1_2 ||
                            id == R.id.widget_icon_sample_1_3 ||
                            id == R.id.widget_icon_sample_1_4 ||
                            id == R.id.widget_icon_sample_1_5 ||
                            id == R.id.widget_icon_sample_1_6) {
                        applyIcon(0);
                    } else if (id == R.id.widget_icon_sample_2_parent ||
                            id == R.id.widget_icon_sample_2_1 ||
                            id == R.id.widget_icon_sample_2_2 ||
                            id == R.id.widget_icon_sample_2_3 ||
                            id == R.id.widget_icon_sample_2_4 ||
                            id == R.id.widget_icon_sample_2_5 ||
                            id == R.id.widget_icon_sample_2_6) {
                        applyIcon(1);
                    }
                }
            };

    /**
     * Returns null while the "isFirst" flag in "Setting" is true or absent, since the default is
     * true. Otherwise it parses the JSON list stored under "selectedDong" in "DongManager". If
     * that key is missing, Gson gets a null string and also returns null.
     */
    static ArrayList<WeatherReport> loadDongs(Context context){
        ArrayList<WeatherReport> dongs = null;
        SharedPreferences setting = context.getSharedPreferences("Setting", MODE_PRIVATE);
        boolean isFirst = setting.getBoolean("isFirst", true);
        if(isFirst == false){
            SharedPreferences pref = context.getSharedPreferences("DongManager", MODE_PRIVATE);
            String jsonString = pref.getString("selectedDong", null);

            // The anonymous TypeToken subclass keeps the generic List<WeatherReport> type, so Gson
            // builds WeatherReport elements instead of generic maps.
            Type listType = new TypeToken<List<WeatherReport>>() {}.getType();
            dongs = new Gson().fromJson(jsonString, listType);
        }
        return dongs;
    }

    /**
     * Redraws the sample widget with the current background and iconType. Only the place name
     * comes from selectedDong. Weather, temperature and dust values are fixed samples, so the
     * preview shows appearance rather than live data.
     */
    private void refreshPreview(){
        LinearLayout topView = (LinearLayout)findViewById(R.id.TopView);
        topView.setBackgroundResource(background);



        if(selectedDong != null && selectedDong.current != null){
            ((TextView)findViewById(R.id.widget_dongname)).setText(selectedDong.current.sigungu + " " +selectedDong.current.dong);
        }

        ImageView currentIcon = (ImageView)findViewById(R.id.widget_current_icon);
        TextView currentIconExplain = (TextView)findViewById(R.id.widget_current_icon_explain);
        TextView currentIconTemper = (TextView) findViewById(R.id.widget_current_temperature);

        // Draws a fixed condition at hour 9 in the chosen style, so switching styles visibly
        // changes only the icon set.
        currentIcon.setImageResource(WeatherImages.getIconResIdForMode("흐림", 9, iconType));
        currentIconExplain.setText("흐림");
        currentIconTemper.setText("13°");

        ((TextView)findViewById(R.id.widget_pm10_value)).setText("57㎍/㎥");
        ((TextView)findViewById(R.id.widget_pm10_grade)).setText("보통");
        ((TextView)findViewById(R.id.widget_pm25_value)).setText("44㎍/㎥");
        ((TextView)findViewById(R.id.widget_pm25_grade)).setText("보통");

        // A formatting failure is only printed, and the rest of the preview stays drawn.
        try {
            Date now = new Date();
            String yyyy_mm_dd = ClockService.fullKoreanDateFormat.format(now);
            ((TextView)findViewById(R.id.widget_clock_yyyy_mmdd)).setText(yyyy_mm_dd);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Changes only the in-memory choice and the preview. Nothing is written until confirm.
     */
    private void applyBackground(int val){
        this.background = val;
        refreshPreview();
    }

    /**
     * Pushes only the visibility change as a partial update, swapping the refresh icon for the
     * progress bar and keeping the rest of the widget. hideRefreshing reverses this.
     */
    static void showRefreshing(Context context, int appWidgetId){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_dust);

        views.setViewVisibility(R.id.widget_refresh_icon, View.GONE);
        views.setViewVisibility(R.id.widget_refresh_progressbar, View.VISIBLE);

        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
    }

    /**
     * Written on confirm, read by loadBackground inside fillViews, and removed by clearBackground.
     */
    static void saveBackground(Context context, int appWidgetId, int val){
        SharedPreferences.Editor pref = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Dust_Provider", MODE_PRIVATE).edit();
        pref.putInt("appwidget_" + appWidgetId + "bg", val);
        pref.apply();
    }

    /**
     * Stores the whole report as JSON, so loadSavedDong can redraw the widget later without a
     * network call.
     */
    static void saveDong(Context context, int appwidgetId, WeatherReport dong){
        SharedPreferences.Editor pref = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Dust_Provider", MODE_PRIVATE).edit();
        String jsonString = new Gson().toJson(dong);
        pref.putString("appwidget_" + appwidgetId, jsonString);
        pref.apply();
    }
    /**
     * A null report leaves the widget as it is and saves nothing. A full updateAppWidget replaces
     * the widget's views, so every click binding and the refresh-icon visibility are set again on
     * each call.
     */
    static void updateWidget(Context context, int appwidgetId, WeatherReport dong, boolean[] settingFlags){
        if(dong == null)return;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_dust);

        fillViews(context, views, dong, appwidgetId, settingFlags);

        try {
            Date now = new Date();
            // The stamp uses the time of this call, not any time carried in the report.
            String mm_dd = ClockService.monthDayWeekdayFormat.format(now);
            String hhmm = ClockService.hourMinuteFormat.format(now);

            views.setTextViewText(R.id.widget_updateTime, "[" + hhmm + " " + mm_dd + " 업데이트]");
        }catch(Exception e){
            e.printStackTrace();
        }

        // Makes the refresh icon visible and the progress bar gone, which ends any spinner that
        // showRefreshing started.
        hideRefreshing(views);
        updateClock(views);

        bindClickActions(context, views, appwidgetId);
        // The refresh intent carries the ids of every widget of this provider, not just this one.
        bindRefreshAction(context, views, appwidgetId, appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4X1_Dust_Provider.class)));
        bindSettingAction(context, views, appwidgetId);

        appWidgetManager.updateAppWidget(appwidgetId, views);

        // Saved after the push, so a later loadSavedDong, or a reconfigure launch, sees this
        // latest report.
        saveDong(context, appwidgetId, dong);
    }
    /**
     * Redraws from the stored report alone and does nothing if none is stored. Unlike
     * updateWidget, it writes no update-time text and does not save the report again.
     */
    static void updateWidgetFromSaved(Context context, int appwidgetId, boolean[] settingFlags){
        WeatherReport wr = loadSavedDong(context, appwidgetId);
        if(wr == null)return;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_dust);
        int[] allAppWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4X1_Dust_Provider.class));

        fillViews(context, views, wr, appwidgetId, settingFlags);

        hideRefreshing(views);
        updateClock(views);

        bindClickActions(context, views, appwidgetId);
        bindRefreshAction(context, views, appwidgetId, allAppWidgetIds);
        bindSettingAction(context, views, appwidgetId);

        appWidgetManager.updateAppWidget(appwidgetId, views);
    }
    /**
     * Four areas open Splash with the widget id. Using the widget id as request code keeps each
     * widget's PendingIntent separate, because PendingIntent matching ignores extras, so widgets
     * would otherwise share one intent.
     */
    private static void bindClickActions(Context context, RemoteViews views, int appwidgetId) {
        Intent intent = new Intent(context.getApplicationContext(), Splash.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appwidgetId);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context.getApplicationContext(), appwidgetId, intent, 0);
        views.setOnClickPendingIntent(R.id.widget_current_icon_parent, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_current_temperature, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_pm10_parent, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_pm25_parent, pendingIntent);


    }

    /**
     * The refresh icon starts Widget4X1_Dust_Service with this id, all ids and mode 1.
     * FLAG_UPDATE_CURRENT overwrites the extras of an existing matching PendingIntent, so the id
     * list stays current.
     */
    private static void bindRefreshAction(Context context, RemoteViews views, int widgetId, int[] allAppWidgetIds) {
        Intent refreshIntent = new Intent(context.getApplicationContext(), Widget4X1_Dust_Service.class);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allAppWidgetIds);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        refreshIntent.putExtra("widgetUpdateMode", 1);


        PendingIntent p = PendingIntent.getService(
                context.getApplicationContext(), widgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_refresh_icon, p);
    }

    /**
     * Fills place, temperature, icon and dust values into the given views; the caller pushes them.
     * Each section is skipped when its part of the report is null, so those views keep their
     * layout defaults. settingFlags[0] chooses raw or rounded temperature, and settingFlags[2]
     * chooses stored grades or grades recomputed from values.
     */
    private static void fillViews(Context context, RemoteViews views, WeatherReport dong, int widgetId, boolean[] settingFlags){
        float iconTemperSize;
        float pmSize;

        // If the options lookup fails, the height stays 0 and both sizes fall back to their
        // defaults below.
        int templateHeight = 0;
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);
            templateHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        }catch (Exception e){
            e.printStackTrace();
        }
        // text sizes follow the widget's maximum height, within fixed bounds
        iconTemperSize = templateHeight - 42;
        // Example for the temperature size: height 80 gives 38/1.3 ≈ 29.2; height 100 gives 58/1.3
        // ≈ 44.6, which is capped to 38 below.
        iconTemperSize = iconTemperSize / 1.3f;

        // Example for the dust text size: height 60 gives 28/2.6 ≈ 10.8, which is kept; height 80
        // gives 48/2.6 ≈ 18.5, which is capped to 16.
        pmSize = templateHeight - 32;
        pmSize = pmSize / 2.6f;

        // Any result at or below zero, meaning height 32 or less, becomes 12. A small positive
        // result is kept as it is: height 34 gives about 0.77.
        if(pmSize > 16){
            pmSize = 16;
        } else if(pmSize <= 0){
            pmSize = 12;
        }

        // Height 42 or less, including a failed lookup, gives 24. Anything above 38 is capped at
        // 38.
        if(iconTemperSize <= 0){
            iconTemperSize = 24f;
        } else if(iconTemperSize > 38){
            iconTemperSize = 38f;
        }

        // Both values come back from preferences, so confirm must save them before this runs.
        int background = loadBackground(context, widgetId);
        int iconType = loadIcon(context, widgetId);

        views.setInt(R.id.TopView, "setBackgroundResource", background);
        if(dong.current != null)
            views.setTextViewText(R.id.widget_dongname, dong.current.sigungu + " " + dong.current.dong);
        if (dong.dong != null) {
            try{
                // true shows the stored temperature string unchanged. false parses and rounds it,
                // e.g. "12.6" becomes 13. An unparsable value throws, the exception is caught, and
                // the temperature text is left unset.
                if(settingFlags[0]){
                    views.setTextViewText(R.id.widget_current_temperature, dong.dong.temperature + "°");
                }else{
                    views.setTextViewText(R.id.widget_current_temperature, Math.round(Float.parseFloat(dong.dong.temperature)) + "°");
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            // Uses the device's current hour rather than any time carried in the report.
            int hour = DateUtils.getHourOfDay();
            views.setImageViewResource(R.id.widget_current_icon, WeatherImages.getIconResIdForMode(dong.dong.condition, hour, iconType));
            // The temperature size is applied only when the report has a dong part.
            views.setTextViewTextSize(R.id.widget_current_temperature, TypedValue.COMPLEX_UNIT_DIP, iconTemperSize);

            views.setTextViewText(R.id.widget_current_icon_explain, dong.dong.condition);
        }

        // All dust views share one try block, so an exception stops every dust view update after
        // the failing call.
        if (dong.dust != null) {
            try {
                views.setTextViewText(R.id.widget_pm10_title, "미세" + "[" + dong.dust.station + "]   ");
                views.setTextViewText(R.id.widget_pm10_value, "" + dong.dust.pm10Value);
                views.setTextViewText(R.id.widget_pm25_title, "초미세" + "[" + dong.dust.station + "]");
                views.setTextViewText(R.id.widget_pm25_value, "" + dong.dust.pm25Value);

                views.setTextViewTextSize(R.id.widget_pm10_title, TypedValue.COMPLEX_UNIT_DIP, pmSize);
                views.setTextViewTextSize(R.id.widget_pm10_value, TypedValue.COMPLEX_UNIT_DIP, pmSize);
                views.setTextViewTextSize(R.id.widget_pm10_grade, TypedValue.COMPLEX_UNIT_DIP, pmSize);
                views.setTextViewTextSize(R.id.widget_pm25_title, TypedValue.COMPLEX_UNIT_DIP, pmSize);
                views.setTextViewTextSize(R.id.widget_pm25_value, TypedValue.COMPLEX_UNIT_DIP, pmSize);
                views.setTextViewTextSize(R.id.widget_pm25_grade, TypedValue.COMPLEX_UNIT_DIP, pmSize);

                // false uses the grades stored in the report. true recomputes grades from the raw
                // values through findWhoGrade and uses the matching text and drawables instead.
                if (!settingFlags[2]) {
                    views.setTextViewText(R.id.widget_pm10_grade, AirQualityFetcher.gradeLabel(dong.dust.pm10Grade));
                    views.setInt(R.id.widget_pm10_circle, "setBackgroundResource",
                            AirQualityFetcher.getGradeDrawable(dong.dust.pm10Grade));
                    views.setTextViewText(R.id.widget_pm25_grade, AirQualityFetcher.gradeLabel(dong.dust.pm25Grade));
                    views.setInt(R.id.widget_pm25_circle, "setBackgroundResource",
                            AirQualityFetcher.getGradeDrawable(dong.dust.pm25Grade));
                } else {
                    int pm10Grade = AirQualityFetcher.findWhoGrade(dong.dust.pm10Value, 1002);
                    int pm25Grade = AirQualityFetcher.findWhoGrade(dong.dust.pm25Value, 1003);

                    views.setTextViewText(R.id.widget_pm10_grade, AirQualityFetcher.getGradeText(pm10Grade));
                    views.setInt(R.id.widget_pm10_circle, "setBackgroundResource",
                            AirQualityFetcher.getWhoDrawable(pm10Grade));
                    views.setTextViewText(R.id.widget_pm25_grade, AirQualityFetcher.getGradeText(pm25Grade));
                    views.setInt(R.id.widget_pm25_circle, "setBackgroundResource",
                            AirQualityFetcher.getWhoDrawable(pm25Grade));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes only the given views. The caller must push them for the change to show.
     */
    static void hideRefreshing(RemoteViews views){
        views.setViewVisibility(R.id.widget_refresh_icon, View.VISIBLE);
        views.setViewVisibility(R.id.widget_refresh_progressbar, View.GONE);
    }

    /**
     * Like applyBackground, this changes only the in-memory choice and the preview.
     */
    private void applyIcon(int val){
        this.iconType = val;
        refreshPreview();
    }

    /**
     * Removes the stored report. clearBackground and clearIcon remove the other two per-widget
     * keys.
     */
    static void clearDong(Context context, int appwidgetId){
        SharedPreferences.Editor pref = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Dust_Provider", MODE_PRIVATE).edit();
        pref.remove("appwidget_" + appwidgetId);
        pref.apply();
    }
    static void saveIcon(Context context, int widgetId, int iconType){
        SharedPreferences.Editor pref = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Dust_Provider", MODE_PRIVATE).edit();
        pref.putInt("appwidget_" + widgetId + "icon", iconType);
        pref.apply();
    }
    /**
     * The settings icon reopens this activity with the reconfigure flag. onCreate then skips the
     * cancel result and preselects the saved report.
     */
    private static void bindSettingAction(Context context, RemoteViews views, int appwidgetId) {
        Intent intent = new Intent(context.getApplicationContext(), Widget4X1_Dust_ConfigureActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appwidgetId);
        intent.putExtra("widgetReconfigureMode", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context.getApplicationContext(), appwidgetId, intent, 0);
        views.setOnClickPendingIntent(R.id.widget_setting_icon, pendingIntent);
    }

    /**
     * Date formatting errors are printed and the text is left unset.
     */
    private static void updateClock(RemoteViews views){
        try {
            Date now = new Date();
            String yyyy_mm_dd = ClockService.fullKoreanDateFormat.format(now);

            views.setTextViewText(R.id.widget_clock_yyyy_mmdd, yyyy_mm_dd);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns null when nothing is stored for this id, because Gson returns null for null input.
     */
    static WeatherReport loadSavedDong(Context context, int appwidgetId){
        SharedPreferences pref = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Dust_Provider", MODE_PRIVATE);
        String jsonString = pref.getString("appwidget_" + appwidgetId, null);

        return new Gson().fromJson(jsonString, WeatherReport.class);
    }
    /**
     * Defaults to widget_background_transparent_3. Any stored value that is not one of the six
     * sample drawables is replaced by that default, so the widget only ever gets a known
     * background.
     */
    static int loadBackground(Context context, int widgetId){
        SharedPreferences pref = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Dust_Provider", MODE_PRIVATE);
        int val = pref.getInt("appwidget_" + widgetId + "bg", R.drawable.widget_background_transparent_3);

        if(val != R.drawable.widget_background_transparent_perfect &&
                val != R.drawable.widget_background_transparent_0 &&
                val != R.drawable.widget_background_s2 &&
                val != R.drawable.widget_background_transparent_3 &&
                val != R.drawable.widget_background_lg &&
                val != R.drawable.widget_background_transparent_4){
            val = R.drawable.widget_background_transparent_3;
        }
        return val;
    }
    static void clearBackground(Context context, int appwidgetId){
        SharedPreferences.Editor pref = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Dust_Provider", MODE_PRIVATE).edit();
        pref.remove("appwidget_" + appwidgetId + "bg");
        pref.apply();
    }
    /**
     * Defaults to style 0, and the stored value is returned without range checking.
     */
    static int loadIcon(Context context, int widgetId){
        SharedPreferences pref = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Dust_Provider", MODE_PRIVATE);
        return pref.getInt("appwidget_" + widgetId + "icon", 0);
    }

    static void clearIcon(Context context, int appwidgetId){
        SharedPreferences.Editor pref = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X1_Dust_Provider", MODE_PRIVATE).edit();
        pref.remove("appwidget_" + appwidgetId + "icon");
        pref.apply();
    }

    /**
     * Reads the widget id, prepares the place popup and both sample groups, draws the preview, and
     * wires confirm.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_configure_4x1_dust);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Missing extras leave widgetId invalid, and the activity closes below.
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        reconfigureMode = intent.getBooleanExtra("widgetReconfigureMode", false);

        // On first placement, the result is preset to RESULT_CANCELED with the id, so backing out
        // tells the host to drop the widget. A reconfigure launch comes from a PendingIntent that
        // expects no result, so it is skipped.
        if (!reconfigureMode) {
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_CANCELED, resultValue);
        }

        selectDongText = (TextView) findViewById(R.id.widget_congifure_activity_select_dong);

        // Inflated with no parent because the view is shown inside a PopupWindow, not inside this
        // layout.
        popupView = getLayoutInflater().inflate(R.layout.popup_dong, null);
        dongList = (ListView) popupView.findViewById(R.id.listview);

        // With no stored list, or an empty one, the user is sent to Splash and this screen closes.
        // On a first placement the result is still RESULT_CANCELED at this point.
        ArrayList<WeatherReport> dongs = Widget4X1_Dust_ConfigureActivity.loadDongs(this);
        if (dongs == null || dongs.isEmpty()) {
            Toast.makeText(this, "등록된 지역이 없습니다. 날씨세상 앱을 실행해서 관심지역을 등록해 주세요.", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, Splash.class));
            finish();
            return;
        }
        dongAdapter = new WidgetItemAdapter(this, dongs);
        dongList.setAdapter(dongAdapter);

        // The first entry is the default, and in reconfigure mode the report saved for this widget
        // replaces it.
        if (dongs.size() > 0) {
            selectedDong = dongs.get(0);
            if (reconfigureMode) {
                selectedDong = Widget4X1_Dust_ConfigureActivity.loadSavedDong(this, widgetId);
                selectDongText.setText(selectedDong.current.dong + "(클릭)");
            }
        }
        dongList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A list tap replaces the selection, closes the popup and redraws the preview's
                // place name.
                selectedDong = dongAdapter.getItemAt(position);
                selectDongText.setText(selectedDong.current.dong);
                dongPopup.dismiss();
                refreshPreview();
            }
        });

        dongPopup = new PopupWindow(popupView);
        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Popup width is the screen width minus 30dp, and its height wraps the list.
        dongPopup.setWidth(width - (int) Tools.fromDpToPx(30));
        dongPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        dongPopup.setFocusable(true);
        // A non-null background together with focusable lets the popup be dismissed by an outside
        // touch or back press.
        dongPopup.setBackgroundDrawable(new ColorDrawable());

        selectDongText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens 10dp below the tapped label.
                dongPopup.showAsDropDown(v, 0, (int) Tools.fromDpToPx(10));
            }
        });

        //icon sample
        {
            // Starts from the widget's stored style when reconfiguring, or from the default 0.
            iconType = loadIcon(this, widgetId);

            ImageView icon1 = (ImageView) findViewById(R.id.widget_icon_sample_1_1);
            ImageView icon2 = (ImageView) findViewById(R.id.widget_icon_sample_1_2);
            ImageView icon3 = (ImageView) findViewById(R.id.widget_icon_sample_1_3);
            ImageView icon4 = (ImageView) findViewById(R.id.widget_icon_sample_1_4);
            ImageView icon5 = (ImageView) findViewById(R.id.widget_icon_sample_1_5);
            ImageView icon6 = (ImageView) findViewById(R.id.widget_icon_sample_1_6);
            // Both rows show the same six condition-and-hour pairs, in style 0 here and style 1
            // below, so they differ only in icon set.
            icon1.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, 0));
            icon2.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, 0));
            icon3.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, 0));
            icon4.setImageResource(WeatherImages.getIconResIdForMode("비", 18, 0));
            icon5.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, 0));
            icon6.setImageResource(WeatherImages.getIconResIdForMode("눈", 24, 0));

            ((LinearLayout) findViewById(R.id.widget_icon_sample_1_parent)).setOnClickListener(this.iconClickListener);
            icon1.setOnClickListener(this.iconClickListener);
            icon2.setOnClickListener(this.iconClickListener);
            icon3.setOnClickListener(this.iconClickListener);
            icon4.setOnClickListener(this.iconClickListener);
            icon5.setOnClickListener(this.iconClickListener);
            icon6.setOnClickListener(this.iconClickListener);

            ImageView icon21 = (ImageView) findViewById(R.id.widget_icon_sample_2_1);
            ImageView icon22 = (ImageView) findViewById(R.id.widget_icon_sample_2_2);
            ImageView icon23 = (ImageView) findViewById(R.id.widget_icon_sample_2_3);
            ImageView icon24 = (ImageView) findViewById(R.id.widget_icon_sample_2_4);
            ImageView icon25 = (ImageView) findViewById(R.id.widget_icon_sample_2_5);
            ImageView icon26 = (ImageView) findViewById(R.id.widget_icon_sample_2_6);
            icon21.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, 1));
            icon22.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, 1));
            icon23.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, 1));
            icon24.setImageResource(WeatherImages.getIconResIdForMode("비", 18, 1));
            icon25.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, 1));
            icon26.setImageResource(WeatherImages.getIconResIdForMode("눈", 24, 1));

            ((LinearLayout) findViewById(R.id.widget_icon_sample_2_parent)).setOnClickListener(this.iconClickListener);
            icon21.setOnClickListener(this.iconClickListener);
            icon22.setOnClickListener(this.iconClickListener);
            icon23.setOnClickListener(this.iconClickListener);
            icon24.setOnClickListener(this.iconClickListener);
            icon25.setOnClickListener(this.iconClickListener);
            icon26.setOnClickListener(this.iconClickListener);
        }

        //background sample
        {
            // Loaded through the same validation the widget uses, so the preview starts from what
            // the widget would show.
            background = loadBackground(this, widgetId);

            TextView sample0 = (TextView) findViewById(R.id.widget_background_sample_0);
            TextView sample1 = (TextView) findViewById(R.id.widget_background_sample_1);
            TextView sample2 = (TextView) findViewById(R.id.widget_background_sample_2);
            TextView sample3 = (TextView) findViewById(R.id.widget_background_sample_3);
            TextView sample4 = (TextView) findViewById(R.id.widget_background_sample_4);
            TextView sample5 = (TextView) findViewById(R.id.widget_background_sample_5);

            sample0.setBackgroundResource(R.drawable.widget_background_transparent_perfect);
            sample1.setBackgroundResource(R.drawable.widget_background_transparent_0);
            sample2.setBackgroundResource(R.drawable.widget_background_s2);
            sample3.setBackgroundResource(R.drawable.widget_background_transparent_3);
            sample4.setBackgroundResource(R.drawable.widget_background_lg);
            sample5.setBackgroundResource(R.drawable.widget_background_transparent_4);

            sample0.setOnClickListener(this.backgroundClickListener);
            sample1.setOnClickListener(this.backgroundClickListener);
            sample2.setOnClickListener(this.backgroundClickListener);
            sample3.setOnClickListener(this.backgroundClickListener);
            sample4.setOnClickListener(this.backgroundClickListener);
            sample5.setOnClickListener(this.backgroundClickListener);
        }

        {
            // Runs after background, iconType and selectedDong are set, so the first preview
            // reflects them.
            refreshPreview();
        }
        {
            confirmButton = (TextView) findViewById(R.id.widget_configure_activity_confirm);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts ClockService, saves background and style, then reloads selectedDong.
                    // Both callbacks draw the widget, set RESULT_OK and close the activity.
                    final Context context = Widget4X1_Dust_ConfigureActivity.this;

                    {
                        Intent intent = new Intent(context, ClockService.class);
                        Widget4X1_Dust_ConfigureActivity.this.startService(intent);
                    }
                    // These must be written before either callback runs, because updateWidget
                    // reads them back through fillViews.
                    Widget4X1_Dust_ConfigureActivity.saveBackground(context, widgetId, background);
                    Widget4X1_Dust_ConfigureActivity.saveIcon(context, widgetId, iconType);

                    DongManager.DataLoadListener dataLoadListener =
                            new DongManager.DataLoadListener() {
                                @Override
                                public void onFailure() {
                                    // On network failure, the report already in hand is drawn and
                                    // saved, and placement still completes with RESULT_OK.
                                    Widget4X1_Dust_ConfigureActivity.updateWidget(context, widgetId, selectedDong, ClockService.readSettingFlags(context));
                                    Toast.makeText(context, "네트워크 접속 실패.", Toast.LENGTH_SHORT).show();

                                    Intent resultValue = new Intent();
                                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                                    setResult(RESULT_OK, resultValue);
                                    finish();
                                }

                                @Override
                                public void onDataLoaded(WeatherReport result) {
                                    // The freshly loaded report is drawn and, through
                                    // updateWidget, saved for later redraws.
                                    updateWidget(context, widgetId, result, ClockService.readSettingFlags(context));

                                    Intent resultValue = new Intent();
                                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                                    setResult(RESULT_OK, resultValue);
                                    finish();
                                }
                            };
                    DongManager.reloadDong(selectedDong, dataLoadListener, Widget4X1_Dust_ConfigureActivity.this);
                }
            });
        }
    }
}
