/*
 * Scrapes a weather service's web pages with Jsoup and turns them into DailyForecast objects for
 * widgets. One shared instance keeps the main page's region summary in a SearchArea, stored as
 * JSON in SharedPreferences. It also keeps the observation and mid-term documents, each with a
 * five-field timestamp that isFetchExpired checks. The static getWeatherWidget variants fetch
 * their sources anew on each call, while the instance getWeatherWidget reuses the cached
 * observation and mid-term documents. Every widget path ends in buildWidget, which lays the
 * sources into one DailyForecast. Most failures are caught and printed, so they show up as null
 * results or unset fields.
 */
package com.dravilio.weather.weathersesang.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.dravilio.weather.weathersesang.model.Address;
import com.dravilio.weather.weathersesang.model.AddressInfo;
import com.dravilio.weather.weathersesang.model.DailyForecast;
import com.dravilio.weather.weathersesang.model.MidTermForecast;
import com.dravilio.weather.weathersesang.model.SearchArea;
import com.dravilio.weather.weathersesang.model.StationInfo;
import com.dravilio.weather.weathersesang.model.WeatherReport;
import com.dravilio.weather.weathersesang.model.XmlForecast;

import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Holds one shared instance, made by getInstance, whose fields are the caches. The static methods
 * read none of those fields and share data only through their arguments and return values.
 */
public class WeatherParser {
	/**
	 * Kept from the first getInstance call and used by updateCache to write SharedPreferences, so
	 * later contexts passed to getInstance are ignored.
	 */
	private Context context = null;

    private static WeatherParser instance = null;
    /**
     * Observation page cached by getCurrentWeather. currentFetchTime holds {year, month, day,
     * hour, minute} from getCurrentTime and is set only together with this document.
     */
    Document currentDocument = null;
    int[] currentFetchTime = null;
    /**
     * Mid-term page cached by getMidTermForecast and reused for any station, paired with
     * midTermFetchTime in the same five-field form.
     */
    Document midTermDocument = null;
    int[] midTermFetchTime = null;
	/**
	 * Stays null until updateCache fetches in this process. isCacheOutdated and getMapResult treat
	 * null as no data, even when mapResult was restored from preferences.
	 */
	Document mainDocument = null;
    /**
     * Region summary that updateCache fills. Its ids list carries the month, day and hour stamp at
     * positions 0 to 2.
     */
    SearchArea mapResult = null;

    /**
     * Restores mapResult from the "mMapResult" key of the "WeatherParser" preferences, or starts
     * empty when the key is absent. mainDocument is left null, so the first isCacheOutdated call
     * returns true even with restored data.
     */
    private WeatherParser(Context context) {
        this.context = context;
        String mapResultJson = context.getSharedPreferences("WeatherParser", Context.MODE_PRIVATE)
                .getString("mMapResult", null);
        if (mapResultJson == null) {
            mapResult = new SearchArea();
        } else {
            mapResult = new Gson().fromJson(mapResultJson, SearchArea.class);
        }
    }

    /**
     * Creates the instance on the first call only; later calls return it whatever context they
     * pass.
     */
    public static WeatherParser getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherParser(context);
        }
        return instance;
    }

	/**
	 * Returns true only when the whole sequence, including the JSON save, finished. Any exception
	 * returns false, and the preferences keep their previous JSON because the save comes last.
	 */
	public boolean updateCache() {
    	try {
    		// If this fetch throws, nothing below runs and mapResult keeps its previous contents.
    		Document d = Jsoup.connect("http://www.kma.go.kr/weather/main-now-weather.jsp").get();
    		if (d != null) {
    			mainDocument = d;
                mapResult.clear();
    		}
            // Stamps month, day and hour at positions 0..2 of ids, which isCacheOutdated compares.
            // Its own try means a failed stamp or headline still lets the lists below be filled.
            try {
                mapResult.ids.add(0, DateUtils.getMonth());
                mapResult.ids.add(1, DateUtils.getDayOfMonth());
                mapResult.ids.add(2, DateUtils.getHourOfDay());
                mapResult.name = mainDocument.select("div.weather > p").text();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each img alt under these dl elements becomes a districts entry, and the dd.temp text
            // at the same position becomes a subDistricts entry. getRegionWeather returns them as
            // {sky, temperature}.
            Elements weatherElements = mainDocument.select("div.weather > dl");
            Iterator<Element> imgIterator = weatherElements.select("img").iterator();
            Iterator<Element> ddIterator = weatherElements.select("dd.temp").iterator();
            // Pairs each img with the dd.temp at the same position, so districts and subDistricts stay index-aligned
            // for getRegionWeather. There must be at least as many dd.temp as img; otherwise
            // next() throws and the method returns false.
            while (imgIterator.hasNext()) {
                mapResult.districts.add(imgIterator.next().attr("alt"));
                mapResult.subDistricts.add(ddIterator.next().text());
            }
            // Each ul.buoy gives a village from its strong text and a station from its img alt.
            // The p > strong at the same position supplies the address. There must be at least as
            // many p > strong as ul.buoy, or next() throws and the method returns false before
            // saving.
            Iterator<Element> ulIterator = mainDocument.select("ul.buoy").iterator();
            Iterator<Element> strongIterator = mainDocument.select("p > strong").iterator();
            while (ulIterator.hasNext()) {
                Element e = ulIterator.next();
                mapResult.villages.add(e.select("strong").text());
                mapResult.stations.add(e.select("img").attr("alt"));
                mapResult.addresses.add(strongIterator.next().text());
            }
            // Writes the same preferences file and key that the constructor reads, so the next
            // process start restores this mapResult. apply() saves asynchronously.
            SharedPreferences sharedPref = context.getSharedPreferences("WeatherParser", Context.MODE_PRIVATE);
            String mapResultJson = new Gson().toJson(mapResult);
            sharedPref.edit().putString("mMapResult", mapResultJson).apply();
    		return true;
    	} catch (Exception e) {e.printStackTrace();}
    	return false;
    }

    /**
     * The cache stays current only while month, day and hour match the stamp. For example, a stamp
     * of 3, 14, 9 gives false at 9:59 and true at 10:00. Any exception, such as ids holding fewer
     * than three entries, also gives true.
     */
    public boolean isCacheOutdated() {
        try {
            return mainDocument == null ? true :
                    (mapResult == null ? true :
                            (mapResult.ids == null ? true :
                                    (DateUtils.getMonth() != mapResult.ids.get(0) ? true :
                                        (DateUtils.getDayOfMonth() != mapResult.ids.get(1) ?
                                                true : DateUtils.getHourOfDay()
                                                != mapResult.ids.get(2)))));
        } catch (Exception e) {}
        return true;
    }

	/**
	 * 
	 * @param station 현재 날씨 주소 (서울, 인천, 수원, 파주, ...)
	 * @return {하늘 상태, 기온}
	 */
	public String[] getRegionWeather(String station) {
		// Returns the entries at one shared position of mapResult.districts and mapResult.subDistricts. An unknown
		// station falls back to position 0. Returns null when mapResult is null or the lists are
		// shorter than the mapped position.
		try {
    		String[] stationName = {"서울", "인천", "수원", "파주", "춘천", "원주", "강릉", "청주", "대전", "서산", "세종", "전주", "군산", 
    				"광주", "목포", "여수", "대구", "안동", "포항", "부산", "울산", "창원", "제주", "서귀포"};
    		// Parallel to stationName by position. For example, "춘천" is at position 4, and
    		// cityIndex[4] is 3, so its result comes from districts.get(3). The loop does not
    		// break, but the names are distinct, so at most one matches.
    		int[] cityIndex = {0, 1, 2, 0, 3, 3, 4, 9, 7, 8, 7, 10, 10, 11, 13, 12, 15, 16, 17, 19, 18, 20, 21, 21};
    		String[] weather = new String[2];
    		
    		if(mapResult!=null) {
        		int i = 0;
        		int index = 0;
        		for(String s : stationName) {
        			if(s.equals(station))
        				index = cityIndex[i];
        			i++;
        		}
        		// Position 0 is also what a station that is not in stationName gets, because index
        		// starts at 0.
        		weather[0] = mapResult.districts.get(index);
        		weather[1] = mapResult.subDistricts.get(index);
        		return weather;
    		}
    	} catch (Exception e) {}
        return null;
	}

    /**
     * Returns null until updateCache has fetched in this process, even when the constructor
     * restored data from preferences.
     */
    public SearchArea getMapResult() {
        if (mainDocument == null)
            return null;
        return mapResult;
    }
    
    /**
     * Uncached: every call fetches the page. Returns null only when the fetch throws, because
     * parseCurrentWeather always returns an object.
     */
    private static StationInfo fetchCurrentWeather(String station) {
        StationInfo currentWeather = null;
        try {
            Document d = Jsoup.connect("http://www.kma.go.kr/weather/observation/currentweather.jsp").get();
            currentWeather = parseCurrentWeather(station, d);
        } catch (Exception e) {e.printStackTrace();}
        return currentWeather;
    }

    /**
     * Reuses currentDocument while it is at most 5 minutes old, which is reload unit 1. For
     * example, with a fetch at 10:02, a call at 10:07 reuses it (5 is not more than 5) and a call
     * at 10:08 refetches. A failed refetch leaves the cache and timestamp untouched and returns
     * null.
     */
    private StationInfo getCurrentWeather(String station) {
        StationInfo currentWeather = null;
        if (station == null)
            return null;
        try {
            Document d;
            if (isFetchExpired(currentFetchTime, 1)) {
                d = Jsoup.connect("http://www.kma.go.kr/weather/observation/currentweather.jsp").get();
                if (d != null) {
                    currentDocument = d;
                    currentFetchTime = getCurrentTime();
                    currentWeather = parseCurrentWeather(station, d);
                }
            } else {
                d = currentDocument;
                currentWeather = parseCurrentWeather(station, d);
            }
        } catch (Exception e) {e.printStackTrace();}
        return currentWeather;
    }

    /**
     * Needs the five-field array from getCurrentTime; any other length counts as expired. A change
     * of calendar day always expires, whatever the minute gap.
     */
    public static boolean isFetchExpired(int[] fetchTime, int reloadUnit) {
        if (fetchTime == null)
            return true;
        if (fetchTime.length != 5)
            return true;

        // Reload units 2 to 7 allow 30 minutes. Every other unit, including the 1 used for
        // observations, allows 5.
        int minimumMinutes = 5;
        switch (reloadUnit) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                minimumMinutes = 30;
                break;
            default:
                break;
        }

        int[] currentTime = getCurrentTime();
        if (fetchTime[0]!= currentTime[0]
                || fetchTime[1]!= currentTime[1]
                || fetchTime[2]!= currentTime[2])
            return true;
        // Compares minutes since midnight. For example, with reload unit 4, a fetch at 14:10 (850)
        // is still fresh at 14:40 (880, difference 30) and expired at 14:41 (difference 31).
        if (currentTime[3] * 60 + currentTime[4]
                - (fetchTime[3] * 60 + fetchTime[4]) > minimumMinutes)
            return true;

        return false;
    }

    /**
     * Elapsed time is estimated with 365-day years and 30-day months. When the request stamp is
     * under 60 minutes old, the result is whether the load stamp is at least 180 minutes old.
     * Otherwise, and on any exception such as a short array, the result is true.
     */
    private static boolean needsRefresh(int[] lastRequestTime, int[] lastLoadTime) {
        if (lastRequestTime == null
                || lastLoadTime == null)
            return true;

        try {
            // For example, a request stamp at 10:15 on the same day and a clock reading of 11:20
            // give 65, so the first test fails and the method returns true.
            if ((DateUtils.getYear()-lastRequestTime[0]) * 60 * 24 * 365
                    + (DateUtils.getMonth()-lastRequestTime[1]) * 60 * 24 * 30
                    + (DateUtils.getDayOfMonth()-lastRequestTime[2]) * 60 * 24
                    + (DateUtils.getHourOfDay()-lastRequestTime[3]) * 60
                    + (DateUtils.getMinute()-lastRequestTime[4])
                    < 60)
                return (DateUtils.getYear()-lastLoadTime[0]) * 60 * 24 * 365
                        + (DateUtils.getMonth()-lastLoadTime[1]) * 60 * 24 * 30
                        + (DateUtils.getDayOfMonth()-lastLoadTime[2]) * 60 * 24
                        + (DateUtils.getHourOfDay() - lastLoadTime[3]) * 60
                        + (DateUtils.getMinute() - lastLoadTime[4])
                        >= 180;
        } catch (Exception e) {}

        return true;
    }
	
    /**
     * Uncached: every call fetches all four sources. address.gridY feeds the observation lookup, address.gridX both
     * short-range forecasts and address.longitude the mid-term lookup. Null when address is null or both homepage
     * and XML forecasts failed. A missing observation or mid-term forecast only leaves its part of
     * the result unset.
     */
    public static DailyForecast getWeatherWidgetAll(Address address) {
		DailyForecast wr = null;
		
		try {
			if(address == null)
				return null;
			
			// The four fetches run one after another as blocking network calls on the calling
			// thread. gridY is compared by parseCurrentWeather with the station cell text, and
			// gridX is sent as a query value.
			final StationInfo currentWeather = fetchCurrentWeather(address.gridY);
			final AddressInfo homepageWeather = fetchHomepageForecast(address.gridX);
			final XmlForecast xmlWeather = fetchXmlForecast(address.gridX);

			// parseMidTerm compares this value with the city names in shortCitiesKr, so a value
			// not in that list makes midTermWeather null.
			final MidTermForecast midTermWeather = fetchMidTermForecast(address.longitude);
			if(homepageWeather == null)
				Log.d("nullarray", "WeatherParser - getWeatherWidgetAll() : 3daysHomepage is null");
			if(xmlWeather == null)
				Log.d("nullarray", "WeatherParser - getWeatherWidgetAll() : 3daysXml is null");
			
			// A missing observation alone does not stop the build. The homepage or the XML
			// forecast is enough.
			if(homepageWeather == null && xmlWeather == null)
				return null;

            wr = buildWidget(currentWeather, homepageWeather, xmlWeather, midTermWeather);

		} catch (Exception e) {e.printStackTrace();}
		
		return wr;
	}

    /**
     * Builds from the observation and the homepage only. It returns null without the homepage, and
     * the XML and mid-term parts of the result stay unset.
     */
    public static DailyForecast getWeatherWidgetHomepage(Address address) {
        DailyForecast wr = null;
        try {
            if (address == null)
                return null;
            StationInfo currentWeather = fetchCurrentWeather(address.gridY);
            AddressInfo homepageWeather = fetchHomepageForecast(address.gridX);
            if(homepageWeather == null) {
                return null;
            }
            wr = buildWidget(currentWeather, homepageWeather, null, null);
        } catch (Exception e) {e.printStackTrace();}
        return wr;
    }

	/**
	 * Same as getWeatherWidgetAll but without the mid-term source, so buildWidget never fills the
	 * multi-day slots.
	 */
	public static DailyForecast getWeatherWidgetXml(Address address) {
		DailyForecast wr = null;
		
		try {
			if (address == null)
				return null;
			
			final StationInfo currentWeather = fetchCurrentWeather(address.gridY);
			final AddressInfo homepageWeather = fetchHomepageForecast(address.gridX);
			final XmlForecast xmlWeather = fetchXmlForecast(address.gridX);

			if(homepageWeather == null && xmlWeather == null)
				return null;

            wr = buildWidget(currentWeather, homepageWeather, xmlWeather, null);

		} catch (Exception e) {e.printStackTrace();}
		
		return wr;
	}

    /**
     * Needs request.current. The homepage and XML forecasts are fetched on every call, while the
     * observation (5 minutes) and mid-term (30 minutes) come from this instance's cached
     * documents.
     */
    public DailyForecast getWeatherWidget(WeatherReport request) {
        DailyForecast wr = null;
        try {
            if (request==null)
                return null;

            if (request.current == null)
                return null;
            StationInfo currentWeather = getCurrentWeather(request.current.gridY);
            AddressInfo homepageWeather = fetchHomepageForecast(request.current.gridX);
            XmlForecast xmlWeather = fetchXmlForecast(request.current.gridX);
            MidTermForecast midTermWeather = getMidTermForecast(request.current.longitude);
            if (homepageWeather == null && xmlWeather == null) {
                return null;
            }

            wr = buildWidget(currentWeather, homepageWeather, xmlWeather, midTermWeather);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return wr;
    }

    /**
     * Throws NullPointerException for a null request or request.dong. dong.updatedAt goes in as both
     * the last request time and the last load time.
     */
    public static boolean isRequestExpired(WeatherReport request) {
        // Because both arguments are the same stamp, the 180-minute test can only run when fewer
        // than 60 minutes have passed. The result is therefore true once the estimate reaches 60
        // minutes: 30 minutes gives false and 90 gives true.
        return needsRefresh(request.dong.updatedAt, request.dong.updatedAt);
    }

	/**
	 * Always returns an object, and fields whose column or row is missing stay unset. With no
	 * matching station row, everything but reportTime stays unset.
	 */
	private static StationInfo parseCurrentWeather(String station, Document d) {
		StationInfo currentWeather = new StationInfo();
		
		try {
			// Read in its own try, so reportTime is set even when the table parsing below fails.
			currentWeather.reportTime = d.select("p.table_topinfo").text().trim();
		} catch (Exception e) {e.printStackTrace();}
		
		try {
			boolean snowCheck = false;
			
			// Column 9 is read as snow only when header position 8 is "적설 cm"; otherwise snowAmount becomes
			// "0.0".
			try {
				// Counts th.nm headers only to check the one at position 8. Fewer than nine
				// headers leave snowCheck false.
				Iterator<Element> mainTableIterator = d.select("th.nm").iterator();
				int index = 0;
				while(mainTableIterator.hasNext()) {
					Element e = mainTableIterator.next();
					
					if(index==8 && "적설 cm".equals(e.text())) {
						snowCheck = true;
					}
					
					index++;
				}
			} catch (Exception e) {snowCheck = false;}
			
			Iterator<Element> mainTableIterator = d.select("table.table_develop3 tbody tr").iterator();
			while(mainTableIterator.hasNext()) {
				// Rows are matched on their first cell only. The inner loop breaks on a match at
				// index 0, and later cells never set textMatch.
				Elements e = mainTableIterator.next().select("td");
				
				boolean textMatch = false;
				int index = 0;
				for(Element s : e) {
					if(index==0) {
						if(station.equals(s.text())) {
							textMatch = true;
							break;
						}
					}
					index++;
				}
				
				if(textMatch) {
					// Cells are read by position: 1 condition, 5 temperature, 7 humidity, 8 rain
					// and 9 snow. Humidity is only trimmed, while the other four also lose all
					// inner whitespace. For example, " 12.3 " gives "12.3".
					Iterator<Element> tdIterator = e.iterator();
					int index2 = 0;
					while(tdIterator.hasNext()) {
						Element e2 = tdIterator.next();
						
						if(index2==1) {
							if(e2.text()!=null)
								currentWeather.condition = e2.text().trim().replaceAll("\\p{Space}", "");
						} else if (index2==5) {
							currentWeather.temperature = e2.text().trim().replaceAll("\\p{Space}", "");
						} else if (index2==7) {
							currentWeather.humidity = e2.text().trim();
						} else if(index2==8) {
							String rain = e2.text().trim().replaceAll("\\p{Space}", "");
							// A blank rain cell becomes "0.0" rather than an empty string.
							if(rain == null || "".equals(rain))
								currentWeather.rainAmount = "0.0";
							else currentWeather.rainAmount = rain;
						} else if(index2==9) {
							if(snowCheck) {
								String snow = e2.text().replaceAll("\\p{Space}", "");
								if(snow == null || "".equals(snow))
									currentWeather.snowAmount = "0.0";
								else currentWeather.snowAmount = snow;
							} else {
								currentWeather.snowAmount = "0.0";
							}
						}
						
						index2++;
					}
					// Stops at the first matching row, so a later row with the same station name
					// is never read.
					break;
				}
			}
		} catch (Exception e) {e.printStackTrace();}
		
		return currentWeather;
	}

    /**
     * Returns null when the fetch or the selection throws. Otherwise it returns an object in which
     * only the first four dd cells are read, and fewer cells leave the later fields unset.
     */
    private static AddressInfo fetchHomepageForecast(String dongCode) {

        AddressInfo homepageWeather = new AddressInfo();
        try {
            Document d = Jsoup.connect("http://www.kma.go.kr/weather/forecast/timeseries.jsp?searchType=INTEREST&dongCode=" + dongCode).get();
            // The dd cells are taken in document order, and hIndex decides which field each one
            // fills. Cells from position 4 on are skipped.
            Iterator<Element> homepageIterator = d.select("div.now_weather1 dd").iterator();
            int hIndex = 0;
            while(homepageIterator.hasNext()) {
                Element h = homepageIterator.next();

                switch(hIndex) {
                    case 0: homepageWeather.condition = h.select("img").attr("alt"); break;
                    // Keeps the text before the first "℃", so "12.3℃ ..." gives "12.3". A failure
                    // here leaves temperature unset without stopping the other cells.
                    case 1: try {homepageWeather.temperature = h.text().trim().split("℃")[0];} catch (Exception e) {} break;
                    // Cell 2 goes to windSpeed and cell 3 to rainAmount; buildWidget reads them back in that same
                    // pairing.
                    case 2: homepageWeather.windSpeed = h.text(); break;
                    case 3: homepageWeather.rainAmount = h.text(); break;
                }

                hIndex++;
            }

        } catch (Exception e) {e.printStackTrace(); return null;}
        return homepageWeather;
    }

	/**
	 * Returns null only when the fetch or the count switch throws. Each tag list is parsed in its
	 * own try, so a failure there leaves just that field unset.
	 */
	private static XmlForecast fetchXmlForecast(String xmlCode) {

		XmlForecast xmlWeather = new XmlForecast();
		try {
            Document d = Jsoup.connect("http://www.kma.go.kr/wid/queryDFSRSS.jsp?zone=" + xmlCode).get();
            
			try {
        		// count holds the number of day elements. buildWidget uses it as info.count, the number of entries
        		// to read from each list below.
        		Iterator<Element> dayIterator = d.select("day").iterator();
        		int xIndex = 0;
        		while(dayIterator.hasNext()) {
        			Element day = dayIterator.next();
        			xIndex++;
        		}
        		xmlWeather.count = xIndex;
        	} catch (Exception e) {e.printStackTrace();}
			
			try {
        		Iterator<Element> hourIterator = d.select("hour").iterator();
        		int xIndex = 0;
        		// Every list gets a fixed 23 slots. A 24th element throws and leaves the field
        		// unset, and slots past the last element stay null. buildWidget reads all these
        		// lists by the same position.
        		String[] h = new String[23];
        		while(hourIterator.hasNext()) {
        			Element hour = hourIterator.next();
        			h[xIndex] = hour.text().trim();
        			xIndex++;
        		}
        		xmlWeather.hours = h;
        	} catch (Exception e) {e.printStackTrace();}

			try {
        		Iterator<Element> iterator = d.select("wfKor").iterator();
        		int xIndex = 0;
        		String[] s = new String[23];
        		while(iterator.hasNext()) {
        			Element e = iterator.next();
        			s[xIndex] = e.text().trim();
        			xIndex++;
        		}
        		xmlWeather.hourlyWeather = s;
        	} catch (Exception e) {e.printStackTrace();}
        	
			try {
        		Iterator<Element> tempIterator = d.select("temp").iterator();
        		int xIndex = 0;
        		String[] temps = new String[23];
        		while(tempIterator.hasNext()) {
        			Element temp = tempIterator.next();
        			temps[xIndex] = temp.text().trim();
        			xIndex++;
        		}
        		xmlWeather.hourlyTemperatures = temps;
        	} catch (Exception e) {e.printStackTrace();}
        	
			try {
        		Iterator<Element> popIterator = d.select("pop").iterator();
        		int xIndex = 0;
        		String[] pops = new String[23];
        		while(popIterator.hasNext()) {
        			Element pop = popIterator.next();
        			pops[xIndex] = pop.text().trim();
        			xIndex++;
        		}
        		xmlWeather.rainProbabilities = pops;
        	} catch (Exception e) {e.printStackTrace();}
        	
			try {
        		Iterator<Element> rIterator = d.select("r06").iterator();
        		int xIndex = 0;
        		String[] rains = new String[23];
        		while(rIterator.hasNext()) {
        			Element rain = rIterator.next();
        			// Truncated toward zero: "2.7" becomes "2" and "-0.5" becomes "0". A
        			// non-numeric entry leaves rainAmounts unset.
        			rains[xIndex] = String.valueOf((int)Float.parseFloat(rain.text().trim()));
        			xIndex++;
        		}
        		xmlWeather.rainAmounts = rains;
        	} catch (Exception e) {e.printStackTrace();}
        	
			try {
        		Iterator<Element> rehIterator = d.select("reh").iterator();
        		int xIndex = 0;
        		String[] rehs = new String[23];
        		while(rehIterator.hasNext()) {
        			Element reh = rehIterator.next();
        			rehs[xIndex] = reh.text().trim();
        			xIndex++;
        		}
        		xmlWeather.humidities = rehs;
        	} catch (Exception e) {e.printStackTrace();}
        	
			try {
        		Iterator<Element> wdIterator = d.select("wdKor").iterator();
        		int xIndex = 0;
        		String[] windDs = new String[23];
        		while(wdIterator.hasNext()) {
        			Element wd = wdIterator.next();
        			windDs[xIndex] = wd.text().trim();
        			xIndex++;
        		}
        		xmlWeather.windDirections = windDs;
        	} catch (Exception e) {e.printStackTrace();}
        	
			try {
        		Iterator<Element> wsIterator = d.select("ws").iterator();
        		int xIndex = 0;
        		String[] windSs = new String[23];
        		while(wsIterator.hasNext()) {
        			Element ws = wsIterator.next();
        			// Wind speeds are truncated toward zero the same way as rain, so "3.6" becomes
        			// "3". A non-numeric entry leaves windSpeeds unset.
        			windSs[xIndex] = String.valueOf((int)Float.parseFloat(ws.text().trim()));
        			xIndex++;
        		}
        		xmlWeather.windSpeeds = windSs;
        	} catch (Exception e) {e.printStackTrace();}

            try {
                Iterator<Element> maxIterator = d.select("tmx").iterator();
                int xIndex = 0;
                // A float array starts at 0.0, so positions past the last tmx element read as 0 in
                // buildWidget, not null.
                float[] maxA = new float[23];
                while (maxIterator.hasNext()) {
                    Element x = maxIterator.next();
                    // Kept as float. One non-numeric value leaves maxTemps unset, and buildWidget's
                    // multi-day block then throws on its first read of maxTemps and is skipped.
                    maxA[xIndex] = Float.parseFloat(x.text().trim());
                    xIndex++;
                }
                xmlWeather.maxTemps = maxA;
            } catch (Exception e) {e.printStackTrace();}

            try {
                Iterator<Element> minIterator = d.select("tmn").iterator();
                int xIndex = 0;
                float[] minA = new float[23];
                while (minIterator.hasNext()) {
                    Element x = minIterator.next();
                    minA[xIndex] = Float.parseFloat(x.text().trim());
                    xIndex++;
                }
                xmlWeather.minTemps = minA;
            } catch (Exception e) {e.printStackTrace();}

        	// Only counts 15 to 22 set todayCount, tomorrowCount and dayAfterCount, which buildWidget packs into info.hoursPerDay. For 16 the
        	// choice also depends on whether the current hour is 23. Other counts leave them
        	// untouched.
        	switch(xmlWeather.count) {
                case 15: xmlWeather.todayCount = 7; xmlWeather.tomorrowCount = 8; xmlWeather.dayAfterCount = 0; break;
                // At 23:00 the 16 entries split as 0, 8 and 8; at any other hour they split as 8,
                // 8 and 0.
                case 16: if (DateUtils.getHourOfDay() == 23) {xmlWeather.todayCount = 0; xmlWeather.tomorrowCount = 8; xmlWeather.dayAfterCount = 8;} else {xmlWeather.todayCount = 8; xmlWeather.tomorrowCount = 8; xmlWeather.dayAfterCount = 0;} break;
                case 17: xmlWeather.todayCount = 1; xmlWeather.tomorrowCount = 8; xmlWeather.dayAfterCount = 8; break;
                case 18: xmlWeather.todayCount = 2; xmlWeather.tomorrowCount = 8; xmlWeather.dayAfterCount = 8; break;
                case 19: xmlWeather.todayCount = 3; xmlWeather.tomorrowCount = 8; xmlWeather.dayAfterCount = 8; break;
                case 20: xmlWeather.todayCount = 4; xmlWeather.tomorrowCount = 8; xmlWeather.dayAfterCount = 8; break;
                case 21: xmlWeather.todayCount = 5; xmlWeather.tomorrowCount = 8; xmlWeather.dayAfterCount = 8; break;
                case 22: xmlWeather.todayCount = 6; xmlWeather.tomorrowCount = 8; xmlWeather.dayAfterCount = 8; break;
            }

		} catch (Exception e) {e.printStackTrace(); return null;}
		return xmlWeather;
	}

    /**
     * Five fields in the order year, month, day, hour and minute, which is the layout
     * isFetchExpired and the stored timestamps expect.
     */
    public static int[] getCurrentTime() {
        return new int[]{DateUtils.getYear(), DateUtils.getMonth(), DateUtils.getDayOfMonth(),
                DateUtils.getHourOfDay(), DateUtils.getMinute()};
    }

    /**
     * The sky row is matched by region name and the temperature row by the short city name.
     * Returns null on any exception. That includes a station missing from shortCitiesKr: regionName
     * stays null and the first equals call throws.
     */
    private static MidTermForecast parseMidTerm(String station, Document document) {
        String[] shortCitiesKr = {"서울", "인천", "수원", "파주", "춘천", "원주", "강릉", "청주", "대전",
                            "서산", "세종", "전주", "군산", "광주", "목포", "여수",
                            "대구", "안동", "포항", "부산", "울산", "창원",
                            "제주", "서귀포"};
        // Parallel to shortCitiesKr by position. For example, "대전" at position 8 maps to "대전 세종
        // 충청남도", the row label looked up in the sky table.
        String[] longCitiesKr = {"서울 인천 경기도", "서울 인천 경기도", "서울 인천 경기도", "서울 인천 경기도",
                                "강원도 영서", "강원도 영서", "강원도 영동",
                                "충청북도", "대전 세종 충청남도", "대전 세종 충청남도", "대전 세종 충청남도",
                                "전라북도", "전라북도", "광주 전라남도", "광주 전라남도", "광주 전라남도",
                                "대구 경상북도", "대구 경상북도", "대구 경상북도",
                                "부산 울산 경상남도", "부산 울산 경상남도", "부산 울산 경상남도",
                                "제주도", "제주도"};

        MidTermForecast mt = new MidTermForecast();
        try {
            String regionName = null;
            for (int i=0; i < shortCitiesKr.length; i++) {
                if (shortCitiesKr[i].equals(station)) {
                    regionName = longCitiesKr[i];
                    break;
                }
            }

            // index counts the tbody groups. Group 0 is searched for the sky row and group 1 for
            // the temperature row, and later groups are passed over.
            int index = 0;
            String[] sky = new String[13];
            String[] max = new String[8];
            String[] min = new String[8];
            Iterator<Element> groupIterator = document.select("table.table_midterm tbody").iterator();
            while (groupIterator.hasNext()) {
                Element tableGroup = groupIterator.next();
                if (index == 0) {
                    Iterator<Element> rowIterator = tableGroup.select("tr").iterator();
                    while(rowIterator.hasNext()) {
                        Element d = rowIterator.next();
                        // Only a row whose th text equals the region name exactly supplies sky
                        // icons. More than 13 images throw, and the method returns null.
                        if (regionName.equals(d.select("th").text())) {
                            Iterator<Element> imageIterator = d.select("img").iterator();
                            int index2 = 0;
                            while (imageIterator.hasNext()) {
                                Element e = imageIterator.next();
                                sky[index2] = e.attr("alt").trim();
                                index2++;
                            }
                            break;
                        }
                    }
                } else if (index == 1) {
                    Iterator<Element> rowIterator = tableGroup.select("tr").iterator();
                    rowLoop:
                    while(rowIterator.hasNext()) {
                        Element d = rowIterator.next();

                        // A temperature row matches when any of its th cells, once trimmed, equals
                        // the station. The labeled break stops the search at the first such row.
                        Iterator<Element> th = d.select("th").iterator();
                        while(th.hasNext()) {
                            Element t = th.next();
                            if (station.equals(t.text().trim())) {
                                // Orange spans are read as maximums and blue spans as minimums, up
                                // to 8 each. A ninth span throws, and the method returns null.
                                Elements mx = d.select("span.col_orange");
                                Elements mn = d.select("span.col_blue");

                                Iterator<Element> maxIterator = mx.iterator();
                                int index2 = 0;
                                while (maxIterator.hasNext()) {
                                    Element e = maxIterator.next();
                                    max[index2] = e.text().trim();
                                    index2++;
                                }
                                Iterator<Element> minIterator = mn.iterator();
                                index2 = 0;
                                while (minIterator.hasNext()) {
                                    Element e = minIterator.next();
                                    min[index2] = e.text().trim();
                                    index2++;
                                }
                                break rowLoop;
                            }
                        }
                    }
                }
                index++;
            }

            // Splits the 13 sky slots. Even positions 0 to 8 go to amSky, odd positions 1 to 9 go
            // to pmSky, and positions 10 to 12 go to laterSky. For example, sky[4] becomes
            // amSky[2] and sky[7] becomes pmSky[3]. Slots with no image stay null.
            String[] skyAMTwoDays = new String[5];
            String[] skyPMTwoDays = new String[5];
            String[] skyAfterTwoDays = new String[3];
            for (int i=0; i<5; i++) {
                skyAMTwoDays[i] = sky[i * 2];
                skyPMTwoDays[i] = sky[i * 2 + 1];
            }
            for (int i=0; i<3; i++) {
                skyAfterTwoDays[i] = sky[i + 10];
            }

            mt.amSky = skyAMTwoDays;
            mt.pmSky = skyPMTwoDays;
            mt.laterSky = skyAfterTwoDays;
            mt.maxTemps = max;
            mt.minTemps = min;
        } catch (Exception e) {e.printStackTrace(); return null;}
        return mt;
    }

    /**
     * Uncached: every call fetches the page. Null comes from a failed fetch or from parseMidTerm.
     */
    private static MidTermForecast fetchMidTermForecast(String station) {
        MidTermForecast mt = null;
        try {
            Document d = Jsoup.connect("http://www.kma.go.kr/weather/forecast/mid-term_01.jsp").get();
            mt = parseMidTerm(station, d);

        } catch (Exception e) {e.printStackTrace(); return null;}
        return mt;
    }

    /**
     * Reuses midTermDocument while it is at most 30 minutes old, which is reload unit 4, and
     * parses it again for each station. A failed refetch keeps the old cache and returns null.
     */
    private MidTermForecast getMidTermForecast(String station) {
        MidTermForecast mt = null;
        try {
            if (station == null)
                return null;

            if (isFetchExpired(midTermFetchTime, 4)) {
                Document d = Jsoup.connect("http://www.kma.go.kr/weather/forecast/mid-term_01.jsp").get();
                if (d != null) {
                    midTermDocument = d;
                    midTermFetchTime = getCurrentTime();
                    mt = parseMidTerm(station, d);
                }
            } else {
                Document d = midTermDocument;
                mt = parseMidTerm(station, d);
            }
        } catch (Exception e) {e.printStackTrace();}

        return mt;
    }

    /**
     * Merge order matters. Homepage values go in first, then observation text and temperature
     * replace them when non-blank, so the observation wins. updatedAt is stamped whenever either source is
     * present. Parts whose source is null stay unset.
     */
    private static DailyForecast buildWidget(StationInfo currentWeather,
                                             AddressInfo homepageWeather, XmlForecast xmlWeather,
                                             MidTermForecast midTermWeather) {
        final DailyForecast info = new DailyForecast();

        try {
            // Homepage values go in first so that the observation block below can override them.
            if (homepageWeather != null) {
                info.updatedAt = getCurrentTime();

                info.condition = homepageWeather.condition; // 날씨 문구
                info.temperature = homepageWeather.temperature; // 현재기온
                info.windSpeed = homepageWeather.windSpeed; // 풍속
                info.rainAmount = homepageWeather.rainAmount; // 강수량
            }

            if (currentWeather != null) {
                info.updatedAt = getCurrentTime();

                if (currentWeather.condition != null && !"".equals(currentWeather.condition) && !" ".equals(currentWeather.condition))
                    info.condition = currentWeather.condition; // 날씨 문구
                if (currentWeather.temperature != null && !"".equals(currentWeather.temperature) && !" ".equals(currentWeather.temperature))
                    info.temperature = currentWeather.temperature; // 현재기온
                // Unlike condition and temperature, these four are copied even when null. An
                // observation with no matching station row therefore leaves info.rainAmount null
                // even if the homepage supplied one.
                info.humidity = currentWeather.humidity; // 습도
                info.rainAmount = currentWeather.rainAmount; // 강수량
                info.snowAmount = currentWeather.snowAmount; // 적설량
                info.reportTime = currentWeather.reportTime; // 관측시간
            }

            if (xmlWeather != null) {
                info.count = xmlWeather.count; // 시간 리스트 개수
                info.hoursPerDay = new int[]{xmlWeather.todayCount, xmlWeather.tomorrowCount, xmlWeather.dayAfterCount}; // 시간 범위 (시작, 끝, 3시간 이후 시작 인덱스)
                info.hours = xmlWeather.hours; // 시간정보 (10, 11, 12)

                info.hourlyWeather = xmlWeather.hourlyWeather; // 날씨 문구
                
                // Parses the first info.count entries. One non-numeric entry or a count above 23
                // leaves hourlyTemperatures unset, since the assignment follows the loop. The same
                // holds for rainProbabilities, humidities and windSpeeds below.
                float[] values = new float[23];
                try {for (int i=0;i<info.count;i++) values[i] = Float.parseFloat(xmlWeather.hourlyTemperatures[i]);
                    info.hourlyTemperatures = values; // 기온
                } catch (Exception e) {e.printStackTrace();}
                
                values = new float[23];
                try {for (int i=0;i<info.count;i++) values[i] = Float.parseFloat(xmlWeather.rainProbabilities[i]);
                    info.rainProbabilities = values; // 강우확률
                } catch (Exception e) {e.printStackTrace();}
                
                // rainAmounts and windDirections pass through as the String arrays, while the
                // lists above are parsed to floats.
                info.rainAmounts = xmlWeather.rainAmounts; // 강우량

                // 습도
                values = new float[23];
                try {for (int i=0;i<info.count;i++) values[i] = Float.parseFloat(xmlWeather.humidities[i]);
                    info.humidities = values; // 습도
                } catch (Exception e) {e.printStackTrace();}

                info.windDirections = xmlWeather.windDirections; // 풍향

                // 풍속
                values = new float[23];
                try {for (int i=0;i<info.count;i++) values[i] = Float.parseFloat(xmlWeather.windSpeeds[i]);
                    info.windSpeeds = values; // 풍속
                } catch (Exception e) {e.printStackTrace();}
            }

            // Layout of the 11 slots: slot 0 is filled only for counts 20 to 22. Slots 1 and 2
            // come from the XML lists 8 entries apart. Slots 3 to 7 come from mid-term amSky and pmSky, 8
            // to 10 from mid-term laterSky, and temperatures 3 to 10 from mid-term maxTemps and minTemps. Counts
            // outside 15 to 22 leave every slot null. Any exception, such as a null mid-term
            // temperature passed to Float.parseFloat, skips all of weekdays to minTemps.
            if (midTermWeather != null) {
                try {
                    String[] day = new String[11];    // 날짜 문구 (월요일)
                    String[] month = new String[11];    // 날짜 문구 (2)
                    String[] date = new String[11];    // 날짜 문구 (23일)

                    String[] amWeather = new String[8];    // 오전 날씨 문구
                    String[] pmWeather = new String[8];    // 오후 날씨 문구
                    String[] weatherAfterTwoDays = new String[3];    // 날씨 문구 (6~10일 후)

                    float[] maxDegree = new float[11];    // 기온 (오전)
                    float[] minDegree = new float[11];    // 기온 (오후)
                    info.baseHour = DateUtils.getHourOfDay();
                    // dayCount is 7 for counts 15 to 19 and 8 for 20 to 22, and
                    // afterThreeHoursIndex is 3 in every handled case. For counts 15 to 19, the
                    // morning text for slot 1 comes from hourlyWeather[count - 14] and the
                    // afternoon text from hourlyWeather[count - 12], each plus 8 for slot 2. For
                    // example, count 18 reads positions 4, 12, 6 and 14.
                    switch (info.count) {
                        case 15: {
                            info.dayCount = 7; // 시작 인덱스
                            info.afterThreeHoursIndex = 3; // 3시간 이후 시작 인덱스

                            for (int i = 1; i < 11; i++) {
                                // Slot i uses date offset i - 1, so slot 1 uses offset 0. The
                                // hour-23 branch of count 16 and counts 17 to 22 use offset i
                                // instead.
                                day[i] = DateUtils.getKoreanWeekday(i - 1);    // 날짜 문구 (월요일)
                                month[i] = "" + DateUtils.getMonthAfter(i - 1);    // 날짜 문구 (2)
                                date[i] = "" + DateUtils.getDayAfter(i - 1);        // 날짜 문구 (23일)
                            }

                            amWeather[1] = xmlWeather.hourlyWeather[1];    // 오전 날씨 문구 (1)
                            amWeather[2] = xmlWeather.hourlyWeather[9];    // 오전 날씨 문구 (2)
                            pmWeather[1] = xmlWeather.hourlyWeather[3];    // 오후 날씨 문구 (1)
                            pmWeather[2] = xmlWeather.hourlyWeather[11];    // 오후 날씨 문구 (2)

                            maxDegree[1] = xmlWeather.maxTemps[1];    // 기온 (오전, 1)
                            maxDegree[2] = xmlWeather.maxTemps[9];    // 기온 (오전, 2)
                            // Slot minimums come from DateUtils.maxInRange over a range of XML
                            // minTemps positions, while slot maximums are single maxTemps
                            // positions.
                            minDegree[1] = DateUtils.maxInRange(xmlWeather.minTemps, 0, 6);    // 기온 (오후, 1)
                            minDegree[2] = DateUtils.maxInRange(xmlWeather.minTemps, 7, 14);    // 기온 (오후, 2)

                            // The mid-term lists are read at i - 3, so maxTemps and minTemps need 8 entries and
                            // amSky and pmSky need 5.
                            for (int i = 3; i < 11; i++) {
                                if (i < 8) {
                                    amWeather[i] = midTermWeather.amSky[i - 3];
                                    pmWeather[i] = midTermWeather.pmSky[i - 3];
                                } else if (i >= 8) {
                                    weatherAfterTwoDays[i - 8] = midTermWeather.laterSky[i - 8];
                                }
                                // Mid-term temperatures arrive as strings from parseMidTerm and
                                // are parsed here, whereas slots 1 and 2 already hold floats from
                                // fetchXmlForecast.
                                maxDegree[i] = Float.parseFloat(midTermWeather.maxTemps[i - 3]);    // 기온 (오전)
                                minDegree[i] = Float.parseFloat(midTermWeather.minTemps[i - 3]);    // 기온 (오후)
                            }
                            break;
                        }
                        case 16: {
                            // Both branches read the same XML positions: hourlyWeather 2, 10, 4
                            // and 12, maxTemps 2 and 10, and minTemps ranges 0 to 7 and 8 to 15.
                            // They differ only in the date offset, which is i at 23:00 and i - 1
                            // at other hours.
                            if (DateUtils.getHourOfDay() == 23) {
                                info.dayCount = 7; // 시작 인덱스
                                info.afterThreeHoursIndex = 3; // 3시간 이후 시작 인덱스

                                for (int i = 1; i < 11; i++) {
                                    day[i] = DateUtils.getKoreanWeekday(i);    // 날짜 문구 (월요일)
                                    month[i] = "" + DateUtils.getMonthAfter(i);    // 날짜 문구 (2)
                                    date[i] = "" + DateUtils.getDayAfter(i);        // 날짜 문구 (23일)
                                }

                                amWeather[1] = xmlWeather.hourlyWeather[2];    // 오전 날씨 문구 (1)
                                amWeather[2] = xmlWeather.hourlyWeather[10];    // 오전 날씨 문구 (2)
                                pmWeather[1] = xmlWeather.hourlyWeather[4];    // 오후 날씨 문구 (1)
                                pmWeather[2] = xmlWeather.hourlyWeather[12];    // 오후 날씨 문구 (2)

                                maxDegree[1] = xmlWeather.maxTemps[2];    // 기온 (오전, 1)
                                maxDegree[2] = xmlWeather.maxTemps[10];    // 기온 (오전, 2)
                                minDegree[1] = DateUtils.maxInRange(xmlWeather.minTemps, 0, 7);    // 기온 (오후, 1)
                                minDegree[2] = DateUtils.maxInRange(xmlWeather.minTemps, 8, 15);    // 기온 (오후, 2)

                                for (int i = 3; i < 11; i++) {
                                    if (i < 8) {
                                        amWeather[i] = midTermWeather.amSky[i - 3];
                                        pmWeather[i] = midTermWeather.pmSky[i - 3];
                                    } else if (i >= 8) {
                                        weatherAfterTwoDays[i - 8] = midTermWeather.laterSky[i - 8];
                                    }
                                    maxDegree[i] = Float.parseFloat(midTermWeather.maxTemps[i - 3]);    // 기온 (오전)
                                    minDegree[i] = Float.parseFloat(midTermWeather.minTemps[i - 3]);    // 기온 (오후)
                                }
                            } else {
                                info.dayCount = 7; // 시작 인덱스
                                info.afterThreeHoursIndex = 3; // 3시간 이후 시작 인덱스

                                for (int i = 1; i < 11; i++) {
                                    day[i] = DateUtils.getKoreanWeekday(i - 1);    // 날짜 문구 (월요일)
                                    month[i] = "" + DateUtils.getMonthAfter(i - 1);    // 날짜 문구 (2)
                                    date[i] = "" + DateUtils.getDayAfter(i - 1);        // 날짜 문구 (23일)
                                }

                                amWeather[1] = xmlWeather.hourlyWeather[2];    // 오전 날씨 문구 (1)
                                amWeather[2] = xmlWeather.hourlyWeather[10];    // 오전 날씨 문구 (2)
                                pmWeather[1] = xmlWeather.hourlyWeather[4];    // 오후 날씨 문구 (1)
                                pmWeather[2] = xmlWeather.hourlyWeather[12];    // 오후 날씨 문구 (2)

                                maxDegree[1] = xmlWeather.maxTemps[2];    // 기온 (오전, 1)
                                maxDegree[2] = xmlWeather.maxTemps[10];    // 기온 (오전, 2)
                                minDegree[1] = DateUtils.maxInRange(xmlWeather.minTemps, 0, 7);    // 기온 (오후, 1)
                                minDegree[2] = DateUtils.maxInRange(xmlWeather.minTemps, 8, 15);    // 기온 (오후, 2)

                                for (int i = 3; i < 11; i++) {
                                    if (i < 8) {
                                        amWeather[i] = midTermWeather.amSky[i - 3];
                                        pmWeather[i] = midTermWeather.pmSky[i - 3];
                                    } else if (i >= 8) {
                                        weatherAfterTwoDays[i - 8] = midTermWeather.laterSky[i - 8];
                                    }
                                    maxDegree[i] = Float.parseFloat(midTermWeather.maxTemps[i - 3]);    // 기온 (오전)
                                    minDegree[i] = Float.parseFloat(midTermWeather.minTemps[i - 3]);    // 기온 (오후)
                                }
                            }
                            break;
                        }
                        case 17: {
                            info.dayCount = 7; // 시작 인덱스
                            info.afterThreeHoursIndex = 3; // 3시간 이후 시작 인덱스

                            for (int i = 1; i < 11; i++) {
                                day[i] = DateUtils.getKoreanWeekday(i);    // 날짜 문구 (월요일)
                                month[i] = "" + DateUtils.getMonthAfter(i);    // 날짜 문구 (2)
                                date[i] = "" + DateUtils.getDayAfter(i);        // 날짜 문구 (23일)
                            }

                            amWeather[1] = xmlWeather.hourlyWeather[3];    // 오전 날씨 문구 (1)
                            amWeather[2] = xmlWeather.hourlyWeather[11];    // 오전 날씨 문구 (2)
                            pmWeather[1] = xmlWeather.hourlyWeather[5];    // 오후 날씨 문구 (1)
                            pmWeather[2] = xmlWeather.hourlyWeather[13];    // 오후 날씨 문구 (2)

                            maxDegree[1] = xmlWeather.maxTemps[3];    // 기온 (오전, 1)
                            maxDegree[2] = xmlWeather.maxTemps[11];    // 기온 (오전, 2)
                            minDegree[1] = DateUtils.maxInRange(xmlWeather.minTemps, 1, 8);    // 기온 (오후, 1)
                            minDegree[2] = DateUtils.maxInRange(xmlWeather.minTemps, 9, 16);    // 기온 (오후, 2)

                            for (int i = 3; i < 11; i++) {
                                if (i < 8) {
                                    amWeather[i] = midTermWeather.amSky[i - 3];
                                    pmWeather[i] = midTermWeather.pmSky[i - 3];
                                } else if (i >= 8) {
                                    weatherAfterTwoDays[i - 8] = midTermWeather.laterSky[i - 8];
                                }
                                maxDegree[i] = Float.parseFloat(midTermWeather.maxTemps[i - 3]);    // 기온 (오전)
                                minDegree[i] = Float.parseFloat(midTermWeather.minTemps[i - 3]);    // 기온 (오후)
                            }
                            break;
                        }
                        case 18: {
                            info.dayCount = 7; // 시작 인덱스
                            info.afterThreeHoursIndex = 3; // 3시간 이후 시작 인덱스

                            for (int i = 1; i < 11; i++) {
                                day[i] = DateUtils.getKoreanWeekday(i);    // 날짜 문구 (월요일)
                                month[i] = "" + DateUtils.getMonthAfter(i);    // 날짜 문구 (2)
                                date[i] = "" + DateUtils.getDayAfter(i);        // 날짜 문구 (23일)
                            }

                            amWeather[1] = xmlWeather.hourlyWeather[4];    // 오전 날씨 문구 (1)
                            amWeather[2] = xmlWeather.hourlyWeather[12];    // 오전 날씨 문구 (2)
                            pmWeather[1] = xmlWeather.hourlyWeather[6];    // 오후 날씨 문구 (1)
                            pmWeather[2] = xmlWeather.hourlyWeather[14];    // 오후 날씨 문구 (2)

                            maxDegree[1] = xmlWeather.maxTemps[4];    // 기온 (오전, 1)
                            maxDegree[2] = xmlWeather.maxTemps[12];    // 기온 (오전, 2)
                            minDegree[1] = DateUtils.maxInRange(xmlWeather.minTemps, 2, 9);    // 기온 (오후, 1)
                            minDegree[2] = DateUtils.maxInRange(xmlWeather.minTemps, 10, 17);    // 기온 (오후, 2)

                            for (int i = 3; i < 11; i++) {
                                if (i < 8) {
                                    amWeather[i] = midTermWeather.amSky[i - 3];
                                    pmWeather[i] = midTermWeather.pmSky[i - 3];
                                } else if (i >= 8) {
                                    weatherAfterTwoDays[i - 8] = midTermWeather.laterSky[i - 8];
                                }
                                maxDegree[i] = Float.parseFloat(midTermWeather.maxTemps[i - 3]);    // 기온 (오전)
                                minDegree[i] = Float.parseFloat(midTermWeather.minTemps[i - 3]);    // 기온 (오후)
                            }
                            break;
                        }
                        case 19: {
                            info.dayCount = 7; // 시작 인덱스
                            info.afterThreeHoursIndex = 3; // 3시간 이후 시작 인덱스


                            for (int i = 1; i < 11; i++) {
                                day[i] = DateUtils.getKoreanWeekday(i);    // 날짜 문구 (월요일)
                                month[i] = "" + DateUtils.getMonthAfter(i);    // 날짜 문구 (2)
                                date[i] = "" + DateUtils.getDayAfter(i);        // 날짜 문구 (23일)
                            }

                            amWeather[1] = xmlWeather.hourlyWeather[5];    // 오전 날씨 문구 (1)
                            amWeather[2] = xmlWeather.hourlyWeather[13];    // 오전 날씨 문구 (2)
                            pmWeather[1] = xmlWeather.hourlyWeather[7];    // 오후 날씨 문구 (1)
                            pmWeather[2] = xmlWeather.hourlyWeather[15];    // 오후 날씨 문구 (2)

                            maxDegree[1] = xmlWeather.maxTemps[5];    // 기온 (오전, 1)
                            maxDegree[2] = xmlWeather.maxTemps[13];    // 기온 (오전, 2)
                            minDegree[1] = DateUtils.maxInRange(xmlWeather.minTemps, 3, 10);    // 기온 (오후, 1)
                            minDegree[2] = DateUtils.maxInRange(xmlWeather.minTemps, 11, 18);    // 기온 (오후, 2)

                            for (int i = 3; i < 11; i++) {
                                if (i < 8) {
                                    amWeather[i] = midTermWeather.amSky[i - 3];
                                    pmWeather[i] = midTermWeather.pmSky[i - 3];
                                } else if (i >= 8) {
                                    weatherAfterTwoDays[i - 8] = midTermWeather.laterSky[i - 8];
                                }
                                maxDegree[i] = Float.parseFloat(midTermWeather.maxTemps[i - 3]);    // 기온 (오전)
                                minDegree[i] = Float.parseFloat(midTermWeather.minTemps[i - 3]);    // 기온 (오후)
                            }
                            break;
                        }
                        case 20: {
                            info.dayCount = 8; // 시작 인덱스
                            info.afterThreeHoursIndex = 3; // 3시간 이후 시작 인덱스

                            // From count 20 on, slot 0 also gets a date, using offset 0.
                            for (int i = 0; i < 11; i++) {
                                day[i] = DateUtils.getKoreanWeekday(i);    // 날짜 문구 (월요일)
                                month[i] = "" + DateUtils.getMonthAfter(i);    // 날짜 문구 (2)
                                date[i] = "" + DateUtils.getDayAfter(i);        // 날짜 문구 (23일)
                            }

                            // For counts 20 and 21, slot 0 has an afternoon text but no morning
                            // text. Count 22 fills both from hourlyWeather[0] and [2].
                            amWeather[0] = null;    // 오전 날씨 문구 (0)
                            amWeather[1] = xmlWeather.hourlyWeather[6];    // 오전 날씨 문구 (1)
                            amWeather[2] = xmlWeather.hourlyWeather[14];    // 오전 날씨 문구 (2)
                            pmWeather[0] = xmlWeather.hourlyWeather[0];    // 오후 날씨 문구 (0)
                            pmWeather[1] = xmlWeather.hourlyWeather[8];    // 오후 날씨 문구 (1)
                            pmWeather[2] = xmlWeather.hourlyWeather[16];    // 오후 날씨 문구 (2)

                            // Here the slot maximums sit 8 apart at positions 0, 8 and 16. For
                            // count 21 they are 1, 9 and 17, and for count 22 they are 0, 8 and 16
                            // again.
                            maxDegree[0] = xmlWeather.maxTemps[0];    // 기온 (오전, 0)
                            maxDegree[1] = xmlWeather.maxTemps[8];    // 기온 (오전, 1)
                            maxDegree[2] = xmlWeather.maxTemps[16];    // 기온 (오전, 2)
                            minDegree[0] = DateUtils.maxInRange(xmlWeather.minTemps, 0, 3);    // 기온 (오후, 0)
                            minDegree[1] = DateUtils.maxInRange(xmlWeather.minTemps, 4, 11);    // 기온 (오후, 1)
                            minDegree[2] = DateUtils.maxInRange(xmlWeather.minTemps, 12, 19);    // 기온 (오후, 2)


                            for (int i = 3; i < 11; i++) {
                                if (i < 8) {
                                    amWeather[i] = midTermWeather.amSky[i - 3];
                                    pmWeather[i] = midTermWeather.pmSky[i - 3];
                                } else if (i >= 8) {
                                    weatherAfterTwoDays[i - 8] = midTermWeather.laterSky[i - 8];
                                }
                                maxDegree[i] = Float.parseFloat(midTermWeather.maxTemps[i - 3]);    // 기온 (오전)
                                minDegree[i] = Float.parseFloat(midTermWeather.minTemps[i - 3]);    // 기온 (오후)
                            }
                            break;
                        }
                        case 21: {
                            info.dayCount = 8; // 시작 인덱스
                            info.afterThreeHoursIndex = 3; // 3시간 이후 시작 인덱스

                            for (int i = 0; i < 11; i++) {
                                day[i] = DateUtils.getKoreanWeekday(i);    // 날짜 문구 (월요일)
                                month[i] = "" + DateUtils.getMonthAfter(i);    // 날짜 문구 (2)
                                date[i] = "" + DateUtils.getDayAfter(i);        // 날짜 문구 (23일)
                            }

                            amWeather[0] = null;    // 오전 날씨 문구 (0)
                            amWeather[1] = xmlWeather.hourlyWeather[7];    // 오전 날씨 문구 (1)
                            amWeather[2] = xmlWeather.hourlyWeather[15];    // 오전 날씨 문구 (2)
                            pmWeather[0] = xmlWeather.hourlyWeather[1];    // 오후 날씨 문구 (0)
                            pmWeather[1] = xmlWeather.hourlyWeather[9];    // 오후 날씨 문구 (1)
                            pmWeather[2] = xmlWeather.hourlyWeather[17];    // 오후 날씨 문구 (2)

                            maxDegree[0] = xmlWeather.maxTemps[1];    // 기온 (오전, 0)
                            maxDegree[1] = xmlWeather.maxTemps[9];    // 기온 (오전, 1)
                            maxDegree[2] = xmlWeather.maxTemps[17];    // 기온 (오전, 2)
                            minDegree[0] = DateUtils.maxInRange(xmlWeather.minTemps, 0, 4);    // 기온 (오후, 0)
                            minDegree[1] = DateUtils.maxInRange(xmlWeather.minTemps, 5, 12);    // 기온 (오후, 1)
                            minDegree[2] = DateUtils.maxInRange(xmlWeather.minTemps, 13, 20);    // 기온 (오후, 2)

                            for (int i = 3; i < 11; i++) {
                                if (i < 8) {
                                    amWeather[i] = midTermWeather.amSky[i - 3];
                                    pmWeather[i] = midTermWeather.pmSky[i - 3];
                                } else if (i >= 8) {
                                    weatherAfterTwoDays[i - 8] = midTermWeather.laterSky[i - 8];
                                }
                                maxDegree[i] = Float.parseFloat(midTermWeather.maxTemps[i - 3]);    // 기온 (오전)
                                minDegree[i] = Float.parseFloat(midTermWeather.minTemps[i - 3]);    // 기온 (오후)
                            }
                            break;
                        }
                        case 22: {
                            info.dayCount = 8;    // 시작 인덱스
                            info.afterThreeHoursIndex = 3;    // 3시간 이후 시작 인덱스

                            for (int i = 0; i < 11; i++) {
                                day[i] = DateUtils.getKoreanWeekday(i);    // 날짜 문구 (월요일)
                                month[i] = "" + DateUtils.getMonthAfter(i);    // 날짜 문구 (2)
                                date[i] = "" + DateUtils.getDayAfter(i);    // 날짜 문구 (23일)
                            }

                            amWeather[0] = xmlWeather.hourlyWeather[0];    // 오전 날씨 문구 (0)
                            amWeather[1] = xmlWeather.hourlyWeather[8];    // 오전 날씨 문구 (1)
                            amWeather[2] = xmlWeather.hourlyWeather[16];    // 오전 날씨 문구 (2)
                            pmWeather[0] = xmlWeather.hourlyWeather[2];    // 오후 날씨 문구 (0)
                            pmWeather[1] = xmlWeather.hourlyWeather[10];    // 오후 날씨 문구 (1)
                            pmWeather[2] = xmlWeather.hourlyWeather[18];    // 오후 날씨 문구 (2)

                            maxDegree[0] = xmlWeather.maxTemps[0];    // 기온 (오전, 0)
                            maxDegree[1] = xmlWeather.maxTemps[8];    // 기온 (오전, 1)
                            maxDegree[2] = xmlWeather.maxTemps[16];    // 기온 (오전, 2)
                            minDegree[0] = DateUtils.maxInRange(xmlWeather.minTemps, 0, 5);    // 기온 (오후, 0)
                            minDegree[1] = DateUtils.maxInRange(xmlWeather.minTemps, 6, 13);    // 기온 (오후, 1)
                            minDegree[2] = DateUtils.maxInRange(xmlWeather.minTemps, 14, 21);    // 기온 (오후, 2)

                            for (int i = 3; i < 11; i++) {
                                if (i < 8) {
                                    amWeather[i] = midTermWeather.amSky[i - 3];
                                    pmWeather[i] = midTermWeather.pmSky[i - 3];
                                } else if (i >= 8) {
                                    weatherAfterTwoDays[i - 8] = midTermWeather.laterSky[i - 8];
                                }
                                maxDegree[i] = Float.parseFloat(midTermWeather.maxTemps[i - 3]);    // 기온 (오전)
                                minDegree[i] = Float.parseFloat(midTermWeather.minTemps[i - 3]);    // 기온 (오후)
                            }
                            break;
                        }
                    }

                    // These fields are assigned only after the switch finishes. For counts outside
                    // 15 to 22, they still receive arrays, but every slot in them is null, or 0
                    // for the float arrays.
                    info.weekdays = day; // 날짜 문구 (월요일)
                    info.months = month; // 날짜 문구 (2)
                    info.days = date; // 날짜 문구 (23일)
                    info.amIcons = amWeather; // 오전 날씨 문구
                    info.pmIcons = pmWeather; // 오후 날씨 문구
                    info.weatherAfterTwoDays = weatherAfterTwoDays; // 날씨 문구 (6~10일 후)
                    info.maxTemps = maxDegree; // 기온 (오전)
                    info.minTemps = minDegree; // 기온 (오후)
                } catch (Exception e) {e.printStackTrace();}
            }
        } catch (Exception e) {e.printStackTrace();}

        // The result is returned even when every block failed. The getWeatherWidget variants
        // return null before calling this when both homepage and XML are missing.
        return info;
    }
}
