package com.dravilio.weather.weathersesang.model;

public class StationInfo {

    public String id;

    public String name;
    public String type;

    /**
     * Coordinates are stored as strings and must be parsed before any numeric use.
     */
    public String latitude;
    public String longitude;

    public String address;
}
