/*
 * Scrapes hourly mountain forecasts from the weather service pages under baseUrl into one shared
 * DailyForecast. A caller gets the single instance and calls load with a display name. load maps
 * the name to a page path by array index and starts a LoadTask. The task downloads the page and
 * parses its table rows with Jsoup on a background thread, then reports through the Callback on
 * the main thread. getData returns the very object the task writes into, so its contents change
 * with each completed load.
 */
package com.dravilio.weather.weathersesang.data;

import android.os.AsyncTask;

import com.dravilio.weather.weathersesang.model.DailyForecast;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MountainWeatherLoader {
    private static MountainWeatherLoader instance = null;
    /**
     * Display names, each a region followed by a mountain. A name's index selects the path at the
     * same index in pagePaths, so both arrays must keep the same order and length (78 entries
     * each). When a name appears more than once, load stops at its first match.
     */
    public final static String[] mountainNames = { "서울경기 북한산",
            "서울경기 연인산", "서울경기 남한산성", "서울경기 수리산", "서울경기 천마산", "서울경기 명지산",
            "서울경기 도봉산", "서울경기 소요산", "서울경기 운악산", "서울경기 용문산", "서울경기 청계산",
            "서울경기 마니산", "강원 설악산", "강원 오대산", "강원 치악산", "강원 태백산", "강원 아미산",
            "강원 광덕산", "강원 삼악산", "강원 팔봉산", "강원 태기산", "강원 가리왕산", "강원 청옥산",
            "강원 두타산", "충청 계룡산", "충청 속리산", "충청 월악산", "충청 칠갑산", "충청 광덕산",
            "충청 민주지산", "충청 소백산", "전라 월출산", "전라 지리산", "전라 내장산", "전라 덕유산",
            "전라 대둔산", "전라 마이산", "전라 모악산", "전라 선운산", "전라 무등산", "전라 조계산",
            "전라 팔영산", "전라 천관산", "전라 두륜산", "전라 장안산", "전라 강천산", "전라 지리산",
            "전라 백운산", "전라 첨찰산", "경상 주왕산", "경상 지리산", "경상 소백산", "경상 가야산",
            "경상 가지산", "경상 청량산", "경상 문경새재", "경상 금오산", "경상 팔공산", "경상 연화산",
            "경상 비슬산", "경상 신불산", "경상 운문산", "경상 화왕산", "경상 기백산", "경상 황매산",
            "경상 웅석봉", "경상 방어산", "경상 봉명산", "경상 호구산", "경상 성인봉", "경상 백암산",
            "경상 토함산", "경상 천태산", "경상 대성산", "경상 무학산", "경상 장산", "경상 금정산",
            "제주 한라산" };
    /**
     * Listener from the most recent load call. It is read when a result is delivered, not when the
     * task starts.
     */
    private Callback callback = null;
    /**
     * Most recently started task; load cancels it before replacing it.
     */
    private LoadTask task = null;
    private String baseUrl = "http://m.kma.go.kr/m/mountain/";
    /**
     * Query paths appended to baseUrl. The entry at position i belongs to mountainNames[i].
     */
    private String[] pagePaths = {
            // 서울경기
            "mountain_01.jsp?area=1&code=11B001P1",
            "mountain_01.jsp?area=1&code=11B002P1",
            "mountain_01.jsp?area=1&code=11B003P1",
            "mountain_01.jsp?area=1&code=11B004P1",
            "mountain_01.jsp?area=1&code=11B005P1",
            "mountain_01.jsp?area=1&code=11B006P1",
            "mountain_01.jsp?area=1&code=11B007P1",
            "mountain_01.jsp?area=1&code=11B008P1",
            "mountain_01.jsp?area=1&code=11B009P1",
            "mountain_01.jsp?area=1&code=11B010P1",
            "mountain_01.jsp?area=1&code=11B011P1",
            "mountain_01.jsp?area=1&code=11B012P1",
            // 강원
            "mountain_01.jsp?area=2&code=11D001P1",
            "mountain_01.jsp?area=2&code=11D002P1",
            "mountain_01.jsp?area=2&code=11D003P1",
            "mountain_01.jsp?area=2&code=11D004P1",
            "mountain_01.jsp?area=2&code=11D005P1",
            "mountain_01.jsp?area=2&code=11D006P1",
            "mountain_01.jsp?area=2&code=11D007P1",
            "mountain_01.jsp?area=2&code=11D008P1",
            "mountain_01.jsp?area=2&code=11D009P1",
            "mountain_01.jsp?area=2&code=11D010P1",
            "mountain_01.jsp?area=2&code=11D011P1",
            "mountain_01.jsp?area=2&code=11D012P1",
            // 충청
            "mountain_01.jsp?area=3&code=11C001P1",
            "mountain_01.jsp?area=3&code=11C002P1",
            "mountain_01.jsp?area=3&code=11C003P1",
            "mountain_01.jsp?area=3&code=11C004P1",
            "mountain_01.jsp?area=3&code=11C005P1",
            "mountain_01.jsp?area=3&code=11C006P1",
            "mountain_01.jsp?area=3&code=11H003P1",
            // 전라
            "mountain_01.jsp?area=4&code=11F001P1",
            "mountain_01.jsp?area=4&code=11F002P2",
            "mountain_01.jsp?area=4&code=11F003P1",
            "mountain_01.jsp?area=4&code=11F004P1",
            "mountain_01.jsp?area=4&code=11F005P1",
            "mountain_01.jsp?area=4&code=11F006P1",
            "mountain_01.jsp?area=4&code=11F007P1",
            "mountain_01.jsp?area=4&code=11F008P1",
            "mountain_01.jsp?area=4&code=11F019P1",
            "mountain_01.jsp?area=4&code=11F010P1",
            "mountain_01.jsp?area=4&code=11F011P1",
            "mountain_01.jsp?area=4&code=11F012P1",
            "mountain_01.jsp?area=4&code=11F013P1",
            "mountain_01.jsp?area=4&code=11F014P1",
            "mountain_01.jsp?area=4&code=11F015P1",
            "mountain_01.jsp?area=4&code=11F016P2",
            "mountain_01.jsp?area=4&code=11F017P1",
            "mountain_01.jsp?area=4&code=11F018P1",
            // 경상
            "mountain_01.jsp?area=5&code=11H001P1",
            "mountain_01.jsp?area=5&code=11H002P1",
            "mountain_01.jsp?area=5&code=11H003P1",
            "mountain_01.jsp?area=5&code=11H004P1",
            "mountain_01.jsp?area=5&code=11H005P1",
            "mountain_01.jsp?area=5&code=11H006P1",
            "mountain_01.jsp?area=5&code=11H007P1",
            "mountain_01.jsp?area=5&code=11H008P1",
            "mountain_01.jsp?area=5&code=11H009P1",
            "mountain_01.jsp?area=5&code=11H010P1",
            "mountain_01.jsp?area=5&code=11H011P1",
            "mountain_01.jsp?area=5&code=11H012P1",
            "mountain_01.jsp?area=5&code=11H013P1",
            "mountain_01.jsp?area=5&code=11H014P1",
            "mountain_01.jsp?area=5&code=11H015P1",
            "mountain_01.jsp?area=5&code=11H016P1",
            "mountain_01.jsp?area=5&code=11H017P1",
            "mountain_01.jsp?area=5&code=11H018P1",
            "mountain_01.jsp?area=5&code=11H019P1",
            "mountain_01.jsp?area=5&code=11H020P1",
            "mountain_01.jsp?area=5&code=11H021P1",
            "mountain_01.jsp?area=5&code=11H022P1",
            "mountain_01.jsp?area=5&code=11H023P1",
            "mountain_01.jsp?area=5&code=11H024P1",
            "mountain_01.jsp?area=5&code=11H025P1",
            "mountain_01.jsp?area=5&code=11H026P1",
            "mountain_01.jsp?area=5&code=11H027P1",
            "mountain_01.jsp?area=5&code=11H028P1",
            // 제주
            "mountain_01.jsp?area=6&code=11G001P1" };
    /**
     * The one forecast object that every load writes into and that getData hands out. Its arrays
     * are allocated once in the constructor, and each load overwrites their slots in place.
     */
    private DailyForecast data = new DailyForecast();

    private MountainWeatherLoader() {
        data.hoursPerDay = new int[3];
        // Twenty-two slots cap the number of rows. A page with more rows overruns the arrays, and
        // the catch in doInBackground turns that into a failed load.
        data.hours = new String[22];
        data.hourlyWeather = new String[22];
        data.hourlyTemperatures = new float[22];
        data.humidities = new float[22];
        data.rainAmounts = new String[22];
        data.windDirections = new String[22];
        data.windSpeeds = new float[22];
    }

    /**
     * Created lazily on the first call and reused afterwards, so all callers share one callback,
     * one task and one data object.
     */
    public static MountainWeatherLoader getInstance() {
        if (instance == null) {
            instance = new MountainWeatherLoader();
        }
        return instance;
    }

    public void load(String name, Callback listener) {
        // Unknown names fall back to the first mountain
        int index = 0;
        for (int i = 0; i < mountainNames.length; ++i) {
            if (mountainNames[i].equals(name)) {
                index = i;
                break;
            }
        }

        // The listener is replaced on every call, and a task still running from an earlier call
        // is cancelled, so the newest listener hears only about its own mountain.
        callback = listener;
        if (task != null) {
            task.cancel(false);
        }
        task = new LoadTask();
        task.execute(baseUrl + pagePaths[index]);
    }

    public DailyForecast getData() {
        return data;
    }

    private class LoadTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result;
            try {
                // params[0] is the full URL built in load. Network or HTTP errors thrown here
                // reach the catch below, and the task returns false.
                Document doc = Jsoup.connect(params[0]).get();
                // Each table-body row inside div.matb is one forecast hour. The counter i both
                // counts rows and indexes the data arrays, so row order on the page becomes slot
                // order.
                Elements elems = doc.select("div.matb tbody tr");
                int i = 0;
                for (Element elem : elems) {
                    String[] tokens;
                    Elements row = elem.select("td");
                    // The hour is the image's alt text up to the first "시". If "시" is
                    // absent, the whole alt text is kept.
                    tokens = row.get(0).select("img").attr("alt").split("시");
                    data.hours[i] = tokens[0];
                    data.hourlyWeather[i] = row.get(1).text();
                    // For example, a cell reading "12.5℃" stores 12.5. Text that does not parse as
                    // a number throws NumberFormatException, caught below. The load then fails,
                    // but rows already parsed have been overwritten.
                    tokens = row.get(2).text().trim().split("℃");
                    data.hourlyTemperatures[i] = Float.parseFloat(tokens[0]);
                    // The wind cell holds a direction and a speed separated by a non-breaking
                    // space (U+00A0). If that separator is missing, tokens[1] does not exist and
                    // the load fails.
                    tokens = row.get(3).text().split("\u00a0");
                    data.windDirections[i] = tokens[0];
                    // For example, a second token of "3.5m/s" stores 3.5 in windSpeeds.
                    tokens = tokens[1].split("m");
                    data.windSpeeds[i] = Float.parseFloat(tokens[0]);
                    // For example, "85%" stores 85.
                    tokens = row.get(4).text().split("%");
                    data.humidities[i] = Float.parseFloat(tokens[0]);
                    // When a row has no sixth cell, rainAmounts[i] is cleared so that nothing an
                    // earlier load stored there is shown.
                    if (row.size() > 5) {
                        data.rainAmounts[i] = row.get(5).text();
                    }
                    else {
                        data.rainAmounts[i] = null;
                    }
                    ++i;
                }
                // count tells readers how many leading slots hold this load's rows. Slots past it
                // still carry values from earlier loads.
                data.count = i;

                // Pick icon slots depending on how many rows the page returned
                switch (data.count) {
                // Each case splits count across three days, so the three entries always sum to
                // count. For example, 20 rows become 4 + 8 + 8. Any count outside 15 to 22 leaves
                // hoursPerDay as an earlier load set it.
                case 15:
                    data.hoursPerDay[0] = 7;
                    data.hoursPerDay[1] = 8;
                    data.hoursPerDay[2] = 0;
                    break;
                case 16:
                    // Sixteen rows are split 0 + 8 + 8 when the hour reported is 23, and 8 + 8 + 0
                    // at any other hour.
                    if (DateUtils.getHourOfDay() == 23) {
                        data.hoursPerDay[0] = 0;
                        data.hoursPerDay[1] = 8;
                        data.hoursPerDay[2] = 8;
                    }
                    else {
                        data.hoursPerDay[0] = 8;
                        data.hoursPerDay[1] = 8;
                        data.hoursPerDay[2] = 0;
                    }
                    break;
                case 17:
                    data.hoursPerDay[0] = 1;
                    data.hoursPerDay[1] = 8;
                    data.hoursPerDay[2] = 8;
                    break;
                case 18:
                    data.hoursPerDay[0] = 2;
                    data.hoursPerDay[1] = 8;
                    data.hoursPerDay[2] = 8;
                    break;
                case 19:
                    data.hoursPerDay[0] = 3;
                    data.hoursPerDay[1] = 8;
                    data.hoursPerDay[2] = 8;
                    break;
                case 20:
                    data.hoursPerDay[0] = 4;
                    data.hoursPerDay[1] = 8;
                    data.hoursPerDay[2] = 8;
                    break;
                case 21:
                    data.hoursPerDay[0] = 5;
                    data.hoursPerDay[1] = 8;
                    data.hoursPerDay[2] = 8;
                    break;
                case 22:
                    data.hoursPerDay[0] = 6;
                    data.hoursPerDay[1] = 8;
                    data.hoursPerDay[2] = 8;
                    break;
                }

                result = true;
            }
            catch (Exception e) {
                // Every failure in fetching or parsing ends here as false. Part of data may
                // already be overwritten by then.
                e.printStackTrace();
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // AsyncTask runs this on the main thread, and only for a task that was not cancelled,
            // so callback methods may update the UI.
            deliverResult(result);
        }

        /**
         * On success, the listener receives the shared data object. On failure, it gets onFailure
         * with no detail. If no listener is set, the outcome is dropped.
         */
        protected void deliverResult(Boolean result) {
            if (result) {
                if (callback != null) {
                    callback.onSuccess(getData());
                }
            }
            else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * onSuccess receives the same object that getData returns. A listener that keeps it will see
     * values from later loads.
     */
    public interface Callback {
        void onFailure();

        void onSuccess(DailyForecast data);
    }
}
