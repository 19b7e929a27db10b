/*
 * Shows sea weather on the shared map layout, mirroring the land page with the roles swapped: land
 * cells are hidden and each sea cell gets a region name, a wind line and a wave line. Loading
 * starts in onCreateView through subscribe. The manager answers with a fresh map, a saved one
 * (plus a toast while visible) or an error that hides every cell. Both map pages call the same
 * loadWeatherMap and differ only in the listener they pass, so each page decides how the same
 * SearchArea is shown.
 */
package com.dravilio.weather.weathersesang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.weather.weathersesang.MainActivity;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.SearchArea;

public class SeaMapFragment extends MapWeatherFragment {

	public static SeaMapFragment newInstance() {
		return new SeaMapFragment();
	}
	
	/**
	 * Used on creation and by the tab's refresh; the progress bar is raised only while this page
	 * is visible.
	 */
	public void subscribe() {
		if(isVisible()) ((MainActivity)getActivity()).getProgressBar().setVisibility(View.VISIBLE);
		weatherManager.loadWeatherMap(callback);
	}
	
	DongManager.MapLoadListener callback = new DongManager.MapLoadListener() {
		@Override
		public void onMapLoaded(SearchArea searchArea) {
			try {
				// Land cells share the layout and are hidden so only sea values show.
				for(int i=0; i<SearchArea.majorCityNames.length; i++) {
					landCells.get(i).setVisibility(View.GONE);
				}
				
				for(int i=0; i<SearchArea.regionNames.length; i++) {
					// Logs the stations count for every index, which shows when that list is
					// shorter than regionNames and get(i) throws into the catch below.
					Log.d("superdroid", "mSeaWindDirection size >> "+searchArea.stations.size()+" " + i);
					seaCells.get(i).setVisibility(View.VISIBLE);
					((TextView)seaCells.get(i).getChildAt(0)).setText(SearchArea.regionNames[i]);
					((TextView)seaCells.get(i).getChildAt(1)).setText(
							searchArea.stations.get(i)+" "+searchArea.villages.get(i)+"m/s");
					((TextView)seaCells.get(i).getChildAt(2)).setText("파도: "+searchArea.addresses.get(i)+"m");
				}
				reportTimeView.setText(searchArea.name);
			}
			catch(Exception e) {}
			
			// Checked because the load may finish after the fragment has left its activity.
			if(getActivity()!=null) 
				((MainActivity)getActivity()).getProgressBar().setVisibility(View.GONE);
		}
		
		// Fallback to stored data: toast while visible, then the same drawing as onMapLoaded.
		@Override
		public void onMapSaved(SearchArea searchArea) {
			try {
				if(isVisible())
					Toast.makeText(getActivity(), "네트워크 접속 실패. 저장된 값을 표시합니다.", Toast.LENGTH_SHORT).show();
				
				for(int i=0; i<SearchArea.majorCityNames.length; i++) {
					landCells.get(i).setVisibility(View.GONE);
				}
				
				// Same as a fresh load.
				for(int i=0; i<SearchArea.regionNames.length; i++) {
					Log.d("superdroid", "mSeaWindDirection size >> "+searchArea.stations.size()+" " + i);
					seaCells.get(i).setVisibility(View.VISIBLE);
					((TextView)seaCells.get(i).getChildAt(0)).setText(SearchArea.regionNames[i]);
					((TextView)seaCells.get(i).getChildAt(1)).setText(
							searchArea.stations.get(i)+" "+searchArea.villages.get(i)+"m/s");
					((TextView)seaCells.get(i).getChildAt(2)).setText("파도: "+searchArea.addresses.get(i)+"m");
				}
				reportTimeView.setText(searchArea.name);
			}
			catch(Exception e) {}
			
			if(getActivity()!=null) 
				((MainActivity)getActivity()).getProgressBar().setVisibility(View.GONE);
		}

		@Override
		public void onError() {
			// The progress bar call sits inside the try, so without an activity it ends in the
			// catch and is not hidden.
			try {
				for(int i=0; i<SearchArea.majorCityNames.length; i++) {
					landCells.get(i).setVisibility(View.GONE);
				}
				for(int i=0; i<SearchArea.regionNames.length; i++) {
					seaCells.get(i).setVisibility(View.GONE);
				}
	    		reportTimeView.setText("");
	    		
	    		if(isVisible())
	    			Toast.makeText(getActivity(), "네트워크 접속 실패. 네트워크를 활성화해주세요!", Toast.LENGTH_SHORT).show();
	    		
				((MainActivity)getActivity()).getProgressBar().setVisibility(View.GONE);
			}
			catch(Exception e) {}
		}
	};
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Must follow super.onCreateView so the cells and manager exist before the listener can
		// fire.
		subscribe();
		return rootView;
	}
}
