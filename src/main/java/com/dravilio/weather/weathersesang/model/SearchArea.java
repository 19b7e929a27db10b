/*
 * Serializable holder for one area search: a name plus lists of ids, districts, sub-districts,
 * villages, stations and addresses. clear() resets the name to null and empties every list in
 * place, so one instance can be refilled. The two static arrays hold 22 major city names and 10
 * region names.
 */
package com.dravilio.weather.weathersesang.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchArea implements Serializable {
    public static final String[] majorCityNames = {"서울", "인천", "수원", "춘천", "강릉", "울릉도",
            "백령도", "대전", "서산", "청주", "전주", "광주", "여수", "목포", "흑산도",
            "대구", "안동", "포항", "울산", "부산", "창원", "제주"};
    public static final String[] regionNames = {"동해", "칠발도", "울릉도", "포항", "덕적도", "외연도",
            "신안", "거문도", "거제도", "마라도"};
    public String name;
    public ArrayList<Integer> ids = new ArrayList<>();
    public ArrayList<String> districts = new ArrayList<>();
    public ArrayList<String> subDistricts = new ArrayList<>();
    public ArrayList<String> villages = new ArrayList<>();
    public ArrayList<String> stations = new ArrayList<>();
    public ArrayList<String> addresses = new ArrayList<>();

    public void clear() {
        this.name = null;
        this.ids.clear();
        this.districts.clear();
        this.subDistricts.clear();
        this.villages.clear();
        this.stations.clear();
        this.addresses.clear();
    }
}
