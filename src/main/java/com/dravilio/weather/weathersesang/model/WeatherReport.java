package com.dravilio.weather.weathersesang.model;

import com.dravilio.weather.weathersesang.data.WeatherParser;

import java.io.Serializable;

/**
 * Serializable: AirQualityRecord, DailyForecast and Address must be serializable too. Otherwise
 * writing a report throws NotSerializableException.
 */
public class WeatherReport implements Serializable {
    public AirQualityRecord dust;
    public DailyForecast dong;
    public Address current;

    public void setDust(AirQualityRecord record) {
        dust = record;
    }

    public void setDong(DailyForecast forecast) {
        dong = forecast;
    }

    /**
     * Usable only when forecast data is present and WeatherParser does not report the request as
     * expired.
     */
    public boolean isUsable() {
        return dong != null && !WeatherParser.isRequestExpired(this);
    }

    @Override
    public String toString() {
        // Requires current to be set; a null current throws here. ArrayAdapter rows show it as the
        // dong name.
        return this.current.dong;
    }
}
