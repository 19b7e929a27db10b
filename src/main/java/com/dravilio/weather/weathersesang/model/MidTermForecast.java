package com.dravilio.weather.weathersesang.model;

/**
 * The mid-term forecast of one city: a AM and b PM sky texts of five days, c sky texts of the
 * three days after, d daily max and e daily min temperatures.
 */
public class MidTermForecast {
    public String[] a;
    public String[] b;
    public String[] c;
    public String[] d;
    public String[] e;
}
