/*
 * Image view whose picture is chosen from a weather condition and an hour; each setIcon overload
 * hands the lookup to a different WeatherImages method and shows the returned drawable resource
 * id.
 */
package com.dravilio.weather.weathersesang.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class IconView extends AppCompatImageView {
    public IconView(Context context) {
        super(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIcon(String weather, int hour) {
        setImageResource(WeatherImages.getIconResId(weather, hour));
    }

    /**
     * Same lookup as the two-argument form, with a style passed through to WeatherImages.
     */
    public void setIcon(String weather, int hour, int style) {
        setImageResource(WeatherImages.getIconResIdForMode(weather, hour, style));
    }

    /**
     * Takes the hour as text and uses the text-based lookup.
     */
    public void setIcon(String weather, String hour, int style) {
        setImageResource(WeatherImages.getIconResIdForText(weather, hour, style));
    }
}
