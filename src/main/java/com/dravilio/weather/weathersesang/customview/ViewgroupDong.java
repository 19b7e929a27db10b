/*
 * Wraps a header row holding an icon, a name label and a settings image, and writes the current
 * location's short name from a WeatherReport into the label.
 */
package com.dravilio.weather.weathersesang.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class ViewgroupDong extends LinearLayout {

    MaterialIconView dongIcon;
    TextView dongText;
    ImageView settingIcon;

    public ViewgroupDong(Context context) {
        super(context);
    }

    public ViewgroupDong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewgroupDong(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called after the children are inflated and before any getter or setDongName, since
     * these fields stay null until then.
     */
    public void initViews() {
        dongIcon = (MaterialIconView) findViewById(R.id.dong_icon);
        dongText = (TextView) findViewById(R.id.btn_dong);
        settingIcon = (ImageView) findViewById(R.id.setting_icon);
    }

    public TextView getDongText() {
        return dongText;
    }

    public MaterialIconView getDongIcon() {
        return dongIcon;
    }

    public ImageView getSettingIcon() {
        return settingIcon;
    }

    /**
     * Shows current.shortName, or an empty string when the report, its current data or the name is
     * null.
     */
    public void setDongName(WeatherReport weatherReport) {
        String centerString = "";
        if ((weatherReport == null) || (weatherReport.current == null) || (weatherReport.current.shortName == null))
            centerString = "";
        else
            centerString = weatherReport.current.shortName;
        dongText.setText(centerString);
    }

}
