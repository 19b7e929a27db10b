/*
 * Public fields only, Serializable; the tabs draw straight from them, reading the hourly arrays at
 * indices below count and the weekly arrays at indices 1 to 7.
 */
package com.dravilio.weather.weathersesang.model;

import java.io.Serializable;

/**
 * Current weather, the 3-hourly forecast and the weekly forecast of one place, as WeatherParser
 * builds it; MountainWeatherLoader fills the hourly arrays from the mountain page the same way.
 */
public class DailyForecast implements Serializable {
    public String condition;
    public String temperature;
    public String humidity;
    public String rainAmount;
    public String windSpeed;
    public String snowAmount;
    public String reportTime;
    public int[] updatedAt;

    /**
     * Number of hourly entries in use; the forecast tab shows one column per entry and hides the
     * column at this index.
     */
    public int count;
    public int[] hoursPerDay;
    public String[] hours;
    public String[] hourlyWeather;
    public float[] hourlyTemperatures;
    public float[] rainProbabilities;
    public String[] rainAmounts;
    public float[] humidities;
    public String[] windDirections;
    public float[] windSpeeds;

    public int dayCount;
    public int afterThreeHoursIndex;
    public int baseHour;
    /**
     * The weekly arrays are read up to index 7, so each needs at least eight entries.
     */
    public String[] weekdays;
    public String[] months;
    public String[] days;
    public String[] amIcons;
    public String[] pmIcons;
    public String[] weatherAfterTwoDays;
    public float[] maxTemps;
    public float[] minTemps;
}
