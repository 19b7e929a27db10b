/*
 * Plain holder with no logic; the hourly fields stay strings, while DailyForecast keeps several of
 * the same values as floats, and only maxTemps and minTemps are floats here.
 */
package com.dravilio.weather.weathersesang.model;

/**
 * The 3-hourly XML forecast as WeatherParser reads it: the entry count, the entries per day, and
 * per entry the hour, weather text, temperature, rain, humidity, wind and daily max and min.
 */
public class XmlForecast {
    public int count;
    public int todayCount;
    public int tomorrowCount;
    public int dayAfterCount;
    public String[] hours;
    public String[] hourlyWeather;
    public String[] hourlyTemperatures;
    public String[] rainProbabilities;
    public String[] rainAmounts;
    public String[] humidities;
    public String[] windDirections;
    public String[] windSpeeds;
    public float[] maxTemps;
    public float[] minTemps;
}
