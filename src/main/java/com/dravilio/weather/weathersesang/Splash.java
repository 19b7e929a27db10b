/*
 * Runs the launch screen: it starts the GIF preload service and refreshes the bundled address
 * database when its stored version tag differs. It then either sends a first-time user to pick an
 * address or checks the store for a newer app version. Both paths end in initDongManager, which
 * registers success, saved-data and failure callbacks and then loads the weather map and refreshes
 * the current address through DongManager. Success or saved data moves on to MainActivity, while
 * failure shows a message and closes the screen after three seconds; reportUpdate also sends each
 * refresh outcome as an analytics event.
 */
package com.dravilio.weather.weathersesang;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.dravilio.weather.weathersesang.data.AddressDatabase;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.model.Address;
import com.dravilio.weather.weathersesang.model.SearchArea;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Splash extends AppCompatActivity
{
	/**
	 * Built only in onActivityResult, as a one-element list holding the address chosen on first
	 * launch.
	 */
	public ArrayList<WeatherReport> mReports = null;
	public int mCurrentIndex;

	private DongManager mDongManager;

	LinearLayout updateParent;
	TextView updateNowButton;
	TextView updateLaterButton;

	String packageVersion, marketVersion;

	/**
	 * Every refresh outcome goes to reportUpdate. onEmpty passes null, which reportUpdate records
	 * as a failure.
	 */
	DongManager.UpdateListener mUpdateListener = new DongManager.UpdateListener()
	{
		@Override
		public void onEmpty()
		{
			reportUpdate(null);
		}

		@Override
		public void onResultSuccess(WeatherReport report)
		{
			reportUpdate(report);
		}

		@Override
		public void onResultSave(WeatherReport report)
		{
			reportUpdate(report);
		}
	};

	/**
	 * Fetches the store page with a 2000 ms timeout and returns the trimmed text of the first
	 * element with class "content" whose itemprop is "softwareVersion". It returns null when the
	 * request throws IOException or no such element exists. Because the network call blocks, it is
	 * called only from doInBackground.
	 */
	private String getMarketVersion(String packageName)
	{
		try
		{
			org.jsoup.nodes.Document doc =
					Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName)
							.timeout(2000).get();

			Elements elements = doc.select(".content");
			for (Element element : elements) {
				if (element.attr("itemprop").equals("softwareVersion")) {
					Log.d("versioncheck", "getMarketVersion() " + element.text().trim());
					return element.text().trim();
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	private void initDongManager()
	{
		// The splash background is set here again because the first-launch path reaches this
		// method without the setup done in onCreate's else branch.
		mDongManager = DongManager.getInstance(getApplicationContext());

		ImageView imageView = (ImageView) findViewById(R.id.splash_image_view);
		imageView.setBackgroundResource(mDongManager.getBackgroundBlur());

		// These listeners are set before loadWeatherMap, so they are in place once the refresh
		// starts.
		mDongManager.setTertiaryListener(new DongManager.SuccessListener()
		{
			@Override
			public void onSuccess(WeatherReport report)
			{
				goToMain();
			}
		});
		mDongManager.setSaveTertiaryListener(new DongManager.SaveListener()
		{
			@Override
			public void onSave(WeatherReport report)
			{
				goToMain();
				Toast.makeText(Splash.this, "네트워크 접속 실패. 저장된 값을 표시합니다.", Toast.LENGTH_SHORT).show();
			}
		});
		mDongManager.setFailTertiaryListener(new DongManager.FailListener()
		{
			@Override
			public void onFail(WeatherReport report)
			{
				Toast.makeText(Splash.this, "네트워크 접속 실패. 네트워크를 켠 후, 다시 앱을 실행해 주세요.", Toast.LENGTH_SHORT).show();

				// The delay gives the toast time to show before the screen closes.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						finish();
					}
				}, 3000);
			}
		});
		// Whether the map step errors, loads or saves, it always goes on to refresh the current
		// address.
		mDongManager.loadWeatherMap(new DongManager.MapLoadListener()
		{
			@Override
			public void onError()
			{
				mDongManager.refreshCurrentDong(mUpdateListener);
			}

			@Override
			public void onMapLoaded(SearchArea mapResult)
			{
				mDongManager.refreshCurrentDong(mUpdateListener);
			}

			@Override
			public void onMapSaved(SearchArea mapResult)
			{
				mDongManager.refreshCurrentDong(mUpdateListener);
			}
		});

	}

	/**
	 * Returns the installed versionName, or null if the lookup throws.
	 */
	private String getPackageVersion()
	{
		String packageVersion = null;
		PackageInfo pi = null;

		try
		{

			pi = getPackageManager().getPackageInfo(getPackageName(), 0);

			if (pi != null)
			{
				Log.d("versioncheck", "getPackageVersion() : " + pi.versionName);
				packageVersion = pi.versionName;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return packageVersion;
	}

	/**
	 * Finishing here keeps the splash screen out of the back stack.
	 */
	public void goToMain()
	{
		Intent intent = new Intent(Splash.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
		finish();
	}

	/**
	 * Sends one analytics event per refresh outcome. Any exception inside is caught and only
	 * logged, so reporting does not interrupt the launch flow.
	 */
	protected void reportUpdate(WeatherReport report)
	{
		try
		{
			Tracker t = ((ApplicationController) getApplication()).getTracker(ApplicationController.TrackerType.APP_TRACKER);

			if (report == null)
			{
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				// With no report, the label shows either that neither Wi-Fi nor mobile data was
				// available (NOT_CONNECTED) or that a network existed but the refresh still failed
				// (FAIL).
				if (!wifi.isAvailable() && !mobile.isAvailable())
				{
					// 아무 네트워크도 죽어있으면 불러오기 안됨.
					t.send(new HitBuilders
							.EventBuilder()
							.setCategory("Dust")
							.setAction("Exception")
							.setLabel("NOT_CONNECTED")
							.build());
					Log.d("superdroid", "update_api >> NOT_CONNECTED");
				} else
				{
					t.send(new HitBuilders
							.EventBuilder()
							.setCategory("Dust")
							.setAction("Exception")
							.setLabel("FAIL")
							.build());
					Log.d("superdroid", "update_api >> " + "FAIL");
				}
			}
			else if (report.dust != null)
			{
				// apiSource picks the label, and the short province name is the action. A value
				// outside -1 to 5 sends no event, and neither does a report whose dust is null.
				switch (report.dust.apiSource)
				{

					case 0:
						t.send(new HitBuilders
								.EventBuilder()
								.setCategory("Dust")
								.setAction(report.current.shortSido)
								.setLabel("FAIL")
								.build());
						break;
					case -1:    // NOT UPDATE
						t.send(new HitBuilders
								.EventBuilder()
								.setCategory("Dust")
								.setAction(report.current.shortSido)
								.setLabel("NOT_UPDATE")
								.build());
						Log.d("superdroid", "update_api >> NOT_UPDATE");
						break;
					case 1: // DONG_API
						t.send(new HitBuilders
								.EventBuilder()
								.setCategory("Dust")
								.setAction(report.current.shortSido)
								.setLabel("DONG_API")
								.build());
						Log.d("superdroid", "update_api >> DONG_API");
						break;
					case 2: // SIDO_API
						t.send(new HitBuilders
								.EventBuilder()
								.setCategory("Dust")
								.setAction(report.current.shortSido)
								.setLabel("SIDO_API")
								.build());
						Log.d("superdroid", "update_api >> SIDO_API");
						break;
					case 3: // BUSAN_API
						t.send(new HitBuilders
								.EventBuilder()
								.setCategory("Dust")
								.setAction(report.current.shortSido)
								.setLabel("BUSAN_API")
								.build());
						Log.d("superdroid", "update_api >> BUSAN_API");
						break;
					case 4: // SEOUL_DOSIMANG_API
						t.send(new HitBuilders
								.EventBuilder()
								.setCategory("Dust")
								.setAction(report.current.shortSido)
								.setLabel("SEOUL_DOSIMANG_API")
								.build());
						Log.d("superdroid", "update_api >> SEOUL_API");
						break;
					case 5: // SIDO_AVE_HOMEPAGE
						t.send(new HitBuilders
								.EventBuilder()
								.setCategory("Dust")
								.setAction(report.current.shortSido)
								.setLabel("SIDO_AVE_HOMEPAGE")
								.build());
						Log.d("superdroid", "update_api >> HOMEPAGE");
						break;
				}
			}
		} catch (Exception ex)
		{
			Log.d("superdroid", "update_api >> try catch");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 2 matches the start of SelectDongActivity in onCreate. Any other result,
		// such as a cancelled pick, leaves the splash showing without loading anything.
		if (requestCode == 2 && resultCode == RESULT_OK)
		{
			WeatherReport report = new WeatherReport();
			report.current = (Address) data.getSerializableExtra("mAddress");

			mReports = new ArrayList<>();
			mReports.add(report);
			mCurrentIndex = 0;

			// SharedPreference로 Json 데이터 저장
			getSharedPreferences("Setting", Context.MODE_PRIVATE)
					.edit()
					.putBoolean("isFirst", false)
					.apply();

			// The list is stored as JSON, with index 0 as the current address. commit writes
			// synchronously, so both values are stored before initDongManager runs.
			SharedPreferences sp = getSharedPreferences("DongManager", Context.MODE_PRIVATE);
			String json = new Gson().toJson(mReports);
			sp.edit()
					.putString("selectedDong", json)
					.putInt("mCurrDongIndex", mCurrentIndex)
					.commit();

			initDongManager();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		getSupportActionBar().hide();
		startService(new Intent(this, UpdateService.class));

		updateParent = (LinearLayout) findViewById(R.id.update_parent);
		updateNowButton = (TextView) findViewById(R.id.update_now);
		updateLaterButton = (TextView) findViewById(R.id.update_later);

		SharedPreferences settingSp = getSharedPreferences("Setting", MODE_PRIVATE);
		// The stored tag defaults to 0, so the copy happens on first launch and again whenever
		// this constant changes.
		int dbVersion = 20170517;
		if (settingSp.getInt("dbVersion", 0) != dbVersion)
		{
			AddressDatabase.copyDatabaseFromAssets(this);
			settingSp.edit().putInt("dbVersion", dbVersion).apply();
		}

		int visitCount = settingSp.getInt("visitCount", 0);
		// Pre-increment stores the new count, so the first launch stores 1.
		settingSp.edit().putInt("visitCount", ++visitCount).apply();

		// isFirst defaults to true and is cleared only in onActivityResult after a pick.
		if (settingSp.getBoolean("isFirst", true))
		{
			Intent intent = new Intent(this, SelectDongActivity.class);
			startActivityForResult(intent, 2);
		} else
		{
			mDongManager = DongManager.getInstance(getApplicationContext());
			ImageView imageView = (ImageView) findViewById(R.id.splash_image_view);
			imageView.setBackgroundResource(mDongManager.getBackgroundBlur());

			// The version check runs off the main thread because getMarketVersion does network
			// I/O. Results pass through the packageVersion and marketVersion fields, and the
			// Boolean result is unused.
			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					packageVersion = getPackageVersion();
					marketVersion = getMarketVersion(getPackageName());
					return null;
				}

				@Override
				protected void onPostExecute(Boolean aBoolean) {

					boolean versionUpdate = false;
					// Any difference counts, not only a newer store version: installed "1.2" with
					// store "1.3" shows the panel, and so would the reverse. If either lookup
					// returned null, loading goes straight on.
					if (packageVersion != null && marketVersion != null && !marketVersion.equals(packageVersion)) versionUpdate = true;
					Log.d("updatecheck", "onPostExecute() - versionUpdate : " + versionUpdate);

					if (versionUpdate) {
						updateParent.setVisibility(View.VISIBLE);
						updateNowButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v)
							{
								String packageName = getPackageName();
								String url = "market://details?id=".concat(packageName);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));

								// Opens the store entry and closes the splash. If no app handles
								// the market link, the error is logged and the panel stays.
								try {
									startActivity(intent);
									finish();
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							}
						});
						updateLaterButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								updateParent.setVisibility(View.GONE);
								initDongManager();
							}
						});
					} else {
						initDongManager();
					}
				}
			}.execute();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Drops the callbacks set in initDongManager, which refer to this activity, before it is
		// destroyed.
		if (mDongManager != null)
		{
			mDongManager.setTertiaryListener(null);
			mDongManager.setSaveTertiaryListener(null);
			mDongManager.setFailTertiaryListener(null);
		}

		super.onDestroy();
	}
}
