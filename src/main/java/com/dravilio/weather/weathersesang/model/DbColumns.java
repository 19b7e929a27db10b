/*
 * Column name lists for two database projections of eleven columns each, sharing the first eight;
 * the count constants follow the array lengths, so editing a list updates its count.
 */
package com.dravilio.weather.weathersesang.model;

public class DbColumns {
    public static final String[] DUST_COLUMNS = {
            "_id", "area1", "area2", "area3", "dong", "city", "weekcity",
            "dustcity", "dustmeasure", "dustmeasureaddress", "dustdistance"};

    public static final int DUST_COLUMN_COUNT = DUST_COLUMNS.length;

    public static final String[] PLACE_COLUMNS =
            {"_id", "area1", "area2", "area3", "dong", "city", "weekcity",
                    "dustcity", "type", "name", "fulladdress"};

    public static final int PLACE_COLUMN_COUNT = PLACE_COLUMNS.length;
}
