/*
 * Keeps one shared instance that holds the user's chosen dongs as WeatherReport objects, which
 * index is current, and the chosen background image ids, and restores them from the "DongManager"
 * preferences when it is created. Static loaders each run a single AsyncTask for one Address and
 * report the forecast and, in some of them, dust data through DataLoadListener or UpdateListener.
 * The instance refresh methods fetch new data for the current dong in the background, write the
 * whole list back as JSON under "selectedDong", and on the main thread fan the outcome out to the
 * registered success, save or fail listeners before picking a background. getCurrentDong and every
 * method that uses it need a non-empty list, which exists only after one was stored earlier or
 * setDongList was called.
 */
package com.dravilio.weather.weathersesang.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.customview.WeatherImages;
import com.dravilio.weather.weathersesang.model.AirQualityRecord;
import com.dravilio.weather.weathersesang.model.Address;
import com.dravilio.weather.weathersesang.model.DailyForecast;
import com.dravilio.weather.weathersesang.model.SearchArea;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DongManager
{
	/**
	 * Created on the first getInstance call; the Context passed then is kept for the life of the
	 * instance.
	 */
	private static DongManager instance = null;
	private WeatherParser weatherParser = null;
	/**
	 * Restored from JSON in the constructor and is null when nothing has been stored yet.
	 */
	private ArrayList<WeatherReport> dongList = null;
	Context context = null;
	//listeners
	private BackgroundListener backgroundListener;
	private SettingsListener settingsListener;
	private SettingsListener weatherListener;
	private SettingsListener dustListener;
	private SuccessListener homeListener;
	private SuccessListener secondaryListener;
	private SuccessListener dustSuccessListener;
	private SuccessListener tertiaryListener;
	private SaveListener saveListener;
	private SaveListener saveSecondListener;
	private SaveListener saveDustListener;
	private SaveListener saveTertiaryListener;
	private FailListener failListener;
	private FailListener failSecondListener;
	private FailListener failDustListener;
	private FailListener failTertiaryListener;
	//external
	WeatherImages weatherImages = null;
	AddressDatabase addressDatabase = null;
	//dongmanager internal variables
	private int currentIndex, previousIndex;
	private int backgroundNormal, backgroundBlur;
	private boolean textLarge, dustMode, who8Enabled, temperatureSetting;
	private int iconSet;
	//dust data source
	AirQualityFetcher airQualityFetcher = null;

	private DongManager(Context context)
	{
		this.context = context;
		weatherParser = WeatherParser.getInstance(context);

		SharedPreferences settings = context.getSharedPreferences("DongManager", Context.MODE_PRIVATE);

		String json = settings.getString("selectedDong", null);
 		Type listType = new TypeToken<List<WeatherReport>>() {}.getType();
 		// Gson returns null for a null string, so dongList stays null until a list has been saved.
 		dongList = new Gson().fromJson(json, listType);

		currentIndex = settings.getInt("mCurrDongIndex", 0);
		
		// These ids are checked with isValidImage by the getters, so a stale stored id falls back
		// to the default drawables.
		backgroundNormal = settings.getInt("backgroundimagenormal", R.drawable.normal_1_0);
		backgroundBlur = settings.getInt("backgroundimageblur", R.drawable.blur_1_0);
		
		// Display and dust settings come from a separate "Setting" file and later change only
		// through the setters.
		SharedPreferences setting = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		dustMode = setting.getBoolean("SETTING_DUST", false);
		who8Enabled = setting.getBoolean("WHO_8", true);
		temperatureSetting = setting.getBoolean("SETTINGTEMPERATURE", false);
		
		weatherImages = WeatherImages.getInstance();
		airQualityFetcher = AirQualityFetcher.getInstance(context);

		addressDatabase = AddressDatabase.getInstance(this.context);
		
		// fill in the short sido name for dongs stored without one (none is stored before the first pick)
		if (dongList != null) for (WeatherReport dong : dongList) {
			if (dong.current.shortSido == null) {
				dong.current.shortSido = AirQualityFetcher.toShortSidoName(dong.current.sido);
			}
		}
	}
		
	//static method to create instance of Singleton class
	public static DongManager getInstance(Context context)
	{
		// Any later call ignores its context argument and returns the existing instance.
		if (instance == null)
			instance = new DongManager(context);

		return instance;
	}
	
	//static methods to fetch dust and weather data separately from dongmanager
	public static void loadDongWeather(final Address item, final DataLoadListener listener)
    {        
        // Setup the task we will run in background
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>()
        {
        	DailyForecast dong = null;
        	
        	@SuppressWarnings("unused")
        	protected Integer loadInBackground(Void... unused)
        	{
        		// Runs on a worker thread; 0 marks success and 2 marks failure.
        		dong = WeatherParser.getWeatherWidgetHomepage(item);
        		if(dong != null)
        			return 0;
        		else
        			//error
        			return 2;
        	}
        	
			@Override
			protected Integer doInBackground(Void... params) {
				return loadInBackground(params);
			}
			
			// Here onResult called with a result to handle
            private void handleResult(Integer resultCode)
            {
                switch (resultCode)
                {
                	//no error
                	case 0:
                		// onPostExecute runs on the main thread, so the listener receives a fresh
                		// report there that holds the requested address and the fetched forecast.
                		WeatherReport report = new WeatherReport();
                		report.current = item;
                		report.dong = dong;
                		if(listener != null)
                			listener.onDataLoaded(report);
                		break;
                	//error
                	case 1:
                	// Codes 1 and 2 both report failure.
                	case 2:
                		if(listener != null)
                			listener.onFailure();
                		break;
                }
            }

            @Override
            protected void onPostExecute(Integer i)
            {
            	handleResult(i);
            }
        } ;
        
        //Finally we execute the task
        task.execute();	
    }

    /**
     * Weather and dust are fetched in one task and reported separately: the forecast result goes
     * to listener and the dust result goes to updateListener.
     */
    public static void loadDongWeatherAndDust(final Address item, final DataLoadListener listener, final DongManager.UpdateListener updateListener)
    {        
        // Setup the task we will run in background
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
        {
        	private final WeatherReport report = new WeatherReport();
        	
        	protected String loadInBackground(Void... unused)
        	{
        		StringBuilder resultMessage = new StringBuilder();
        		// Both fetches always run, so a failed forecast does not stop the dust lookup.
        		DailyForecast dong = WeatherParser.getWeatherWidgetAll(item);
        		report.current = item;
        		// The dust lookup takes the report, so report.current must be set before this call.
        		AirQualityRecord dust = AirQualityFetcher.fetchRecordForStation(report);
        		if (dong != null) {
        			report.setDong(dong);
        			resultMessage.append("success");
        		} else {
        			resultMessage.append("fail");
        		}
        		resultMessage.append(" ");
        		if (dust != null) {
        			report.setDust(dust);
        			resultMessage.append("success");
        		} else {
        			resultMessage.append("fail");
        		}
        		// Produces two words separated by a space, the weather outcome first and the dust
        		// outcome second, such as "fail success".
        		return resultMessage.toString();
        	}
			
			@Override
			protected String doInBackground(Void... params) {
				return loadInBackground(params);
			}
			
			// Here onResult called with a result to handle
			private void handleResult(String result)
			{
				// For "fail success" the weather switch calls listener.onFailure and the dust
				// switch then calls updateListener.onResultSuccess with a report that has its
				// address and dust but no forecast.
				String[] resultArray = result.split(" ");
            	
				String messageWeather = resultArray[0];
            	String messageDust = resultArray[1];
                switch (messageWeather)
                {
                	//no error
                	case "success":
                		if(listener != null)
                			listener.onDataLoaded(report);
                		break;
                	//error
                	case "fail":
                		if(listener != null)
                			listener.onFailure();
                		break;
                }
                switch (messageDust)
                {
                	//no error
                	case "success":
                		if(updateListener != null)
                			updateListener.onResultSuccess(report);
                		break;
                	//error
                	case "fail":
                		if(updateListener != null)
                			updateListener.onEmpty();
                		break;
                }
            }

            @Override
            protected void onPostExecute(String result)
            {
            	handleResult(result);
            }
        } ;
        
        //Finally we execute the task
        task.execute();	
    }

	// reload weather and dust together for an already selected dong
	public static void reloadDong(final WeatherReport item, final DataLoadListener listener, final Context context)
    {        
        // Setup the task we will run in background
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>()
        {
        	DailyForecast dong = null;
        	AirQualityRecord dust = null;
        	
        	protected Integer loadInBackground(Void... unused)
        	{
        		SharedPreferences setting = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        		setting.getBoolean("SETTING_DUST", false);
        		// Uses the same forecast source as loadDongWeather, together with the dust lookup.
        		dong = WeatherParser.getWeatherWidgetHomepage(item.current);
        		dust = AirQualityFetcher.fetchRecordForStation(item);
        		// The result counts as success only when both forecast and dust arrive; if either
        		// is missing, onFailure is called and no partial data is handed out.
        		if (dong != null && dust != null)
        			return 0;
        		else
        			//error
        			return 2;
        	}

			@Override
			protected Integer doInBackground(Void... params) {
				return loadInBackground(params);
			}
			
			// Here onResult called with a result to handle
            private void handleResult(Integer resultCode)
            {
                switch (resultCode)
                {
                	//no error
                	case 0:
                		// A new report is built instead of changing item, so the caller's report
                		// keeps its old data until it uses the one that is passed back.
                		WeatherReport report = new WeatherReport();
                		report.current = item.current;
                		report.dong = dong;
                		report.dust = dust;
                		if(listener != null)
                			listener.onDataLoaded(report);
                		break;
                	//error
                	case 1:
                	case 2:
                		if(listener != null)
                			listener.onFailure();
                		break;
                }
            }

            @Override
            protected void onPostExecute(Integer i)
            {
            	handleResult(i);
            }
        } ;
        
        //Finally we execute the task
        task.execute();	
    }
	
	public static void loadDongWeatherXml(final Address item, final DataLoadListener listener)
    {        
        // Setup the task we will run in background
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>()
        {
        	DailyForecast dong = null;
        	
        	protected Integer loadInBackground(Void... unused)
        	{
        		// Same flow as loadDongWeather, with the forecast taken from getWeatherWidgetXml.
        		dong = WeatherParser.getWeatherWidgetXml(item);
        		if(dong != null)
        			return 0;
        		else
        			//error
        			return 2;
        	}
        	
			@Override
			protected Integer doInBackground(Void... params) {
				return loadInBackground(params);
			}
			
			// Here onResult called with a result to handle
            private void handleResult(Integer resultCode)
            {
                switch (resultCode)
                {
                	//no error
                	case 0:
                		WeatherReport report = new WeatherReport();
                		report.current = item;
                		report.dong = dong;
                		if(listener != null)
                			listener.onDataLoaded(report);
                		break;
                	//error
                	case 1:
                	case 2:
                		if(listener != null)
                			listener.onFailure();
                		break;
                }
            }

            @Override
            protected void onPostExecute(Integer i)
            {
            	handleResult(i);
            }
        } ;
        
        //Finally we execute the task
        task.execute();	
    }

	/**
	 * Same flow as loadDongWeather, except the forecast comes from getWeatherWidgetAll.
	 */
	public static void loadWeatherOnly(final Address item, final DataLoadListener listener)
	{
		// Setup the task we will run in background
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>()
		{
			DailyForecast dong = null;

			@SuppressWarnings("unused")
			protected Integer loadInBackground(Void... unused)
			{
				dong = WeatherParser.getWeatherWidgetAll(item);
				if (dong != null)
					return 0;
				else
					// error
					return 2;
			}

			@Override
			protected Integer doInBackground(Void... params)
			{
				return loadInBackground(params);
			}

			// Here onResult called with a result to handle
			private void handleResult(Integer resultCode)
			{
				switch (resultCode)
				{
					// no error
					case 0:
						WeatherReport report = new WeatherReport();
						report.current = item;
						report.dong = dong;
						if (listener != null)
							listener.onDataLoaded(report);
						break;
					// error
					case 1:
					case 2:
						if (listener != null)
							listener.onFailure();
						break;
				}
			}

			@Override
			protected void onPostExecute(Integer i)
			{
				handleResult(i);
			}
		};

		// Finally we execute the task
		task.execute();
	}

	//private methods
	private void restorePreviousDong()
	{
		// With a single dong there is nothing to go back to. After a restore, previousIndex is -1,
		// which selectDong rejects, so a second restore in a row changes nothing.
		if (dongList.size() > 1)
		{
			selectDong(previousIndex);
			previousIndex = -1;
		}
	}

	private void updateBackground()
	{
		// The image pair is chosen from the current dong's weather condition and the current hour;
		// getImageResIds gives the normal id at index 0 and the blurred id at index 1.
		String weather = getCurrentDong().dong.condition;
		int hour = DateUtils.getHourOfDay();
		int[] back = weatherImages.getImageResIds(weather, hour);
		if (back != null)
		{
			// Compares against getBackgroundNormal, so an invalid stored id counts as the default
			// normal image.
			if (back[0] != getBackgroundNormal())
			{
				if (backgroundListener != null)
				{
					backgroundListener.onNone();
					// The listener gets the old pair first and the new pair second, and the new
					// pair is stored only after that call.
					backgroundListener.onBackgroundFullChanged(getBackgroundNormal(), getBackgroundBlur(), back[0], back[1]);
				}
				setBackgroundImages(back[0], back[1]);
			}
			else
			{
				if (backgroundListener != null)
				{
					backgroundListener.onNone();
					// When the image does not change, the listener is handed the current pair
					// again.
					backgroundListener.onBackgroundChanged(getBackgroundNormal(), getBackgroundBlur());
				}
			}
		}
	}

	private void notifySettingsChanged()
	{
		// Each of the three settings slots is given the current dong.
		if (settingsListener != null)
			settingsListener.onDongChanged(getCurrentDong());
		if (weatherListener != null)
			weatherListener.onDongChanged(getCurrentDong());
		if (dustListener != null)
			dustListener.onDongChanged(getCurrentDong());
	}

	//public methods
	public WeatherReport getCurrentDong()
	{
		// Throws when the list is null or currentIndex is outside it.
		return dongList.get(currentIndex);
	}

	public void selectDong(int index)
	{
		// An out-of-range index or a null entry is silently ignored and previousIndex is left as
		// it was. With three dongs and current 0, selectDong(2) makes previous 0 and current 2,
		// while selectDong(5) changes nothing.
		if (index >= 0 && index < dongList.size() && dongList.get(index) != null)
		{
			//set index
			previousIndex = currentIndex;
			currentIndex = index;
		}
	}

	public void setBackgroundImages(int background, int backgroundBlur)
	{

		// If either id is invalid, both are reset together to the default pair, so a valid normal
		// image is never paired with a default blur.
		if (!weatherImages.isValidImage(background) || !weatherImages.isValidImage(backgroundBlur))
		{
			backgroundNormal = R.drawable.normal_1_0;
			this.backgroundBlur = R.drawable.blur_1_0;

		}
		else
		{
			backgroundNormal = background;
			this.backgroundBlur = backgroundBlur;
		}

		// Written to the same file and keys the constructor reads, so the choice survives a
		// restart.
		SharedPreferences settings = context.getSharedPreferences("DongManager", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("backgroundimagenormal", backgroundNormal);
		editor.apply();
		editor.putInt("backgroundimageblur", this.backgroundBlur);
		editor.apply();
	}

	public void loadWeatherMap(final MapLoadListener listener)
	{

		// Setup the task we will run in background
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>()
		{
			@SuppressWarnings("unused")
			protected Integer loadInBackground(Void... unused)
			{
				// decide if current cache is outdated, if so try to update it
				if (DongManager.this.weatherParser.isCacheOutdated())
				{
					boolean result = DongManager.this.weatherParser.updateCache();
					if (result)
					{
						return 0;
					}
					else
					{
						// something wrong
						if (DongManager.this.weatherParser.getMapResult() == null)
						{
							return 2;
						}
						return 1;
					}
				}
				else
					// update not necessary
					return 0;
			}

			@Override
			protected Integer doInBackground(Void... params)
			{
				return loadInBackground(params);
			}

			// Here onResult called with a result to handle
			private void handleResult(Integer resultCode)
			{
				switch (resultCode)
				{
					// no error
					case 0:
						if (listener != null)
							listener.onMapLoaded(weatherParser.getMapResult());
						break;
					// update failed, previous result still available
					case 1:
						if (listener != null)
							listener.onMapSaved(weatherParser.getMapResult());
						break;
					case 2:
						if (listener != null)
							listener.onError();
						break;
				}
			}

			@Override
			protected void onPostExecute(Integer i)
			{
				handleResult(i);
			}
		};

		// Finally we execute the task
		task.execute();
	}

	/**
	 * Starts two independent tasks on the thread pool, one for the forecast and one for dust. They
	 * can run at the same time and finish in either order, and each one saves the whole dong list
	 * when it succeeds.
	 */
	public void refreshCurrentDong(final UpdateListener listener)
	{
		// Setup the task we will run in background
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>()
		{
			protected Integer loadInBackground(Void... unused)
			{
				// get updated dong's current
				DailyForecast dong = DongManager.this.weatherParser.getWeatherWidget(getCurrentDong());
				if (dong != null)
				{
					// update success, write to local storage
					getCurrentDong().setDong(dong);
					SharedPreferences settings = context.getSharedPreferences("DongManager", Context.MODE_PRIVATE);
					Gson gson = new Gson();
					String jsonString = gson.toJson(dongList);
					settings.edit().putString("selectedDong", jsonString).apply();
					return 0;
				}
				else
				{
					// update failed, keep the stored weather if there is one
					if (getCurrentDong().dong != null)
						return 1;
					return 2;
				}
			}

			@Override
			protected Integer doInBackground(Void... params)
			{
				return loadInBackground(params);
			}

			private void handleResult(Integer resultCode)
			{
				switch (resultCode)
				{
					case 0:
						// no error
						if (homeListener != null)
							homeListener.onSuccess(getCurrentDong());
						if (secondaryListener != null)
							secondaryListener.onSuccess(getCurrentDong());
						if (tertiaryListener != null)
							tertiaryListener.onSuccess(getCurrentDong());
					
						updateBackground();
						
						break;
					case 1:
						// stored data
						if (saveListener != null)
							saveListener.onSave(getCurrentDong());
						if (saveSecondListener != null)
							saveSecondListener.onSave(getCurrentDong());
						if (saveTertiaryListener != null)
							saveTertiaryListener.onSave(getCurrentDong());
						updateBackground();
					
						break;
					case 2:
						// error
						restorePreviousDong();
						if (failListener != null)
							failListener.onFail(getCurrentDong());
						if (failSecondListener != null)
							failSecondListener.onFail(getCurrentDong());
						if (failTertiaryListener != null)
							failTertiaryListener.onFail(getCurrentDong());
						// On a weather failure the dust fail slot is notified as well.
						if (failDustListener != null)
							failDustListener.onFail(getCurrentDong());
					
						break;
				}
			}

			@Override
			protected void onPostExecute(Integer i)
			{
				handleResult(i);
			}
		};

		// Finally we execute the task
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// Here we handle updating dust
		AsyncTask<Void, Void, Integer> dustTask = new AsyncTask<Void, Void, Integer>()
		{
			// The weather task's fallback may switch the current dong, so dust stays with this one
			final WeatherReport report = getCurrentDong();

			protected Integer loadInBackground(Void... unused)
			{
				AirQualityRecord dust;
				// The dust source follows dustMode as it stands when the task runs: getAirQuality
				// when it is true, getFallbackRecord otherwise.
				if (dustMode)
				{
					Log.d("Haneul", "updateCurrDongWeatherParDust() : 측정소 모드");
					dust = airQualityFetcher.getAirQuality(report);
				}
				else
				{
					Log.d("Haneul", "updateCurrDongWeatherParDust() : 시도 모드");
					dust = airQualityFetcher.getFallbackRecord(report);
				}
				if (dust != null)
				{
					// update success, write to local storage
					report.setDust(dust);
					SharedPreferences settings = context.getSharedPreferences("DongManager", Context.MODE_PRIVATE);
					Gson gson = new Gson();
					String jsonString = gson.toJson(dongList);
					settings.edit().putString("selectedDong", jsonString).apply();
					return 0;
				}
				else
				{
					// update failed, keep the stored dust if there is one
					if (report.dust != null)
					{
						return 1;
					}
					return 2;
				}
			}

			@Override
			protected Integer doInBackground(Void... params)
			{
				return loadInBackground(params);
			}

			private void handleResult(Integer resultCode)
			{
				switch (resultCode)
				{
					case 0:
						// no error
						if (dustSuccessListener != null)
							dustSuccessListener.onSuccess(report);
						// The caller's listener is notified after the registered slot for every
						// outcome.
						if (listener != null)
							listener.onResultSuccess(report);
						break;
					case 1:
						// stored data
						if (saveDustListener != null)
							saveDustListener.onSave(report);
						if (listener != null)
							listener.onResultSave(report);
						break;
					case 2:
						// error
						if (failDustListener != null)
							failDustListener.onFail(report);
						if (listener != null)
							listener.onEmpty();
						break;
				}
			}

			@Override
			protected void onPostExecute(Integer i)
			{
				handleResult(i);
			}
		};

		// Finally we execute the task
		dustTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	//set listeners
	public void setBackgroundListener(BackgroundListener l)
	{
		// Each listener slot holds one listener; setting it replaces the earlier one, and null
		// turns that callback off.
		backgroundListener = l;
	}

	public void setSettingsListener(SettingsListener l)
	{
		settingsListener = l;
	}

	public void setFailListener(FailListener l)
	{
		failListener = l;
	}

	public void setSaveListener(SaveListener l)
	{
		saveListener = l;
	}

	public void setSuccessListener(SuccessListener l)
	{
		homeListener = l;
	}

	//set/get state
	public void setDongList(ArrayList<WeatherReport> dongs)
	{
		// Replaces the list by reference and leaves currentIndex unchanged, so the index must
		// still fit the new list.
		dongList = dongs;
	}

	public void setDustMode(boolean value)
	{
		// Only picks the dust source for later refreshes; it is not written to preferences here.
		dustMode = value;
	}

	public String[] getRegionWeather(String station)
	{
		return weatherParser.getRegionWeather(station);
	}

	public ArrayList<WeatherReport> getDongList()
	{
		return dongList;
	}

	public void setIconSet(int iconSet)
	{
		// The setting is held in memory only; settings listeners are then told so they can redraw
		// the current dong.
		this.iconSet = iconSet;

		//update
		this.notifySettingsChanged();
	}

	// refresh weather and dust of the current dong in one task
	public void refreshDongWeatherAndDust(final UpdateListener listener)
	{
		// Unlike refreshCurrentDong, weather and dust run one after the other in a single task,
		// and the list is saved once at the end.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
		{
			// Set when either fetch succeeds; the list is written to storage only when it is true.
			boolean updated = false;
			// The weather fallback may switch the current dong, so dust is reported for this one
			final WeatherReport report = getCurrentDong();

			protected String loadInBackground(Void... unused)
			{
				StringBuilder resultMessage = new StringBuilder();
				// get updated dong's current
				DailyForecast dong = DongManager.this.weatherParser.getWeatherWidget(getCurrentDong());
				AirQualityRecord dust;
				if (dustMode)
				{
					Log.d("Haneul", "updateCurrDongWeatherAndDust() : 측정소 모드");
					dust = airQualityFetcher.getAirQuality(getCurrentDong());
				}
				else
				{
					Log.d("Haneul", "updateCurrDongWeatherAndDust() : 시도 모드");
					dust = airQualityFetcher.getFallbackRecord(getCurrentDong());
				}
				
				// Each part ends as "success" (new data), "save" (fetch failed but older data is
				// kept) or "fail" (nothing to show), and the two words are joined by a space.
				if (dong != null) 
				{
					// update success, write to local storage
					getCurrentDong().setDong(dong);
					updated = true;
					resultMessage.append("success");
				}
				else if (getCurrentDong().dong != null)
				{
					// update failed, stored weather is kept
					resultMessage.append("save");
				}
				else
				{
					resultMessage.append("fail");
				}
				
				resultMessage.append(" ");

				if (dust != null)
				{
					// update success, write to local storage
					getCurrentDong().setDust(dust);
					updated = true;
					resultMessage.append("success");
				}
				else if (getCurrentDong().dust != null)
				{
					// update failed, stored dust is kept
					resultMessage.append("save");
				}
				else
				{
					resultMessage.append("fail");
				}
				
				// flush data
				if(updated)
				{
					SharedPreferences settings = context.getSharedPreferences("DongManager", Context.MODE_PRIVATE);
					Gson gson = new Gson();
					String jsonString = gson.toJson(dongList);
					settings.edit().putString("selectedDong", jsonString).apply();
				}
				
				return resultMessage.toString();
			}

			private void handleResult(String resultMessage)
			{
            	// For "save success", the save slots are called and the background is updated,
            	// then listener.onResultSuccess and dustSuccessListener receive report.
            	String resultMessageArray[] = resultMessage.split(" ");
            	// first part is the weather result, second the dust result
            	String messageWeather = resultMessageArray[0];
            	String messageDust = resultMessageArray[1];

                switch (messageWeather)
				{
					case "success":
						if (homeListener != null)
							homeListener.onSuccess(getCurrentDong());

						if (secondaryListener != null)
							secondaryListener.onSuccess(getCurrentDong());
						if (tertiaryListener != null)
							tertiaryListener.onSuccess(getCurrentDong());
						updateBackground();
						break;
					case "save":
						// stored data

						if (saveListener != null)
							saveListener.onSave(getCurrentDong());
						if (saveSecondListener != null)
							saveSecondListener.onSave(getCurrentDong());
						if (saveTertiaryListener != null)
							saveTertiaryListener.onSave(getCurrentDong());
						updateBackground();
						break;
					case "fail":
						// error
						restorePreviousDong();
						if (failListener != null)
							failListener.onFail(getCurrentDong());
						if (failSecondListener != null)
							failSecondListener.onFail(getCurrentDong());
						if (failTertiaryListener != null)
							failTertiaryListener.onFail(getCurrentDong());
						break;
				}

				//then we handle dust //fail, save, success
                switch (messageDust)
				{
					// no error
					case "success":
						if (listener != null)
							listener.onResultSuccess(report);
						if (dustSuccessListener != null)
							dustSuccessListener.onSuccess(report);
						break;
					// stored data
					case "save":
						if (listener != null)
							listener.onResultSave(report);
						if (saveDustListener != null)
							saveDustListener.onSave(report);
						break;
					// error
					case "fail":
						if (listener != null)
							listener.onEmpty();
						if (failDustListener != null)
							failDustListener.onFail(report);
						break;
				}
			}
			@Override
			protected void onPostExecute(String result)
			{
				handleResult(result);
			}

			@Override
			protected String doInBackground(Void... params) 
			{
				return loadInBackground(params);
			}
		};

		// Finally we execute the task
		task.execute();
	}

    /**
     * A second SettingsListener slot that notifySettingsChanged also calls.
     */
    public void setWeatherListener(SettingsListener l)
    {
    	this.weatherListener = l;
    }

	public void setFailSecondListener(FailListener failSecondListener)
	{
		this.failSecondListener = failSecondListener;
	}

	public void setSaveSecondListener(SaveListener saveSecondListener)
	{
		this.saveSecondListener = saveSecondListener;
	}

	public void setSecondaryListener(SuccessListener secondaryListener)
	{
		this.secondaryListener = secondaryListener;
	}

    
    public void setWho8Enabled(boolean value)
    {
    	who8Enabled = value;
    	// The stored flag is only in memory; the constructor's initial value comes from the
    	// "WHO_8" key in the Setting preferences.
    	this.notifySettingsChanged();
    }
    
    public int getBackgroundNormal()
    {
		// A stored id that is no longer valid gives the default normal image without changing the
		// stored field.
		if (weatherImages.isValidImage(backgroundNormal))
		{
			return backgroundNormal;
		}
		else
		{
			return R.drawable.normal_1_0;
		}
	}
    
    public void setDustListener(SettingsListener l)
    {
    	this.dustListener = l;
    }

	public void setFailDustListener(FailListener l)
	{
		this.failDustListener = l;
	}

	public void setSaveDustListener(SaveListener l)
	{
		this.saveDustListener = l;
	}

	public void setDustSuccessListener(SuccessListener dustSuccessListener)
	{
		this.dustSuccessListener = dustSuccessListener;
	}
	
	public void setTemperatureMode(boolean showDecimal)
	{
		// Stored like the other display flags, then every settings listener is notified.
		this.temperatureSetting = showDecimal;
		this.notifySettingsChanged();
	}

	public int getBackgroundBlur()
	{
		// Same validation as getBackgroundNormal, applied to the blurred id.
		if (weatherImages.isValidImage(this.backgroundBlur))
		{
			return backgroundBlur;
		}
		else
		{
			Log.d("Haneul", "getBackgroundImageBlur() : default : 2130837599");
			return R.drawable.blur_1_0;
		}
	}

	public void setFailTertiaryListener(FailListener l)
	{
		failTertiaryListener = l;
	}

	public void setSaveTertiaryListener(SaveListener l)
	{
		saveTertiaryListener = l;
	}

	public void setTertiaryListener(SuccessListener l)
	{
		this.tertiaryListener = l;
	}
	
	public void setTextLarge(boolean isOn)
	{
		this.textLarge = isOn;
		
		this.notifySettingsChanged();
	}

	public boolean isWho8Enabled()
	{
		return who8Enabled;
	}
	
	//listener callback interfaces
	public static interface FailListener
	{
		/**
		 * Called after a refresh that produced no data to show.
		 */
		public void onFail(WeatherReport dong);
	}

	public static interface SaveListener
	{
		/**
		 * Called when a refresh failed but earlier stored data is still being shown.
		 */
		public void onSave(WeatherReport dong);
	}

	public static interface SuccessListener
	{
		/**
		 * Called after a refresh brought in new data.
		 */
		public void onSuccess(WeatherReport dong);
	}
	
	/** data load async task listener*/
	public static interface DataLoadListener
	{
		/**
		 * The static loaders call onDataLoaded with a newly built report on success and onFailure
		 * otherwise.
		 */
		public void onDataLoaded(WeatherReport dong);
		public void onFailure();
	}
	
	/** data load async task listener*/
	public static interface MapLoadListener
	{
		/**
		 * onMapLoaded means a current map, onMapSaved means an older map kept after a failed
		 * update, and onError means there is no map.
		 */
		public void onMapLoaded(SearchArea mapResult);
		public void onMapSaved(SearchArea mapResult);
		public void onError();
	}

	/** background image change listener*/
	public static interface BackgroundListener
	{
		/**
		 * updateBackground calls onNone right before each of the two change callbacks.
		 */
		public void onNone();
		public void onBackgroundChanged(int normal, int blur);
		public void onBackgroundFullChanged(
				int oldnormal, int oldblur, int newnormal, int newblur);
	}
	
	/** current dong change listener*/
	public static interface SettingsListener
	{
		/**
		 * Called with the current dong whenever a display setting changes.
		 */
		public void onDongChanged(WeatherReport dong);
	}
	
	/** dust update result listener*/
	public static interface UpdateListener
	{
		/**
		 * In the refresh methods onEmpty means no dust data, onResultSuccess means fresh dust and
		 * onResultSave means stored dust; loadDongWeatherAndDust uses only onResultSuccess and
		 * onEmpty.
		 */
		public void onEmpty();

		public void onResultSuccess(WeatherReport dong);

		public void onResultSave(WeatherReport dong);
	}
}
