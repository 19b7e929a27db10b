/*
 * Turns AirKorea XML pages into AirQualityRecord objects and maps grades to labels, colours and
 * drawables. Both fetch paths build a query URL, parse the reply with Jsoup's XML parser and pass
 * one item element to readRecord. readRecord reads the six pollutant values through readValue and
 * grades each with findGrade on GRADE_BOUNDS. Station mode then lets grades printed on the page
 * replace the computed ones through readGrade, while province mode takes the worst of the six. The
 * display helpers, findWhoGrade and getMaxGrade work on grades and values alone and share only the
 * static bound and resource tables.
 */
package com.dravilio.weather.weathersesang.data;

import android.content.Context;

import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.model.AirQualityRecord;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.net.URLEncoder;

/**
 * Reads air quality from the AirKorea open API (XML over plain http, parsed with Jsoup). Station
 * mode reads the real-time measurements of the address's dust station (Address.dustRegion);
 * province mode reads the per-city averages of its province (Address.shortSido) and takes the row
 * of its dust city (Address.latitude). Every Jsoup get() blocks, so none of the fetches may run on
 * Android's main thread. A failed fetch, or no row for the place, gives null.
 *
 * Grades: the Korean 4-level scale (1 good .. 4 very poor) and the WHO-based 8-level scale
 * (1 best .. 8 worst); -1 means missing, and every grade member accepts it.
 */
public class AirQualityFetcher {
    private static final String URL = "http://openapi.airkorea.or.kr/openapi/services/rest/ArpltnInforInqireSvc/";

    /**
     * Codes stored in AirQualityRecord.apiSource; a record that no fetch has set keeps the int
     * default 0, the same value as SOURCE_FAIL.
     */
    private static final int SOURCE_FAIL = 0;
    private static final int SOURCE_STATION = 1;
    private static final int SOURCE_PROVINCE = 2;

    private static AirQualityFetcher instance = null;

    /**
     * Parallel to SHORT_SIDO_NAMES: the full name at index i shortens to the short name at the
     * same index, so both arrays must keep the same order and length (17).
     */
    private static final String[] SIDO_NAMES = {"서울특별시", "부산광역시", "대구광역시", "인천광역시",
            "광주광역시", "대전광역시", "울산광역시", "세종특별자치시", "경기도", "강원도", "충청북도",
            "충청남도", "전라북도", "전라남도", "경상북도", "경상남도", "제주특별자치도"};
    private static final String[] SHORT_SIDO_NAMES = {"서울", "부산", "대구", "인천", "광주", "대전",
            "울산", "세종", "경기", "강원", "충북", "충남", "전북", "전남", "경북", "경남", "제주"};

    // Upper bounds (inclusive) of each grade, in the order PM10, PM2.5 (㎍/㎥), O3, NO2 (ppm),
    // CO (ppm), SO2 (ppm): codes 1002 to 1007. A value above the last bound gets the worst grade.
    private static final float[][] GRADE_BOUNDS = {
            {30, 80, 150},
            {15, 35, 75},
            {0.03f, 0.09f, 0.15f},
            {0.03f, 0.06f, 0.2f},
            {2, 9, 15},
            {0.02f, 0.05f, 0.15f}};
    /**
     * Bounds of the integrated index khaiValue, used only when the station page gives no usable
     * khaiGrade; e.g. an index of 120 passes 50 and 100 and stops at 250, which is grade 3.
     */
    private static final float[] INDEX_BOUNDS = {50, 100, 250};
    /**
     * Seven bounds per pollutant, in the same row order as GRADE_BOUNDS, so findGrade yields 1 to
     * 8; e.g. PM2.5 at 22 passes 8, 15 and 20 and stops at 25, which is grade 4.
     */
    private static final float[][] WHO_BOUNDS = {
            {15, 30, 40, 50, 75, 100, 150},
            {8, 15, 20, 25, 37, 50, 75},
            {0.02f, 0.03f, 0.06f, 0.09f, 0.12f, 0.15f, 0.38f},
            {0.02f, 0.03f, 0.05f, 0.06f, 0.13f, 0.2f, 1.1f},
            {1, 2, 5.5f, 9, 12, 15, 32},
            {0.01f, 0.02f, 0.04f, 0.05f, 0.1f, 0.15f, 0.6f}};

    /**
     * Indexed by grade minus 1; the colour and drawable arrays below follow the same order, so a
     * grade picks its label, colour and picture from one position.
     */
    private static final String[] GRADE_LABELS = {"좋음", "보통", "나쁨", "매우나쁨"};
    private static final int[] GRADE_COLORS = {R.color.dust_grade_1, R.color.dust_grade_2,
            R.color.dust_grade_3, R.color.dust_grade_4};
    private static final int[] GRADE_DRAWABLES = {R.drawable.dust_grade_1, R.drawable.dust_grade_2,
            R.drawable.dust_grade_3, R.drawable.dust_grade_4};
    /**
     * Eight entries indexed by WHO grade minus 1, in step with WHO_COLORS and WHO_DRAWABLES.
     */
    private static final String[] WHO_LABELS = {"최고", "좋음", "양호", "보통", "나쁨", "상당히나쁨",
            "매우나쁨", "최악"};
    private static final int[] WHO_COLORS = {R.color.dust_who_1, R.color.dust_who_2, R.color.dust_who_3,
            R.color.dust_who_4, R.color.dust_who_5, R.color.dust_who_6, R.color.dust_who_7, R.color.dust_who_8};
    private static final int[] WHO_DRAWABLES = {R.drawable.dust_who_1, R.drawable.dust_who_2,
            R.drawable.dust_who_3, R.drawable.dust_who_4, R.drawable.dust_who_5, R.drawable.dust_who_6,
            R.drawable.dust_who_7, R.drawable.dust_who_8};

    private AirQualityFetcher() {
    }

    /**
     * The context is never read; the first call creates the instance and every later call returns
     * that same one.
     */
    public static AirQualityFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new AirQualityFetcher();
        }
        return instance;
    }

    /**
     * "서울특별시" gives "서울"; a name that is not a full province name is returned as is.
     */
    public static String toShortSidoName(String sido) {
        // Exact match by linear search; a name that matches no full name, such as one that is
        // already short, falls through unchanged.
        for (int i = 0; i < SIDO_NAMES.length; i++) {
            if (SIDO_NAMES[i].equals(sido)) {
                return SHORT_SIDO_NAMES[i];
            }
        }
        return sido;
    }

    /**
     * Station mode: the latest measurements of report.current's dust station.
     */
    public static AirQualityRecord fetchRecordForStation(WeatherReport report) {
        try {
            // numOfRows=1 with dataTerm=DAILY asks for a single item, and only the first item
            // element is read; the station name is URL-encoded as UTF-8 because it may hold
            // non-ASCII text.
            Document d = Jsoup.connect(URL + "getMsrstnAcctoRltmMesureDnsty?stationName="
                    + URLEncoder.encode(report.current.dustRegion, "UTF-8")
                    + "&dataTerm=DAILY&pageNo=1&numOfRows=1&ver=1.3").parser(Parser.xmlParser()).get();
            Element item = d.select("item").first();
            if (item == null)
                return null;
            // readRecord fills the values and the computed grades first, so each readGrade call
            // below can fall back on the computed grade when the page's grade is missing or
            // outside 1 to 4.
            AirQualityRecord record = readRecord(item);
            // The float from readValue is truncated, e.g. "57" gives 57; a missing index stays -1,
            // which also makes the computed fallback grade on the next line -1.
            record.value = (int) readValue(item, "khaiValue");
            record.grade = readGrade(item, "khaiGrade", findGrade(record.value, INDEX_BOUNDS));
            record.pm10Grade = readGrade(item, "pm10Grade", record.pm10Grade);
            record.pm25Grade = readGrade(item, "pm25Grade", record.pm25Grade);
            record.o3Grade = readGrade(item, "o3Grade", record.o3Grade);
            record.no2Grade = readGrade(item, "no2Grade", record.no2Grade);
            record.coGrade = readGrade(item, "coGrade", record.coGrade);
            record.so2Grade = readGrade(item, "so2Grade", record.so2Grade);
            // The station is taken from the request, not from the reply, so it is the same name
            // the query used.
            record.station = report.current.dustRegion;
            record.apiSource = SOURCE_STATION;
            return record;
        } catch (Exception e) {e.printStackTrace();}
        return null;
    }

    /**
     * Always uses station mode; province mode is reached only through getFallbackRecord.
     */
    public AirQualityRecord getAirQuality(WeatherReport report) {
        return fetchRecordForStation(report);
    }

    /**
     * Province mode: the hourly average of report.current's dust city in its province. The page
     * gives no index, so value stays -1 and grade is the worst pollutant grade.
     */
    public AirQualityRecord getFallbackRecord(WeatherReport report) {
        try {
            // The stored short name is used as is; only when it is null is the full province name
            // shortened through toShortSidoName.
            String sido = report.current.shortSido != null ? report.current.shortSido
                    : toShortSidoName(report.current.sido);
            // numOfRows=100 reads one page of up to 100 city rows for the province, and the
            // matching row must be among them.
            Document d = Jsoup.connect(URL + "getCtprvnMesureSidoLIst?sidoName="
                    + URLEncoder.encode(sido, "UTF-8")
                    + "&searchCondition=HOUR&pageNo=1&numOfRows=100").parser(Parser.xmlParser()).get();
            for (Element item : d.select("item")) {
                // The first row whose trimmed cityName equals the address's dust city wins; if no
                // row matches, the loop ends and the method returns null.
                if (item.select("cityName").text().trim().equals(report.current.latitude)) {
                    AirQualityRecord record = readRecord(item);
                    // Missing grades are -1 and lose every max, so the result is the worst grade
                    // present, e.g. PM10 2, PM2.5 3 and the rest -1 give 3; only these computed
                    // grades count here, never the page's.
                    record.grade = Math.max(Math.max(Math.max(record.pm10Grade, record.pm25Grade),
                            Math.max(record.o3Grade, record.no2Grade)), Math.max(record.coGrade, record.so2Grade));
                    record.station = report.current.latitude;
                    record.apiSource = SOURCE_PROVINCE;
                    return record;
                }
            }
        } catch (Exception e) {e.printStackTrace();}
        return null;
    }

    /**
     * The six values, their 4-level grades computed from the values, and the time.
     */
    private static AirQualityRecord readRecord(Element item) {
        AirQualityRecord record = new AirQualityRecord();
        // Jsoup's text() gives an empty string for a missing tag, so time becomes "" rather than
        // null.
        record.time = item.select("dataTime").text().trim();
        // Particle values are truncated to int, e.g. 45.7 becomes 45, while the gas values keep
        // their fractions, such as 0.035.
        record.pm10Value = (int) readValue(item, "pm10Value");
        record.pm25Value = (int) readValue(item, "pm25Value");
        record.o3Value = readValue(item, "o3Value");
        record.no2Value = readValue(item, "no2Value");
        record.coValue = readValue(item, "coValue");
        record.so2Value = readValue(item, "so2Value");
        // Grades come only from the values here; a value of -1 yields grade -1.
        record.pm10Grade = findGrade(record.pm10Value, GRADE_BOUNDS[0]);
        record.pm25Grade = findGrade(record.pm25Value, GRADE_BOUNDS[1]);
        record.o3Grade = findGrade(record.o3Value, GRADE_BOUNDS[2]);
        record.no2Grade = findGrade(record.no2Value, GRADE_BOUNDS[3]);
        record.coGrade = findGrade(record.coValue, GRADE_BOUNDS[4]);
        record.so2Grade = findGrade(record.so2Value, GRADE_BOUNDS[5]);
        return record;
    }

    /**
     * -1 for a missing tag, "-" or any other text that is not a number.
     */
    private static float readValue(Element item, String tag) {
        try {
            // An empty text, as from an absent tag, also throws NumberFormatException, so absent
            // and non-numeric text both give -1.
            return Float.parseFloat(item.select(tag).text().trim());
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    /**
     * The grade the page gives, or otherwise the one computed from the value.
     */
    private static int readGrade(Element item, String tag, int computed) {
        // A grade text such as "3" parses to 3.0 and casts to 3; -1, 0 or 5 fall outside 1 to 4
        // and leave the computed grade.
        int grade = (int) readValue(item, tag);
        return grade >= 1 && grade <= 4 ? grade : computed;
    }

    private static int findGrade(float value, float[] bounds) {
        // Any negative value, the -1 marker included, is treated as missing.
        if (value < 0)
            return -1;
        for (int i = 0; i < bounds.length; i++) {
            // Bounds are inclusive and scanned in ascending order, e.g. PM10 at exactly 30 gives
            // grade 1 and 30.5 gives grade 2.
            if (value <= bounds[i])
                return i + 1;
        }
        // Above every bound the grade is one past the last: 4 for three bounds and 8 for seven.
        return bounds.length + 1;
    }

    public static String gradeLabel(int grade) {
        // Grades outside 1 to 4, -1 included, show "-"; the colour and drawable helpers fall back
        // to the none resources in the same case.
        return grade >= 1 && grade <= 4 ? GRADE_LABELS[grade - 1] : "-";
    }

    public static int getGradeColor(int grade) {
        return grade >= 1 && grade <= 4 ? GRADE_COLORS[grade - 1] : R.color.dust_grade_none;
    }

    public static int getGradeDrawable(int grade) {
        return grade >= 1 && grade <= 4 ? GRADE_DRAWABLES[grade - 1] : R.drawable.dust_grade_none;
    }

    public static String getGradeText(int grade) {
        // Same guard on the 8-level scale; the 4-level helpers would show "-" for grades 5 to 8,
        // so the two sets of helpers are not interchangeable.
        return grade >= 1 && grade <= 8 ? WHO_LABELS[grade - 1] : "-";
    }

    public static int getWhoColor(int grade) {
        return grade >= 1 && grade <= 8 ? WHO_COLORS[grade - 1] : R.color.dust_grade_none;
    }

    public static int getWhoDrawable(int grade) {
        return grade >= 1 && grade <= 8 ? WHO_DRAWABLES[grade - 1] : R.drawable.dust_grade_none;
    }

    /**
     * code 1002 PM10, 1003 PM2.5, 1004 O3, 1005 NO2, 1006 CO, 1007 SO2; -1 for another code or a
     * missing value.
     */
    public static int findWhoGrade(float value, int code) {
        // Codes map to WHO_BOUNDS rows by code minus 1002, e.g. 1003 picks row 1, PM2.5.
        if (code < 1002 || code > 1007)
            return -1;
        return findGrade(value, WHO_BOUNDS[code - 1002]);
    }

    /**
     * The worst WHO grade of the six values; -1 when all are missing.
     */
    public static int getMaxGrade(AirQualityRecord record) {
        if (record == null)
            return -1;
        // Each pollutant is graded on its own WHO row before the max is taken, e.g. PM10 45 gives
        // 4 and PM2.5 20 gives 3, so the result is 4; the int particle values widen to float.
        int grade = Math.max(findWhoGrade(record.pm10Value, 1002), findWhoGrade(record.pm25Value, 1003));
        grade = Math.max(grade, Math.max(findWhoGrade(record.o3Value, 1004), findWhoGrade(record.no2Value, 1005)));
        return Math.max(grade, Math.max(findWhoGrade(record.coValue, 1006), findWhoGrade(record.so2Value, 1007)));
    }
}
