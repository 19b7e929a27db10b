package com.dravilio.weather.weathersesang.model;

/**
 * Plain holder; every value, including code, is kept as a string.
 */
public class AddressInfo {

    public String city;
    public String district;
    public String town;
    public String code;
}
