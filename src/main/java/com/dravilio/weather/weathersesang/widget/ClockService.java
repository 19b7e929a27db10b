/*
 * Keeps seven kinds of home-screen weather widgets current by reacting to the system's
 * once-a-minute time tick while at least one such widget is placed. On each tick updateWidgets
 * looks up the placed widget ids for each provider type. If isUpdateDue allows a full refresh, it
 * starts each type's update service; otherwise it redraws every widget in place through its
 * configure activity's static helper. updateMinute and lastUpdateTime carry state between ticks.
 * onCreate seeds them and registers the receiver, onStartCommand stops the service once no widget
 * remains, and onDestroy unregisters.
 */
package com.dravilio.weather.weathersesang.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ClockService extends Service {

    // 분 단위 서비스 실행을 위한 예약
    private int updateMinute = 0;
    /**
     * Wall-clock millis of the last full refresh; 0 means none yet in this service instance, which
     * makes the next isUpdateDue call pass.
     */
    private long lastUpdateTime = 0;

    /**
     * Shared formatters reachable from static code; those built without a locale follow the device
     * default, while the Locale.KOREAN ones print a Korean weekday, so "E요일" yields the full day
     * word.
     */
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat fullKoreanDateFormat = new SimpleDateFormat("yyyy.MM.dd E요일", Locale.KOREAN);
    public static SimpleDateFormat monthDayWeekdayFormat = new SimpleDateFormat("MM.dd E요일", Locale.KOREAN);

    public static SimpleDateFormat isoDateWeekdayFormat = new SimpleDateFormat("yyyy-MM-dd(E)", Locale.KOREAN);

    //시간 포맷
    public static SimpleDateFormat twelveHourFormat = new SimpleDateFormat("h:mm");

    // AM/PM 패턴 선언
    public static SimpleDateFormat twelveHourPaddedFormat= new SimpleDateFormat("hh:mm");
    /**
     * Locale.US keeps the marker as AM or PM whatever the device language; weekdayFormat below
     * does the same for English day abbreviations.
     */
    public static SimpleDateFormat amPmFormat= new SimpleDateFormat("a", Locale.US);
    //날짜 포맷
    public static SimpleDateFormat slashMonthDayFormat= new SimpleDateFormat("MM/dd");
    public static SimpleDateFormat weekdayFormat= new SimpleDateFormat("E", Locale.US);
    public static SimpleDateFormat shortMonthDayFormat= new SimpleDateFormat("MM/dd");
    public static SimpleDateFormat slashDateWeekdayFormat= new SimpleDateFormat("yyyy/MM/dd(E)", Locale.KOREAN);


    // 1분 마다 위젯을 업데이트 하기 위한 리시버
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Any other action reaching this receiver is ignored.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateWidgets( c );
                Log.d("superdroid", "showClock >> ClockService : "+Intent.ACTION_TIME_TICK);
            }

        }
    };

    // 1분마다 업데이트 하긴 하지만 실제 데이터는 2시간마다 업데이트 하기 위한 판단
    private boolean isUpdateDue(){
        Calendar cal = Calendar.getInstance();
        int currMinute = cal.get(Calendar.MINUTE);
        boolean isNeedtoUpdate = true ;

        Log.d("superdroid", "showClock >> ClockService : currMinute >> "+currMinute);
        // 처음 실행되거나, 정해진 분에 해당되면 패스
        if (currMinute != updateMinute && lastUpdateTime != 0) {
            long now = cal.getTimeInMillis();
            // Integer division truncates, so 119 minutes and 59 seconds counts as 119 and still
            // blocks the refresh.
            long diff = (now - lastUpdateTime) / 60000;

            Log.d("superdroid", "showClock >> diff : "+diff);
            // 분으로 차이 계산 2시간(120분) 미만이면 업데이트 안함.
            if (diff < 120) {
                return false;
            }
        }
        return isNeedtoUpdate;
    }

    /**
     * Reads three booleans from the private "Setting" preferences into a new array: indexes 0 and
     * 1 default to false and index 2 defaults to true when the key was never saved.
     */
    public static boolean[] readSettingFlags(Context context) {
        boolean flags[] = new boolean[3];
        SharedPreferences prefs = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        flags[0] = prefs.getBoolean("SETTINGTEMPERATURE", false);
        flags[1] = prefs.getBoolean("SETTING_DUST", false);
        flags[2] = prefs.getBoolean("WHO_8", true);
        return flags;
    }

    /**
     * Branches once on isUpdateDue: a full refresh hands each provider's id array to its matching
     * update service, otherwise every id is redrawn directly. An empty id array makes the redraw
     * loop do nothing, but the service is still started with that empty array.
     */
    public void updateWidgets(Context context){

        hourMinuteFormat.format(new Date());
        fullKoreanDateFormat.format(new Date());
        monthDayWeekdayFormat.format(new Date());

        // Ids are fetched on every tick, so widgets added or removed since the previous tick are
        // included.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget2x1nowC = new ComponentName(context,Widget2X1_Now_Provider.class);
        int[] widget2x1nowids = appWidgetManager.getAppWidgetIds(widget2x1nowC);
        ComponentName widget4x1hourC = new ComponentName(context,Widget4X1_Hour_Provider.class);
        int[] widget4x1hourids = appWidgetManager.getAppWidgetIds(widget4x1hourC);
        ComponentName widget4x1weekC = new ComponentName(context,Widget4X1_Week_Provider.class);
        int[] widget4x1weekids = appWidgetManager.getAppWidgetIds(widget4x1weekC);
        ComponentName widget4x2hourC = new ComponentName(context,Widget4X2_Hour_Provider.class);
        int[] widget4x2hourids = appWidgetManager.getAppWidgetIds(widget4x2hourC);
        ComponentName widget4x2weekC = new ComponentName(context,Widget4X2_Week_Provider.class);
        int[] widget4x2weekids = appWidgetManager.getAppWidgetIds(widget4x2weekC);

        ComponentName widget4x1nowC = new ComponentName(context,Widget4X1_Now_Provider.class);
        int[] widget4x1nowids = appWidgetManager.getAppWidgetIds(widget4x1nowC);

        /* 미세먼지, 초미세먼지 Dust  4x1*/
        ComponentName widget4x1DustC = new ComponentName(context,Widget4X1_Dust_Provider.class);
        int[] widget4x1Dustids = appWidgetManager.getAppWidgetIds(widget4x1DustC);

        if (isUpdateDue()){

            // Recorded before any service starts, so the 120-minute window counts from this
            // decision and later ticks at other minutes return false until it elapses.
            lastUpdateTime = Calendar.getInstance().getTimeInMillis();

            // Each service receives only the ids of its own provider, plus widgetUpdateMode set to
            // 0, the same for all seven.
            Intent widget2x1nowIntent = new Intent(context, Widget2X1_Now_Service.class);
            widget2x1nowIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,widget2x1nowids);
            widget2x1nowIntent.putExtra("widgetUpdateMode", 0);
            context.startService(widget2x1nowIntent);

            Intent widget4x1HourIntent = new Intent(context, Widget4X1_Hour_Service.class);
            widget4x1HourIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widget4x1hourids);
            widget4x1HourIntent.putExtra("widgetUpdateMode", 0);
            context.startService(widget4x1HourIntent);

            Intent widget4x1weekIntent = new Intent(context, Widget4X1_Week_Service.class);
            widget4x1weekIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,widget4x1weekids);
            widget4x1weekIntent.putExtra("widgetUpdateMode", 0);
            context.startService(widget4x1weekIntent);

            Intent widget4x2HourIntent = new Intent(context, Widget4X2_Hour_Service.class);
            widget4x2HourIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,widget4x2hourids);
            widget4x2HourIntent.putExtra("widgetUpdateMode", 0);
            context.startService(widget4x2HourIntent);

            Intent widget4x2WeekIntent = new Intent(context, Widget4X2_Week_Service.class);
            widget4x2WeekIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widget4x2weekids);
            widget4x2WeekIntent.putExtra("widgetUpdateMode", 0);
            context.startService(widget4x2WeekIntent);

            Intent widget4x1nowIntent = new Intent(context, Widget4X1_Now_Service.class);
            widget4x1nowIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widget4x1nowids);
            widget4x1nowIntent.putExtra("widgetUpdateMode", 0);
            context.startService(widget4x1nowIntent);

            /* 미세먼지, 초미세먼지 Dust  4x1*/
            Intent widget4x1DustIntent = new Intent(context, Widget4X1_Dust_Service.class);
            widget4x1DustIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widget4x1Dustids);
            widget4x1DustIntent.putExtra("widgetUpdateMode", 0);
            context.startService(widget4x1DustIntent);

        }else{
            // 2시간 주기로는 아니면 그냥 업데이트
            for( int appWidgetId : widget2x1nowids ) {
                Widget2X1_Now_ConfigureActivity.refreshWidget(context, appWidgetId);
            }

            for( int appWidgetId : widget4x1hourids ) {
                Widget4X1_Hour_ConfigureActivity.updateWidget(context, appWidgetId);
            }

            for( int appWidgetId : widget4x1weekids ) {
                Widget4X1_Week_ConfigureActivity.updateWidget(context, appWidgetId);
            }

            for( int appWidgetId : widget4x2hourids ) {
                Widget4X2_Hour_ProviderConfigureActivity.updateWidget(context, appWidgetId);
            }

            for( int appWidgetId : widget4x2weekids ) {
                Widget4X2_Week_ConfigureActivity.updateWidget(context, appWidgetId);
            }

            for( int appWidgetId : widget4x1nowids ) {
                Widget4X1_Now_ConfigureActivity.updateWidget(context, appWidgetId);
            }
            for( int appWidgetId : widget4x1Dustids ) {
                // The dust helper is the only one given the setting flags, and readSettingFlags
                // runs again for each dust widget id.
                Widget4X1_Dust_ConfigureActivity.updateWidgetFromSaved(context, appWidgetId, readSettingFlags(context));
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented!");
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // 업데이트할 분(0~59)을 랜덤하게 정함
        updateMinute = (int)(60 * Math.random());
        // Resetting to 0 makes the first tick after creation perform a full refresh.
        lastUpdateTime = 0;

        Log.d("superdroid", "showClock >> ClockService : mUpdateMinute >> " + updateMinute);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName widget2x1nowC = new ComponentName(this,Widget2X1_Now_Provider.class);
        int[] widget2x1nowids = appWidgetManager.getAppWidgetIds(widget2x1nowC);
        ComponentName widget4x1hourC = new ComponentName(this,Widget4X1_Hour_Provider.class);
        int[] widget4x1hourids = appWidgetManager.getAppWidgetIds(widget4x1hourC);
        ComponentName widget4x1weekC = new ComponentName(this,Widget4X1_Week_Provider.class);
        int[] widget4x1weekids = appWidgetManager.getAppWidgetIds(widget4x1weekC);
        ComponentName widget4x2hourC = new ComponentName(this,Widget4X2_Hour_Provider.class);
        int[] widget4x2hourids = appWidgetManager.getAppWidgetIds(widget4x2hourC);
        ComponentName widget4x2weekC = new ComponentName(this,Widget4X2_Week_Provider.class);
        int[] widget4x2weekids = appWidgetManager.getAppWidgetIds(widget4x2weekC);

        ComponentName widget4x1nowC = new ComponentName(this,Widget4X1_Now_Provider.class);
        int[] widget4x1nowids = appWidgetManager.getAppWidgetIds(widget4x1nowC);

        /* 미세먼지, 초미세먼지 Dust  4x1*/
        ComponentName widget4x1DustC = new ComponentName(this,Widget4X1_Dust_Provider.class);
        int[] widget4x1Dustids = appWidgetManager.getAppWidgetIds(widget4x1DustC);

        // Sum over all seven providers; one placed widget of any kind is enough to register the
        // tick receiver.
        int countWidgets = widget2x1nowids.length + widget4x1hourids.length + widget4x1weekids.length + widget4x2hourids.length + widget4x2weekids.length + widget4x1nowids.length + widget4x1Dustids.length;

        // 부착된 위젯이 없으면 브로드캐스트 리시버를 등록하지 않음
        if (countWidgets>0){
            // Registered on the application context, and both unregister calls use that same
            // context, since a receiver must be unregistered through the context it was registered
            // with.
            getApplicationContext().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            Log.d("superdroid", "showClock >> ClockService : onCreate() - receiver is registered!");
        }
    }

    @Override
    public void onDestroy() {

        Log.d("superdroid", "showClock >> ClockService : onDestroy() called!!");
        try
        {
            // Wrapped because the receiver may not be registered: onCreate skips registration when
            // no widget exists, and onStartCommand may already have unregistered it, in which case
            // unregisterReceiver throws.
            getApplicationContext().unregisterReceiver(timeTickReceiver);
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent,int flags, int startId) {

        Log.d("superdroid", "showClock >> ClockService : onStartCommand() is called!");

        // Widget ids are counted again on every start request, so the service notices when the
        // last widget has been removed.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName widget2x1nowC = new ComponentName(this,Widget2X1_Now_Provider.class);
        int[] widget2x1nowids = appWidgetManager.getAppWidgetIds(widget2x1nowC);
        ComponentName widget4x1hourC = new ComponentName(this,Widget4X1_Hour_Provider.class);
        int[] widget4x1hourids = appWidgetManager.getAppWidgetIds(widget4x1hourC);
        ComponentName widget4x1weekC = new ComponentName(this,Widget4X1_Week_Provider.class);
        int[] widget4x1weekids = appWidgetManager.getAppWidgetIds(widget4x1weekC);
        ComponentName widget4x2hourC = new ComponentName(this,Widget4X2_Hour_Provider.class);
        int[] widget4x2hourids = appWidgetManager.getAppWidgetIds(widget4x2hourC);
        ComponentName widget4x2weekC = new ComponentName(this,Widget4X2_Week_Provider.class);
        int[] widget4x2weekids = appWidgetManager.getAppWidgetIds(widget4x2weekC);

        ComponentName widget4x1nowC = new ComponentName(this,Widget4X1_Now_Provider.class);
        int[] widget4x1nowids = appWidgetManager.getAppWidgetIds(widget4x1nowC);

        /* 미세먼지, 초미세먼지 Dust  4x1*/
        ComponentName widget4x1DustC = new ComponentName(this,Widget4X1_Dust_Provider.class);
        int[] widget4x1Dustids = appWidgetManager.getAppWidgetIds(widget4x1DustC);

        int countWidgets = widget2x1nowids.length + widget4x1hourids.length + widget4x1weekids.length + widget4x2hourids.length + widget4x2weekids.length + widget4x1nowids.length + widget4x1Dustids.length;

        // 부착된 위젯이 없으면 서비스를 종료한다.
        if (countWidgets == 0){
            try
            {
                getApplicationContext().unregisterReceiver(timeTickReceiver);
            } catch (Exception e){
                e.printStackTrace();
            }
            Log.d("superdroid", "showClock >> ClockService : onStartCommand() - receiver is unregistered!");
            // stopSelf leads to onDestroy, whose second unregister attempt throws and is caught
            // there.
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again with a fresh updateMinute and lastUpdateTime of 0.
        return START_STICKY;
    }
}
