/*
 * Plain holder with no logic or defaults: every array is null until filled, and unlike
 * DailyForecast the temperatures are kept as text.
 */
package com.dravilio.weather.weathersesang.model;

/**
 * The mid-term forecast of one city: AM and PM sky texts of five days, sky texts of the three
 * days after, and daily max and min temperatures.
 */
public class MidTermForecast {
    public String[] amSky;
    public String[] pmSky;
    public String[] laterSky;
    public String[] maxTemps;
    public String[] minTemps;
}
