/*
 * Pins AirQualityFetcher's grading at its boundaries. The province test starts the sample sites
 * and reads the fallback record built from a province's city averages, using one city per grade
 * level. The other test calls the WHO grade, the max-grade reduction, and the label, colour and
 * drawable lookups directly, with no sites running.
 */
package com.dravilio.weather.weathersesang.data;

import static org.junit.Assert.assertEquals;

import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.model.AirQualityRecord;
import com.dravilio.weather.weathersesang.model.Address;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import org.junit.Test;

import stubs.server.WeatherSites;

/** The air-quality grade rules at their boundaries. */
public class AirQualityFetcherTest {

    /**
     * Builds a report for a Seoul city, puts the city name in latitude, and asks for its fallback
     * record. getInstance is given a null context.
     */
    private static AirQualityRecord province(String city) {
        WeatherReport report = new WeatherReport();
        report.current = new Address();
        report.current.sido = "서울특별시";
        report.current.latitude = city;
        return AirQualityFetcher.getInstance(null).getFallbackRecord(report);
    }

    @Test public void fourLevelGradesOfTheProvinceAverages() throws Exception {
        // The page's cities hold each pollutant at a bound (1), just past it (2), past the second
        // (3) and past the third (4).
        WeatherSites sites = Sites.startWithPages();
        try {
            String[] cities = {"종로구", "중구", "송파구", "강남구"};
            for (int i = 0; i < 4; i++) {
                AirQualityRecord r = province(cities[i]);
                int[] grades = {r.pm10Grade, r.pm25Grade, r.o3Grade, r.no2Grade, r.coGrade, r.so2Grade, r.grade};
                for (int grade : grades) assertEquals(cities[i], i + 1, grade);
                // The province averages carry no combined index, so value stays -1.
                assertEquals(-1, r.value);
            }
            // A city absent from the page produces no record at all.
            assertEquals(null, province("없는구"));
        } finally {
            sites.stop();
        }
    }

    @Test public void whoGradesAndLabels() {
        // Code 1002 runs through eight grades. 15 is still grade 1 and 16 starts grade 2, while
        // 150 is the top of grade 7 and 151 reaches grade 8.
        assertEquals(1, AirQualityFetcher.findWhoGrade(15, 1002));
        assertEquals(2, AirQualityFetcher.findWhoGrade(16, 1002));
        assertEquals(7, AirQualityFetcher.findWhoGrade(150, 1002));
        assertEquals(8, AirQualityFetcher.findWhoGrade(151, 1002));
        assertEquals(4, AirQualityFetcher.findWhoGrade(25, 1003));
        assertEquals(5, AirQualityFetcher.findWhoGrade(0.1f, 1004));
        assertEquals(6, AirQualityFetcher.findWhoGrade(0.2f, 1005));
        assertEquals(3, AirQualityFetcher.findWhoGrade(5.5f, 1006));
        assertEquals(8, AirQualityFetcher.findWhoGrade(0.61f, 1007));
        // A negative value, or an unknown code such as 1001, grades as -1.
        assertEquals(-1, AirQualityFetcher.findWhoGrade(-1, 1002));
        assertEquals(-1, AirQualityFetcher.findWhoGrade(10, 1001));

        AirQualityRecord record = new AirQualityRecord();
        // A fresh record grades -1. Once pm10 and co are set, the highest grade among them, 5, is
        // returned.
        assertEquals(-1, AirQualityFetcher.getMaxGrade(record));
        record.pm10Value = 20;
        record.coValue = 10f;
        assertEquals(5, AirQualityFetcher.getMaxGrade(record));

        assertEquals("매우나쁨", AirQualityFetcher.gradeLabel(4));
        // Grade -1 maps to a dash and to the "none" colour and drawable.
        assertEquals("-", AirQualityFetcher.gradeLabel(-1));
        assertEquals("최악", AirQualityFetcher.getGradeText(8));
        assertEquals(R.color.dust_who_8, AirQualityFetcher.getWhoColor(8));
        assertEquals(R.color.dust_grade_none, AirQualityFetcher.getGradeColor(-1));
        assertEquals(R.drawable.dust_grade_none, AirQualityFetcher.getWhoDrawable(-1));
    }
}
