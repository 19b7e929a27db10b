package com.dravilio.weather.weathersesang.model;

/**
 * The homepage forecast's current values; every value, including windSpeed, is kept as a string.
 */
public class AddressInfo {

    public String condition;
    public String temperature;
    public String rainAmount;
    public String windSpeed;
}
