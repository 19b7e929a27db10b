/*
 * Shows the current dong's weather. On view creation it binds the stored report to the dong name,
 * the current and week layouts, the report time line and the photo credit, then registers four
 * listeners on the shared DongManager. Later reports arrive through those listeners (dong change,
 * fresh load, saved fallback, failure) and update the same views through updateData and
 * updateWeatherLarge instead of the first-time bind calls. The refresh icon and a result with
 * request code 1 both call refreshCurrentDong with the inherited callback, and onDestroyView sets
 * all four listeners back to null.
 */
package com.dravilio.weather.weathersesang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.weather.weathersesang.MainActivity;
import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.customview.CurrentLayout;
import com.dravilio.weather.weathersesang.customview.WeatherImages;
import com.dravilio.weather.weathersesang.customview.WeekLayout;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.util.ArrayList;

/**
 * Page for the current dong's weather. onCreate fills the inherited layoutResId, fragmentType and
 * weatherImages, and the framework always runs onCreate before onCreateView.
 */
public class WeatherPageFragment extends DongFragment {

	CurrentLayout currentLayout = null;
	
	WeekLayout weekLayout = null;
	
	TextView licenseNameView, licenseFlickrView;
	
	TextView reportTimeView;
	
	public static WeatherPageFragment newInstance() {
		return new WeatherPageFragment();
	}
	
	/**
	 * Runs only when the "BACKGROUND_ANI" setting is on, which it is by default. Each view plays
	 * alpha_show_intro, and its end listener then starts alpha_show on that same view; each pass
	 * of the loop loads a new pair of animations, so every listener refers to its own view.
	 */
	private void animateIn() {
		try {
    		SharedPreferences prefs = getActivity().getSharedPreferences("Setting", Activity.MODE_PRIVATE);
    		if(prefs.getBoolean("BACKGROUND_ANI", true)) {
    			ArrayList<View> animationViews = new ArrayList<View>();
        		animationViews.add(currentLayout);
        		animationViews.add(weekLayout);
        		animationViews.add(refreshIcon);
        		animationViews.add(licenseFlickrView);
        		animationViews.add(licenseNameView);
        		animationViews.add(reportTimeView);
        		
        		for(final View view : animationViews) {
        	    	final Animation showAnimation = AnimationUtils.loadAnimation(getActivity() , R.anim.alpha_show);
        	    	final Animation introAnimation = AnimationUtils.loadAnimation(getActivity() , R.anim.alpha_show_intro);
					introAnimation.setAnimationListener(new Animation.AnimationListener() {
	        	    	@Override
	        	    	public void onAnimationStart(Animation animation) { }
	        	    	@Override
	        	    	public void onAnimationRepeat(Animation animation) { }
	        	    	@Override
	        	    	public void onAnimationEnd(Animation animation) {
	        	    		view.startAnimation(showAnimation);
	        	    	}
	    			});
					view.startAnimation(introAnimation);
        		}
    		}
		}
		catch(Exception e) {}
	}
	
	/**
	 * A missing report, dong or time yields an empty string, which clears any earlier stamp; a
	 * reportTime value T shows as "(기상청, T 발표)".
	 */
	private void showReportTime(WeatherReport data) {
		StringBuilder builder = new StringBuilder();
		if(data!=null && data.dong!=null && data.dong.reportTime!=null) {
			builder.append("(기상청, "+data.dong.reportTime+" 발표)");
		}
		reportTimeView.setText(builder.toString());
	}

	/**
	 * Credits come from weatherImages for the current normal background: credits[0] is the name,
	 * shown with a leading © and trailing colon, and credits[1] is the address opened by tapping
	 * that name. A null array or empty name clears the name and hides the Flickr label; any
	 * exception is printed and the views stay as they were.
	 */
	private void showLicense() {
		try {
			if(licenseNameView!=null && licenseFlickrView!=null) {
				final String[] credits = weatherImages.getCredits(dataLoader.getBackgroundNormal()); 
				if(credits==null || "".equals(credits[0])) {
					licenseNameView.setText("");
					licenseFlickrView.setVisibility(View.INVISIBLE);
				}
				else {
					licenseNameView.setText("©"+credits[0]+":");
					licenseFlickrView.setVisibility(View.VISIBLE);
					licenseNameView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent();
							i.setAction(Intent.ACTION_VIEW);
							i.setData(Uri.parse(credits[1]));
							startActivity(i);
						}
					});
				}
			}
			
		} catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		// Code 1 reloads the current dong with the progress bar shown; code 4 shows the blurred
		// background again if "BACKGROUND_BLUR" is on; other codes do nothing.
		if(requestCode==1) {
			if(progressBar!=null) progressBar.setVisibility(View.VISIBLE);
			dataLoader.refreshCurrentDong(callback);
		}
		else {
			try {
				if(requestCode==4) {
					SharedPreferences prefs = getActivity().getSharedPreferences("Setting", Activity.MODE_PRIVATE);
					if(prefs.getBoolean("BACKGROUND_BLUR", true)) 
						((MainActivity) getActivity()).showBlurBackground();
				}
			} catch (Exception e) {}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks first go through DongFragment.onClick; for the refresh icon the normal background
		// replaces the blurred one when blur is on, before the progress bar appears and the dong
		// is reloaded.
		if(v.getId()==R.id.refresh_icon) {
			try {
				SharedPreferences prefs = getActivity().getSharedPreferences("Setting", Activity.MODE_PRIVATE);
				if(prefs.getBoolean("BACKGROUND_BLUR", true)) 
					((MainActivity) getActivity()).showNormalBackground();
				if(progressBar!=null) progressBar.setVisibility(View.VISIBLE);
	    		dataLoader.refreshCurrentDong(callback);
			} catch (Exception e) {}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutResId = R.layout.viewgroup_f2;
		fragmentType = "mF2";
		weatherImages = WeatherImages.getInstance();
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		currentLayout = (CurrentLayout)rootView.findViewById(R.id.viewgroup_current);
		weekLayout = (WeekLayout)rootView.findViewById(R.id.viewgroup_week);
		licenseNameView = (TextView)rootView.findViewById(R.id.license_name);
		licenseFlickrView = (TextView)rootView.findViewById(R.id.license_flickr);
		reportTimeView = (TextView)rootView.findViewById(R.id.f2_report_time);
		
		// data may be null or have a null dong. It is passed to the binders unchanged, and both
		// cases show the same toast, but only while the page is not hidden (its view is not
		// attached yet, so isVisible() would always be false here).
		final WeatherReport data = dataLoader.getCurrentDong();
		dongView.setDongName(data);
		currentLayout.bind(data);
		weekLayout.bindWeather(data);
		
		showReportTime(data);
		showLicense();

		if(data==null) {
			if(!isHidden()) {
				Toast.makeText(getActivity(), "네트워크 접속 실패. 네트워크를 활성화해주세요!", Toast.LENGTH_SHORT).show();
			}
		}
		else if(data.dong==null) {
			if(!isHidden()) {
				Toast.makeText(getActivity(), "네트워크 접속 실패. 네트워크를 활성화해주세요!", Toast.LENGTH_SHORT).show();
			}
		}

		// Routes refresh clicks to the onClick above, which handles the refresh id after the
		// parent's handling.
		refreshIcon.setOnClickListener(this);
		
		// A dong change redraws every view but touches neither the progress bar nor the animation,
		// unlike the load listeners below.
		dataLoader.setWeatherListener(new DongManager.SettingsListener() {
			@Override
			public void onDongChanged(WeatherReport report) {
				dongView.setDongName(report);
				currentLayout.updateData(report);
				weekLayout.updateWeatherLarge(report);
				showReportTime(report);
				showLicense();
			}
		});
		
		// Fresh data: the progress bar is hidden and the views are redrawn; the fade-in runs only
		// while the page is visible.
		dataLoader.setSecondaryListener(new DongManager.SuccessListener() {
			@Override
			public void onSuccess(WeatherReport report) {
				if(progressBar!=null) progressBar.setVisibility(View.GONE);
				dongView.setDongName(report);
				currentLayout.updateData(report);
				weekLayout.updateWeatherLarge(report);
				showLicense();
				showReportTime(report);

				if(isVisible()) {
					animateIn();
				}
			}
		});
		
		// Stored data after a failed request: drawn as a fresh load, plus a toast, but only while
		// visible.
		dataLoader.setSaveSecondListener(new DongManager.SaveListener() {
			@Override
			public void onSave(WeatherReport report) {
				if(progressBar!=null) progressBar.setVisibility(View.GONE);
				dongView.setDongName(report);
				currentLayout.updateData(report);
				weekLayout.updateWeatherLarge(report);
				showLicense();
				showReportTime(report);
				
				if(isVisible()) {
					animateIn();
					Toast.makeText(getActivity(), "네트워크 접속 실패. 저장된 값을 표시합니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// On failure the views keep their previous values; only the progress bar is hidden and a
		// toast shown.
		dataLoader.setFailSecondListener(new DongManager.FailListener() {
			@Override
			public void onFail(WeatherReport report) {
				if(progressBar!=null) progressBar.setVisibility(View.GONE);
				if(isVisible())
					Toast.makeText(getActivity(), "네트워크 접속 실패. 네트워크를 활성화해주세요!", Toast.LENGTH_SHORT).show();
			}
		});
		
		return rootView;
	}
	
	/**
	 * Each of these listeners refers to views of this page, so all four are cleared when its view
	 * is destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dataLoader.setSecondaryListener(null);
		dataLoader.setSaveSecondListener(null);
		dataLoader.setFailSecondListener(null);
		dataLoader.setWeatherListener(null);
	}
	
}
