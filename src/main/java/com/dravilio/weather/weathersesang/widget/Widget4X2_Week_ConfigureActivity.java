/*
 * Lets the user configure one 4x2 weekly weather widget, and renders that widget's RemoteViews.
 * The activity gets the widget id from its launch intent and shows the saved places as a dropdown
 * popup. It keeps the chosen background, icon mode and place in fields and redraws a local preview
 * from them. On confirm it saves the background and icon mode per widget id in SharedPreferences,
 * fetches weather for the chosen place and pushes the rendered layout through AppWidgetManager.
 * The static helpers read the same per-widget keys back when the widget is redrawn from elsewhere,
 * so the save calls must run before any render that depends on them.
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
import com.dravilio.weather.weathersesang.model.WeatherReport;
import com.dravilio.weather.weathersesang.customview.WeatherImages;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.data.DateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The configuration screen for the {@link Widget4X2_Week_Provider Widget4X2_Week_Provider} AppWidget.
 */
public class Widget4X2_Week_ConfigureActivity extends Activity {

    /**
     * Stays INVALID_APPWIDGET_ID unless the launch intent carries an id; onCreate finishes
     * immediately in that case, so every later use sees a real widget id.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * True when the widget's own settings icon opened this screen (see setSettingClick); it skips
     * the CANCELED default result and preselects the widget's stored place.
     */
    boolean reconfigureMode = false;

    //위젯 설정
    TextView selectDongText;
    /**
     * The confirm button, wired in onCreate to save the choices, fetch weather and finish with
     * RESULT_OK.
     */
    TextView confirmButton;

    //배경 설정
    int backgroundRes;

    //아이콘 설정
    int iconType;

    //관심지역 목록 팝업
    ListView dongListView;
    WidgetItemAdapter dongAdapter;
    View popupView;
    PopupWindow dongPopup;
    /**
     * The place that confirm will fetch and render: the first saved place by default, the widget's
     * stored place in reconfigure mode, or the one tapped in the popup.
     */
    WeatherReport selectedDong;


    /* ====================================================================================== 데이터 ====================================================================================== */


    //default 관심지역은 관심지역의 첫지역
    static ArrayList<WeatherReport> loadDongs(Context context) {
        // Stays null when the app has never run, so callers must treat null like an empty list.
        ArrayList<WeatherReport> loadedDongs = null;
        SharedPreferences pref = context.getSharedPreferences("Setting", MODE_PRIVATE);
        // "isFirst" defaults to true, so the stored place list is read only after something has
        // written false under that key.
        if (! pref.getBoolean("isFirst", true)) { //구동된적이 있다면
            SharedPreferences pref2 = context.getSharedPreferences("DongManager", Context.MODE_PRIVATE);
            String json = pref2.getString("selectedDong", null);
            Type type = new TypeToken<List<WeatherReport>>() {}.getType();
            // Gson turns the stored JSON array back into a list; a missing "selectedDong" string
            // passed as null yields null, not an empty list.
            loadedDongs = new Gson().fromJson(json, type);
        }
        return loadedDongs;
    }


    /* ====================================================================================== 프리뷰 ====================================================================================== */


    private void updatePreview() {

        //배경
        LinearLayout layout = (LinearLayout) findViewById(R.id.TopView);
        // Every preview refresh re-applies the current background and icon mode, so the setters
        // below only need to change a field and call this method.
        layout.setBackgroundResource(backgroundRes);

        //동 이름
        if (selectedDong != null && selectedDong.current != null) {
            TextView dong = (TextView) findViewById(R.id.widget_dongname);
            dong.setText(selectedDong.current.sigungu + " " + selectedDong.current.dong);
        }

        //현재 날씨 아이콘
        ImageView cIcon = null;
        TextView cIconExplain = null;
        TextView cTemp = null;

        // Fixed sample values, not real weather; only the place name, background, icon mode and
        // clock reflect live state.
        cIcon = (ImageView) findViewById(R.id.widget_current_icon);
        cIconExplain = (TextView) findViewById(R.id.widget_current_icon_explain);
        cTemp = (TextView) findViewById(R.id.widget_current_temperature);
        cIcon.setImageResource(WeatherImages.getIconResIdForMode("흐림", 9, iconType));
        cIconExplain.setText("흐림");
        cTemp.setText("13°");

        //날짜
        TextView day_0 = (TextView) findViewById(R.id.widget_day_0);
        TextView day_1 = (TextView) findViewById(R.id.widget_day_1);
        TextView day_2 = (TextView) findViewById(R.id.widget_day_2);
        TextView day_3 = (TextView) findViewById(R.id.widget_day_3);
        TextView day_4 = (TextView) findViewById(R.id.widget_day_4);
        day_0.setText("1/1(일)");
        day_1.setText("1/2(월)");
        day_2.setText("1/3(화)");
        day_3.setText("1/4(수)");
        day_4.setText("1/5(목)");

        //아이콘
        ImageView icon0 = (ImageView) findViewById(R.id.widget_icon_0);
        ImageView icon1 = (ImageView) findViewById(R.id.widget_icon_1);
        ImageView icon2 = (ImageView) findViewById(R.id.widget_icon_2);
        ImageView icon3 = (ImageView) findViewById(R.id.widget_icon_3);
        ImageView icon4 = (ImageView) findViewById(R.id.widget_icon_4);
        icon0.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, iconType));
        icon1.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, iconType));
        icon2.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, iconType));
        icon3.setImageResource(WeatherImages.getIconResIdForMode("비", 18, iconType));
        icon4.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, iconType));

        //온도
        TextView temp_0 = (TextView) findViewById(R.id.widget_temperature_0);
        TextView temp_1 = (TextView) findViewById(R.id.widget_temperature_1);
        TextView temp_2 = (TextView) findViewById(R.id.widget_temperature_2);
        TextView temp_3 = (TextView) findViewById(R.id.widget_temperature_3);
        TextView temp_4 = (TextView) findViewById(R.id.widget_temperature_4);
        temp_0.setText("-1/8°");
        temp_1.setText("-2/4°");
        temp_2.setText("-3/10°");
        temp_3.setText("2/13°");
        temp_4.setText("-5/2°");


        //시계
        try {
            // The same three ClockService formatters are used by updateClock, so the preview clock
            // matches the widget's clock text; a formatting failure only leaves the clock text
            // unchanged.
            Date nd = new Date();
            String dateTimeHHMM = ClockService.twelveHourPaddedFormat.format(nd);
            String amPm = ClockService.amPmFormat.format(nd);
            String dateWeekday = ClockService.slashDateWeekdayFormat.format(nd);
            TextView clockHHmm = (TextView) findViewById(R.id.widget_clock_hhmm);
            TextView clockYyyy = (TextView) findViewById(R.id.widget_clock_yyyy);
            clockHHmm.setText(dateTimeHHMM);
            clockYyyy.setText(amPm + " " + dateWeekday);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* ====================================================================================== 배경 ====================================================================================== */

    private View.OnClickListener backgroundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each of the six swatches maps to one of the six drawables that loadBackground
            // accepts; adding a swatch also needs a matching entry there, or the saved value is
            // replaced by the default on load.
            switch (view.getId()) {
                case R.id.widget_background_sample_0: setBackground(R.drawable.widget_background_transparent_perfect); break;
                case R.id.widget_background_sample_1: setBackground(R.drawable.widget_background_transparent_0); break;
                case R.id.widget_background_sample_2: setBackground(R.drawable.widget_background_s2); break;
                case R.id.widget_background_sample_3: setBackground(R.drawable.widget_background_transparent_3); break;
                case R.id.widget_background_sample_4: setBackground(R.drawable.widget_background_lg); break;
                case R.id.widget_background_sample_5: setBackground(R.drawable.widget_background_transparent_4); break;
            }
        }
    };

    private void setBackground(int drawableResId) {
        // Only the field changes here; the value reaches SharedPreferences when confirm calls
        // saveBackground.
        backgroundRes = drawableResId;
        updatePreview();
    }


    /* ====================================================================================== 아이콘 ====================================================================================== */

    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping a row's container or any of its six sample icons picks that row's mode: row
            // 1 gives mode 0 and row 2 gives mode 1, matching the third argument used to draw each
            // row's samples.
            switch (view.getId()) {
                case R.id.widget_icon_sample_1_parent:
                case R.id.widget_icon_sample_1_1:
                case R.id.widget_icon_sample_1_2:
                case R.id.widget_icon_sample_1_3:
                case R.id.widget_icon_sample_1_4:
                case R.id.widget_icon_sample_1_5:
                case R.id.widget_icon_sample_1_6:
                    setIcon(0); break;

                case R.id.widget_icon_sample_2_parent:
                case R.id.widget_icon_sample_2_1:
                case R.id.widget_icon_sample_2_2:
                case R.id.widget_icon_sample_2_3:
                case R.id.widget_icon_sample_2_4:
                case R.id.widget_icon_sample_2_5:
                case R.id.widget_icon_sample_2_6:
                    setIcon(1); break;
            }
        }
    };

    private void setIcon(int icontype) {
        // Like setBackground, this only updates the field and preview; saveIcon runs on confirm.
        iconType = icontype;
        updatePreview();
    }


    /* ====================================================================================== 시작 ====================================================================================== */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, including the ones in
        // updatePreview.
        setContentView(R.layout.widget_configure_4x2);

        //getting appWidgetId
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        //invalid widget id
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Without a widget id there is nothing to configure, and return stops the rest of
            // setup from running on a finishing activity.
            finish();
            return;
        } else {
            // In reconfigure mode the widget already exists, so no CANCELED result is set and
            // backing out leaves the widget as it is.
            reconfigureMode = intent.getBooleanExtra("widgetReconfigureMode", false); //widget reconfigure
            if (! reconfigureMode) {
                //Result is CANCELED until the user confirms,
                //so leaving the screen early cancels the widget placement.
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // Unless confirm later replaces it with RESULT_OK, this is the result the host
                // receives when the user backs out.
                setResult(RESULT_CANCELED, resultValue);
            }
        }


        //이제 적절한 관심지역 목록 보여주기 단계
        selectDongText = (TextView) findViewById(R.id.widget_congifure_activity_select_dong);
        popupView = getLayoutInflater().inflate(R.layout.popup_dong, null);
        dongListView = (ListView) popupView.findViewById(R.id.listview);
        // The popup layout is inflated without a parent because a PopupWindow, not this activity's
        // view tree, hosts it.
        ArrayList<WeatherReport> dongs = loadDongs(this);
        // A null or empty list sends the user to the app.
        if (dongs == null || dongs.isEmpty()) {
            Toast.makeText(this, "등록된 지역이 없습니다. 날씨세상 앱을 실행해서 관심지역을 등록해 주세요.", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, Splash.class));
            finish();
            return;
        }
        // From here on the list holds at least one place, so the size check below always passes.
        dongAdapter = new WidgetItemAdapter(this, dongs);
        dongListView.setAdapter(dongAdapter);
        if (dongs.size() > 0) {
            // The first saved place is the default; the "(클릭)" label is set only in reconfigure
            // mode.
            selectedDong = dongs.get(0);
            if (reconfigureMode) { //현재 설정된 지역으로
                // Replaces the default with the place saved for this widget id by saveDong; the
                // label shows that place's dong name followed by "(클릭)".
                selectedDong = loadDong(this, appWidgetId);
                selectDongText.setText(selectedDong.current.dong + "(클릭)");
            }
        }
        dongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A pick updates the label and preview right away but is stored only on confirm,
                // through updateWidgetWithDong.
                selectedDong = dongAdapter.getItemAt(i);
                selectDongText.setText(selectedDong.current.dong);
                dongPopup.dismiss();
                updatePreview();
            }
        });
        dongPopup = new PopupWindow(popupView);
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        // The popup is 30dp narrower than the screen; on a 1080px-wide screen at density 3 that is
        // 1080 - 90 = 990px.
        dongPopup.setWidth(width - (int) Tools.fromDpToPx(30));
        dongPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dongPopup.setFocusable(true);
        // Setting a background drawable together with focusable lets a tap outside the popup or
        // the back key dismiss it.
        dongPopup.setBackgroundDrawable(new ColorDrawable());
        selectDongText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens under the place label with a 10dp vertical offset.
                dongPopup.showAsDropDown(view, 0, (int) Tools.fromDpToPx(10));
            }
        });


        //icon
        iconType = loadIcon(Widget4X2_Week_ConfigureActivity.this, appWidgetId);
        // iconType was just read from storage (0 when nothing is saved), and the samples below are
        // drawn with fixed modes so each row always shows its own style, whatever is selected.
        ImageView iconSample_1_1 = (ImageView) findViewById(R.id.widget_icon_sample_1_1);
        ImageView iconSample_1_2 = (ImageView) findViewById(R.id.widget_icon_sample_1_2);
        ImageView iconSample_1_3 = (ImageView) findViewById(R.id.widget_icon_sample_1_3);
        ImageView iconSample_1_4 = (ImageView) findViewById(R.id.widget_icon_sample_1_4);
        ImageView iconSample_1_5 = (ImageView) findViewById(R.id.widget_icon_sample_1_5);
        ImageView iconSample_1_6 = (ImageView) findViewById(R.id.widget_icon_sample_1_6);
        // The second argument is the hour of day, as fillViews passes DateUtils.getHourOfDay(), so
        // samples drawn for hours 9 to 24 can differ between day and night artwork.
        iconSample_1_1.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, 0));
        iconSample_1_2.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, 0));
        iconSample_1_3.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, 0));
        iconSample_1_4.setImageResource(WeatherImages.getIconResIdForMode("비", 18, 0));
        iconSample_1_5.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, 0));
        iconSample_1_6.setImageResource(WeatherImages.getIconResIdForMode("눈", 24, 0));
        ((LinearLayout) findViewById(R.id.widget_icon_sample_1_parent)).setOnClickListener(iconClickListener);
        iconSample_1_1.setOnClickListener(iconClickListener);
        iconSample_1_2.setOnClickListener(iconClickListener);
        iconSample_1_3.setOnClickListener(iconClickListener);
        iconSample_1_4.setOnClickListener(iconClickListener);
        iconSample_1_5.setOnClickListener(iconClickListener);
        iconSample_1_6.setOnClickListener(iconClickListener);

        ImageView iconSample_2_1 = (ImageView) findViewById(R.id.widget_icon_sample_2_1);
        ImageView iconSample_2_2 = (ImageView) findViewById(R.id.widget_icon_sample_2_2);
        ImageView iconSample_2_3 = (ImageView) findViewById(R.id.widget_icon_sample_2_3);
        ImageView iconSample_2_4 = (ImageView) findViewById(R.id.widget_icon_sample_2_4);
        ImageView iconSample_2_5 = (ImageView) findViewById(R.id.widget_icon_sample_2_5);
        ImageView iconSample_2_6 = (ImageView) findViewById(R.id.widget_icon_sample_2_6);
        iconSample_2_1.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, 1));
        iconSample_2_2.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, 1));
        iconSample_2_3.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, 1));
        iconSample_2_4.setImageResource(WeatherImages.getIconResIdForMode("비", 18, 1));
        iconSample_2_5.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, 1));
        iconSample_2_6.setImageResource(WeatherImages.getIconResIdForMode("눈", 24, 1));
        ((LinearLayout) findViewById(R.id.widget_icon_sample_2_parent)).setOnClickListener(iconClickListener);
        iconSample_2_1.setOnClickListener(iconClickListener);
        iconSample_2_2.setOnClickListener(iconClickListener);
        iconSample_2_3.setOnClickListener(iconClickListener);
        iconSample_2_4.setOnClickListener(iconClickListener);
        iconSample_2_5.setOnClickListener(iconClickListener);
        iconSample_2_6.setOnClickListener(iconClickListener);

        // An unknown or missing stored value comes back as widget_background_transparent_3, so the
        // preview always starts from one of the six swatches.
        backgroundRes = loadBackground(this, appWidgetId);
        //background
        TextView background_sample_0 = (TextView) findViewById(R.id.widget_background_sample_0);
        TextView background_sample_1 = (TextView) findViewById(R.id.widget_background_sample_1);
        TextView background_sample_2 = (TextView) findViewById(R.id.widget_background_sample_2);
        TextView background_sample_3 = (TextView) findViewById(R.id.widget_background_sample_3);
        TextView background_sample_4 = (TextView) findViewById(R.id.widget_background_sample_4);
        TextView background_sample_5 = (TextView) findViewById(R.id.widget_background_sample_5);
        // Each swatch shows the drawable that tapping it will select.
        background_sample_0.setBackgroundResource(R.drawable.widget_background_transparent_perfect);
        background_sample_1.setBackgroundResource(R.drawable.widget_background_transparent_0);
        background_sample_2.setBackgroundResource(R.drawable.widget_background_s2);
        background_sample_3.setBackgroundResource(R.drawable.widget_background_transparent_3);
        background_sample_4.setBackgroundResource(R.drawable.widget_background_lg);
        background_sample_5.setBackgroundResource(R.drawable.widget_background_transparent_4);
        background_sample_0.setOnClickListener(backgroundClickListener);
        background_sample_1.setOnClickListener(backgroundClickListener);
        background_sample_2.setOnClickListener(backgroundClickListener);
        background_sample_3.setOnClickListener(backgroundClickListener);
        background_sample_4.setOnClickListener(backgroundClickListener);
        background_sample_5.setOnClickListener(backgroundClickListener);

        // The first preview runs only after backgroundRes, iconType and selectedDong have all been
        // set above.
        updatePreview();


        confirmButton = (TextView) findViewById(R.id.widget_configure_activity_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Context context = Widget4X2_Week_ConfigureActivity.this;
                // Starts ClockService, which supplies the clock formatters used in the widget.
                Intent intent = new Intent(context, ClockService.class);
                startService(intent);
                // Both values must be in SharedPreferences before updateWidgetWithDong runs,
                // because fillViews reads them back through loadBackground and loadIcon instead of
                // taking them as arguments; apply() updates the in-memory values at once, so the
                // later read sees them.
                saveBackground(context, appWidgetId, backgroundRes);
                saveIcon(context, appWidgetId, iconType);

                // Fetches fresh weather for the chosen place; either callback renders the widget,
                // sets RESULT_OK and finishes, so confirming always completes the placement.
                DongManager.loadWeatherOnly(selectedDong.current, new DongManager.DataLoadListener() {
                    @Override
                    public void onFailure() {
                        // On failure the widget is drawn and saved with the place data the list
                        // already held, and the user gets a toast.
                        updateWidgetWithDong(context, appWidgetId, selectedDong);
                        Toast.makeText(context, "네트워크 접속 실패.", Toast.LENGTH_SHORT).show();
                        Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        setResult(RESULT_OK, resultValue);
                        finish();
                    }

                    @Override
                    public void onDataLoaded(WeatherReport wr) {
                        // On success the fresh report is rendered and stored, replacing whatever
                        // was stored for this widget id.
                        updateWidgetWithDong(context, appWidgetId, wr);

                        Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        setResult(RESULT_OK, resultValue);
                        finish();
                    }
                });
            }
        });

    }

    static void saveIcon(Context context, int appWidgetId, int icon) {
        // Every per-widget value lives in one preferences file under keys built from the widget
        // id: for id 12 these are "appwidget_12icon", "appwidget_12bg" and "appwidget_12" for the
        // place JSON.
        SharedPreferences prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Week_Provider", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorWidget = prefs.edit();
        editorWidget.putInt("appwidget_" + appWidgetId + "icon", icon);
        editorWidget.apply();
    }

    static int loadIcon(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Week_Provider", Context.MODE_PRIVATE);
        // Returns mode 0 when nothing has been saved for this widget.
        return prefs.getInt("appwidget_" + appWidgetId + "icon", 0);
    }

    static void removeIcon(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Week_Provider", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorWidget = prefs.edit();
        editorWidget.remove("appwidget_" + appWidgetId + "icon");
        editorWidget.apply();
    }

    static int loadBackground(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Week_Provider", Context.MODE_PRIVATE);
        // Stored values are drawable resource ids, with widget_background_transparent_3 as the
        // default when none is saved.
        int background = prefs.getInt("appwidget_" + appWidgetId + "bg", R.drawable.widget_background_transparent_3);
        // Any stored int that is not one of the six swatch drawables is replaced by the default,
        // so setBackgroundResource only ever receives a known drawable.
        if (background == R.drawable.widget_background_transparent_perfect
                || background == R.drawable.widget_background_transparent_0
                || background == R.drawable.widget_background_s2
                || background == R.drawable.widget_background_transparent_3
                || background == R.drawable.widget_background_lg
                || background == R.drawable.widget_background_transparent_4) {
        } else {
            background = R.drawable.widget_background_transparent_3;
        }
        return background;
    }
    static void removeBackground(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Week_Provider", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorWidget = prefs.edit();
        editorWidget.remove("appwidget_" + appWidgetId + "bg");
        editorWidget.apply();
    }
    static void saveBackground(Context context, int appWidgetId, int background) {
        SharedPreferences prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Week_Provider", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorWidget = prefs.edit();
        editorWidget.putInt("appwidget_" + appWidgetId + "bg", background);
        editorWidget.apply();
    }

    static WeatherReport loadDong(Context context, int appWidgetId){
        SharedPreferences prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Week_Provider", Context.MODE_PRIVATE);
        String json = prefs.getString("appwidget_"+appWidgetId, null);
        // Returns null when no place JSON is stored for this id, and updateWidget skips rendering
        // in that case.
        return new Gson().fromJson(json, WeatherReport.class);
    }

    static void removeWidgetPrefs(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Week_Provider", Context.MODE_PRIVATE);
        // Removes only the place key; the icon and background keys have their own remove methods.
        prefs.edit().remove("appwidget_" + appWidgetId).apply();
    }

    static void saveDong(Context context, int appWidgetId, WeatherReport dong){
        SharedPreferences prefs = context.getSharedPreferences("com.dravilio.weather.weathersesang.widget.Widget4X2_Week_Provider", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorWidget = prefs.edit();
        // The whole WeatherReport, forecast arrays included, is saved as JSON, so updateWidget can
        // redraw from it without a network call.
        String dongString = new Gson().toJson(dong);
        editorWidget.putString("appwidget_"+appWidgetId, dongString);
        editorWidget.apply();
    }

    static boolean isTemperatureSetting(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Setting", MODE_PRIVATE);
        // False, the default, makes the current temperature show as a rounded whole number.
        return pref.getBoolean("SETTINGTEMPERATURE", false);
    }

    private static void setLaunchClick(Context context, RemoteViews widgetView, int appWidgetId) {
        Intent launchIntent = new Intent(context.getApplicationContext(), Splash.class);
        launchIntent.putExtra("appWidgetId", appWidgetId);
        // The widget id serves as the request code, so each widget gets its own PendingIntent and
        // its own id extra instead of sharing one.
        PendingIntent launchPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), appWidgetId, launchIntent, 0);
        widgetView.setOnClickPendingIntent(R.id.widget_current_icon_parent, launchPendingIntent);
        widgetView.setOnClickPendingIntent(R.id.widget_current_temperature, launchPendingIntent);
        widgetView.setOnClickPendingIntent(R.id.widget_lower, launchPendingIntent);
    }


    private static void setRefreshClick(Context context, RemoteViews widgetView, int appWidgetId, int[] appWidgetIds) {
        Intent svcIntent = new Intent(context.getApplicationContext(), Widget4X2_Week_Service.class);
        svcIntent.putExtra("appWidgetIds", appWidgetIds);
        svcIntent.putExtra("appWidgetId", appWidgetId);
        svcIntent.putExtra("widgetUpdateMode", 1);
        // FLAG_UPDATE_CURRENT makes the existing PendingIntent for this request code take the new
        // extras, including the current list of widget ids.
        widgetView.setOnClickPendingIntent(R.id.widget_refresh_icon, PendingIntent.getService(context.getApplicationContext(), appWidgetId, svcIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }


    private static void setSettingClick(Context context, RemoteViews widgetView, int appWidgetId) {
        // "appWidgetId" is the string behind AppWidgetManager.EXTRA_APPWIDGET_ID, so onCreate
        // reads this id; the second extra switches on reconfigure mode.
        Intent settingIntent = new Intent(context.getApplicationContext(), Widget4X2_Week_ConfigureActivity.class);
        settingIntent.putExtra("appWidgetId", appWidgetId);
        settingIntent.putExtra("widgetReconfigureMode", true);
        widgetView.setOnClickPendingIntent(R.id.widget_setting_icon, PendingIntent.getActivity(context.getApplicationContext(), appWidgetId, settingIntent, 0));
    }

    private static void fillViews(Context context, RemoteViews widgetView, WeatherReport report, int appWidgetId) {

        //글씨크기 조정
        float tsize = -1;
        int maxHeight = 0;
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // If reading the widget options fails, maxHeight stays 0 and the clamp below falls
            // back to 24dp.
            maxHeight = manager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Division runs before subtraction, so this is (maxHeight - 10) / 2.4: a max height of 110
        // gives 41.67, and minus 26 that is 15.67.
        float rawTextSize = (maxHeight - 20 / (float) 2) / (1.2f * 2);
        tsize = rawTextSize - 26;
        // Only results at or below zero become 24 and results above 44 become 44: height 0 gives
        // -30.17 and so 24, height 200 gives 53.17 and so 44, and height 110 keeps 15.67.
        if (tsize <= 0) { //min 24dp
            tsize = 24;
        } else if (tsize > 44) { //max 44dp
            tsize = 44;
        }

        // Background and icon mode come from storage, so each redraw reflects the last values
        // saved for this widget.
        int backgroundResId = loadBackground(context, appWidgetId);
        int iconType = loadIcon(context, appWidgetId);
        widgetView.setInt(R.id.TopView, "setBackgroundResource", backgroundResId);

        // Missing current or dong sections leave the matching views as the layout defines them.
        if (report.current != null) {
            widgetView.setTextViewText(R.id.widget_dongname, report.current.sigungu+" "+report.current.dong);
        }
        if (report.dong != null) {
            widgetView.setImageViewResource(R.id.widget_current_icon, WeatherImages.getIconResIdForMode(report.dong.condition, DateUtils.getHourOfDay(), iconType));
            try {
                // The raw string is shown unchanged; otherwise it is parsed and rounded, so "12.6"
                // shows as 13°.
                if (isTemperatureSetting(context)) {
                    widgetView.setTextViewText(R.id.widget_current_temperature, report.dong.temperature+"°");
                } else {
                    // If the temperature does not parse, the catch also skips the two text-size
                    // calls below, and both views keep their layout size.
                    widgetView.setTextViewText(R.id.widget_current_temperature, Math.round(Float.parseFloat(report.dong.temperature))+"°");
                }
                widgetView.setTextViewTextSize(R.id.widget_current_temperature, TypedValue.COMPLEX_UNIT_DIP, tsize);
                widgetView.setTextViewTextSize(R.id.widget_clock_hhmm, TypedValue.COMPLEX_UNIT_DIP, tsize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            widgetView.setTextViewText(R.id.widget_current_icon_explain, report.dong.condition);
            try {

                //8일치 데이터가 23시 기준이면 첫날부터, 그 외에는 다음날부터 표시
                int offset = 1;
                // The five slots read indices offset to offset+4: a dayCount of 7 or 8 with
                // baseHour other than 23 uses 1 to 5, and 8 with baseHour 23 uses 0 to 4, as does
                // any other dayCount, since offset is then reassigned to 0.
                if (report.dong.dayCount == 7) {
                    offset = 1;
                } else if (report.dong.dayCount == 8){
                    if (report.dong.baseHour == 23) {
                        offset = 0;
                    } else {
                        offset = 1;
                    }
                }

                // Each day slot reads the month, day and weekday arrays at the same index; an
                // array too short or null throws at the first bad slot, and the catch leaves all
                // later views as they were.
                widgetView.setTextViewText(R.id.widget_day_0, report.dong.months[0+offset]+"/"+ report.dong.days[0+offset] +"("+ report.dong.weekdays[0+offset] +")");
                widgetView.setTextViewText(R.id.widget_day_1, report.dong.months[1+offset]+"/"+ report.dong.days[1+offset] +"("+ report.dong.weekdays[1+offset] +")");
                widgetView.setTextViewText(R.id.widget_day_2, report.dong.months[2+offset]+"/"+ report.dong.days[2+offset] +"("+ report.dong.weekdays[2+offset] +")");
                widgetView.setTextViewText(R.id.widget_day_3, report.dong.months[3+offset]+"/"+ report.dong.days[3+offset] +"("+ report.dong.weekdays[3+offset] +")");
                widgetView.setTextViewText(R.id.widget_day_4, report.dong.months[4+offset]+"/"+ report.dong.days[4+offset] +"("+ report.dong.weekdays[4+offset] +")");
                // Forecast icons always use hour 12, so daily forecasts use the midday form of
                // each icon, whatever the current time.
                widgetView.setImageViewResource(R.id.widget_icon_0, WeatherImages.getIconResIdForMode(report.dong.amIcons[0+offset], 12, iconType));
                widgetView.setImageViewResource(R.id.widget_icon_1, WeatherImages.getIconResIdForMode(report.dong.amIcons[1+offset], 12, iconType));
                widgetView.setImageViewResource(R.id.widget_icon_2, WeatherImages.getIconResIdForMode(report.dong.amIcons[2+offset], 12, iconType));
                widgetView.setImageViewResource(R.id.widget_icon_3, WeatherImages.getIconResIdForMode(report.dong.amIcons[3+offset], 12, iconType));
                widgetView.setImageViewResource(R.id.widget_icon_4, WeatherImages.getIconResIdForMode(report.dong.amIcons[4+offset], 12, iconType));
                // Minimum and maximum are each rounded on their own, so 3.4 and 11.6 show as
                // "3°/12°".
                widgetView.setTextViewText(R.id.widget_temperature_0, Math.round(report.dong.minTemps[0+offset])+"°"+"/"+Math.round(report.dong.maxTemps[0+offset])+"°");
                widgetView.setTextViewText(R.id.widget_temperature_1, Math.round(report.dong.minTemps[1+offset])+"°"+"/"+Math.round(report.dong.maxTemps[1+offset])+"°");
                widgetView.setTextViewText(R.id.widget_temperature_2, Math.round(report.dong.minTemps[2+offset])+"°"+"/"+Math.round(report.dong.maxTemps[2+offset])+"°");
                widgetView.setTextViewText(R.id.widget_temperature_3, Math.round(report.dong.minTemps[3+offset])+"°"+"/"+Math.round(report.dong.maxTemps[3+offset])+"°");
                widgetView.setTextViewText(R.id.widget_temperature_4, Math.round(report.dong.minTemps[4+offset])+"°"+"/"+Math.round(report.dong.maxTemps[4+offset])+"°");

            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the refresh icon and hides the progress bar, so a render after a refresh leaves the
     * refresh icon showing.
     */
    static void showRefreshIcon(RemoteViews widgetView){
        widgetView.setViewVisibility(R.id.widget_refresh_icon, View.VISIBLE);
        widgetView.setViewVisibility(R.id.widget_refresh_progressbar, View.GONE);
    }


    static void updateWidget(Context context, int appWidgetId) {
        // Redraws from the stored place only and never saves; a widget with nothing stored is left
        // untouched.
        WeatherReport widgetDong = loadDong(context, appWidgetId);
        if (widgetDong != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_4x2);
            ComponentName thisWidget = new ComponentName(context, Widget4X2_Week_Provider.class);
            // The ids of every widget of this provider go into the refresh intent built in
            // setRefreshClick.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            fillViews(context, widgetView, widgetDong, appWidgetId);
            showRefreshIcon(widgetView);
            updateClock(widgetView);
            setLaunchClick(context, widgetView, appWidgetId);
            setRefreshClick(context, widgetView, appWidgetId, appWidgetIds);
            setSettingClick(context, widgetView, appWidgetId);
            // Each render builds a fresh RemoteViews with every view, click and text set, and
            // updateAppWidget replaces the widget's whole layout with it.
            appWidgetManager.updateAppWidget(appWidgetId, widgetView);
        }
    }

    /**
     * Unlike updateWidget, this renders a report passed in, stamps the update time and stores the
     * report afterwards, so later updateWidget calls redraw this data.
     */
    static void updateWidgetWithDong(Context context, int appWidgetId, WeatherReport widgetDong) {
        if (widgetDong != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_4x2);
            ComponentName thisWidget = new ComponentName(context, Widget4X2_Week_Provider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            fillViews(context, widgetView, widgetDong, appWidgetId);
            try {
                Date now = new Date();
                String dateTimeHHMM = ClockService.twelveHourPaddedFormat.format(now);
                String amPm = ClockService.amPmFormat.format(now);
                // The update-time label joins the ClockService AM/PM text and the 12-hour time
                // inside brackets; a formatting failure only skips this label.
                widgetView.setTextViewText(R.id.widget_updateTime, "["+amPm+" "+dateTimeHHMM+" 업데이트]");
            } catch (Exception e) {
                e.printStackTrace();
            }
            showRefreshIcon(widgetView);
            updateClock(widgetView);
            setLaunchClick(context, widgetView, appWidgetId);
            setRefreshClick(context, widgetView, appWidgetId, appWidgetIds);
            setSettingClick(context, widgetView, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, widgetView);
            // Saving after updateAppWidget means the stored place is the one last shown; a null
            // report writes nothing.
            saveDong(context, appWidgetId, widgetDong);
        }
    }


    /**
     * Writes the time and date lines from the ClockService formatters at render time; any
     * exception leaves both texts as they were.
     */
    private static void updateClock(RemoteViews widgetView) {
        //시계
        try {
            Date nd = new Date();
            String dateTimeHHMM = ClockService.twelveHourPaddedFormat.format(nd);
            String amPm = ClockService.amPmFormat.format(nd);
            String dateWeekday = ClockService.slashDateWeekdayFormat.format(nd);
            widgetView.setTextViewText(R.id.widget_clock_hhmm, dateTimeHHMM);
            widgetView.setTextViewText(R.id.widget_clock_yyyy, amPm+" "+dateWeekday);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
