/*
 * Shows six air-quality readings inside a LinearLayout whose children come from layout XML, each
 * reading as a Circle, a grade label and a value label. bindViews looks up those children and
 * stores them in three parallel lists, indexed 0 to 5 as PM10, PM2.5, O3, NO2, CO and SO2.
 * updateDust then fills those lists from a WeatherReport, so bindViews must run first. Grades come
 * from the report, or are recomputed from raw values when the DongManager WHO setting is on.
 * updateDust also shows the matching reference panel, formats each value and can start one
 * CircleAngleAnimation per circle.
 */
package com.dravilio.weather.weathersesang.customview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.data.AirQualityFetcher;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.util.ArrayList;

public class DustSubLayout extends LinearLayout {

	/**
	 * Circles in the fixed pollutant order PM10, PM2.5, O3, NO2, CO, SO2; null until bindViews
	 * runs.
	 */
	ArrayList<Circle> circles;
	/**
	 * Grade labels and, below, value labels use the same index order as circles, which updateDust
	 * relies on.
	 */
	ArrayList<TextView> grades;
	ArrayList<TextView> values;
	
	/**
	 * Replaced by a fresh list on each animated updateDust; entry i drives circles.get(i).
	 */
	ArrayList<CircleAngleAnimation> animations;

	public DustSubLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DustSubLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DustSubLayout(Context context) {
		super(context);
	}
	
	
	/**
	 * Call only after the child views are inflated, since a missing id gives null and a view of
	 * another type fails the cast; calling again rebuilds all three lists.
	 */
	public void bindViews() {
		circles = new ArrayList<Circle>();
		circles.add( (Circle)findViewById(R.id.circle_pm10 ) );
		circles.add( (Circle)findViewById(R.id.circle_pm25 ) );
		circles.add( (Circle)findViewById(R.id.circle_o3   ) );
		circles.add( (Circle)findViewById(R.id.circle_no2  ) );
		circles.add( (Circle)findViewById(R.id.circle_co   ) );
		circles.add( (Circle)findViewById(R.id.circle_so2  ) );

		grades = new ArrayList<TextView>();
		grades.add( (TextView)findViewById( R.id.grade_pm10 ) );
		grades.add( (TextView)findViewById( R.id.grade_pm25 ) );
		grades.add( (TextView)findViewById( R.id.grade_o3   ) );
		grades.add( (TextView)findViewById( R.id.grade_no2  ) );
		grades.add( (TextView)findViewById( R.id.grade_co   ) );
		grades.add( (TextView)findViewById( R.id.grade_so2  ) );
		
		values = new ArrayList<TextView>();
		values.add( (TextView)findViewById( R.id.value_pm10 ) );
		values.add( (TextView)findViewById( R.id.value_pm25 ) );
		values.add( (TextView)findViewById( R.id.value_o3   ) );
		values.add( (TextView)findViewById( R.id.value_no2  ) );
		values.add( (TextView)findViewById( R.id.value_co   ) );
		values.add( (TextView)findViewById( R.id.value_so2  ) );

	}
	public void setMapBtnVisibility( int visibility) {
		
	}
	public void setOnMapButtonClickListener( View.OnClickListener listener ) {
		
	}
	/**
	 * Returns at once for a null report. A null dust section sets every grade to -1 and every
	 * value to "-", leaving the reference panels and circles untouched; otherwise grades, panels,
	 * values and, if animation is true, the circle animations are all refreshed.
	 */
	public void updateDust( WeatherReport weather, boolean animation ) {
		if( weather == null ) {
			return;
		}
		if( weather.dust == null ) {
			Log.d("superdroid", "circle : here" );
			// default values ;
			GradeTextHelper.applyGrade( getContext(), grades.get( 0 ), -1, 2, false );
			GradeTextHelper.applyGrade( getContext(), grades.get( 1 ), -1, 2, false );
			GradeTextHelper.applyGrade( getContext(), grades.get( 2 ), -1, 2, false );
			GradeTextHelper.applyGrade( getContext(), grades.get( 3 ), -1, 2, false );
			GradeTextHelper.applyGrade( getContext(), grades.get( 4 ), -1, 2, false );
			GradeTextHelper.applyGrade( getContext(), grades.get( 5 ), -1, 2, false );
	
			values.get( 0 ).setText( "-" );
			values.get( 1 ).setText( "-" );
			values.get( 2 ).setText( "-" );
			values.get( 3 ).setText( "-" );
			values.get( 4 ).setText( "-" );
			values.get( 5 ).setText( "-" );
		} else {
			int pm10Grade = weather.dust.pm10Grade;
			Log.d("superdroid", "circle - pm10Grade : " + pm10Grade );
			Log.d("superdroid", "circle - pm10Value : " + weather.dust.pm10Value );

			int pm25Grade = weather.dust.pm25Grade;
			int   o3Grade = weather.dust.o3Grade;
			int  no2Grade = weather.dust.no2Grade;
			int   coGrade = weather.dust.coGrade;
			int  so2Grade = weather.dust.so2Grade;
			
	        DongManager dongManager = DongManager.getInstance( getContext() );
	        boolean useWHO8 = dongManager.isWho8Enabled();
			// When enabled, the report's own grades are dropped and each is recomputed from its
			// raw value by AirQualityFetcher.findWhoGrade, with a separate code per pollutant; the
			// WHO reference panel and explanation then replace the AirKorea ones.
			if( useWHO8 ) {
				pm10Grade = AirQualityFetcher.findWhoGrade( weather.dust.pm10Value , 1002 );
				pm25Grade = AirQualityFetcher.findWhoGrade( weather.dust.pm25Value , 1003 );
				  o3Grade = AirQualityFetcher.findWhoGrade( weather.dust.o3Value , 1004 );
				 no2Grade = AirQualityFetcher.findWhoGrade( weather.dust.no2Value , 1005 );
				  coGrade = AirQualityFetcher.findWhoGrade( weather.dust.coValue , 1006 );
				 so2Grade = AirQualityFetcher.findWhoGrade( weather.dust.so2Value , 1007 );
				((LinearLayout)findViewById(R.id.dust_reference_airkorea)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.dust_reference_who)).setVisibility(View.VISIBLE);
				
				((TextView)findViewById(R.id.dust_reference_airkorea_explain)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.dust_reference_who_explain)).setVisibility(View.VISIBLE);
			} else {
				((LinearLayout)findViewById(R.id.dust_reference_airkorea)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.dust_reference_who)).setVisibility(View.GONE);
				
				((TextView)findViewById(R.id.dust_reference_airkorea_explain)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.dust_reference_who_explain)).setVisibility(View.GONE);
			}

			// The flag that chose the grades is passed on to each label here and to each animation
			// below.
			GradeTextHelper.applyGrade( getContext(), grades.get( 0 ), pm10Grade, 2, useWHO8 );
			GradeTextHelper.applyGrade( getContext(), grades.get( 1 ), pm25Grade, 2, useWHO8 );
			GradeTextHelper.applyGrade( getContext(), grades.get( 2 ),   o3Grade, 2, useWHO8 );
			GradeTextHelper.applyGrade( getContext(), grades.get( 3 ),  no2Grade, 2, useWHO8 );
			GradeTextHelper.applyGrade( getContext(), grades.get( 4 ),   coGrade, 2, useWHO8 );
			GradeTextHelper.applyGrade( getContext(), grades.get( 5 ),  so2Grade, 2, useWHO8 );
			
			// -1 marks a missing reading. A PM10 value of 35 gives "35μ" joined with the
			// HTML-parsed "g/m" plus a superscript 3; TextUtils.concat keeps that span, so the
			// unit reads μg/m³.
			if( weather.dust.pm10Value == -1 ) {
				values.get( 0 ).setText( "-" );
			} else {
				values.get( 0 ).setText( TextUtils.concat( weather.dust.pm10Value + "" + "\u03bc", Html.fromHtml("g/m<sup>3</sup>") ) );
			}

			if( weather.dust.pm25Value == -1 ) {
				values.get( 1 ).setText( "-" );
			} else {
				// The text is split at a different point than for PM10, but the visible result is
				// the same μg/m³ unit.
				values.get( 1 ).setText( TextUtils.concat( weather.dust.pm25Value + "" + "\u03bcg/", Html.fromHtml("m<sup>3</sup>") ) );
			}

			if( weather.dust.o3Value == -1f ) {
				values.get( 2 ).setText( "-" );
			} else {
				// Plain float concatenation with no unit markup: an o3Value of 0.03 shows as
				// "0.03ppm".
				values.get( 2 ).setText( weather.dust.o3Value + "ppm" );
			}

			if( weather.dust.no2Value == -1f ) {
				values.get( 3 ).setText( "-" );
			} else {
				values.get( 3 ).setText( weather.dust.no2Value + "ppm" );
			}

			if( weather.dust.coValue == -1f ) {
				values.get( 4 ).setText( "-" );
			} else {
				values.get( 4 ).setText( weather.dust.coValue + "ppm" );
			}
			
			if( weather.dust.so2Value == -1f ) {
				values.get( 5 ).setText( "-" );
			} else {
				values.get( 5 ).setText( weather.dust.so2Value + "ppm" );
			}
			
			// Each of the six animations lasts 1000 ms. Each one gets its reading passed through
			// GradeTextHelper.scaleValue with a per-pollutant constant and 240f, together with the
			// chosen grade and the WHO flag.
			if( animation ) {
				// prepare animation
				animations = new ArrayList<CircleAngleAnimation>();

				CircleAngleAnimation pm10Animation = new CircleAngleAnimation( circles.get( 0 ), GradeTextHelper.scaleValue( weather.dust.pm10Value, 150f, 240f ) , pm10Grade, useWHO8);
				pm10Animation.setDuration(1000);
				animations.add( pm10Animation );

				CircleAngleAnimation pm25Animation = new CircleAngleAnimation( circles.get( 1 ), GradeTextHelper.scaleValue( weather.dust.pm25Value, 100f, 240f ) , pm25Grade , useWHO8 );
				pm25Animation.setDuration(1000);
				animations.add( pm25Animation );			

				CircleAngleAnimation o3Animation = new CircleAngleAnimation( circles.get( 2 ), GradeTextHelper.scaleValue( weather.dust.o3Value, 0.15f, 240f ) , o3Grade, useWHO8 );
				o3Animation.setDuration(1000);
				animations.add( o3Animation );		
				
				CircleAngleAnimation no2Animation = new CircleAngleAnimation( circles.get( 3 ), GradeTextHelper.scaleValue( weather.dust.no2Value, 0.2f, 240f ) , no2Grade, useWHO8 );
				no2Animation.setDuration(1000);
				animations.add( no2Animation );		

				CircleAngleAnimation coAnimation = new CircleAngleAnimation( circles.get( 4 ), GradeTextHelper.scaleValue( weather.dust.coValue, 15f, 240f ) , coGrade, useWHO8 );
				coAnimation.setDuration(1000);
				animations.add( coAnimation );			
				
				CircleAngleAnimation so2Animation = new CircleAngleAnimation( circles.get( 5 ), GradeTextHelper.scaleValue( weather.dust.so2Value, 0.15f, 240f ) , so2Grade, useWHO8 );
				so2Animation.setDuration(1000);
				animations.add( so2Animation );

				if( animation ) {
					// Index i pairs each animation with the circle it was built for, relying on
					// the shared list order.
					for( int i = 0 ; i < 6 ; ++i ) {
						circles.get( i ).startAnimation( animations.get( i ) );
					}
				}
			}
		}
	}
}
