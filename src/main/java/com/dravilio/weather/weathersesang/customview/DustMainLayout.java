/*
 * Shows the main air-quality reading as a number, a grade label and an arc drawn by a Circle.
 * bindViews must run before update, because update writes to the looked-up views. The grade is the
 * report's own, unless the WHO8 setting in DongManager is on; then it is the highest grade
 * AirQualityFetcher finds in the dust data. The arc moves only when update is asked to animate.
 */
package com.dravilio.weather.weathersesang.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.data.AirQualityFetcher;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.WeatherReport;

public class DustMainLayout extends RelativeLayout {

    /**
     * These stay null until bindViews looks them up by id.
     */
    Circle khaiCircle;
    TextView gradeText;
    StyledTextView valueText;
    TextView titleText;

    CircleAngleAnimation animation;

    public DustMainLayout(Context context) {
        super(context);
    }

    public DustMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DustMainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindViews() {
        khaiCircle = (Circle) findViewById(R.id.circle_khai);
        gradeText = (TextView) findViewById(R.id.grade_khai);
        valueText = (StyledTextView) findViewById(R.id.value_khai);
        titleText = (TextView) findViewById(R.id.title_khai);
    }

    public void update(WeatherReport report, boolean animate) {
        if(report == null) {
            return;
        }

        if(report.dust == null) {
            // With no dust data, the number reads "-" and grade -1 goes to GradeTextHelper. The
            // circle keeps whatever arc it had.
            valueText.setText("-");
            GradeTextHelper.applyGrade(getContext(), gradeText, -1, 1, false);
            return;
        }

        // A value of -1 marks a missing reading and is shown as "-"; any other value is shown as
        // its decimal text.
        if(report.dust.value == -1) {
            valueText.setText("-");
        } else {
            valueText.setText("" + report.dust.value);
        }

        boolean who8Enabled = DongManager.getInstance(getContext()).isWho8Enabled();
        int grade = report.dust.grade;
        if(who8Enabled) {
            // With WHO8 on, the reported grade is replaced by the maximum grade taken from the
            // whole dust record. The same flag is then passed to both the label and the animation.
            grade = AirQualityFetcher.getMaxGrade(report.dust);
        }

        GradeTextHelper.applyGrade(getContext(), gradeText, grade, 1, who8Enabled);

        // Only animates when animate is true. The arc takes a second, and each call replaces
        // the previous animation.
        if(animate) {
            animation = new CircleAngleAnimation(khaiCircle, GradeTextHelper.scaleValue(report.dust.value, 250f, 240f), grade, who8Enabled);

            animation.setDuration(1000);
            khaiCircle.startAnimation(animation);
        }
    }
}
