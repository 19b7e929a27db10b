/*
 * Shows land weather on the shared map layout by reusing the cells its parent inflates and
 * starting a map load as soon as the view exists. The manager answers through one listener: a
 * fresh map and a saved fallback both fill the land cells and hide all sea cells, while an error
 * hides both sets and clears the report time. The progress bar is raised only if the fragment is
 * visible when the request starts, and each listener path then tries to hide it again.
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
import com.dravilio.weather.weathersesang.customview.IconView;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.SearchArea;

public class LandMapFragment extends MapWeatherFragment {

	public static LandMapFragment newInstance() {
		return new LandMapFragment();
	}
	
	/**
	 * Runs from onCreateView after the parent has found the cells and the manager, and again from
	 * the tab's refresh; the listener it hands over writes into those same cells.
	 */
	public void subscribe() {
		if(isVisible()) ((MainActivity)getActivity()).getProgressBar().setVisibility(View.VISIBLE);
		weatherManager.loadWeatherMap(callback);
	};
	
	/**
	 * Built with the fragment, so it already exists when subscribe first passes it; it reaches the
	 * cells and the report view through the enclosing fragment.
	 */
	DongManager.MapLoadListener callback = new DongManager.MapLoadListener() {
		@Override
		public void onMapLoaded(SearchArea searchArea) {
			try {
				// Cell i gets name i, district i and sub-district i, and every cell uses
				// ids.get(2), the hour of the map's stamp, to pick the day or night icon. Shorter
				// lists throw, the exception is caught, and the remaining cells keep their old
				// content.
				for(int i=0; i<SearchArea.majorCityNames.length; i++) {
					landCells.get(i).setVisibility(View.VISIBLE);
					((TextView)landCells.get(i).getChildAt(0)).setText(SearchArea.majorCityNames[i]);
					((IconView)landCells.get(i).getChildAt(1)).setIcon(
							searchArea.districts.get(i), searchArea.ids.get(2)
							);
					((TextView)landCells.get(i).getChildAt(2)).setText(searchArea.subDistricts.get(i));
					
				}
				// Sea cells live in the same layout, so they are hidden here to leave only land
				// values on the map.
				for(int i=0; i<SearchArea.regionNames.length; i++) {
					seaCells.get(i).setVisibility(View.GONE);
				}
			
				reportTimeView.setText(searchArea.name);
			}
			catch(Exception e) {
				// Only a fixed message is logged; any cells filled before the throw stay as they
				// are.
				Log.d("superdroid", "MapWeather error!");
			}
			
			// Checked because the load may finish after the fragment has left its activity.
			if(getActivity()!=null) 
				((MainActivity)getActivity()).getProgressBar().setVisibility(View.GONE);
		}
		
		// Called when the manager falls back to stored data: a toast shows while the page is
		// visible, then the cells are drawn exactly as in onMapLoaded.
		@Override
		public void onMapSaved(SearchArea searchArea) {
			try {
				if(isVisible())
					Toast.makeText(getActivity(), "네트워크 접속 실패. 저장된 값을 표시합니다.", Toast.LENGTH_SHORT).show();
				
				for(int i=0; i<SearchArea.majorCityNames.length; i++) {
					landCells.get(i).setVisibility(View.VISIBLE);
					((TextView)landCells.get(i).getChildAt(0)).setText(SearchArea.majorCityNames[i]);
					((IconView)landCells.get(i).getChildAt(1)).setIcon(
							searchArea.districts.get(i), searchArea.ids.get(2)
							);
					((TextView)landCells.get(i).getChildAt(2)).setText(searchArea.subDistricts.get(i));
				}
				for(int i=0; i<SearchArea.regionNames.length; i++) {
					seaCells.get(i).setVisibility(View.GONE);
				}
			
				reportTimeView.setText(searchArea.name);
			}
			catch(Exception e) {}
			
			if(getActivity()!=null) 
				((MainActivity)getActivity()).getProgressBar().setVisibility(View.GONE);
		}

		@Override
		public void onError() {
			try {
				for(int i=0; i<SearchArea.majorCityNames.length; i++) {
					landCells.get(i).setVisibility(View.GONE);
				}
				for(int i=0; i<SearchArea.regionNames.length; i++) {
					seaCells.get(i).setVisibility(View.GONE);
				}
	    		// Cleared so no old stamp is left beside the hidden cells.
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
		// Must follow super.onCreateView, since the listener writes into cells that call looks up.
		subscribe();
		return rootView;
	}
}
