/*
 * Lists the address rows from the address database, lets the user narrow them by typing, and lets
 * the user pick one. onCreate loads all rows into the list behind the adapter. onTextChanged
 * reruns a search on each edit and refills the adapter. onItemClick returns the chosen Address to
 * the caller as a result under "mAddress", which Splash reads back after starting this screen with
 * request code 2.
 */
package com.dravilio.weather.weathersesang;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dravilio.weather.weathersesang.data.AirQualityFetcher;
import com.dravilio.weather.weathersesang.data.AddressDatabase;
import com.dravilio.weather.weathersesang.model.Address;

import java.util.ArrayList;

public class SelectDongActivity extends AppCompatActivity implements TextWatcher, AdapterView.OnItemClickListener
{
	ListView listView = null;
	ArrayList<Address> addresses = null;
	AddressListAdapter adapter = null;
	AddressDatabase database = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_dong);
		getSupportActionBar().hide();

		database = AddressDatabase.getInstance(this);
		addresses = new ArrayList<>();

		// Columns are read by position: 0 is the id, 1 to 3 the three address levels, 4 and 5 the
		// grid values, 6 and 7 longitude and latitude, and 8 to 10 the dust lookup fields. A null
		// cursor leaves the list empty.
		Cursor cursor = database.queryAll();
		if (cursor != null) while (cursor.moveToNext())
		{
			Address address = new Address();
			address.id = cursor.getInt(0);
			address.sido = cursor.getString(1);
			address.sigungu = cursor.getString(2);
			address.dong = cursor.getString(3);
			address.gridX = cursor.getString(4);
			address.gridY = cursor.getString(5);
			address.longitude = cursor.getString(6);
			address.latitude = cursor.getString(7);
			address.dustRegion = cursor.getString(8);
			address.dustCity = cursor.getString(9);
			address.dustStation = cursor.getString(10);
			// For sido "A", sigungu "B" and dong "C", the display name is "A B C" and the short
			// name is "B C".
			address.displayName = address.sido + " " + address.sigungu + " " + address.dong;
			address.shortName = address.sigungu + " " + address.dong;

			addresses.add(address);
		}

		if (cursor != null) cursor.close();

		listView = (ListView) findViewById(R.id.dong_list_view);
		adapter = new AddressListAdapter(this, addresses);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		EditText editText = (EditText) findViewById(R.id.dong_edit_text);
		editText.addTextChangedListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
	{
		Address address = addresses.get(i);
		if (address != null)
		{
			// shortSido is filled in only when an address is picked, not when rows are loaded.
			address.shortSido = AirQualityFetcher.toShortSidoName(address.sido);
		}

		Intent intent = new Intent();
		// Splash reads this extra back with getSerializableExtra and casts it to Address.
		intent.putExtra("mAddress", address);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int i, int i1, int i2)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int i, int i1, int i2)
	{
		// A new search runs on every text change. When it returns null, the adapter keeps its
		// current rows but is still told to redraw.
		Cursor cursor = database.search(s.toString());

		if (cursor != null)
		{
			adapter.clear();
			while (cursor.moveToNext())
			{
				Address address = new Address();
				address.id = cursor.getInt(0);
				address.sido = cursor.getString(1);
				address.sigungu = cursor.getString(2);
				address.dong = cursor.getString(3);
				address.gridX = cursor.getString(4);
				address.gridY = cursor.getString(5);
				address.longitude = cursor.getString(6);
				address.latitude = cursor.getString(7);
				address.dustRegion = cursor.getString(8);
				address.dustCity = cursor.getString(9);
				address.dustStation = cursor.getString(10);
				address.displayName = address.sido + " " + address.sigungu + " " + address.dong;
				address.shortName = address.sigungu + " " + address.dong;

				adapter.add(address);
			}

			cursor.close();
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable editable)
	{

	}
}
