/*
 * Public fields with no logic, Serializable so that a whole row can travel in an Intent extra; the
 * pickers' lists hold these objects, and the tests read displayName from the chosen row.
 */
package com.dravilio.weather.weathersesang.model;

import java.io.Serializable;

/**
 * One row of the address database, as the pickers read it: the address and leisure tables share
 * columns 0 to 7, then the address table gives the dust columns and the leisure tables the place
 * type, name and full address. gridX is the KMA dong code, gridY the observation station,
 * longitude the mid-term city and latitude the dust city; they are not coordinates.
 */
public class Address implements Serializable {
    public int id;
    public String sido;
    public String sigungu;
    public String dong;
    public String gridX;
    public String gridY;
    public String longitude;
    public String latitude;
    public String dustRegion;
    public String dustCity;
    public String dustStation;
    public String placeCode;
    public String category;
    public String displayName;
    public String shortName;
    /**
     * When set, getFallbackRecord sends it as the province name; when null, sido is shortened
     * instead.
     */
    public String shortSido;
}
