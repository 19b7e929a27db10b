/*
 * Text view that loads a typeface from the app's assets, with the asset path given by the
 * customFont attribute in XML; the one-argument constructor reads no attributes, so it keeps the
 * default font.
 */
package com.dravilio.weather.weathersesang.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dravilio.weather.weathersesang.R;

public class StyledTextView extends AppCompatTextView {

	public StyledTextView(Context context) {
		super(context);
	}

	public StyledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont(context, attrs);
	}

	public StyledTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomFont(context, attrs);
	}

	private void applyCustomFont(Context context, AttributeSet attrs) {
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.StyledTextView);

		// If the attribute is missing, the font load fails inside the try and the default
		// typeface stays.
		String customFont = styledAttrs.getString(R.styleable.StyledTextView_customFont);
		// Recycling right after the read is fine because the string has already been taken out;
		// the TypedArray must not be used after this.
		styledAttrs.recycle();

		try {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), customFont);
			setTypeface(typeface);
		} catch (Exception e) {
			// Any load failure is only printed, and the view keeps its current typeface.
			e.printStackTrace();
		}
	}

}
