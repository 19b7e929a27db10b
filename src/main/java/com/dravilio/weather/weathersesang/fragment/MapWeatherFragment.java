/*
 * Base for the land and sea map pages. It inflates the shared map layout, fetches the DongManager
 * instance and collects the land and sea cells into lists whose index i matches
 * SearchArea.majorCityNames[i] and regionNames[i]. Subclasses call this onCreateView first, then
 * fill or hide these cells from their load listeners.
 */
package com.dravilio.weather.weathersesang.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.SearchArea;

import java.util.ArrayList;

public class MapWeatherFragment extends Fragment {

	/** 최상위 뷰 컨테이너 */
	View rootView = null;
	
	/** 시도 별 날씨 리스트 */
	ArrayList<LinearLayout> landCells = null;
	ArrayList<LinearLayout> seaCells = null;
	TextView reportTimeView;
	
    DongManager weatherManager;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.viewgroup_f3_mapweather, container, false);
		
		try {
    		// If there is no activity or getInstance throws, the trace is printed and
    		// weatherManager stays null.
    		Context context = getActivity().getApplicationContext();
    		weatherManager = DongManager.getInstance(context);
    	} catch (Exception e) { e.printStackTrace(); }
		
		landCells = new ArrayList<LinearLayout>();
		seaCells = new ArrayList<LinearLayout>();
		
		// 각 지역 셀을 리소스 이름으로 찾음
		for(int i=0; i<SearchArea.majorCityNames.length; i++) {
			// Ids are found by name, so the layout needs map_land_0 up to map_land_(n-1) for n
			// city names; a name that does not exist gives 0, no view is found, and null takes
			// that index.
			int id = getResources().getIdentifier("map_land_"+i, "id", getActivity().getPackageName());
			landCells.add((LinearLayout)rootView.findViewById(id));
		}
		
		for(int i=0; i<SearchArea.regionNames.length; i++) {
			int id = getResources().getIdentifier("map_sea_"+i, "id", getActivity().getPackageName());
			seaCells.add((LinearLayout)rootView.findViewById(id));
		}
		
		reportTimeView = (TextView)rootView.findViewById(R.id.map_report_time);
		return rootView;
	}
}
