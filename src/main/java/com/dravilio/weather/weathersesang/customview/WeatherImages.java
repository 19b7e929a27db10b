/*
 * Turns weather condition text into resource ids: a weather icon or a pair of background photos
 * (full and blurred), along with the photo's credit. The static part maps a condition string to a
 * group number from 0 to 16 through two parallel arrays. That group indexes a set of 17-entry
 * tables, and DateUtils.isDaytime(hour) picks the day or night table. The instance part is a
 * lazily created singleton that holds one photo set per group for day and for night.
 * getImageResIds chooses a photo in that set by the day of week, and isValidImage and getCredits
 * search the same sets in reverse, by either drawable id.
 */
package com.dravilio.weather.weathersesang.customview;

import android.util.Log;

import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.data.DateUtils;

import java.util.ArrayList;

/**
 * The constructor is private, so the photo data is reached only through getInstance, while the
 * icon lookups are static and need no instance.
 */
public class WeatherImages {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static WeatherImages instance = null;

    /**
     * Parallel to conditionGroups: the name at position i belongs to the group stored at
     * conditionGroups[i]. Both arrays hold 72 entries. Spelling variants with and without spaces
     * are separate entries, so positions 0 and 1 both map to group 0. A new name needs a group
     * value added at the same position.
     */
    public static final String[] conditionNames = new String[]{
            "구름 많음", "구름많음", "구름 조금", "구름조금", "흐림",
            "비", "보통비계속", "보통비단속", "보통소나기", "약한소나기", "구름많고 비",
            "흐리고 비", "약한비계속", "약한이슬비", "소나기", "약한비단속", "강한비단속",
            "강한비계속", "비 끝남", "이슬비 끝", "소나기 끝", "비끝남", "눈",
            "보통눈계속", "보통눈단속", "싸락눈", "약한눈단속", "약한눈계속", "구름많고 눈",
            "흐리고 눈", "싸락눈/약", "소낙눈/약", "가루눈",  "얼음싸라기",
            "약한눈보라", "약진눈깨비", "진눈깨비약", "강한눈계속", "소낙눈",
            "소낙눈/강", "강진눈깨비", "소낙눈 끝", "진눈개비끝", "눈 끝남", "뇌우끝,비",
            "천둥번개", "뇌전 끝", "뇌우", "천둥", "번개",

            "뇌우,우박", "뇌우끝,눈", "비 또는 눈", "눈 또는 비", "눈/비", "비/눈",
            "구름많고 눈/비",  "구름많고 비/눈", "흐리고 비/눈", "흐리고 눈/비",
            "우박/약", "박무", "안개변화무", "안개강해짐",  "안개엷어짐",
            "연무", "안개비", "낮은안개", "안개 끝", "햇무리", "달무리", "맑음",
    };

    /**
     * Every value lies in 0..16 and is used directly as an index into each 17-entry icon, text and
     * photo table. A new group number therefore means extending every one of those tables, plus
     * dayImageSets, nightImageSets and the populateImages loops.
     */
    private static final int[] conditionGroups = new int[] {
            0, 0, 1, 1, 2, 3, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 4, 4, 5, 5, 5, 5,
            6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
            6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8,
            9, 9, 9,

            9, 9, 9, 9,
            10, 11, 11, 11, 11, 11, 11, 11, 11,
            12, 13, 13, 13, 13, 13, 13, 13, 13,
            14, 15, 16
    };

    /**
     * Icon per condition group, where position k serves group k. Some groups share a drawable:
     * groups 3, 5 and 12 use day_03, groups 6 and 8 use day_06, and groups 9 and 10 use day_09.
     */
    private static final int[] dayIcons = new int[]{
            R.drawable.icon_weather_ver2_day_00,
            R.drawable.icon_weather_ver2_day_01,
            R.drawable.icon_weather_ver2_day_02,
            R.drawable.icon_weather_ver2_day_03,
            R.drawable.icon_weather_ver2_day_04,
            R.drawable.icon_weather_ver2_day_03,
            R.drawable.icon_weather_ver2_day_06,
            R.drawable.icon_weather_ver2_day_07,
            R.drawable.icon_weather_ver2_day_06,
            R.drawable.icon_weather_ver2_day_09,
            R.drawable.icon_weather_ver2_day_09,
            R.drawable.icon_weather_ver2_day_11,
            R.drawable.icon_weather_ver2_day_03,
            R.drawable.icon_weather_09,
            R.drawable.icon_weather_ver2_day_16,
            R.drawable.icon_weather_ver2_night_16,
            R.drawable.icon_weather_ver2_day_16,
    };

    /**
     * Same layout as dayIcons, and it differs only at groups 0, 1 and 16. Groups 14 and 15 show
     * the same drawable whatever the hour.
     */
    private static final int[] nightIcons = new int[]{
            R.drawable.icon_weather_ver2_night_00,
            R.drawable.icon_weather_ver2_night_01,
            R.drawable.icon_weather_ver2_day_02,
            R.drawable.icon_weather_ver2_day_03,
            R.drawable.icon_weather_ver2_day_04,
            R.drawable.icon_weather_ver2_day_03,
            R.drawable.icon_weather_ver2_day_06,
            R.drawable.icon_weather_ver2_day_07,
            R.drawable.icon_weather_ver2_day_06,
            R.drawable.icon_weather_ver2_day_09,
            R.drawable.icon_weather_ver2_day_09,
            R.drawable.icon_weather_ver2_day_11,
            R.drawable.icon_weather_ver2_day_03,
            R.drawable.icon_weather_09,
            R.drawable.icon_weather_ver2_day_16,
            R.drawable.icon_weather_ver2_night_16,
            R.drawable.icon_weather_ver2_night_16,
    };

    /**
     * Icon style returned when getIconResIdForMode is called with mode 1.
     */
    private static final int[] dayBqraIcons = new int[]{
            R.drawable.icon_bqra_00_d,
            R.drawable.icon_bqra_00_d,
            R.drawable.icon_bqra_02,
            R.drawable.icon_bqra_03_d,
            R.drawable.icon_bqra_03_d,
            R.drawable.icon_bqra_03_d,
            R.drawable.icon_bqra_06_d,
            R.drawable.icon_bqra_06_d,
            R.drawable.icon_bqra_06_d,
            R.drawable.icon_bqra_09,
            R.drawable.icon_bqra_10,
            R.drawable.icon_bqra_11_d,
            R.drawable.icon_bqra_03_d,
            R.drawable.icon_bqra_13,
            R.drawable.icon_bqra_16_d,
            R.drawable.icon_bqra_16_n,
            R.drawable.icon_bqra_16_d,
    };

    /**
     * Differs from the day bqra table at groups 0, 1, 3 to 8, 11, 12 and 16. The other groups
     * resolve to the same drawable at any hour.
     */
    private static final int[] nightBqraIcons = new int[]{
            R.drawable.icon_bqra_00_n,
            R.drawable.icon_bqra_00_n,
            R.drawable.icon_bqra_02,
            R.drawable.icon_bqra_03_n,
            R.drawable.icon_bqra_03_n,
            R.drawable.icon_bqra_03_n,
            R.drawable.icon_bqra_06_n,
            R.drawable.icon_bqra_06_n,
            R.drawable.icon_bqra_06_n,
            R.drawable.icon_bqra_09,
            R.drawable.icon_bqra_10,
            R.drawable.icon_bqra_11_n,
            R.drawable.icon_bqra_03_n,
            R.drawable.icon_bqra_13,
            R.drawable.icon_bqra_16_d,
            R.drawable.icon_bqra_16_n,
            R.drawable.icon_bqra_16_n,
    };

    /**
     * String resources indexed by condition group, in the same layout as the icon tables.
     */
    private static final int[] dayTexts = new int[]{
            R.string.wi_day_cloudy,
            R.string.wi_day_sunny_overcast,
            R.string.wi_cloudy,
            R.string.wi_rain,
            R.string.wi_rain,
            R.string.wi_rain,
            R.string.wi_snow,
            R.string.wi_snow,
            R.string.wi_snow,
            R.string.wi_lightning,
            R.string.wi_lightning,
            R.string.wi_rain_mix,
            R.string.wi_hail,
            R.string.wi_fog,
            R.string.wi_day_sunny,
            R.string.wi_night_clear,
            R.string.wi_day_sunny,
    };

    /**
     * Differs from dayTexts only at groups 0, 1 and 16.
     */
    private static final int[] nightTexts = new int[]{
            R.string.wi_night_alt_cloudy,
            R.string.wi_night_alt_partly_cloudy,
            R.string.wi_cloudy,
            R.string.wi_rain,
            R.string.wi_rain,
            R.string.wi_rain,
            R.string.wi_snow,
            R.string.wi_snow,
            R.string.wi_snow,
            R.string.wi_lightning,
            R.string.wi_lightning,
            R.string.wi_rain_mix,
            R.string.wi_hail,
            R.string.wi_fog,
            R.string.wi_day_sunny,
            R.string.wi_night_clear,
            R.string.wi_night_clear,
    };

    /**
     * Orange icon set indexed by condition group. It reuses the same drawable for groups 3, 5 and
     * 12 and for 6 and 8.
     */
    private static final int[] dayOrangeIcons = new int[]{
            R.drawable.orange_00_day,
            R.drawable.orange_00_day,
            R.drawable.orange_02_day,
            R.drawable.orange_03_day,
            R.drawable.orange_04_day,
            R.drawable.orange_03_day,
            R.drawable.orange_06_day,
            R.drawable.orange_07_day,
            R.drawable.orange_06_day,
            R.drawable.orange_09_day,
            R.drawable.orange_09_day,
            R.drawable.orange_11_day,
            R.drawable.orange_03_day,
            R.drawable.orange_13_day,
            R.drawable.orange_16_day,
            R.drawable.orange_16_night,
            R.drawable.orange_16_day,
    };

    /**
     * Only groups 0, 1 and 16 differ from the day orange table.
     */
    private static final int[] nightOrangeIcons = new int[]{
            R.drawable.orange_00_night,
            R.drawable.orange_00_night,
            R.drawable.orange_02_day,
            R.drawable.orange_03_day,
            R.drawable.orange_04_day,
            R.drawable.orange_03_day,
            R.drawable.orange_06_day,
            R.drawable.orange_07_day,
            R.drawable.orange_06_day,
            R.drawable.orange_09_day,
            R.drawable.orange_09_day,
            R.drawable.orange_11_day,
            R.drawable.orange_03_day,
            R.drawable.orange_13_day,
            R.drawable.orange_16_day,
            R.drawable.orange_16_night,
            R.drawable.orange_16_night,
    };

    /**
     * Alternate orange set with a distinct drawable for most groups. Groups 9 and 10 share one
     * drawable, as do 11 and 12.
     */
    private static final int[] dayOrangeIconsAlt = new int[]{
            R.drawable.icon_orange_00d,
            R.drawable.icon_orange_01d,
            R.drawable.icon_orange_02,
            R.drawable.icon_orange_03,
            R.drawable.icon_orange_04,
            R.drawable.icon_orange_05,
            R.drawable.icon_orange_06,
            R.drawable.icon_orange_07,
            R.drawable.icon_orange_08,
            R.drawable.icon_orange_09,
            R.drawable.icon_orange_09,
            R.drawable.icon_orange_11,
            R.drawable.icon_orange_11,
            R.drawable.icon_orange_13d,
            R.drawable.icon_orange_16d,
            R.drawable.icon_orange_16n,
            R.drawable.icon_orange_16d,
    };

    /**
     * Unlike the first orange pair, group 13 also has separate day and night drawables here, as do
     * groups 0, 1 and 16.
     */
    private static final int[] nightOrangeIconsAlt = new int[]{
            R.drawable.icon_orange_00n,
            R.drawable.icon_orange_01n,
            R.drawable.icon_orange_02,
            R.drawable.icon_orange_03,
            R.drawable.icon_orange_04,
            R.drawable.icon_orange_05,
            R.drawable.icon_orange_06,
            R.drawable.icon_orange_07,
            R.drawable.icon_orange_08,
            R.drawable.icon_orange_09,
            R.drawable.icon_orange_09,
            R.drawable.icon_orange_11,
            R.drawable.icon_orange_11,
            R.drawable.icon_orange_13n,
            R.drawable.icon_orange_16d,
            R.drawable.icon_orange_16n,
            R.drawable.icon_orange_16n,
    };

    /**
     * Green set with the same layout and sharing as the alternate orange set.
     */
    private static final int[] dayGreenIcons = new int[]{
            R.drawable.icon_green_00d,
            R.drawable.icon_green_01d,
            R.drawable.icon_green_02,
            R.drawable.icon_green_03,
            R.drawable.icon_green_04,
            R.drawable.icon_green_05,
            R.drawable.icon_green_06,
            R.drawable.icon_green_07,
            R.drawable.icon_green_08,
            R.drawable.icon_green_09,
            R.drawable.icon_green_09,
            R.drawable.icon_green_11,
            R.drawable.icon_green_11,
            R.drawable.icon_green_13d,
            R.drawable.icon_green_16d,
            R.drawable.icon_green_16n,
            R.drawable.icon_green_16d,
    };

    /**
     * Differs from the day green table at groups 0, 1, 13 and 16.
     */
    private static final int[] nightGreenIcons = new int[]{
            R.drawable.icon_green_00n,
            R.drawable.icon_green_01n,
            R.drawable.icon_green_02,
            R.drawable.icon_green_03,
            R.drawable.icon_green_04,
            R.drawable.icon_green_05,
            R.drawable.icon_green_06,
            R.drawable.icon_green_07,
            R.drawable.icon_green_08,
            R.drawable.icon_green_09,
            R.drawable.icon_green_09,
            R.drawable.icon_green_11,
            R.drawable.icon_green_11,
            R.drawable.icon_green_13n,
            R.drawable.icon_green_16d,
            R.drawable.icon_green_16n,
            R.drawable.icon_green_16n,
    };

    public static int getConditionGroup(String cond) {
        if ( cond == null || "".equals(cond) || " ".equals(cond) ) {
            // Null, the empty string and a single space all fall into group 2, the same group as
            // conditionNames[4]. Other whitespace, such as two spaces, is not trimmed; it goes
            // through the loop and ends at the same fallback.
            return 2;
        }
        // Linear scan with exact equality, so case, spacing and punctuation must match a listed
        // name. For example, the text at conditionNames[71] returns conditionGroups[71] = 16, and
        // conditionNames[69] returns 14.
        for (int i=0; i<conditionNames.length; i++) {
            if ( conditionNames[i].equals(cond) ) {
                return conditionGroups[i];
            }
        }
        // Unknown text also maps to group 2, so every caller gets an index in 0..16 and the table
        // lookups below cannot go out of range.
        return 2;
    }

    public static int getIconResId(String cond, int hour) {
        int index = getConditionGroup(cond);
        // The result depends on the hour only where the day and night tables differ. For example,
        // group 16 gives icon_weather_ver2_day_16 when DateUtils.isDaytime(hour) is true and
        // icon_weather_ver2_night_16 otherwise.
        return DateUtils.isDaytime(hour) ? dayIcons[index] : nightIcons[index];
    }

    public static int getIconResIdForMode(String cond, int hour, int mode) {
        int index = getConditionGroup(cond);
        // Mode 1 selects the bqra tables. Mode 0 and every other value end on the standard tables,
        // so an unknown mode behaves like 0.
        if ( mode == 0 )
            return DateUtils.isDaytime(hour) ? dayIcons[index] : nightIcons[index];
        else if ( mode == 1 )
            return DateUtils.isDaytime(hour) ? dayBqraIcons[index] : nightBqraIcons[index];
        return DateUtils.isDaytime(hour) ? dayIcons[index] : nightIcons[index];
    }

    public static int getIconResIdForText(String cond, String hour, int mode) {
        // hour must be decimal integer text. Integer.parseInt throws NumberFormatException for
        // null, empty or non-numeric input such as "9h", and that exception reaches the caller. A
        // leading zero such as "09" parses to 9.
        return getIconResIdForMode(cond, Integer.parseInt(hour), mode);
    }

    // Always false: the sunset photo set is never selected.
    private static boolean isSunsetCondition(int index, int hour) {
        if ( DateUtils.isSunsetHour(hour) && index != 0 && index != 1 && index != 2 && index == 16 ) {
        }
        return false;
    }

    /**
     * Returns the position of the first entry whose index equals DateUtils.getDayOfWeek(), or 0
     * when images is null or nothing matches. Each set numbers its entries 0..n-1 in order, so a
     * day value below the set length maps to that same position. For example, dayPhotos3 holds
     * indexes 0..2, so a day value of 5 falls back to position 0. An empty array also yields 0, so
     * callers must range-check the result.
     */
    private int findPhotoIndex(PhotoEntry[] images) {
        int dayOfWeek = DateUtils.getDayOfWeek();
        if (images != null) {
            for (int i=0; i<images.length; i++) {
                if ( images[i].getIndex() == dayOfWeek )
                    return i;
            }
        }
        return 0;
    }

    /**
     * Inner, non-static class, so each entry needs an enclosing WeatherImages, which is why every
     * photo set is an instance field. It inherits equals from Object, so list lookups compare
     * entries by identity, not by content.
     */
    class PhotoEntry {
        PhotoEntry(int normal, int blur, String credit, String url, int index) {
            this.normalResId = normal;
            this.blurResId = blur;
            this.credits = credit;
            this.url = url;
            this.index = index;
        }

        private int getNormalResId() { return normalResId; }
        /**
         * An entry answers for both its full and its blurred drawable, so a lookup by either id
         * reaches the same credit.
         */
        private boolean matches(int resId) {
            return resId == normalResId || resId == blurResId;
        }
        private int getBlurResId() { return blurResId; }
        /**
         * Builds a new two-element array, {credit, url}, on each call. Entries created with empty
         * strings return two empty strings.
         */
        private String[] getCreditsArray() {
            return new String[] { credits, url };
        }
        private int getIndex() { return index; }

        int normalResId, blurResId;
        String credits, url;
        /**
         * Day-of-week key that findPhotoIndex compares against. It is not a position in allImages.
         */
        int index;
    }
    /**
     * Row k holds the day photos for condition group k. The field is null until the constructor
     * assigns it.
     */
    private PhotoEntry[][] dayImageSets = null;
    /**
     * Night counterpart of dayImageSets, with the same 17-row layout.
     */
    private PhotoEntry[][] nightImageSets = null;
    /**
     * Assigned in the constructor rather than as a field initializer. It is searched by
     * isValidImage and getCredits and chosen by getImageResIds only when isSunsetCondition returns
     * true.
     */
    private PhotoEntry[] sunsetImages = null;
    /**
     * Day photos for group 0. Each entry takes a normal id, a blur id, a credit, a URL and a
     * day-of-week index, so with four entries days 0 to 3 rotate and any other value shows the
     * first.
     */
    private PhotoEntry[] dayPhotos0 = new PhotoEntry[] {
            new PhotoEntry(R.drawable.normal_0_1, R.drawable.blur_0_1, "Photographer 01", "https://www.flickr.com/photos/photographer01/", 0),
            new PhotoEntry(R.drawable.normal_0_204, R.drawable.blur_0_204, "Photographer 02", "https://www.flickr.com/photos/photographer02/1000000002/", 1),
            new PhotoEntry(R.drawable.normal_0_205_cut, R.drawable.blur_0_205_cut, "Photographer 03", "https://www.flickr.com/photos/photographer03/1000000003/", 2),
            new PhotoEntry(R.drawable.normal_0_206_cut, R.drawable.blur_0_206_cut, "Photographer 03", "https://www.flickr.com/photos/photographer03/1000000004/", 3)
    };
    /**
     * Seven entries indexed 0..6, so each day-of-week value up to 6 gets its own photo here.
     */
    private PhotoEntry[] dayPhotos1 = new PhotoEntry[] {
            new PhotoEntry(R.drawable.normal_1_0, R.drawable.blur_1_0, "Photographer 04", "https://www.flickr.com/photos/photographer04/", 0),
            new PhotoEntry(R.drawable.normal_1_1, R.drawable.blur_1_1, "Photographer 05", "https://www.flickr.com/photos/photographer05/", 1),
            new PhotoEntry(R.drawable.normal_1_2, R.drawable.blur_1_2, "Photographer 06", "https://www.flickr.com/photos/photographer06/", 2),
            new PhotoEntry(R.drawable.normal_1_3, R.drawable.blur_1_3, "Photographer 07", "https://www.flickr.com/photos/photographer07/", 3),
            new PhotoEntry(R.drawable.normal_1_21, R.drawable.blur_1_21, "Photographer 08", "https://www.flickr.com/photos/photographer08/1000000008/", 4),
            new PhotoEntry(R.drawable.normal_1_109, R.drawable.blur_1_109, "Photographer 09", "https://www.flickr.com/photos/photographer09/1000000009/", 5),
            new PhotoEntry(R.drawable.normal_1_187, R.drawable.blur_1_187, "Photographer 10", "https://www.flickr.com/photos/photographer10/1000000010/", 6)
    };
    /**
     * Six entries indexed 0..5, so a day value of 6 shows entry 0.
     */
    private PhotoEntry[] dayPhotos2 = new PhotoEntry[] {
            new PhotoEntry(R.drawable.normal_2_0, R.drawable.blur_2_0, "Photographer 11", "https://www.flickr.com/photos/photographer11/", 0),
            new PhotoEntry(R.drawable.normal_2_37, R.drawable.blur_2_37, "Photographer 12", "https://www.flickr.com/photos/photographer12/1000000012/",1),
            new PhotoEntry(R.drawable.normal_2_3, R.drawable.blur_2_3, "Photographer 13", "https://www.flickr.com/photos/photographer13/", 2),
            new PhotoEntry(R.drawable.normal_2_4, R.drawable.blur_2_4, "Photographer 14", "https://www.flickr.com/photos/photographer14/", 3),
            new PhotoEntry(R.drawable.normal_2_5, R.drawable.blur_2_5, "Photographer 15", "https://www.flickr.com/photos/photographer15/", 4),
            new PhotoEntry(R.drawable.normal_2_192, R.drawable.blur_2_192, "Photographer 16", "https://www.flickr.com/photos/photographer16/1000000016/", 5)
    };
    /**
     * Three entries indexed 0..2, shared with group 4 through the alias below.
     */
    private PhotoEntry[] dayPhotos3 = new PhotoEntry[] {
            new PhotoEntry(R.drawable.normal_3_0, R.drawable.blur_3_0, "Photographer 17", "https://www.flickr.com/photos/photographer17/", 0),
            new PhotoEntry(R.drawable.normal_3_2, R.drawable.blur_3_2, "Photographer 18", "https://www.flickr.com/photos/photographer18/", 1),
            new PhotoEntry(R.drawable.normal_3_3, R.drawable.blur_3_3, "Photographer 19", "https://www.flickr.com/photos/photographer19/", 2)
    };
    /**
     * Alias, not a copy: group 4 by day uses the same entry objects as group 3, so populateImages
     * adds them only once.
     */
    private PhotoEntry[] dayPhotos4 = dayPhotos3;
    private PhotoEntry[] dayPhotos5 = new PhotoEntry[] {
            new PhotoEntry(R.drawable.normal_5_1, R.drawable.blur_5_1, "Photographer 05", "https://www.flickr.com/photos/photographer05/", 0),
            new PhotoEntry(R.drawable.normal_5_92, R.drawable.blur_5_92, "Photographer 20", "https://www.flickr.com/photos/photographer20/1000000020/", 1),
            new PhotoEntry(R.drawable.normal_5_139, R.drawable.blur_5_139, "Photographer 21", "https://www.flickr.com/photos/photographer21/1000000021/", 2)
    };
    /**
     * Shared by day groups 6, 7, 8 and 11 through the aliases below.
     */
    private PhotoEntry[] dayPhotos6 = new PhotoEntry[] {
            new PhotoEntry(R.drawable.normal_6_2, R.drawable.blur_6_2, "Photographer 22", "https://www.flickr.com/photos/photographer22/", 0),
            new PhotoEntry(R.drawable.normal_6_3, R.drawable.blur_6_3, "Photographer 23", "https://www.flickr.com/photos/photographer23/", 1),
            new PhotoEntry(R.drawable.normal_6_28, R.drawable.blur_6_28, "Photographer 24", "https://www.flickr.com/photos/photographer24/1000000024/", 2),
            new PhotoEntry(R.drawable.normal_6_181, R.drawable.blur_6_181, "Photographer 25", "https://www.flickr.com/photos/photographer25/1000000025/", 3),
            new PhotoEntry(R.drawable.normal_6_185, R.drawable.blur_6_185, "Photographer 26", "https://www.flickr.com/photos/photographer26/1000000026/", 4)
    };
    private PhotoEntry[] dayPhotos7 = dayPhotos6;
    private PhotoEntry[] dayPhotos8 = dayPhotos6;
    /**
     * A single entry with empty credit and URL. Because findPhotoIndex falls back to 0, it is
     * shown for groups 9 and 10 on every day, at any hour.
     */
    private PhotoEntry[] dayPhotos9 = new PhotoEntry[] {
            new PhotoEntry(R.drawable.normal_9_0, R.drawable.blur_9_0, "","", 0)
    };
    private PhotoEntry[] dayPhotos10 = dayPhotos9;
    private PhotoEntry[] dayPhotos11 = dayPhotos6;
    /**
     * A single photo, reused by night group 12.
     */
    private PhotoEntry[] dayPhotos12 = new PhotoEntry[] {
            new PhotoEntry(R.drawable.normal_12_0, R.drawable.blur_12_0, "Photographer 27", "https://www.flickr.com/photos/photographer27/", 0)
    };
    /**
     * Three entries indexed 0..2 for group 13 by day.
     */
    private PhotoEntry[] dayPhotos13 = new PhotoEntry[] {
            new PhotoEntry(R.drawable.normal_13_0, R.drawable.blur_13_0, "Photographer 28", "https://www.flickr.com/photos/photographer28/", 0),
            new PhotoEntry(R.drawable.normal_13_96, R.drawable.blur_13_96, "Photographer 29", "https://www.flickr.com/photos/photographer29/1000000029/", 1),
            new PhotoEntry(R.drawable.normal_13_104, R.drawable.blur_13_104, "Photographer 30", "https://www.flickr.com/photos/photographer30/1000000030/", 2)
    };
    /**
     * Shared by day groups 14, 15 and 16.
     */
    private PhotoEntry[] dayPhotos14 = new PhotoEntry[] {
            new PhotoEntry(R.drawable.normal_16_3, R.drawable.blur_16_3, "Photographer 31", "https://www.flickr.com/photos/photographer31/", 0),
            new PhotoEntry(R.drawable.normal_16_180, R.drawable.blur_16_180, "Photographer 32", "https://www.flickr.com/photos/photographer32/1000000032/", 1),
            new PhotoEntry(R.drawable.normal_16_184, R.drawable.blur_16_184, "Photographer 33", "https://www.flickr.com/photos/photographer33/1000000033/", 2)
    };
    private PhotoEntry[] dayPhotos15 = dayPhotos14;
    private PhotoEntry[] dayPhotos16 = dayPhotos14;

    /**
     * Shared at night by groups 0, 1, 2, 14, 15 and 16 through the aliases below. Its first entry
     * has an empty credit, which getCredits returns as two empty strings.
     */
    private PhotoEntry[] nightPhotos0 = new PhotoEntry[] {
            new PhotoEntry(R.drawable.normal_night_0_1, R.drawable.blur_night_0_1, "","", 0),
            new PhotoEntry(R.drawable.normal_night_0_73, R.drawable.blur_night_0_73, "Everglades NPS", "https://www.flickr.com/photos/evergladesnps/9255145985/in/photolist-f6R3sv-f76huY-qBMkxG-e21Gqg-", 1),
            new PhotoEntry(R.drawable.normal_night_0_83, R.drawable.blur_night_0_83, "Photographer 34", "https://www.flickr.com/photos/photographer34/1000000034/", 2),
            new PhotoEntry(R.drawable.normal_night_0_143, R.drawable.blur_night_0_143, "Photographer 35", "https://www.flickr.com/photos/photographer35/1000000035/", 3)
    };
    private PhotoEntry[] nightPhotos1 = nightPhotos0;
    private PhotoEntry[] nightPhotos2 = nightPhotos0;
    /**
     * A single entry used by night groups 3 and 4 on every day of the week.
     */
    private PhotoEntry[] nightPhotos3 = new PhotoEntry[] {
            new PhotoEntry(R.drawable.normal_night_3_0, R.drawable.blur_night_3_0, "Photographer 36", "https://www.flickr.com/photos/photographer36/", 0)
    };
    private PhotoEntry[] nightPhotos4 = nightPhotos3;
    /**
     * Night group 5 reuses the day set object itself, so its photos are the same at any hour.
     */
    private PhotoEntry[] nightPhotos5 = dayPhotos5;
    /**
     * Shared by night groups 6, 7, 8 and 11.
     */
    private PhotoEntry[] nightPhotos6 = new PhotoEntry[] {
            new PhotoEntry(R.drawable.normal_night_6_0, R.drawable.blur_night_6_0, "Photographer 37", "https://www.flickr.com/photos/photographer37/", 0),
            new PhotoEntry(R.drawable.normal_night_6_1, R.drawable.blur_night_6_1, "Photographer 38", "https://www.flickr.com/photos/photographer38/", 1),
            new PhotoEntry(R.drawable.normal_night_6_193, R.drawable.blur_night_6_193, "Photographer 39", "https://www.flickr.com/photos/photographer39/1000000039/", 2)
    };
    private PhotoEntry[] nightPhotos7 = nightPhotos6;
    private PhotoEntry[] nightPhotos8 = nightPhotos6;
    /**
     * Night groups 9, 10 and 12 point at day sets, so the same single photo shows by day and by
     * night.
     */
    private PhotoEntry[] nightPhotos9 = dayPhotos9;
    private PhotoEntry[] nightPhotos10 = dayPhotos9;
    private PhotoEntry[] nightPhotos11 = nightPhotos6;
    private PhotoEntry[] nightPhotos12 = dayPhotos12;
    /**
     * A single entry, so night group 13 always shows this photo.
     */
    private PhotoEntry[] nightPhotos13 = new PhotoEntry[] {
            new PhotoEntry(R.drawable.normal_night_13_0, R.drawable.blur_night_13_0, "Photographer 40", "https://www.flickr.com/photos/photographer40/", 0)
    };
    private PhotoEntry[] nightPhotos14 = nightPhotos0;
    private PhotoEntry[] nightPhotos15 = nightPhotos0;
    private PhotoEntry[] nightPhotos16 = nightPhotos0;

    /**
     * Flat list of every distinct entry object, built by populateImages and searched last by
     * isValidImage.
     */
    private ArrayList<PhotoEntry> allImages;
    /**
     * Set to 0 whenever populateImages rebuilds the list.
     */
    private int selectedIndex;

    /**
     * Creates the instance on first use and returns the same one on every later call.
     */
    public static WeatherImages getInstance() {
        if ( instance == null ) {
            instance = new WeatherImages();
        }
        return instance;
    }

    /**
     * The dayPhotos and nightPhotos field initializers run before this body, so the arrays
     * referenced below already exist. populateImages must come last because it iterates
     * dayImageSets, nightImageSets and sunsetImages.
     */
    private WeatherImages() {
        sunsetImages = new PhotoEntry[] {
                new PhotoEntry(R.drawable.normal_17_0, R.drawable.blur_17_0, "", "", 0),
                new PhotoEntry(R.drawable.normal_17_2, R.drawable.blur_17_2, "Photographer 41", "https://www.flickr.com/photos/photographer41/", 1)
        };

        // The row position is the condition group, so this array must keep 17 rows, matching the
        // 0..16 range of conditionGroups. Rows that alias one array share the same entry objects.
        dayImageSets = new PhotoEntry[][] {
                dayPhotos0, dayPhotos1, dayPhotos2, dayPhotos3, dayPhotos4, dayPhotos5,
                dayPhotos6, dayPhotos7, dayPhotos8, dayPhotos9, dayPhotos10, dayPhotos11,
                dayPhotos12, dayPhotos13, dayPhotos14, dayPhotos15, dayPhotos16
        };
        // Rows 5, 9, 10 and 12 hold day arrays, so those groups look the same by day and by night.
        nightImageSets = new PhotoEntry[][] {
                nightPhotos0, nightPhotos1, nightPhotos2, nightPhotos3, nightPhotos4, nightPhotos5,
                nightPhotos6, nightPhotos7, nightPhotos8, nightPhotos9, nightPhotos10, nightPhotos11,
                nightPhotos12, nightPhotos13, nightPhotos14, nightPhotos15, nightPhotos16
        };
        populateImages();
    }

    /**
     * Rebuilds allImages from scratch. It walks day groups 0..16, then night groups 0..16, then
     * the sunset set, and adds each entry object not yet present. Because contains uses identity
     * here, aliased rows add nothing new. The count works out to 36 distinct day entries, 9 new
     * night entries, 2 sunset entries and the one entry added first, for 48 in total.
     */
    private void populateImages() {
        selectedIndex = 0;
        allImages = new ArrayList<PhotoEntry>();
        // Placed at position 0. It is a separate object from dayPhotos0[2] with the same drawables
        // and credit, so the identity check keeps both.
        allImages.add(
                new PhotoEntry(R.drawable.normal_0_205_cut, R.drawable.blur_0_205_cut, "Photographer 03", "https://www.flickr.com/photos/photographer03/1000000003/", 0)
        );
        // The seventeen day loops differ only in the row index, so any added group needs its own
        // loop here.
        for (PhotoEntry entry : dayImageSets[0]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[1]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[2]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[3]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[4]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[5]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[6]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[7]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[8]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[9]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[10]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[11]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[12]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[13]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[14]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[15]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : dayImageSets[16]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        // Night rows that alias day sets (5, 9, 10 and 12) or earlier night rows contribute no new
        // entries.
        for (PhotoEntry entry : nightImageSets[0]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[1]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[2]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[3]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[4]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[5]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[6]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[7]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[8]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[9]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[10]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[11]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[12]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[13]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[14]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[15]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        for (PhotoEntry entry : nightImageSets[16]) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
        // Sunset entries come last, after every day and night entry.
        for (PhotoEntry entry : sunsetImages) {
            if (!allImages.contains(entry))
                allImages.add(entry);
        }
    }

    /**
     * Reports whether resId is the normal or blur drawable of any known photo. It searches the day
     * sets, then the night sets, then the sunset set, then allImages, and logs the stage that
     * matched. An icon drawable from the static tables would give false.
     */
    public boolean isValidImage(int resId) {
        try {
            Log.d("WeatherDev","isValidImage() - resId : " + resId);
            for (PhotoEntry[] imageSet : dayImageSets) {
                for (PhotoEntry entry : imageSet) {
                    if (entry.matches(resId)) {
                        Log.d("WeatherDev","isValidImage() : day");
                        return true;
                    }
                }
            }
            for (PhotoEntry[] imageSet : nightImageSets) {
                for (PhotoEntry entry : imageSet) {
                    if (entry.matches(resId)) {
                        Log.d("WeatherDev","isValidImage() : night");
                        return true;
                    }
                }
            }
            for (PhotoEntry entry : sunsetImages) {
                if (entry.matches(resId)) {
                    Log.d("WeatherDev","isValidImage() : sunsuet");
                    return true;
                }
            }
            if (allImages != null) {
                for (int i = 0; i < allImages.size(); ++i) {
                    if (allImages.get(i).matches(resId)) {
                        Log.d("WeatherDev","isValidImage() : test");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // The exception is only printed. Control then falls through to the false result, so a
            // failure reads as "not a known image".
            e.printStackTrace();
        }
        Log.d("WeatherDev","isValidImage() : false");
        return false;
    }

    /**
     * Returns a two-element array, {normalResId, blurResId}. For example, an unknown cond gives
     * group 2, which by day selects dayPhotos2. There a day-of-week value of 3 picks normal_2_4
     * and blur_2_4, while a value of 6 finds no match and gives normal_2_0 and blur_2_0. At night,
     * group 2 resolves to nightPhotos0.
     */
    public int[] getImageResIds(String cond, int hour) {
        int index = getConditionGroup(cond);
        PhotoEntry[] photos;
        if ( isSunsetCondition(index, hour) ) {
            photos = sunsetImages;
        } else {
            // The group index is always in 0..16 because of getConditionGroup, so both row lookups
            // stay in range.
            photos = DateUtils.isDaytime(hour) ? dayImageSets[index] : nightImageSets[index];
        }
        int[] resIds = new int[2];
        int photoIndex = findPhotoIndex(photos);
        // findPhotoIndex returns 0 even for an empty set, and this bound check keeps an empty
        // array from throwing. The fallback pair is the first photo of dayPhotos1.
        if (photoIndex >= 0 && photoIndex < photos.length) {
            resIds[0] = photos[photoIndex].getNormalResId();
            resIds[1] = photos[photoIndex].getBlurResId();
        }else{
            resIds[0] = R.drawable.normal_1_0;
            resIds[1] = R.drawable.blur_1_0;
        }
        return resIds;
    }

    /**
     * Finds {credit, url} by either drawable id, searching day sets, then night sets, then the
     * sunset set, and returns the first hit. allImages is not searched. Its only extra entry
     * repeats the drawables and credit of dayPhotos0[2], which the day search already finds.
     */
    public String[] getCredits(int resId) {
        for (PhotoEntry[] imageSet : dayImageSets) {
            for (PhotoEntry entry : imageSet) {
                if (entry.matches(resId)) {
                    return entry.getCreditsArray();
                }
            }
        }
        for (PhotoEntry[] imageSet : nightImageSets) {
            for (PhotoEntry entry : imageSet) {
                if (entry.matches(resId)) {
                    return entry.getCreditsArray();
                }
            }
        }
        for (PhotoEntry entry : sunsetImages) {
            if (entry.matches(resId)) {
                return entry.getCreditsArray();
            }
        }
        // No entry matched, so callers must handle a null result as well as the empty strings some
        // entries carry.
        return null;
    }
}
