/*
 * Shows the places of one leisure category, chosen by the "LeisureType" extra (1 to 5, default 1),
 * and lets the user filter them by typing and pick one. onCreate sets the title and hint for the
 * type and fills the list, and onTextChanged reruns a category search on each edit. onItemClick
 * fills in dust lookup fields for types other than 2, then either opens the Leisure screen or
 * returns a result, depending on the "sender" extra.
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
import android.widget.TextView;

import com.dravilio.weather.weathersesang.data.AirQualityFetcher;
import com.dravilio.weather.weathersesang.data.AddressDatabase;
import com.dravilio.weather.weathersesang.model.Address;

import java.util.ArrayList;

public class SelectLeisure extends AppCompatActivity implements TextWatcher, AdapterView.OnItemClickListener
{
	ListView listView = null;
	ArrayList<Address> addresses = null;
	AddressListAdapter adapter = null;
	AddressDatabase database = null;
	/**
	 * Names the calling screen. Only "FragmentLeisure.class" and "LeisureActivity.class" lead to a
	 * forward or a result in onItemClick.
	 */
	String sender = null;
	/**
	 * Category code from 1 to 5. Type 2 is handled apart, both in how rows are named and in
	 * skipping the dust lookup on selection.
	 */
	int leisureType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_leisure);
		getSupportActionBar().hide();

		database = AddressDatabase.getInstance(this);
		addresses = new ArrayList<>();

		Intent intent = getIntent();
		sender = intent.getStringExtra("sender");
		leisureType = intent.getIntExtra("LeisureType", 1);

		TextView textView = (TextView) findViewById(R.id.select_leisure_title);

		String title = null;
		String hint = null;
		// A type outside 1 to 5 leaves title and hint null, so the title view and the search field
		// hint show nothing.
		switch (leisureType)
		{
			case 1:
				title = "골프장";
				hint = "골프장 or 동을 입력하세요";
				break;
			case 2:
				title = "등산";
				hint = "산을 입력하세요";
				break;
			case 3:
				title = "민물낚시";
				hint = "낚시터 or 동을 입력하세요";
				break;
			case 4:
				title = "야구장";
				hint = "야구장 or 동을 입력하세요";
				break;
			case 5:
				title = "스키장";
				hint = "스키장 or 동을 입력하세요";
				break;
		}

		textView.setText(title);

		// Category rows share the first eight columns with address rows. Here column 8 is a place
		// code, 9 the category and 10 the place name, so no dust fields come from this query.
		Cursor cursor = database.queryByCategory(leisureType);

		if (cursor != null)
		{
			// Type 2 shows the place name as it is. Other types prefix the category, so category
			// "X" and name "Y" become "[X] Y".
			if (leisureType == 2) while (cursor.moveToNext())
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
				address.placeCode = cursor.getString(8);
				address.category = cursor.getString(9);
				address.displayName = cursor.getString(10);

				addresses.add(address);
			}
			else while (cursor.moveToNext())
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
					address.placeCode = cursor.getString(8);
					address.category = cursor.getString(9);
					address.displayName = "[" + address.category + "] " + cursor.getString(10);

					addresses.add(address);
			}

			cursor.close();
		}

		listView = (ListView) findViewById(R.id.select_leisure_listview);
		adapter = new AddressListAdapter(this, addresses);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		EditText editText = (EditText) findViewById(R.id.select_leigure_edittext);
		editText.setHint(hint);
		editText.addTextChangedListener(this);
	}



	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
	{
		Address address = addresses.get(i);

		if (leisureType != 2)
		{
			// Looks up the region row for the picked place and copies its dust fields (columns 8
			// to 10) and the short province name from the first match. With no match, those fields
			// stay unset.
			Cursor cursor = database.queryByRegion(address);
			if (cursor != null)
			{
				if (cursor.moveToNext())
				{
					address.dustRegion = cursor.getString(8);
					address.dustCity = cursor.getString(9);
					address.dustStation = cursor.getString(10);
					address.shortSido = AirQualityFetcher.toShortSidoName(address.sido);
				}

				cursor.close();
			}
		}

		// From the fragment, the pick opens the Leisure screen with the address and the type; from
		// the leisure screen, it is handed back as a result. Any other sender closes the screen
		// with no result, and finish runs in every case.
		if ("FragmentLeisure.class".equals(sender))
		{
			Intent intent = new Intent(this, Leisure.class);
			intent.putExtra("LeisureAddress", address);
			intent.putExtra("LeisureType", leisureType);
			startActivity(intent);
		}
		else if ("LeisureActivity.class".equals(sender))
		{
			Intent intent = new Intent();
			intent.putExtra("LeisureAddress", address);
			setResult(RESULT_OK, intent);
		}

		finish();
	}


	@Override
	public void beforeTextChanged(CharSequence s, int i, int i1, int i2)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int i, int i1, int i2)
	{
		// Uses the same column layout and naming rule as onCreate, with the typed text narrowing
		// the category rows.
		Cursor cursor = database.searchByCategory(leisureType, s.toString());

		if (cursor != null)
		{
			adapter.clear();

			if (leisureType == 2) while (cursor.moveToNext())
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
				address.placeCode = cursor.getString(8);
				address.category = cursor.getString(9);
				address.displayName = cursor.getString(10);

				addresses.add(address);
			}
			else while (cursor.moveToNext())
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
				address.placeCode = cursor.getString(8);
				address.category = cursor.getString(9);
				address.displayName = "[" + address.category + "] " + cursor.getString(10);

				addresses.add(address);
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
