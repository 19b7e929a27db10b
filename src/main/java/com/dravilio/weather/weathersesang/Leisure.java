/*
 * Shows weather for one leisure place as a single list row under a header, over a photo background
 * that blurs as the list scrolls. Extras in the launching Intent give the leisure type and the
 * starting Address. Type 2 loads through MountainWeatherLoader by place name, and every other type
 * loads through DongManager.loadDongWeatherAndDust; either result becomes the one WeatherReport
 * held by LeisureAdapter. Tapping the place name opens SelectLeisure, and the Address it returns
 * reloads the row through the same split.
 */
package com.dravilio.weather.weathersesang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.db.chart.Tools;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravilio.weather.weathersesang.customview.CurrentLayout;
import com.dravilio.weather.weathersesang.customview.DustMainLayout;
import com.dravilio.weather.weathersesang.customview.DustSubLayout;
import com.dravilio.weather.weathersesang.customview.ThreeDaysLayoutLeisure;
import com.dravilio.weather.weathersesang.customview.WeekLayout;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.data.MountainWeatherLoader;
import com.dravilio.weather.weathersesang.model.Address;
import com.dravilio.weather.weathersesang.model.DailyForecast;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class Leisure extends AppCompatActivity {
    ListView listView;
    ImageView blurImage;
    ImageView normalImage;
    View header;
    /**
     * Pixel height of 200 dp, set in onCreate. The scroll listener divides the header's upward
     * offset by it, so it must be set before any scrolling can happen.
     */
    float headerHeight;
    LeisureAdapter adapter;
    MountainWeatherLoader dataSource;
    TextView addressText;
    MaterialIconView previousButton;
    TextView backgroundText;
    ProgressBar progressBar;
    /**
     * Read once from the LeisureType extra in onCreate and never changed afterwards. The
     * background, the loader and the row layout therefore all follow the same value for the
     * activity's whole life.
     */
    int leisureType;
    String photoUrl;
    /**
     * Both are set per type in the switch in onCreate. Type 2 assigns neither, and its rows never
     * read them because the mountain layout has no credit view.
     */
    String photoCredit;

    /**
     * First load for type 2 only. Each success builds a new one-row adapter and only then attaches
     * the scroll listener, so the fading header does nothing until data has arrived. On failure a
     * toast shows and the progress bar is hidden, which leaves the list empty.
     */
    MountainWeatherLoader.Callback weatherCallback = new MountainWeatherLoader.Callback() {
        @Override
        public void onFailure() {
            Toast.makeText(Leisure.this, "네트워크 접속 실패.",Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(ProgressBar.GONE);
        }

        @Override
        public void onSuccess(DailyForecast dailyForecast) {
            // The mountain loader yields only a DailyForecast, so it is wrapped in a
            // WeatherReport's dong field to fit LeisureAdapter; current is left unset here.
            WeatherReport weatherReport = new WeatherReport();
            weatherReport.dong = dailyForecast;
            ArrayList<WeatherReport> items = new ArrayList<>();
            items.add(weatherReport);
            adapter = new LeisureAdapter(Leisure.this, items);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(scrollListener);
            progressBar.setVisibility(ProgressBar.GONE);
        }
    };

    /**
     * First load for every type except 2. DongManager hands back a whole WeatherReport, which
     * becomes the single row just as in weatherCallback.
     */
    DongManager.DataLoadListener dongCallback = new DongManager.DataLoadListener() {
        @Override
        public void onFailure() {
            Toast.makeText(Leisure.this, "네트워크 접속 실패.",Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(ProgressBar.GONE);
        }

        @Override
        public void onDataLoaded(WeatherReport weatherReport) {
            ArrayList<WeatherReport> items = new ArrayList<>();
            items.add(weatherReport);
            adapter = new LeisureAdapter(Leisure.this, items);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(scrollListener);
            progressBar.setVisibility(ProgressBar.GONE);
        }
    };

    /**
     * Returns from SelectLeisure. The list that was hidden when the picker opened is shown again
     * for any result, and a cancelled pick keeps the old row and label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        listView.setVisibility(View.VISIBLE);
        if (resultCode == RESULT_OK) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
            final Address address = (Address) data.getSerializableExtra("LeisureAddress");
            // The label switches to the new place at once, while the progress bar covers the
            // reload.
            addressText.setText(address.displayName);

            // Same split as in onCreate: type 2 loads by place name and the others by the whole
            // Address. These inline callbacks reuse the existing adapter when there is one.
            if (leisureType == 2) {
                dataSource.load(address.displayName, new MountainWeatherLoader.Callback() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(Leisure.this, "네트워크 접속 실패.",Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(ProgressBar.GONE);
                    }

                    @Override
                    public void onSuccess(DailyForecast dailyForecast) {
                        final WeatherReport weatherReport = new WeatherReport();
                        // Unlike the first load, this one also stores the selected Address in
                        // current, next to the forecast.
                        weatherReport.current = address;
                        weatherReport.dong = dailyForecast;
                        final ArrayList<WeatherReport> items = new ArrayList<>();
                        items.add(weatherReport);
                        // The adapter is null when no earlier load succeeded, so it is created and
                        // wired to the scroll listener here. Otherwise setItems swaps in the
                        // one-row list and redraws.
                        if (adapter == null) {
                            adapter = new LeisureAdapter(Leisure.this, items);
                            listView.setAdapter(adapter);
                            listView.setOnScrollListener(scrollListener);
                        }
                        else {
                            adapter.setItems(items);
                        }
                        progressBar.setVisibility(ProgressBar.GONE);
                    }
                });
            }
            else {
                DongManager.loadDongWeatherAndDust(address, new DongManager.DataLoadListener() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(Leisure.this, "네트워크 접속 실패.",Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(ProgressBar.GONE);
                    }

                    @Override
                    public void onDataLoaded(WeatherReport weatherReport) {
                        final ArrayList<WeatherReport> items = new ArrayList<>();
                        items.add(weatherReport);
                        if (adapter == null) {
                            adapter = new LeisureAdapter(Leisure.this, items);
                            listView.setAdapter(adapter);
                            listView.setOnScrollListener(scrollListener);
                        }
                        else {
                            adapter.setItems(items);
                        }
                        progressBar.setVisibility(ProgressBar.GONE);
                    }
                }, null);
            }
        }
    }

    /**
     * listView, its header, headerHeight and progressBar are all set up before the load starts,
     * since both callbacks and the scroll listener use them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leisure);
        getSupportActionBar().hide();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        dataSource = MountainWeatherLoader.getInstance();
        backgroundText = (TextView) findViewById(R.id.dong_background);
        listView = (ListView) findViewById(R.id.list);
        // Inflated without a parent and added as a non-selectable header with no data, so the
        // adapter's position 0 is still the single weather row below it.
        header = getLayoutInflater().inflate(R.layout.header, null, false);
        // Tools.fromDpToPx converts 200 dp to pixels for the screen density; this is the scroll
        // distance over which the blur fully fades in.
        headerHeight = Tools.fromDpToPx(200);
        listView.addHeaderView(header, null, false);

        final Intent intent = getIntent();
        // A missing LeisureType extra falls back to type 1.
        leisureType = intent.getIntExtra("LeisureType", 1);
        // address.displayName is used below both for the label and for the type-2 loader.
        final Address address = (Address) intent.getSerializableExtra("LeisureAddress");

        blurImage = (ImageView) findViewById(R.id.blur_image);
        normalImage = (ImageView) findViewById(R.id.normal_image);
        // Each case sets a sharp image and a blurred copy, and the blurred one gains opacity as
        // the list scrolls. A value outside 1 to 5 matches no case and sets no image.
        switch (leisureType) {
            case 1 :
                normalImage.setBackgroundResource(R.drawable.normal_golf_japan_cut);
                blurImage.setBackgroundResource(R.drawable.blur_golf_japan_cut);
                photoCredit = "©골퍼 홍길동";
                // An empty URL makes a tap on the credit line do nothing.
                photoUrl = "";
                break;
            case 2 :
                normalImage.setBackgroundResource(R.drawable.normal_climbing);
                blurImage.setBackgroundResource(R.drawable.blur_climbing);
                break;
            case 3 :
                normalImage.setBackgroundResource(R.drawable.normal_fishing);
                blurImage.setBackgroundResource(R.drawable.blur_fishing);
                photoCredit = "© 작가 김철수(예당지 평화)";
                photoUrl = "http://photos.example/fishing";
                break;
            case 4 :
                normalImage.setBackgroundResource(R.drawable.normal_baseball);
                blurImage.setBackgroundResource(R.drawable.blur_baseball);
                photoCredit = "";
                photoUrl = "";
                break;
            case 5 :
                normalImage.setBackgroundResource(R.drawable.normal_ski);
                blurImage.setBackgroundResource(R.drawable.blur_ski);
                photoCredit = "© Sample-photos";
                photoUrl = "https://www.flickr.com/photos/sample-photos/0000000000/";
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Stays visible until a callback hides it, whether the load succeeds or fails.
        progressBar.setVisibility(ProgressBar.VISIBLE);

        if (leisureType == 2) {
            dataSource.load(address.displayName, weatherCallback);
        }
        else {
            DongManager.loadDongWeatherAndDust(address, dongCallback, null);
        }

        addressText = (TextView) findViewById(R.id.btn_dong);
        previousButton = (MaterialIconView) findViewById(R.id.btn_previous);

        // A tap on the place name opens the picker for another place of the same leisure type.
        addressText.setOnClickListener(dongClickListener);
        addressText.setText(address.displayName);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    View.OnClickListener dongClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_dong) {
                Intent intent = new Intent(Leisure.this, SelectLeisure.class);
                intent.putExtra("LeisureType", leisureType);
                intent.putExtra("sender", "LeisureActivity.class");
                // Request code 3; the returned Address is read in onActivityResult.
                startActivityForResult(intent, 3);
                // Hidden while the picker is in front; onActivityResult makes it visible again.
                listView.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Attached to the list only after the first successful load. It reads the header's position on
     * every scroll event and ignores the scroll arguments.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) { }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            if (header != null) {
                // getTop is 0 at rest and negative as the header scrolls up. With headerHeight at
                // 600 px, a top of -150 gives alpha 0.25 and a top of -300 gives 0.5. Anything
                // past -600 is capped at 1, which shows the blur fully.
                float alpha = -header.getTop() / headerHeight;
                if (alpha > 1f) {
                    alpha = 1f;
                }
                // The header fades at twice the rate, so alpha 0.25 gives 0.5. From alpha 0.5 on,
                // the result would drop below 0, so it is clamped and the header stays invisible.
                float headerAlpha = 1f - (2f * alpha);
                if (headerAlpha < 0f) {
                    headerAlpha = 0f;
                }

                blurImage.setAlpha(alpha);
                header.setAlpha(headerAlpha);
            }
        }
    };

    /**
     * Holds a one-element list in every load path. Because leisureType never changes, every
     * recycled row was inflated for the same layout and its tag holds a matching ViewHolder.
     */
    class LeisureAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<WeatherReport> items;

        public LeisureAdapter(Context context, ArrayList<WeatherReport> items) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public WeatherReport getItemAt(int position) {
            return items.get(position);
        }

        /**
         * Swaps the list reference without copying it and tells the ListView to redraw.
         */
        public void setItems(ArrayList<WeatherReport> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id; rows have no stable ids.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row is inflated and searched for its views; recycled rows reuse the views
            // stored in their tag.
            if (view == null) {
                //현재 탭의 아이템 레이아웃 설정
                if (leisureType == 2) {
                    view = inflater.inflate(R.layout.list_view_item_leisure_mountain, null);
                    holder = new ViewHolder();
                    holder.threeDaysLayout = (ThreeDaysLayoutLeisure) view.findViewById(R.id.leisure_3days);
                    // The same ThreeDaysLayoutLeisure view gets true here and false for the other
                    // types. Type 2 rows fill no other holder field.
                    holder.threeDaysLayout.setIsMountain(true);
                    view.setTag(holder);
                }
                else {
                    view = inflater.inflate(R.layout.list_view_item_leisure, null);
                    holder = new ViewHolder();
                    holder.currentLayout = (CurrentLayout)view.findViewById(R.id.viewgroup_current);
                    holder.creditView = (TextView) view.findViewById(R.id.leisure_credit);
                    holder.threeDaysLayout = (ThreeDaysLayoutLeisure) view.findViewById(R.id.leisure_3days);
                    holder.threeDaysLayout.setIsMountain(false);
                    holder.weekLayout = (WeekLayout) view.findViewById(R.id.leisure_week);
                    holder.dustMainLayout = (DustMainLayout)view.findViewById(R.id.viewgroup_dust_main);
                    holder.dustSubLayout = (DustSubLayout)view.findViewById(R.id.viewgroup_dust_sub);
                    view.setTag(holder);
                }
            }
            else {
                holder = (ViewHolder) view.getTag();
            }
            final WeatherReport weatherReport = getItemAt(position);

            // Binding runs for new and recycled rows alike, so each call pushes the current report
            // into every view.
            if (leisureType == 2) {
                holder.threeDaysLayout.bindWeather(weatherReport);
                holder.threeDaysLayout.showForecast(weatherReport);
            }
            else {
                holder.currentLayout.bind(weatherReport);
                holder.threeDaysLayout.bindWeather(weatherReport);
                holder.threeDaysLayout.showForecast(weatherReport);
                holder.weekLayout.bindWeatherSmall(weatherReport);
                //미세먼지 데이터 표시.
                holder.dustMainLayout.bindViews();
                holder.dustMainLayout.update(weatherReport, true);
                holder.dustSubLayout.bindViews();
                holder.dustSubLayout.updateDust(weatherReport, true);

                holder.creditView.setText(photoCredit);
                // A new listener is set on every bind. It reads photoUrl when tapped, not when
                // set, and opens it through ACTION_VIEW only when it is not empty.
                holder.creditView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!"".equals(photoUrl)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(photoUrl));
                            startActivity(intent);
                        }
                    }
                });
            }
            return view;
        }

        /**
         * Only threeDaysLayout is filled for type 2 rows; the other fields are null there.
         */
        class ViewHolder {
            CurrentLayout currentLayout;
            TextView creditView;
            ThreeDaysLayoutLeisure threeDaysLayout;
            WeekLayout weekLayout;
            DustMainLayout dustMainLayout;
            DustSubLayout dustSubLayout;
        }
    }
}
