/*
 * Lets the user reorder, add and remove registered places in a drag-sort list, then pick one. The
 * adapter works on a copy of DongManager's list, so drags, additions from SelectDongActivity and
 * long-press removals stay local until a row is tapped. That tap writes the whole edited list
 * back, selects the tapped position and finishes with RESULT_OK. Removal stops at one entry and
 * adding stops at seven. Each row shows the place name and, where data can be found, a condition
 * icon, text and temperature.
 */
package com.dravilio.weather.weathersesang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.dravilio.weather.weathersesang.customview.IconView;
import com.dravilio.weather.weathersesang.customview.StyledTextView;
import com.dravilio.weather.weathersesang.data.DateUtils;
import com.dravilio.weather.weathersesang.data.DongManager;
import com.dravilio.weather.weathersesang.data.WeatherParser;
import com.dravilio.weather.weathersesang.model.Address;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.util.ArrayList;
import java.util.List;

public class RegisteredDong extends AppCompatActivity{
    DragSortListView dragListView = null;
    DongAdapter adapter = null;
    boolean dongChanged = false;
    DongManager dongManager = null;
    LinearLayout containerLayout = null;

    /**
     * 드래그 드롭 커스텀리스너를 설정한다.
     */
    void initList() {
        dragListView = (DragSortListView) findViewById(R.id.listview);
        // The adapter gets a new ArrayList copied from DongManager's list, so edits change only
        // this copy; the WeatherReport objects themselves are shared.
        adapter = new DongAdapter(RegisteredDong.this, R.layout.list_view_item_registered2, R.id.item_dong_name, new ArrayList<>(dongManager.getDongList()));
        dragListView.setAdapter(adapter);
        dragListView.setDropListener(dropListener);
        dragListView.setRemoveListener(removeListener);

        // The controller is installed both as the float view manager, which draws the dragged row,
        // and as the touch listener, which reads the gestures.
        DragSortController dragSortController = new DragSortController(dragListView);
        dragSortController.setDragHandleId(R.id.item_drag);
        dragSortController.setRemoveEnabled(false);
        dragSortController.setSortEnabled(true);
        // A drag starts only from the view with id item_drag, once the finger moves. Sorting is on
        // and removal by gesture is off.
        dragSortController.setDragInitMode(DragSortController.ON_DRAG);
        dragListView.setFloatViewManager(dragSortController);
        dragListView.setOnTouchListener(dragSortController);
        dragListView.setDragEnabled(true);

        ImageView addButton = (ImageView) findViewById(R.id.btn_add_dong);
        addButton.setOnClickListener(addClickListener);
        dragListView.setOnItemLongClickListener(longClickListener);
        dragListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Handles only request 2 from addClickListener. The container hidden when the picker opened is
     * shown again for any result code, but only RESULT_OK with a non-null Address adds a row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            containerLayout.setVisibility(View.VISIBLE);

            if (resultCode == RESULT_OK) {
                Address address = (Address) data.getSerializableExtra("mAddress");

                if (address != null) {
                    dongChanged = true;
                    // The new row carries only the Address in current; nothing else is set here.
                    WeatherReport weatherReport = new WeatherReport();
                    weatherReport.current = address;
                    // adapter.add appends at the end and refreshes the list; DongManager hears of
                    // it only when a row is tapped.
                    adapter.add(weatherReport);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_dong2);
        getSupportActionBar().hide();

        containerLayout = (LinearLayout) findViewById(R.id.activity_registered_dong);

        dongManager = DongManager.getInstance(this.getApplicationContext());
        initList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * 드래그 드롭 커스텀리스너
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop on the same slot changes nothing. Otherwise the item is removed and
            // reinserted at the target: from [A, B, C], drop(0, 2) removes A to give [B, C], then
            // inserts at 2 for [B, C, A].
            if (from != to) {
                WeatherReport item = adapter.getItem(from);
                adapter.remove(item);
                adapter.insert(item, to);
            }
        }
    };

    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            adapter.remove(adapter.getItem(which));
        }
    };

    /**
     * 선택한 지역 데이터를 삭제한다. (단, 최소 1개 이상의 지역은 있어야 한다.)
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
            int dongListSize = 0;
            // The count comes from the adapter, which is the list being edited, not from
            // DongManager. A null DongManager list leaves the count at 0, and that blocks removal.
            if (dongManager.getDongList() != null) {
                dongListSize = adapter.getCount();
            }

            // With 2 rows, one long press removes the pressed row. A second long press on the last
            // row only shows the minimum-of-one message.
            if (dongListSize > 1) {
                adapter.remove(adapter.getItem(position));
            }
            else if (dongListSize <= 1) {
                Toast.makeText(RegisteredDong.this, "최소 1개의 관심지역이 필요합니다.", Toast.LENGTH_SHORT).show();
            }

            // Returning true consumes the long press, so the row's click listener does not also
            // run.
            return true;
        }
    };

    /**
     * 데이터를 추가하는 버튼 클릭 리스너
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            int dongListSize = 0;

            if (dongManager.getDongList() != null) {
                dongListSize = adapter.getCount();
            }

            // With 6 rows or fewer the picker opens; at 7 or more only a message shows. A null
            // DongManager list leaves the count at 0, so the picker always opens.
            if (dongListSize < 7) {
                Intent intent = new Intent(RegisteredDong.this, SelectDongActivity.class);
                startActivityForResult(intent, 2);
                // The container is hidden while SelectDongActivity is in front and shown again in
                // onActivityResult.
                containerLayout.setVisibility(View.INVISIBLE);
            }
            else if (dongListSize >= 7) {
                Toast.makeText(RegisteredDong.this, "관심지역은 7개까지 등록할 수 있습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 선택한 지역을 표현하고, 끝 낸다.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The edited copy is written back first, so the position passed to selectDong refers
            // to the new order.
            dongManager.setDongList(adapter.copyItems());
            dongManager.selectDong(position);

            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            // Replaces the default exit animation with a fade for this screen and no enter
            // animation; it takes effect because it follows finish().
            overridePendingTransition(0, R.anim.registered_fade_out);
        }
    };

    /**
     * ArrayAdapter over the edited copy. The parent inflates each row and fills item_dong_name
     * from the item's toString, and getView then fills the remaining views.
     */
    private class DongAdapter extends ArrayAdapter<WeatherReport> {
        Context context = null;
        LayoutInflater inflater = null;

        public DongAdapter(Context context, int resource, int textViewResourceId, List<WeatherReport> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        /**
         * Returns a new list in display order, so later edits on this screen do not change the
         * list handed to DongManager; the reports in it are the same objects.
         */
        public ArrayList<WeatherReport> copyItems() {
            ArrayList<WeatherReport> ret = new ArrayList<>();

            for (int i = 0; i < getCount(); i++) {
                ret.add(getItem(i));
            }

            return ret;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView reuses convertView when one is given, so the holder stored in its tag
            // is found again; a new row has no tag yet and gets one.
            View view = super.getView(position, convertView, parent);
            ViewHolder holder = (ViewHolder) view.getTag();

            if (holder == null) {
                holder = new ViewHolder();
                holder.addressView = (TextView) view.findViewById(R.id.item_full_address);
                holder.iconView = (IconView) view.findViewById(R.id.item_icon);
                holder.iconExplainView = (TextView) view.findViewById(R.id.item_icon_explain);
                holder.temperatureView = (StyledTextView) view.findViewById(R.id.item_temperature);

                view.setTag(holder);
            }

            // Every row has current.displayName, including rows added from the picker that carry
            // nothing else.
            holder.addressView.setText(getItem(position).current.displayName);
            // A recycled row must not keep another place's weather when nothing below fills it.
            holder.iconView.setImageDrawable(null);
            holder.iconExplainView.setText("");
            holder.temperatureView.setText("");

            // Any exception while reading weather leaves the row with its name and the blanks set
            // above, and getView still returns the row.
            try {
                // A missing icon-set preference falls back to set 0.
                SharedPreferences sharedPreferences = getSharedPreferences("Setting", Context.MODE_PRIVATE);
                int iconSetType = sharedPreferences.getInt("SETTING_ICONSET", 0);

                // The report's own dong data is used when isUsable holds. Otherwise DongManager's
                // region weather for the place's longitude is used, with element 0 as the
                // condition and element 1 as the temperature. A null result leaves the row blank.
                if (getItem(position).isUsable()) {
                    holder.iconView.setIcon(getItem(position).dong.condition, DateUtils.getHourOfDay(), iconSetType);
                    holder.iconExplainView.setText(getItem(position).dong.condition);
                    holder.temperatureView.setText(getItem(position).dong.temperature + "°");
                }
                else {
                    String[] regionWeather = dongManager.getRegionWeather(getItem(position).current.longitude);
                    if (regionWeather != null) {
                        holder.iconView.setIcon(regionWeather[0], DateUtils.getHourOfDay(), iconSetType);
                        holder.iconExplainView.setText(regionWeather[0]);
                        holder.temperatureView.setText(regionWeather[1]+"°");
                    }
                }
                //갱신 시각을 5분 기준으로 확인한 결과에 따라 현재 데이터로 표시한다.
                if (!WeatherParser.isFetchExpired(getItem(position).dong.updatedAt, 1)) {
                    // Reached only when isFetchExpired, called with the report's updatedAt and 1,
                    // returns false. The report's own values then overwrite whatever either branch
                    // above wrote.
                    holder.iconView.setIcon(getItem(position).dong.condition, DateUtils.getHourOfDay(), iconSetType);
                    holder.iconExplainView.setText(getItem(position).dong.condition);
                    holder.temperatureView.setText(getItem(position).dong.temperature + "°");
                }
            }
            catch (Exception ignored) { }

            return view;
        }

        class ViewHolder {
            TextView addressView;
            IconView iconView;
            TextView iconExplainView;
            StyledTextView temperatureView;
        }
    }
}
