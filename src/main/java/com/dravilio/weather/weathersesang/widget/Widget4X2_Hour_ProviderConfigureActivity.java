/*
 * Configures and renders a 4x2 home-screen widget that shows hourly weather, and provides static
 * helpers that draw the widget from stored data. onCreate reads the widget id and loads the saved
 * list of favorite areas. It then lets the user pick an area, an icon style (0 or 1) and a
 * background drawable, and previews each choice with updateViews. Confirming saves the background
 * and style, starts ClockService and asks DongManager for fresh weather; either callback then
 * calls updateWidgetWithData, which builds RemoteViews, pushes them and stores the report.
 * Per-widget state sits in one SharedPreferences file, keyed "appwidget_<id>" plus the suffixes
 * "bg" and "icon", and updateWidget later redraws from that stored report.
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
import com.dravilio.weather.weathersesang.customview.WeatherImages;
import com.dravilio.weather.weathersesang.data.DateUtils;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The configuration screen for the {@link Widget4X2_Hour_Provider} AppWidget.
 */
public class Widget4X2_Hour_ProviderConfigureActivity extends Activity {

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID; onCreate
     * finishes at once while it is still invalid, so every later use sees a real id.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    ListView dongListView;
    WidgetItemAdapter dongAdapter;
    TextView confirmButton;
    TextView selectedDongText;

    /**
     * Dropdown that wraps dongListView; it opens under selectedDongText and is dismissed as soon
     * as an item is picked.
     */
    PopupWindow dongPopup;
    View popupView;

    /**
     * Report whose current location is sent to DongManager on confirm. It starts as the first
     * favorite, or as the stored report in reconfigure mode, and if the network load fails this
     * object itself is drawn and saved.
     */
    WeatherReport selectedDong;
    /**
     * Drawable resource id shown in the preview only; it reaches the widget only after
     * saveBackground runs in the confirm handler.
     */
    int backgroundRes;
    /**
     * Icon set index, 0 or 1, chosen by the icon rows; like backgroundRes it is persisted only on
     * confirm.
     */
    int iconStyle;
    /**
     * True when launched through the widget's settings icon, whose intent from bindSettingsIntent
     * carries "widgetReconfigureMode"; in this mode no CANCELED result is set and the stored
     * report preselects the area.
     */
    boolean reconfigureMode = false;

    /**
     * Maps each of the six background sample views to a drawable. These are the same six drawables
     * loadBackground accepts, so a new background must be added in both places; otherwise the
     * saved value is replaced by widget_background_transparent_3 when it is read back.
     */
    private View.OnClickListener backgroundClickListener = new View.OnClickListener() {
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
                // Clicks from any other view id are ignored and leave backgroundRes unchanged.
                default:
            }
        }
    };

    /**
     * A click on a row's container or on any of its six sample icons selects that row's style: the
     * first row gives 0 and the second gives 1, matching the style argument used to draw those
     * samples in onCreate.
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
                    setIconStyle(0);
                    break;
                case R.id.widget_icon_sample_2_parent:
                case R.id.widget_icon_sample_2_1:
                case R.id.widget_icon_sample_2_2:
                case R.id.widget_icon_sample_2_3:
                case R.id.widget_icon_sample_2_4:
                case R.id.widget_icon_sample_2_5:
                case R.id.widget_icon_sample_2_6:
                    setIconStyle(1);
                    break;
            }
        }
    };

    /**
     * Returns null while the "Setting" flag "isFirst" is still true (it defaults to true when
     * absent); otherwise it parses the JSON list stored under "selectedDong". Gson returns null
     * for a null string, so a missing key also yields null, which onCreate treats as having no
     * areas.
     */
    static ArrayList<WeatherReport> loadDongs(Context context) {
        SharedPreferences settingPreferences = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        boolean isFirst = settingPreferences.getBoolean("isFirst", true);

        ArrayList<WeatherReport> favoriteList = null;

        if (!isFirst) {
            SharedPreferences preferences = context.getSharedPreferences("DongManager", Context.MODE_PRIVATE);
            String json = preferences.getString("selectedDong", null);

            // The anonymous TypeToken subclass captures the generic List<WeatherReport> type, so
            // Gson builds WeatherReport elements instead of generic maps.
            Type listType = new TypeToken<List<WeatherReport>>() {
            }.getType();
            favoriteList = new Gson().fromJson(json, listType);
        }

        return favoriteList;
    }

    /**
     * Changes only the preview state; nothing is written to preferences until confirm.
     */
    private void applyBackground(int background) {
        Widget4X2_Hour_ProviderConfigureActivity.this.backgroundRes = background;
        updateViews();
    }

    /**
     * Redraws a widget from the report saved by updateWidgetWithData and does nothing when no
     * report is stored for this id, for example before the first confirm or after
     * removeWidgetData. Unlike updateWidgetWithData it leaves widget_updateTime alone and saves
     * nothing.
     */
    static void updateWidget(Context context, int appWidgetId) {

        WeatherReport dongData = Widget4X2_Hour_ProviderConfigureActivity.loadWidgetData(context, appWidgetId);

        if (dongData != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews finalViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x2);

            // The ids of all instances of this provider, passed into the refresh intent so the
            // service receives the full set along with this widget's id.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4X2_Hour_Provider.class));

            // Views are filled first, then the refresh icon is restored, the clock is set and the
            // click intents are bound. The single updateAppWidget call replaces the whole view
            // tree, which also clears the spinner left by showProgress.
            fillWeatherViews(context, finalViews, dongData, appWidgetId);
            hideProgress(finalViews);
            updateClock(finalViews);

            bindOpenAppIntent(context, finalViews, appWidgetId);
            bindRefreshIntent(context, finalViews, appWidgetId, appWidgetIds);
            bindSettingsIntent(context, finalViews, appWidgetId);

            appWidgetManager.updateAppWidget(appWidgetId, finalViews);
        }
    }

    /**
     * Renders a freshly supplied report, stamps the update time and then saves the report so later
     * updateWidget calls and reconfigure mode reuse it. A null report does nothing and saves
     * nothing.
     */
    static void updateWidgetWithData(Context context, int appWidgetId, WeatherReport dongData) {

        if (dongData != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews finalViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x2);

            fillWeatherViews(context, finalViews, dongData, appWidgetId);
            // A formatting failure here only leaves the update-time label as it was; the rest of
            // the rendering still runs.
            try {
                Date date = new Date();

                String hourMinute = ClockService.twelveHourPaddedFormat.format(date);
                String amPm = ClockService.amPmFormat.format(date);
                finalViews.setTextViewText(R.id.widget_updateTime, "[" + amPm + " " + hourMinute + " 업데이트]");
            } catch (Exception e) {
                e.printStackTrace();
            }

            hideProgress(finalViews);
            updateClock(finalViews);

            bindOpenAppIntent(context, finalViews, appWidgetId);
            bindRefreshIntent(context, finalViews, appWidgetId,
                    appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4X2_Hour_Provider.class)));
            bindSettingsIntent(context, finalViews, appWidgetId);

            appWidgetManager.updateAppWidget(appWidgetId, finalViews);

            // Saving after the push means the stored JSON always matches what was last drawn from
            // fresh data.
            saveWidgetData(context, appWidgetId, dongData);
        }
    }

    /**
     * All per-widget keys share one preferences file named after the provider. For widget id 12
     * the keys are "appwidget_12" (report JSON), "appwidget_12bg" and "appwidget_12icon"; apply()
     * writes asynchronously.
     */
    static void saveWidgetData(Context context, int appWidgetId, WeatherReport dongData) {
        SharedPreferences preferences = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Hour_Provider", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String json = new Gson().toJson(dongData);
        editor.putString("appwidget_" + appWidgetId, json);
        editor.apply();
    }

    /**
     * Stores the icon set index under the "icon" suffix; loadIconStyle reads it back with default
     * 0.
     */
    static void saveIconStyle(Context context, int appWidgetId, int iconStyle) {
        SharedPreferences preferences = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Hour_Provider", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("appwidget_" + appWidgetId + "icon", iconStyle);
        editor.apply();
    }

    /**
     * Stores a raw drawable resource id; loadBackground validates it against the six known
     * backgrounds before use.
     */
    static void saveBackground(Context context, int appWidgetId, int background) {
        SharedPreferences preferences = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Hour_Provider", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("appwidget_" + appWidgetId + "bg", background);
        editor.apply();
    }

    /**
     * Removes only the report key; the background and icon keys need removeBackground and
     * removeIconStyle.
     */
    static void removeWidgetData(Context context, int appWidgetId) {
        SharedPreferences preferences = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Hour_Provider", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove("appwidget_" + appWidgetId).apply();
    }

    /**
     * Returns null when no report is stored, because Gson maps a null string to null; updateWidget
     * relies on that to skip drawing.
     */
    static WeatherReport loadWidgetData(Context context, int appWidgetId) {
        SharedPreferences preferences = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Hour_Provider", Context.MODE_PRIVATE);
        String json = preferences.getString("appwidget_" + appWidgetId, null);
        return new Gson().fromJson(json, WeatherReport.class);
    }

    /**
     * Falls back to widget_background_transparent_3 both when nothing is stored and when the
     * stored int is not one of the six drawables the configure screen offers. As a result, only a
     * known background is ever applied to TopView.
     */
    static int loadBackground(Context context, int appWidgetId) {
        SharedPreferences preferences = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Hour_Provider", Context.MODE_PRIVATE);
        int bgRes = preferences.getInt("appwidget_" + appWidgetId + "bg", R.drawable.widget_background_transparent_3);

        switch (bgRes) {
            case R.drawable.widget_background_transparent_perfect:
            case R.drawable.widget_background_transparent_0:
            case R.drawable.widget_background_s2:
            case R.drawable.widget_background_transparent_3:
            case R.drawable.widget_background_lg:
            case R.drawable.widget_background_transparent_4:
                break;
            default:
                bgRes = R.drawable.widget_background_transparent_3;
        }

        return bgRes;
    }

    static void removeBackground(Context context, int appWidgetId) {
        SharedPreferences preferences = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Hour_Provider", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove("appwidget_" + appWidgetId + "bg").apply();
    }

    /**
     * Defaults to 0 when nothing is stored; the value is not range-checked here.
     */
    static int loadIconStyle(Context context, int appWidgetId) {
        SharedPreferences preferences = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Hour_Provider", Context.MODE_PRIVATE);
        return preferences.getInt("appwidget_" + appWidgetId + "icon", 0);
    }

    static void removeIconStyle(Context context, int appWidgetId) {
        SharedPreferences preferences = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Hour_Provider", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove("appwidget_" + appWidgetId + "icon").apply();
    }

    /**
     * Launches Splash with this widget's id when the current icon, the temperature or the lower
     * area is tapped. Using appWidgetId as the request code keeps the PendingIntents of different
     * widget instances apart.
     */
    private static void bindOpenAppIntent(Context context, RemoteViews finalViews, int appWidgetId) {
        Intent reportIntent = new Intent(context.getApplicationContext(), Splash.class);
        reportIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent reportPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), appWidgetId, reportIntent, 0);
        finalViews.setOnClickPendingIntent(R.id.widget_current_icon_parent, reportPendingIntent);
        finalViews.setOnClickPendingIntent(R.id.widget_current_temperature, reportPendingIntent);
        finalViews.setOnClickPendingIntent(R.id.widget_lower, reportPendingIntent);
    }

    /**
     * Reopens this activity for the same widget with "widgetReconfigureMode" set, which onCreate
     * reads to skip the CANCELED result and to preselect the stored report. The request code
     * equals the open-app one, but the different target class keeps the two PendingIntents
     * distinct.
     */
    private static void bindSettingsIntent(Context context, RemoteViews finalViews, int appWidgetId) {
        Intent widgetIntent = new Intent(context.getApplicationContext(), Widget4X2_Hour_ProviderConfigureActivity.class);
        widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        widgetIntent.putExtra("widgetReconfigureMode", true);

        PendingIntent widgetPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), appWidgetId, widgetIntent, 0);
        finalViews.setOnClickPendingIntent(R.id.widget_setting_icon, widgetPendingIntent);
    }

    /**
     * Starts Widget4X2_Hour_Service with all provider ids, this widget's id and "widgetUpdateMode"
     * 1. FLAG_UPDATE_CURRENT overwrites the extras of an existing matching PendingIntent, so the
     * id array stays current as widgets are added or removed.
     */
    private static void bindRefreshIntent(Context context, RemoteViews finalViews, int appWidgetId, int[] appWidgetIds) {
        Intent refreshIntent = new Intent(context.getApplicationContext(), Widget4X2_Hour_Service.class);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        refreshIntent.putExtra("widgetUpdateMode", 1);

        PendingIntent refreshPendingIntent = PendingIntent.getService(context.getApplicationContext(), appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        finalViews.setOnClickPendingIntent(R.id.widget_refresh_icon, refreshPendingIntent);
    }

    /**
     * Writes the current time into the widget's clock views using ClockService's shared formats; a
     * formatting exception is logged and leaves both clock views unchanged.
     */
    private static void updateClock(RemoteViews finalViews) {

        try {
            Date date = new Date();
            String hourMinute = ClockService.twelveHourPaddedFormat.format(date);
            String amPm = ClockService.amPmFormat.format(date);
            String yearMonthDay = ClockService.slashDateWeekdayFormat.format(date);
            finalViews.setTextViewText(R.id.widget_clock_hhmm, hourMinute);
            finalViews.setTextViewText(R.id.widget_clock_yyyy, amPm + " " + yearMonthDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "SETTINGTEMPERATURE" flag, default false. When true the raw temperature string is
     * shown; when false it is rounded to a whole number.
     */
    static boolean isTemperatureSetting(Context context) {
        SharedPreferences settingPreferences = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        return settingPreferences.getBoolean("SETTINGTEMPERATURE", false);
    }

    /**
     * Fills background, area name, current condition and five hourly slots from the report and
     * this widget's saved style settings. Each risky block is wrapped separately, so a bad field
     * only stops its own block.
     */
    private static void fillWeatherViews(Context context, RemoteViews finalViews, WeatherReport dongData, int appWidgetId) {

        // Stays 0 if the options lookup throws; the formula below then goes negative and falls
        // back to the default size.
        int maxWidgetHeight = 0;

        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            maxWidgetHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        float textSize = 0;
        int cellHeight = 26;     // height of cell
        int rowCount = 2;    // number of cell
        int padding = 10;

        // Worked cases: a max height of 110 gives (100 / 2.4) - 26 ≈ 15.67; a height of 0 gives
        // about -30.17, which becomes 24; a height of 200 gives about 53.17, which is capped at
        // 44. Results between 0 and 24 are kept as computed, not raised.
        textSize = (((maxWidgetHeight - padding) / (rowCount * 1.2f)) - cellHeight);
        if (textSize <= 0) textSize = 24;
        else if (textSize > 44) textSize = 44;

        // Both values come from preferences rather than from the activity fields, so the confirm
        // handler must save them before calling updateWidgetWithData.
        int backgroundRes = loadBackground(context, appWidgetId);
        int iconStyle = loadIconStyle(context, appWidgetId);

        finalViews.setInt(R.id.TopView, "setBackgroundResource", backgroundRes);

        // When current is null the area-name view keeps whatever text the layout or an earlier
        // update gave it.
        if (dongData.current != null) {
            finalViews.setTextViewText(R.id.widget_dongname, dongData.current.sigungu + " " + dongData.current.dong);
        }

        // Without dong data only the background and name are set, and the hourly slots keep their
        // earlier content.
        if (dongData.dong != null) {

            finalViews.setImageViewResource(R.id.widget_current_icon,
                    WeatherImages.getIconResIdForMode(dongData.dong.condition, DateUtils.getHourOfDay(), iconStyle));
            try {
                // parseFloat throws on a non-numeric temperature in rounded mode, and that also
                // skips the two text-size calls below. For example, "12.6" is shown as "13°",
                // while raw mode shows "12.6°".
                if (isTemperatureSetting(context)) {
                    finalViews.setTextViewText(R.id.widget_current_temperature, dongData.dong.temperature + "°");
                } else {
                    finalViews.setTextViewText(R.id.widget_current_temperature, Math.round(Float.parseFloat(dongData.dong.temperature)) + "°");
                }
                finalViews.setTextViewTextSize(R.id.widget_current_temperature, TypedValue.COMPLEX_UNIT_DIP, textSize);
                finalViews.setTextViewTextSize(R.id.widget_clock_hhmm, TypedValue.COMPLEX_UNIT_DIP, textSize);
            } catch (Exception e) {
                e.printStackTrace();
            }

            finalViews.setTextViewText(R.id.widget_current_icon_explain, dongData.dong.condition);

            // Any slot whose hour is "3" gets a tomorrow prefix, and slot 0 is then overwritten.
            // It keeps the tomorrow prefix only when its hour is "3" and the current hour is 22 or
            // 23, and gets the today prefix otherwise. For hours {"3","6",...}, slot 0 reads "내일
            // 3시" at 22:00 and "오늘 3시" at 14:00. Fewer than five entries or a null array throws,
            // and views already set before the failure keep their new values.
            try {
                int i = 0;
                String tmpTitle[] = new String[5];
                for (i = 0; i < 5; i++) {
                    if ("3".equals(dongData.dong.hours[i])) tmpTitle[i] = "내일 " + dongData.dong.hours[i] + "시";
                    else tmpTitle[i] = dongData.dong.hours[i] + "시";
                }
                if ("3".equals(dongData.dong.hours[0])) {
                    if (DateUtils.getHourOfDay() == 23  ||  DateUtils.getHourOfDay() == 22)
                        tmpTitle[0] = "내일 " + dongData.dong.hours[0] + "시";
                    else
                        tmpTitle[0] = "오늘 " + dongData.dong.hours[0] + "시";
                } else tmpTitle[0] = "오늘 " + dongData.dong.hours[0] + "시";

                finalViews.setTextViewText(R.id.widget_day_0, tmpTitle[0]);
                finalViews.setTextViewText(R.id.widget_day_1, tmpTitle[1]);
                finalViews.setTextViewText(R.id.widget_day_2, tmpTitle[2]);
                finalViews.setTextViewText(R.id.widget_day_3, tmpTitle[3]);
                finalViews.setTextViewText(R.id.widget_day_4, tmpTitle[4]);

                //날씨 동적 수정
                finalViews.setImageViewResource(R.id.widget_icon_0,
                        WeatherImages.getIconResIdForText(dongData.dong.hourlyWeather[0], dongData.dong.hours[0], iconStyle));
                // Each hourly icon is chosen from that slot's weather text, its hour string and
                // the saved icon style.
                finalViews.setImageViewResource(R.id.widget_icon_1,
                        WeatherImages.getIconResIdForText(dongData.dong.hourlyWeather[1], dongData.dong.hours[1], iconStyle));
                finalViews.setImageViewResource(R.id.widget_icon_2,
                        WeatherImages.getIconResIdForText(dongData.dong.hourlyWeather[2], dongData.dong.hours[2], iconStyle));
                finalViews.setImageViewResource(R.id.widget_icon_3,
                        WeatherImages.getIconResIdForText(dongData.dong.hourlyWeather[3], dongData.dong.hours[3], iconStyle));
                finalViews.setImageViewResource(R.id.widget_icon_4,
                        WeatherImages.getIconResIdForText(dongData.dong.hourlyWeather[4], dongData.dong.hours[4], iconStyle));

                // Hourly temperatures are rounded half up, so -1.4 shows as "-1°" and -2.6 as
                // "-3°".
                finalViews.setTextViewText(R.id.widget_temperature_0, Math.round(dongData.dong.hourlyTemperatures[0]) + "°");
                finalViews.setTextViewText(R.id.widget_temperature_1, Math.round(dongData.dong.hourlyTemperatures[1]) + "°");
                finalViews.setTextViewText(R.id.widget_temperature_2, Math.round(dongData.dong.hourlyTemperatures[2]) + "°");
                finalViews.setTextViewText(R.id.widget_temperature_3, Math.round(dongData.dong.hourlyTemperatures[3]) + "°");
                finalViews.setTextViewText(R.id.widget_temperature_4, Math.round(dongData.dong.hourlyTemperatures[4]) + "°");
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Undoes showProgress; every full redraw calls it so the refresh icon comes back after a
     * refresh.
     */
    static void hideProgress(RemoteViews finalViews) {
        finalViews.setViewVisibility(R.id.widget_refresh_icon, View.VISIBLE);
        finalViews.setViewVisibility(R.id.widget_refresh_progressbar, View.GONE);
    }

    /**
     * Partially updates the widget: only hides the refresh icon and shows the progress bar.
     */
    static void showProgress(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews finalViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x2);

        finalViews.setViewVisibility(R.id.widget_refresh_icon, View.GONE);
        finalViews.setViewVisibility(R.id.widget_refresh_progressbar, View.VISIBLE);
        // A partial update merges these two visibility changes into the widget's current views
        // instead of replacing them, so the weather content stays visible while the spinner runs.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, finalViews);
    }


    /**
     * Sets up the screen in this order: resolve the widget id, set the cancel result, load
     * favorite areas (or leave for Splash), wire the area popup, icon rows and background samples,
     * draw the first preview, and hook the confirm button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_configure_4x2);

        // Find the appWidgetId of passed intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // If this activity was started with an intent without an app widget ID, finish.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // Read after the id check, so a settings-icon launch without a valid id still finishes
        // early.
        reconfigureMode = intent.getBooleanExtra("widgetReconfigureMode", false);

        // Set the result to CANCELED so that the widget host cancels the placement if the user backs out.
        if (!reconfigureMode) {
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_CANCELED, resultValue);
        }

        selectedDongText = (TextView) findViewById(R.id.widget_congifure_activity_select_dong);

        // Inflated with a null parent because the view is owned by the PopupWindow created below,
        // not by the activity layout.
        popupView = getLayoutInflater().inflate(R.layout.popup_dong, null);
        dongListView = (ListView) popupView.findViewById(R.id.listview);
        ArrayList<WeatherReport> loadedDongs = loadDongs(Widget4X2_Hour_ProviderConfigureActivity.this);

        // With no favorites the user is sent to Splash. On first placement the result is still
        // CANCELED, so the host drops the new widget.
        if (loadedDongs == null || loadedDongs.isEmpty()) {
            Toast.makeText(this, "등록된 지역이 없습니다. 날씨세상 앱을 실행해서 관심지역을 등록해 주세요.", Toast.LENGTH_LONG).show();
            startActivity(new Intent(Widget4X2_Hour_ProviderConfigureActivity.this, Splash.class));
            finish();
            return;
        }

        dongAdapter = new WidgetItemAdapter(this, loadedDongs);
        dongListView.setAdapter(dongAdapter);

        // In reconfigure mode the stored report replaces the first favorite, so confirming without
        // picking again keeps the widget's current area.
        if (loadedDongs.size() > 0) {
            selectedDong = loadedDongs.get(0);
            if (reconfigureMode) {
                selectedDong = loadWidgetData(this, appWidgetId);
                selectedDongText.setText(selectedDong.current.dong + "(클릭)");
            }
        }

        dongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an area updates the selection and its label, closes the popup and
                // refreshes the preview name.
                Widget4X2_Hour_ProviderConfigureActivity.this.selectedDong = dongAdapter.getItemAt(position);
                selectedDongText.setText(selectedDong.current.dong);
                dongPopup.dismiss();

                updateViews();
            }
        });

        dongPopup = new PopupWindow(popupView);

        //팝업 가로 길이 설정
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        // The popup spans the screen width minus 30dp, with its height wrapping the list.
        dongPopup.setWidth(width - (int) Tools.fromDpToPx(30));
        dongPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //외부 영역 선택히 PopUp 종료
        dongPopup.setFocusable(true);
        // Together with setFocusable, the non-null background lets the popup handle outside
        // touches and the back key.
        dongPopup.setBackgroundDrawable(new ColorDrawable());

        //PopUp 표시될 위치 설정
        selectedDongText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the list 10dp below the area label.
                dongPopup.showAsDropDown(view, 0, (int) Tools.fromDpToPx(10));
            }
        });

        // The preview starts from this widget's saved style, 0 when none is stored.
        iconStyle = loadIconStyle(Widget4X2_Hour_ProviderConfigureActivity.this, appWidgetId);

        ImageView iconSample1_1 = (ImageView) findViewById(R.id.widget_icon_sample_1_1);
        ImageView iconSample1_2 = (ImageView) findViewById(R.id.widget_icon_sample_1_2);
        ImageView iconSample1_3 = (ImageView) findViewById(R.id.widget_icon_sample_1_3);
        ImageView iconSample1_4 = (ImageView) findViewById(R.id.widget_icon_sample_1_4);
        ImageView iconSample1_5 = (ImageView) findViewById(R.id.widget_icon_sample_1_5);
        ImageView iconSample1_6 = (ImageView) findViewById(R.id.widget_icon_sample_1_6);

        // Sample icons use fixed conditions at hours 9 to 24 with style 0; the second row repeats
        // them with style 1, so the rows show the two sets side by side.
        iconSample1_1.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, 0));
        iconSample1_2.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, 0));
        iconSample1_3.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, 0));
        iconSample1_4.setImageResource(WeatherImages.getIconResIdForMode("비", 18, 0));
        iconSample1_5.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, 0));
        iconSample1_6.setImageResource(WeatherImages.getIconResIdForMode("눈", 24, 0));

        LinearLayout iconSample1Parent = (LinearLayout) findViewById(R.id.widget_icon_sample_1_parent);
        iconSample1Parent.setOnClickListener(iconClickListener);
        iconSample1_1.setOnClickListener(iconClickListener);
        iconSample1_2.setOnClickListener(iconClickListener);
        iconSample1_3.setOnClickListener(iconClickListener);
        iconSample1_4.setOnClickListener(iconClickListener);
        iconSample1_5.setOnClickListener(iconClickListener);
        iconSample1_6.setOnClickListener(iconClickListener);

        ImageView iconSample2_1 = (ImageView) findViewById(R.id.widget_icon_sample_2_1);
        ImageView iconSample2_2 = (ImageView) findViewById(R.id.widget_icon_sample_2_2);
        ImageView iconSample2_3 = (ImageView) findViewById(R.id.widget_icon_sample_2_3);
        ImageView iconSample2_4 = (ImageView) findViewById(R.id.widget_icon_sample_2_4);
        ImageView iconSample2_5 = (ImageView) findViewById(R.id.widget_icon_sample_2_5);
        ImageView iconSample2_6 = (ImageView) findViewById(R.id.widget_icon_sample_2_6);

        iconSample2_1.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, 1));
        iconSample2_2.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, 1));
        iconSample2_3.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, 1));
        iconSample2_4.setImageResource(WeatherImages.getIconResIdForMode("비", 18, 1));
        iconSample2_5.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, 1));
        iconSample2_6.setImageResource(WeatherImages.getIconResIdForMode("눈", 24, 1));

        LinearLayout iconSample2Parent = (LinearLayout) findViewById(R.id.widget_icon_sample_2_parent);
        iconSample2Parent.setOnClickListener(iconClickListener);
        iconSample2_1.setOnClickListener(iconClickListener);
        iconSample2_2.setOnClickListener(iconClickListener);
        iconSample2_3.setOnClickListener(iconClickListener);
        iconSample2_4.setOnClickListener(iconClickListener);
        iconSample2_5.setOnClickListener(iconClickListener);
        iconSample2_6.setOnClickListener(iconClickListener);

        // Starts from the saved, validated background so reconfiguring shows the widget's current
        // look.
        backgroundRes = loadBackground(Widget4X2_Hour_ProviderConfigureActivity.this, appWidgetId);

        TextView backgroundSample0 = (TextView) findViewById(R.id.widget_background_sample_0);
        TextView backgroundSample1 = (TextView) findViewById(R.id.widget_background_sample_1);
        TextView backgroundSample2 = (TextView) findViewById(R.id.widget_background_sample_2);
        TextView backgroundSample3 = (TextView) findViewById(R.id.widget_background_sample_3);
        TextView backgroundSample4 = (TextView) findViewById(R.id.widget_background_sample_4);
        TextView backgroundSample5 = (TextView) findViewById(R.id.widget_background_sample_5);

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

        // Must run after selectedDong, iconStyle and backgroundRes are set, because the preview
        // reads all three.
        updateViews();

        confirmButton = (TextView) findViewById(R.id.widget_configure_activity_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = Widget4X2_Hour_ProviderConfigureActivity.this;

                // ClockService is started on every confirm, before any weather is requested.
                Intent clockService = new Intent(context, ClockService.class);
                startService(clockService);

                // Saved before the load because fillWeatherViews reads background and style from
                // preferences, not from these fields.
                saveBackground(context, appWidgetId, backgroundRes);
                saveIconStyle(context, appWidgetId, iconStyle);

                // Both callbacks render the widget, return RESULT_OK and finish. On failure the
                // held selectedDong report is drawn and saved instead of fresh data, and a
                // network-failure toast is shown.
                DongManager.loadDongWeatherXml(Widget4X2_Hour_ProviderConfigureActivity.this.selectedDong.current, new DongManager.DataLoadListener() {
                    @Override
                    public void onFailure() {
                        updateWidgetWithData(context, appWidgetId, Widget4X2_Hour_ProviderConfigureActivity.this.selectedDong);
                        Toast.makeText(context, "네트워크 접속 실패.", Toast.LENGTH_SHORT).show();

                        Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        // RESULT_OK with the widget id tells the host to keep the widget it is
                        // placing.
                        setResult(RESULT_OK, resultValue);
                        finish();
                    }

                    @Override
                    public void onDataLoaded(WeatherReport data) {
                        updateWidgetWithData(context, appWidgetId, data);
                        Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        setResult(RESULT_OK, resultValue);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Stores the chosen style and redraws the preview so the sample icons switch sets at once.
     */
    private void setIconStyle(int style) {
        iconStyle = style;
        updateViews();
    }

    /**
     * Redraws the preview inside the configure layout, which reuses the widget's view ids. Only
     * the background, area name and icon style reflect the user's choices; conditions, hours and
     * temperatures are fixed sample values, and the clock shows the time of each call.
     */
    private void updateViews() {
        LinearLayout topView = (LinearLayout) findViewById(R.id.TopView);
        topView.setBackgroundResource(backgroundRes);

        if (selectedDong != null) {
            if (selectedDong.current != null) {
                TextView nameView = (TextView) findViewById(R.id.widget_dongname);
                nameView.setText(selectedDong.current.sigungu + " " + selectedDong.current.dong);
            }
        }

        ImageView iconView = (ImageView) findViewById(R.id.widget_current_icon);
        TextView explainView = (TextView) findViewById(R.id.widget_current_icon_explain);
        TextView temperatureView = (TextView) findViewById(R.id.widget_current_temperature);

        // Fixed sample data; the real report is used only when the widget itself is rendered.
        iconView.setImageResource(WeatherImages.getIconResIdForMode("흐림", 9, iconStyle));
        explainView.setText("흐림");

        temperatureView.setText("13°");


        TextView day0 = (TextView) findViewById(R.id.widget_day_0);
        TextView day1 = (TextView) findViewById(R.id.widget_day_1);
        TextView day2 = (TextView) findViewById(R.id.widget_day_2);
        TextView day3 = (TextView) findViewById(R.id.widget_day_3);
        TextView day4 = (TextView) findViewById(R.id.widget_day_4);

        day0.setText("9시");
        day1.setText("12시");
        day2.setText("15시");
        day3.setText("18시");
        day4.setText("21시");

        ImageView icon0 = (ImageView) findViewById(R.id.widget_icon_0);
        ImageView icon1 = (ImageView) findViewById(R.id.widget_icon_1);
        ImageView icon2 = (ImageView) findViewById(R.id.widget_icon_2);
        ImageView icon3 = (ImageView) findViewById(R.id.widget_icon_3);
        ImageView icon4 = (ImageView) findViewById(R.id.widget_icon_4);

        //날씨 동적 수정
        icon0.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, iconStyle));
        icon1.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, iconStyle));
        icon2.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, iconStyle));
        icon3.setImageResource(WeatherImages.getIconResIdForMode("비", 18, iconStyle));
        icon4.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, iconStyle));

        //기온 설정
        TextView temperature0 = (TextView) findViewById(R.id.widget_temperature_0);
        TextView temperature1 = (TextView) findViewById(R.id.widget_temperature_1);
        TextView temperature2 = (TextView) findViewById(R.id.widget_temperature_2);
        TextView temperature3 = (TextView) findViewById(R.id.widget_temperature_3);
        TextView temperature4 = (TextView) findViewById(R.id.widget_temperature_4);

        temperature0.setText("-1.4°");
        temperature1.setText("-2.6°");
        temperature2.setText("-2.0°");
        temperature3.setText("-0.2°");
        temperature4.setText("-2.0°");

        // Uses the same three ClockService formats as updateClock, so the preview clock matches
        // the widget; an exception is logged and leaves the clock text as it was.
        try {
            Date date = new Date();
            String hourMinute = ClockService.twelveHourPaddedFormat.format(date);
            String amPm = ClockService.amPmFormat.format(date);
            String yearMonthDay = ClockService.slashDateWeekdayFormat.format(date);
            TextView hhmmView = (TextView) findViewById(R.id.widget_clock_hhmm);
            TextView yyyyView = (TextView) findViewById(R.id.widget_clock_yyyy);
            hhmmView.setText(hourMinute);
            yyyyView.setText(amPm + " " + yearMonthDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
