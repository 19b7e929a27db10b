/*
 * Draws one round-capped stroked arc inside a square whose diameter, stroke width, start angle,
 * sweep and colour are read from XML attributes when the view is built. After that, only the sweep
 * and the colour can change, through setAngle and setColor. Both only store the new value, so the
 * arc changes on the next onDraw.
 */
package com.dravilio.weather.weathersesang.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dravilio.weather.weathersesang.R;

public class Circle extends View {
    private float startAngle;
    private float angle;
    private final Paint paint;
    private int strokeWidth;
    private final RectF rect;
    private int size;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.Circle, 0, 0);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        try {
            // Defaults apply when an attribute is absent: a 100 px diameter, a 1 px stroke, a
            // start at 150 degrees and a 1 degree sweep.
            size = a.getDimensionPixelSize(R.styleable.Circle_arcDiameter, 100);
            strokeWidth = a.getDimensionPixelOffset(R.styleable.Circle_arcLineWidth, 1);
            paint.setStrokeWidth(strokeWidth);
            startAngle = a.getInteger(R.styleable.Circle_arcStartAngle, 150);
            angle = a.getInteger(R.styleable.Circle_arcSweepAngle, 1);
            paint.setColor(a.getInteger(R.styleable.Circle_arcTint, Color.WHITE));
        }
        finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }

        // Insetting by the stroke width on every side keeps the centred stroke inside the
        // size-by-size box. For example, size 100 and width 4 give a rect from 4 to 96.
        rect = new RectF(strokeWidth, strokeWidth, size - strokeWidth, size - strokeWidth);
    }

    public float getAngle() {
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Angles follow Canvas.drawArc: 0 degrees is at three o'clock and positive angles run
        // clockwise. Passing false for useCenter draws only the curved stroke, not a wedge to the
        // centre.
        canvas.drawArc(rect, startAngle, angle, false, paint);
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }
}
