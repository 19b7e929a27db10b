/*
 * Plain holder for one station report; every value, including reportTime, is a string.
 */
package com.dravilio.weather.weathersesang.model;

public class StationInfo {

    public String reportTime;

    public String condition;
    public String temperature;

    public String rainAmount;
    public String humidity;

    public String snowAmount;
}
