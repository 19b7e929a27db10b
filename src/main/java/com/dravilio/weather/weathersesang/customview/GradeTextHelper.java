/*
 * Static helpers for air-quality display: one maps a reading onto a capped integer scale, the
 * other writes a grade label onto a TextView. The label, colour and "very poor" test come from
 * AirQualityFetcher under one of two grading systems, chosen by the who flag, and the text style
 * is picked from that test and the khai flag.
 */
package com.dravilio.weather.weathersesang.customview;

import android.content.Context;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.data.AirQualityFetcher;

public class GradeTextHelper {

    /**
     * A value of -1 or 0 returns 0.1. Otherwise the result is value / base * scale truncated to an
     * int and capped at scale, e.g. value 75, base 100, scale 10 gives 7, and value 250 gives 25,
     * capped to 10.
     */
    public static float scaleValue(float value, float base, float scale) {
        if (value == -1 || value == 0) {
            return 0.1f;
        }
        else {
            int scaledValue = (int)(value / base * scale);
            return (scaledValue > scale) ? (int)scale : scaledValue;
        }
    }

    public static void applyGrade(Context context, TextView view, int index, int khai, boolean who) {
        String gradeName = "-";
        int gradeColor = R.color.white;

        // True for index 4 under the first system and for index 6 or 7 under the who system; it
        // selects the verypoor variant of each style.
        boolean verypoor = false;

        if (!who) {
            gradeName = AirQualityFetcher.gradeLabel(index);
            gradeColor = AirQualityFetcher.getGradeColor(index);
            verypoor = (index == 4);
        }
        else if (who) {
            gradeName = AirQualityFetcher.getGradeText(index);
            gradeColor = AirQualityFetcher.getWhoColor(index);
            verypoor = (index == 6) || (index == 7);
        }


        if (verypoor == true) {
            if (khai == 1) {
                view.setTextAppearance(context, R.style.grade_khai_verypoor);
            } else {
                view.setTextAppearance(context, R.style.grade_sub_verypoor);
            }
        } else {
            if (khai == 1) {
                view.setTextAppearance(context, R.style.grade_khai);
            } else {
                view.setTextAppearance(context, R.style.grade_sub);
            }
        }
        // The text colour is set after setTextAppearance so the grade colour replaces whatever
        // colour the style applied.
        view.setText(gradeName);
        view.setTextColor(context.getResources().getColor(gradeColor));
    }
}
