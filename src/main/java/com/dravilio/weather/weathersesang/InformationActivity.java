/*
 * Settings screen with four tabbed panels, backed by the private "Setting" SharedPreferences file.
 * onCreate first reads the stored values into fields through loadSettings, then uses those fields
 * to seed the switches, the explanation texts and the highlight on two clickable icon-set preview
 * rows. Each switch listener rewrites its explanation text and then calls a save method that
 * writes one preference key; five of the seven save methods also forward the value to DongManager.
 * The activity's own onClick routes the tab, back, share and email taps, while
 * iconSetClickListener handles the preview rows.
 */
package com.dravilio.weather.weathersesang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.customview.WeatherImages;
import com.dravilio.weather.weathersesang.data.DongManager;

/**
 * Implements View.OnClickListener itself, so the tabs, the back button and the share and email
 * views all share one onClick dispatcher keyed on view id.
 */
public class InformationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tab headers. Each selectTabN method gives its tab the activate style and the other three the
     * deactivate style.
     */
    TextView settingTab0;
    TextView settingTab1;
    TextView settingTab2;
    TextView settingTab3;
    /**
     * Shown and wired up only when the visit-count check at the end of onCreate passes; a tap
     * opens the store listing for this package.
     */
    TextView ratingButton;

    /**
     * Panels paired by index with the tabs. After any selectTabN call exactly one is VISIBLE and
     * the rest are GONE, so the hidden ones take no layout space.
     */
    LinearLayout settingPanel0;
    LinearLayout settingPanel1;
    LinearLayout settingPanel2;
    LinearLayout settingPanel3;

    ImageView backButton;

    // 아이콘셋1 버튼
    LinearLayout iconSet1Parent;

    // 아이콘셋2 버튼
    LinearLayout iconSet2Parent;

    /**
     * Each setting uses three members: a Switch, a TextView describing the current state, and the
     * boolean that loadSettings reads and that seeds the switch.
     */
    Switch temperatureSwitch;
    TextView temperatureExplain;
    boolean temperatureSetting;

    Switch backgroundBlurSwitch;
    TextView backgroundBlurExplain;
    boolean backgroundBlur;

    Switch backgroundAniSwitch;
    TextView backgroundAniExplain;
    boolean backgroundAni;

    Switch textLargeSwitch;
    TextView textLargeExplain;
    boolean textLarge;

    Switch dustSwitch;
    TextView dustExplain;
    boolean dustMode;

    Switch whoSwitch;
    TextView whoExplain;
    boolean whoStandard;

    /**
     * Stored icon-set index, 0 for the first preview row and 1 for the second; loadSettings
     * defaults it to 0.
     */
    int iconSet;

    /**
     * Index of the visible tab. It starts at 1, but selectTab0 in onCreate sets it to 0 before the
     * screen is shown.
     */
    int selectedTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        // Hides the support action bar; leaving the screen goes through btn_back, which onClick
        // handles with finish.
        getSupportActionBar().hide();

        // 탭 버튼
        settingTab0 = (TextView) findViewById(R.id.btn_setting_0);
        settingTab1 = (TextView) findViewById(R.id.btn_setting_1);
        settingTab2 = (TextView) findViewById(R.id.btn_setting_2);
        settingTab3 = (TextView) findViewById(R.id.btn_setting_3);
        ratingButton = (TextView) findViewById(R.id.btn_rating);

        // All four tabs route to this activity's onClick, which calls selectTab0 to selectTab3 by
        // view id.
        settingTab0.setOnClickListener(this);
        settingTab1.setOnClickListener(this);
        settingTab2.setOnClickListener(this);
        settingTab3.setOnClickListener(this);

        // 패널
        settingPanel0 = (LinearLayout) findViewById(R.id.viewgroup_setting_0);
        settingPanel1 = (LinearLayout) findViewById(R.id.viewgroup_setting_1);
        settingPanel2 = (LinearLayout) findViewById(R.id.viewgroup_setting_2);
        settingPanel3 = (LinearLayout) findViewById(R.id.viewgroup_setting_3);

        // 뒤로가기 버튼
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        // 현재 패널 선택
        selectTab0();


        // 세팅 읽기.
        loadSettings();

        // 아이콘 셋별 예시아이콘 설정.
        // 아이콘셋1 부분
        iconSet1Parent = (LinearLayout) findViewById(R.id.widget_icon_sample_1_parent);
        // loadSettings has already run by this point, so iconSet and the switch booleans used
        // below hold stored values rather than field defaults.
        ImageView iconSet1_1 = (ImageView) findViewById(R.id.widget_icon_sample_1_1);
        ImageView iconSet1_2 = (ImageView) findViewById(R.id.widget_icon_sample_1_2);
        ImageView iconSet1_3 = (ImageView) findViewById(R.id.widget_icon_sample_1_3);
        ImageView iconSet1_4 = (ImageView) findViewById(R.id.widget_icon_sample_1_4);
        ImageView iconSet1_5 = (ImageView) findViewById(R.id.widget_icon_sample_1_5);
        ImageView iconSet1_6 = (ImageView) findViewById(R.id.widget_icon_sample_1_6);

        // The six sample icons use mode 0. The second row uses the same condition strings and
        // numbers with mode 1, so the two rows differ only in icon set.
        iconSet1_1.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, 0));
        iconSet1_2.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, 0));
        iconSet1_3.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, 0));
        iconSet1_4.setImageResource(WeatherImages.getIconResIdForMode("비", 18, 0));
        iconSet1_5.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, 0));
        iconSet1_6.setImageResource(WeatherImages.getIconResIdForMode("눈", 24, 0));

        // The row container and each of its icons share one listener, so a tap anywhere in the row
        // selects that set.
        iconSet1Parent.setOnClickListener(iconSetClickListener); // 클릭리스너 설정
        iconSet1_1.setOnClickListener(iconSetClickListener); // 클릭리스너 설정
        iconSet1_2.setOnClickListener(iconSetClickListener); // 클릭리스너 설정
        iconSet1_3.setOnClickListener(iconSetClickListener); // 클릭리스너 설정
        iconSet1_4.setOnClickListener(iconSetClickListener); // 클릭리스너 설정
        iconSet1_5.setOnClickListener(iconSetClickListener); // 클릭리스너 설정
        iconSet1_6.setOnClickListener(iconSetClickListener); // 클릭리스너 설정

        // 아이콘셋2 부분
        iconSet2Parent = (LinearLayout) findViewById(R.id.widget_icon_sample_2_parent);
        ImageView iconSet2_1 = (ImageView) findViewById(R.id.widget_icon_sample_2_1);
        ImageView iconSet2_2 = (ImageView) findViewById(R.id.widget_icon_sample_2_2);
        ImageView iconSet2_3 = (ImageView) findViewById(R.id.widget_icon_sample_2_3);
        ImageView iconSet2_4 = (ImageView) findViewById(R.id.widget_icon_sample_2_4);
        ImageView iconSet2_5 = (ImageView) findViewById(R.id.widget_icon_sample_2_5);
        ImageView iconSet2_6 = (ImageView) findViewById(R.id.widget_icon_sample_2_6);

        // Mode 1 here matches index 1, the value saveIconSet stores when this row is tapped.
        iconSet2_1.setImageResource(WeatherImages.getIconResIdForMode("맑음", 9, 1));
        iconSet2_2.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 12, 1));
        iconSet2_3.setImageResource(WeatherImages.getIconResIdForMode("흐림", 15, 1));
        iconSet2_4.setImageResource(WeatherImages.getIconResIdForMode("비", 18, 1));
        iconSet2_5.setImageResource(WeatherImages.getIconResIdForMode("구름많음", 21, 1));
        iconSet2_6.setImageResource(WeatherImages.getIconResIdForMode("눈", 24, 1));

        // Same wiring as the first row; these ids map to index 1 in iconSetClickListener.
        iconSet2Parent.setOnClickListener(iconSetClickListener); // 클릭리스너 설정
        iconSet2_1.setOnClickListener(iconSetClickListener); // 클릭리스너 설정
        iconSet2_2.setOnClickListener(iconSetClickListener); // 클릭리스너 설정
        iconSet2_3.setOnClickListener(iconSetClickListener); // 클릭리스너 설정
        iconSet2_4.setOnClickListener(iconSetClickListener); // 클릭리스너 설정
        iconSet2_5.setOnClickListener(iconSetClickListener); // 클릭리스너 설정
        iconSet2_6.setOnClickListener(iconSetClickListener); // 클릭리스너 설정

        // 선택된 아이콘셋 선택.
        highlightIconSet(iconSet);


        // 온도 표시 설정.
        temperatureSwitch = (Switch) findViewById(R.id.switch_temperature);
        temperatureExplain = (TextView) findViewById(R.id.switch_temperature_explain);

        // setChecked runs before the listener is attached, so seeding the switch from the stored
        // value cannot fire onCheckedChanged and write the same value back. For that reason the
        // explanation text is set by a direct call.
        temperatureSwitch.setChecked(temperatureSetting);
        updateTemperatureExplain(temperatureSetting);
        temperatureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Text is updated first, then the value is persisted and forwarded. Both steps use
                // isChecked, so the temperatureSetting field keeps its loaded value.
                updateTemperatureExplain(isChecked);
                saveTemperature(isChecked);
            }
        });

        backgroundBlurSwitch = (Switch) findViewById(R.id.switch_background_blur);
        backgroundBlurExplain = (TextView) findViewById(R.id.switch_background_blur_explain);

        // Same seed-then-listen order as the temperature switch; changes here are only written to
        // preferences.
        backgroundBlurSwitch.setChecked(backgroundBlur);
        updateBackgroundBlurExplain(backgroundBlur);
        backgroundBlurSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateBackgroundBlurExplain(isChecked);
                saveBackgroundBlur(isChecked);
            }
        });

        backgroundAniSwitch = (Switch) findViewById(R.id.switch_background_ani);
        backgroundAniExplain = (TextView) findViewById(R.id.switch_background_ani_explain);
        // Seeded from BACKGROUND_ANI, which defaults to true, so a first launch shows this switch
        // on.
        backgroundAniSwitch.setChecked(backgroundAni);
        updateBackgroundAniExplain(backgroundAni);
        backgroundAniSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateBackgroundAniExplain(isChecked);
                saveBackgroundAni(isChecked);
            }
        });

        textLargeSwitch = (Switch) findViewById(R.id.switch_textLarge);
        textLargeExplain = (TextView) findViewById(R.id.switch_textLarge_explain);
        // Seeded from TEXT_LARGE, which defaults to false; a change is both stored and forwarded
        // by saveTextLarge.
        textLargeSwitch.setChecked(textLarge);
        updateTextLargeExplain(textLarge);
        textLargeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateTextLargeExplain(isChecked);
                saveTextLarge(isChecked);
            }
        });

        dustSwitch = (Switch) findViewById(R.id.switch_dust);
        dustExplain = (TextView) findViewById(R.id.switch_dust_explain);

        // 현재 모드 읽어서 컨트롤 설정.
        dustSwitch.setChecked(dustMode);
        // true selects the nearby-station dust text and false the per-province text, and the same
        // flag is passed on to DongManager through saveDust.
        updateDustExplain(dustMode);

        dustSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateDustExplain(isChecked);
                saveDust(isChecked);
            }
        });

        whoSwitch = (Switch) findViewById(R.id.switch_who);
        whoExplain = (TextView) findViewById(R.id.switch_who_explain);
        // 현재 모드 읽어서 컨트롤 설정.
        whoSwitch.setChecked(whoStandard);
        // whoStandard defaults to true in loadSettings, so a first launch shows the eight-level
        // text.
        updateWhoExplain(whoStandard);

        whoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateWhoExplain(isChecked);
                saveWho(isChecked);
            }
        });



        // 추천하기
        ImageView recommendImage = (ImageView) findViewById(R.id.information_recommend_image);
        TextView recommendText = (TextView) findViewById(R.id.information_recommend_text);

        // The image and the text of the recommend row both go to onClick, which builds the same
        // share intent for either one.
        recommendImage.setOnClickListener(this);
        recommendText.setOnClickListener(this);

        // 이메일 보내기
        ImageView sendEmailImage = (ImageView) findViewById(R.id.information_sendemail_image);
        TextView sendEmailText = (TextView) findViewById(R.id.information_sendemail_text);

        // Both email views go to onClick, which opens an identical mail chooser for each.
        sendEmailImage.setOnClickListener(this);
        sendEmailText.setOnClickListener(this);


        TextView weatherServiceButton = (TextView) findViewById(R.id.information_item_2_2);

        weatherServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a web URI lets the system pick a browser or another handler to
                // open the page.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://chulsa.kr/30561245"));
                startActivity(intent);
            }
        });


        // 개인정보 보호정책
        TextView privacyButton = (TextView) findViewById(R.id.information_privacy);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ACTION_VIEW pattern as the service button, with a different page.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://homepage.example/?link=r88elmcm&messageNo=1&mode=view"));
                startActivity(intent);
            }
        });




        // 방문 횟수에 따라 평가하기 버튼 표시
        int visit = getSharedPreferences("Setting", MODE_PRIVATE).getInt("visitCount", 1);
        // visitCount defaults to 1 when nothing is stored. Because the test is visit >= 0, the
        // button is shown for the default and for any non-negative count; otherwise it keeps the
        // visibility set in the layout.
        Log.d("superdroid", "visit >> " + visit);
        if (visit >= 0) {
            ratingButton.setVisibility(View.VISIBLE);
            ratingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The market scheme plus this app's package id asks a store app to open this
                    // app's own listing.
                    String str = "market://details?id=" + getPackageName();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(str));
                    startActivity(i);
                }
            });
        }
    }

    /**
     * Copies every setting from the private "Setting" file into fields and touches no views;
     * onCreate seeds the controls afterwards. Defaults not noted above: large text off, station
     * dust mode off, WHO standard on.
     */
    void loadSettings() {
        // 설정 읽어오기
        // 아이콘 셋 - 기본값 아이콘셋 1
        // 기온 변환 모드 - 기본값 Off
        // 뒷배경 흐리게 하기 - 기본값 On
        // 배경 애니메이션 표시 - 기본값 On
        SharedPreferences prefs = getSharedPreferences("Setting",MODE_PRIVATE);
        // Key names here must match the save methods exactly, e.g. SETTINGTEMPERATURE has no
        // underscore. A mismatched key silently returns the default.
        iconSet = prefs.getInt("SETTING_ICONSET", 0);
        temperatureSetting = prefs.getBoolean("SETTINGTEMPERATURE", false);

        backgroundBlur = prefs.getBoolean("BACKGROUND_BLUR", true);
        backgroundAni= prefs.getBoolean("BACKGROUND_ANI", true);
        textLarge = prefs.getBoolean("TEXT_LARGE", false);


        dustMode = prefs.getBoolean("SETTING_DUST", false);

        // Logs which dust mode was loaded: station mode when true, province mode when false.
        if(dustMode)
            Log.d("DevLog", "loadSettingPref() : 측정소 모드");
        else
            Log.d("DevLog", "loadSettingPref() : 시도 모드");

        whoStandard = prefs.getBoolean("WHO_8", true);

    }

    // 아이콘 셋클릭
    void saveIconSet(int newIndex) {

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later loadSettings sees the new index.
        SharedPreferences prefs = getSharedPreferences("Setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SETTING_ICONSET", newIndex);
        editor.apply();


        // 아이콘셋 변경을 매니저에게 알려서. 가진 위젯에 모두 업데이트
        if(DongManager.getInstance(getApplicationContext()) != null) {
            DongManager.getInstance(getApplicationContext()).setIconSet(newIndex);
        }
    }

    // 온도 변경.
    void saveTemperature(boolean newSetting) {
        // Same write-then-forward pattern as saveIconSet, under the SETTINGTEMPERATURE key that
        // loadSettings reads.
        SharedPreferences prefs = getSharedPreferences("Setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SETTINGTEMPERATURE", newSetting);
        editor.apply();

        if(DongManager.getInstance(getApplicationContext()) != null) {
            DongManager.getInstance(getApplicationContext()).setTemperatureMode(newSetting);
        }

    }

    /**
     * Shows panel 0 and styles tab 0 as active. selectTab1 to selectTab3 follow the same pattern
     * for their own index.
     */
    void selectTab0() {
        selectedTab = 0;
        settingTab0.setTextAppearance(this, R.style.btn_f3_main_menu_activate);
        settingTab1.setTextAppearance(this, R.style.btn_f3_main_menu_deactivate);
        settingTab2.setTextAppearance(this, R.style.btn_f3_main_menu_deactivate);
        settingTab3.setTextAppearance(this, R.style.btn_f3_main_menu_deactivate);

        settingPanel0.setVisibility(View.VISIBLE);
        settingPanel1.setVisibility(View.GONE);
        settingPanel2.setVisibility(View.GONE);
        settingPanel3.setVisibility(View.GONE);

    }

    /**
     * Gives the selected row the _selected box background and the other row the plain one. Index 1
     * selects the second row; any other value, 0 or an unexpected stored number, selects the
     * first.
     */
    void highlightIconSet(int index) {
        // Leaves the backgrounds unchanged until both row containers are bound. In onCreate they
        // are bound just before the first call.
        if(iconSet1Parent!=null && iconSet2Parent != null) {
            if (index == 1) { // 2번 아이콘셋 선택.
                iconSet1Parent.setBackgroundResource(R.drawable.line_box_fine_blue);
                iconSet2Parent.setBackgroundResource(R.drawable.line_box_fine_blue_selected);
            } else { // 1번 아이콘셋 선택
                iconSet2Parent.setBackgroundResource(R.drawable.line_box_fine_blue);
                iconSet1Parent.setBackgroundResource(R.drawable.line_box_fine_blue_selected);
            }
        }
    }

    /**
     * Stores BACKGROUND_BLUR only; unlike saveIconSet, nothing is forwarded to DongManager.
     */
    void saveBackgroundBlur(boolean newSetting) {
        SharedPreferences prefs = getSharedPreferences("Setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("BACKGROUND_BLUR", newSetting);
        editor.apply();


    }

    /**
     * Tab 1 counterpart of selectTab0.
     */
    void selectTab1() {
        selectedTab = 1;
        settingTab0.setTextAppearance(this, R.style.btn_f3_main_menu_deactivate);
        settingTab1.setTextAppearance(this, R.style.btn_f3_main_menu_activate);
        settingTab2.setTextAppearance(this, R.style.btn_f3_main_menu_deactivate);
        settingTab3.setTextAppearance(this, R.style.btn_f3_main_menu_deactivate);

        settingPanel0.setVisibility(View.GONE);
        settingPanel1.setVisibility(View.VISIBLE);
        settingPanel2.setVisibility(View.GONE);
        settingPanel3.setVisibility(View.GONE);
    }

    /**
     * Stores BACKGROUND_ANI only, with no DongManager call.
     */
    void saveBackgroundAni(boolean newSetting) {
        SharedPreferences prefs = getSharedPreferences("Setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("BACKGROUND_ANI", newSetting);
        editor.apply();
    }

    void selectTab2() {
        selectedTab = 2;
        settingTab0.setTextAppearance(this, R.style.btn_f3_main_menu_deactivate);
        settingTab1.setTextAppearance(this, R.style.btn_f3_main_menu_deactivate);
        settingTab2.setTextAppearance(this, R.style.btn_f3_main_menu_activate);
        settingTab3.setTextAppearance(this, R.style.btn_f3_main_menu_deactivate);

        settingPanel0.setVisibility(View.GONE);
        settingPanel1.setVisibility(View.GONE);
        settingPanel2.setVisibility(View.VISIBLE);
        settingPanel3.setVisibility(View.GONE);
    }

    /**
     * The parameter shadows the textLarge field, so the field keeps its loaded value while the new
     * one is stored and forwarded.
     */
    void saveTextLarge(boolean textLarge) {
        SharedPreferences prefs = getSharedPreferences("Setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("TEXT_LARGE", textLarge);
        editor.apply();

        if(DongManager.getInstance(getApplicationContext()) != null) {
            DongManager.getInstance(getApplicationContext()).setTextLarge(textLarge);
        }
    }

    void selectTab3() {
        selectedTab = 3;
        settingTab0.setTextAppearance(this, R.style.btn_f3_main_menu_deactivate);
        settingTab1.setTextAppearance(this, R.style.btn_f3_main_menu_deactivate);
        settingTab2.setTextAppearance(this, R.style.btn_f3_main_menu_deactivate);
        settingTab3.setTextAppearance(this, R.style.btn_f3_main_menu_activate);

        settingPanel0.setVisibility(View.GONE);
        settingPanel1.setVisibility(View.GONE);
        settingPanel2.setVisibility(View.GONE);
        settingPanel3.setVisibility(View.VISIBLE);
    }

    /**
     * The parameter shadows the dustMode field. It writes SETTING_DUST, the key loadSettings
     * reads, then forwards the value through setDustMode.
     */
    void saveDust(boolean dustMode) {


        SharedPreferences prefs = getSharedPreferences("Setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SETTING_DUST", dustMode);
        editor.apply();

        // 측정모드 변경을 매니저에게 알려서. 가진 위젯에 모드 업데이트
        if(DongManager.getInstance(getApplicationContext()) != null) {
            DongManager.getInstance(getApplicationContext()).setDustMode(dustMode);
        }


    }
    /**
     * Stores under WHO_8, which loadSettings reads back with a default of true, then forwards the
     * value through setWho8Enabled.
     */
    void saveWho(boolean who){


        SharedPreferences prefs = getSharedPreferences("Setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("WHO_8", who);
        editor.apply();
        if(DongManager.getInstance(getApplicationContext()) != null) {
            DongManager.getInstance(getApplicationContext()).setWho8Enabled(who);
        }


    }

    /**
     * true describes showing the temperature to one decimal place and false describes rounding.
     * The null check lets the method run before the TextView is bound.
     */
    void updateTemperatureExplain(boolean newSetting) {
        if(temperatureExplain!=null) {
            if(newSetting)
                temperatureExplain.setText("현재 온도를 소수점 1자리까지 표시합니다.");
            else
                temperatureExplain.setText("현재 온도를 반올림하여 표시합니다.");
        }
    }

    /**
     * true text says the background blurs after a weather update; false text warns that some text
     * or icons may be hard to read over the sharp photo.
     */
    void updateBackgroundBlurExplain(boolean backgroundBlur) {
        if(backgroundBlurExplain!=null) {
            if(backgroundBlur) {
                backgroundBlurExplain.setText("날씨가 업데이트 된 후, 배경사진이 흐려집니다(Blur).");
            } else {
                backgroundBlurExplain.setText("배경사진이 선명한 상태를 유지합니다. (주의 : 일부 글씨나 아이콘이 잘 보이지 않을 수 있습니다.)");
            }
        }
    }

    /**
     * true text describes the animation in which weather info disappears and reappears on update;
     * false text says no animation runs.
     */
    void updateBackgroundAniExplain(boolean backgroundAni) {
        if(backgroundAniExplain!=null){
            if(backgroundAni) {
                backgroundAniExplain.setText("날씨가 업데이트 될때, 애니메이션(날씨정보가 사라졌다 표시됨)이 실행됩니다.");
            } else {
                backgroundAniExplain.setText("날씨가 업데이트 될때, 애니메이션이 실행되지 않습니다.");
            }
        }
    }

    /**
     * true text says the today and weekly views use larger text, with the temperature graph shown
     * as text; false reads as the default size.
     */
    void updateTextLargeExplain(boolean textLarge) {
        if(textLargeExplain!=null){
            if(textLarge)
                textLargeExplain.setText("오늘날씨, 주간날씨의 글자 크기를 크게 합니다.(온도 그래프를 텍스트로 표시함)");
            else
                textLargeExplain.setText("글자 크기 기본");
        }
    }

    /**
     * Same null guard as the other explain methods. Each is called once from onCreate and then
     * from its switch listener.
     */
    void updateDustExplain(boolean dustMode) {
        if(dustExplain!=null)
        {
            if(dustMode)
                dustExplain.setText("가까운 측정소의 미세먼지 자료를 표시합니다.");
            else
                dustExplain.setText("시도별 미세먼지 자료를 표시합니다.");
        }
    }

    /**
     * The argument is the WHO setting: true shows the eight-level text.
     */
    void updateWhoExplain(boolean who) {
        // false shows the four-level text of the Korean environment agency standard.
        if (whoExplain != null) {
            if (who)
                whoExplain.setText("WHO 기준의 8단계로 표시");
            else
                whoExplain.setText("한국환경공단 기준의 4단계로 표시");
        }

    }


    /**
     * Dispatches by view id. The rating button and the icon previews have their own listeners, so
     * their ids never arrive here.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_back:
                // Each listener has already saved its setting, so closing the screen needs no
                // extra write.
                finish();
                break;
            case R.id.btn_setting_0:
                selectTab0();
                break;
            case R.id.btn_setting_1:
                selectTab1();
                break;
            case R.id.btn_setting_2:
                selectTab2();
                break;
            case R.id.btn_setting_3:
                selectTab3();
                break;
            // Both recommend cases build an ACTION_SEND text/plain intent from the same two string
            // resources and differ only in the chooser title.
            case R.id.information_recommend_image:{
                String subject;
                subject = getString(R.string.recommend_subject);
                String content = getString(R.string.recommend_content);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                startActivity(Intent.createChooser(shareIntent, "타이틀"));
                break;
            }
            case R.id.information_recommend_text:{
                String subject;
                subject = getString(R.string.recommend_subject);
                String content = getString(R.string.recommend_content);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);

                startActivity(Intent.createChooser(shareIntent, "날씨세상 추천하기"));
                break;
            }
            // message/rfc822 limits the chooser to apps that handle mail. EXTRA_EMAIL takes an
            // array of recipients, here the single address from R.string.my_email.
            case R.id.information_sendemail_image:{

                // 개발자에게 메일 보내기
                String myEmail = getString(R.string.my_email);
                String mySubject = getString(R.string.email_subject);

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, mySubject);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { myEmail });
                startActivity(Intent.createChooser(emailIntent, "개발자에게 메일 보내기"));
                break;
            }
            // Same mail intent as the image case, so either view opens an identical chooser.
            case R.id.information_sendemail_text:{


                String myEmail = getString(R.string.my_email);
                String mySubject = getString(R.string.email_subject);

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, mySubject);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{myEmail});
                startActivity(Intent.createChooser(emailIntent, "개발자에게 메일 보내기"));
                break;
            }
        }
    }

    /**
     * Maps any tap in row one, container or icon, to index 0 and any tap in row two to index 1.
     * Each case updates the highlight and then calls saveIconSet with the same index.
     */
    private View.OnClickListener iconSetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.widget_icon_sample_1_parent: // 1번 아이콘셋 클릭
                case R.id.widget_icon_sample_1_1:
                case R.id.widget_icon_sample_1_2:
                case R.id.widget_icon_sample_1_3:
                case R.id.widget_icon_sample_1_4:
                case R.id.widget_icon_sample_1_5:
                case R.id.widget_icon_sample_1_6:
                    // The iconSet field is not updated here; it still reflects what loadSettings
                    // read.
                    highlightIconSet(0);
                    saveIconSet(0);// 현재 값 넣어주기.
                    break;
                case R.id.widget_icon_sample_2_parent: // 2번 아이콘셋 클릭
                case R.id.widget_icon_sample_2_1:
                case R.id.widget_icon_sample_2_2:
                case R.id.widget_icon_sample_2_3:
                case R.id.widget_icon_sample_2_4:
                case R.id.widget_icon_sample_2_5:
                case R.id.widget_icon_sample_2_6:
                    highlightIconSet(1);
                    saveIconSet(1);// 현재 값 넣어주기.
                    break;

            }
        }
    };
}
