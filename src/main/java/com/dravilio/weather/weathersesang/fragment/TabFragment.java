/*
 * Hosts three child pages (land map, sea map, notices) in one container and switches between them
 * by showing one and hiding the other two, so each keeps its views and loaded data. currentTab
 * records the visible page as 1, 2 or 3 and drives both the active button style and which page the
 * refresh icon reloads. On a fresh start the children are created and added under fixed tags; on a
 * restore they are found again by those tags, so the tag strings must match in both branches.
 * Children go into getFragmentManager(), the manager that holds this fragment.
 */
package com.dravilio.weather.weathersesang.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.R;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class TabFragment extends Fragment implements View.OnClickListener {

	/** 최상위 뷰 컨테이너 */
	View rootView = null;

	/** 메뉴 버튼 */
	TextView menuButtonOne = null;
	TextView menuButtonTwo = null;
	TextView menuButtonThree = null;
	MaterialIconView refreshIcon = null;
	/** 현재 보이는 탭 상태 */
	int currentTab = 1; // 1: 육상, 2: 해상, 3: 알림

	/** Child Fragments */
	LandMapFragment landFragment = null;
	SeaMapFragment seaFragment = null;
	NoticeFragment noticeFragment = null;
	
	public static TabFragment newInstance() {
		return new TabFragment();
	}
	
	/**
	 * Each show method sets currentTab, commits one show/hide transaction and restyles all three
	 * buttons so exactly one looks active.
	 */
	void showLandTab() {
		currentTab = 1;
		
		getFragmentManager().beginTransaction()
		.show(landFragment)
		.hide(seaFragment)
		.hide(noticeFragment)
		.commit();
		
		menuButtonOne.setTextAppearance(getActivity(), R.style.btn_f3_main_menu_activate);
		menuButtonTwo.setTextAppearance(getActivity(), R.style.btn_f3_main_menu_deactivate);
		menuButtonThree.setTextAppearance(getActivity(), R.style.btn_f3_main_menu_deactivate);
	}
	
	void showSeaTab() {
		currentTab = 2;
		
		getFragmentManager().beginTransaction()
		.hide(landFragment)
		.show(seaFragment)
		.hide(noticeFragment)
		.commit();
		
		menuButtonOne.setTextAppearance(getActivity(), R.style.btn_f3_main_menu_deactivate);
		menuButtonTwo.setTextAppearance(getActivity(), R.style.btn_f3_main_menu_activate);
		menuButtonThree.setTextAppearance(getActivity(), R.style.btn_f3_main_menu_deactivate);
	}
	
	void showNoticeTab() {
		currentTab = 3;

		getFragmentManager().beginTransaction()
		.hide(landFragment)
		.hide(seaFragment)
		.show(noticeFragment)
		.commit();
		
		
		menuButtonOne.setTextAppearance(getActivity(), R.style.btn_f3_main_menu_deactivate);
		menuButtonTwo.setTextAppearance(getActivity(), R.style.btn_f3_main_menu_deactivate);
		menuButtonThree.setTextAppearance(getActivity(), R.style.btn_f3_main_menu_activate);
	}

	/**
	 * Reloads only the visible page: the map pages re-request the map through subscribe, the
	 * notice page through loadNotices; any other value does nothing.
	 */
	void refreshCurrentTab() {
		switch(currentTab) {
		case 1:
			landFragment.subscribe();
			break;
		case 2:
			seaFragment.subscribe();
			break;
		case 3:
			noticeFragment.loadNotices();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab that is already active does nothing, so no extra transaction is
		// committed.
		switch(v.getId()) {
		case R.id.btn_f3_refresh: refreshCurrentTab(); break;
		case R.id.btn_f3_main_menu_1:
			if(currentTab!=1) showLandTab();
			break;
		case R.id.btn_f3_main_menu_2: if(currentTab!=2) showSeaTab(); break;
		case R.id.btn_f3_main_menu_3: if(currentTab!=3) showNoticeTab(); break;
		default: break;
		}
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.viewgroup_f3, container, false);
		menuButtonOne = (TextView)rootView.findViewById(R.id.btn_f3_main_menu_1);
		menuButtonTwo = (TextView)rootView.findViewById(R.id.btn_f3_main_menu_2);
		menuButtonThree = (TextView)rootView.findViewById(R.id.btn_f3_main_menu_3);
		refreshIcon = (MaterialIconView)rootView.findViewById(R.id.btn_f3_refresh);
		menuButtonOne.setOnClickListener(this);
		menuButtonTwo.setOnClickListener(this);
		menuButtonThree.setOnClickListener(this);
		refreshIcon.setOnClickListener(this);
		
		// All three pages are added at once, so both map pages create their views and start
		// loading even while hidden.
		if(savedInstanceState==null) {
			landFragment = LandMapFragment.newInstance();
			seaFragment = SeaMapFragment.newInstance();
			noticeFragment = NoticeFragment.newInstance();
			
			getFragmentManager().beginTransaction()
			.add(R.id.viewgroup_f3_container, landFragment, "mFrag_Map_land")
			.add(R.id.viewgroup_f3_container, seaFragment, "mFrag_Map_sea")
			.add(R.id.viewgroup_f3_container, noticeFragment, "mFrag_Notice")
			.show(landFragment)
			.hide(seaFragment)
			.hide(noticeFragment)
			.commit();
			
			// Transactions run in commit order, so this show/hide lands after the adds; it is
			// called mainly to set currentTab and the button styles.
			showLandTab();
		}
		else if(savedInstanceState!=null) {
			// The manager restores the children itself, so they are only found by tag; currentTab
			// is not saved, and the page always reopens on the land tab.
			landFragment = (LandMapFragment)getFragmentManager().findFragmentByTag("mFrag_Map_land");
			seaFragment = (SeaMapFragment)getFragmentManager().findFragmentByTag("mFrag_Map_sea");
			noticeFragment = (NoticeFragment)getFragmentManager().findFragmentByTag("mFrag_Notice");
			showLandTab();
		}
		return rootView;
	}

}
