package com.dravilio.weather.weathersesang.model;

/**
 * The 3-hourly XML forecast as WeatherParser reads it: a the entry count, b, c, d the entries per
 * day, then per entry e hour, f weather text, g temperature, h rain probability, i rain amount,
 * j humidity, k wind direction, l wind speed, m daily max and n daily min.
 */
public class XmlForecast {
    public int a;
    public int b;
    public int c;
    public int d;
    public String[] e;
    public String[] f;
    public String[] g;
    public String[] h;
    public String[] i;
    public String[] j;
    public String[] k;
    public String[] l;
    public float[] m;
    public float[] n;
}
