/*
 * Plain Serializable holder that AirQualityFetcher fills; every number starts at the missing
 * marker, so a field the page did not give stays -1.
 */
package com.dravilio.weather.weathersesang.model;

import java.io.Serializable;

/**
 * Air quality of one place. -1 marks a missing value or grade. Grades are on the 4-level scale
 * (1 good .. 4 very poor). apiSource tells where the record came from: 0 failure, 1 station,
 * 2 province.
 */
public class AirQualityRecord implements Serializable {
    /**
     * Only station mode sets it, from khaiValue; in province mode the dust tab shows "-" for it.
     */
    public int value = -1;
    public int grade = -1;
    public int pm10Value = -1;
    public int pm25Value = -1;
    public float o3Value = -1f;
    public float no2Value = -1f;
    public float coValue = -1f;
    public float so2Value = -1f;
    public int pm10Grade = -1;
    public int pm25Grade = -1;
    public int o3Grade = -1;
    public int no2Grade = -1;
    public int coGrade = -1;
    public int so2Grade = -1;
    public String station;
    public String time;
    public int apiSource;
}
