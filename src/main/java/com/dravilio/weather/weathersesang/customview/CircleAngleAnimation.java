/*
 * Animates a Circle's sweep angle from 0 to a target angle, with the circle's colour chosen once
 * in the constructor from an index and a day or night flag. The constructor sets the colour on the
 * circle immediately. After that, each animation frame computes the interpolated angle, stores it
 * on the circle and requests a layout.
 */
package com.dravilio.weather.weathersesang.customview;

import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleAngleAnimation extends Animation{

    /**
     * Circle that receives the colour once and a new angle on every frame.
     */
    private Circle circle;

    private float startAngle = 0f;
    private float endAngle;

    public CircleAngleAnimation(Circle circle, float endAngle, int index, boolean isNight) {
        this.endAngle = endAngle;
        this.circle = circle;

        // White is the fallback for any index without a case below, for example 0, or 5 in day
        // mode (day mode handles 1 to 4, night mode 1 to 8).
        int color = Color.parseColor("#ffffff");
        if (!isNight) {
            switch (index) {
                case 1:
                    color = Color.parseColor("#56C2FA");
                    break;
                case 2:
                    color = Color.parseColor("#66ff66");
                    break;
                case 3:
                    color = Color.parseColor("#FBC309");
                    break;
                case  4:
                    color = Color.parseColor("#ff0000");
                    break;
            }
        } else {
            switch (index) {
                case 1:
                    color = Color.parseColor("#3176B8");
                    break;
                case 2:
                    color = Color.parseColor("#309AD1");
                    break;
                case 3:
                    color = Color.parseColor("#24ADC0");
                    break;
                case  4:
                    color = Color.parseColor("#388F46");
                    break;
                case  5:
                    color = Color.parseColor("#F48C31");
                    break;
                case  6:
                    color = Color.parseColor("#E44E2F");
                    break;
                case  7:
                    color = Color.parseColor("#D23036");
                    break;
                case  8:
                    color = Color.parseColor("#ff0000");
                    break;
            }
        }
        circle.setColor(color);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear interpolation from startAngle, which is always 0, to endAngle: with endAngle 270
        // and interpolatedTime 0.5 the angle is 135, and at time 1 it is exactly endAngle.
        float angle = startAngle + ((endAngle - startAngle) * interpolatedTime);
        circle.setAngle(angle);
        // A layout is requested on every frame, after setAngle has stored the new angle on the
        // circle.
        circle.requestLayout();
    }
}
