/*
 * Backs a list view of saved locations: it wraps a list of WeatherReport objects handed in by the
 * caller and builds one row per entry, showing the location's short name and full display name.
 */
package com.dravilio.weather.weathersesang.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.model.WeatherReport;

import java.util.ArrayList;

public class WidgetItemAdapter extends BaseAdapter {
    Context context = null;
    ArrayList<WeatherReport> items = null;
    LayoutInflater inflater = null;
    /**
     * The list is kept by reference, not copied, so getCount and getView reflect whatever the
     * caller's list holds at the time.
     */
    public WidgetItemAdapter( Context _context, ArrayList<WeatherReport> _items ) { context = _context; items = _items; inflater = LayoutInflater.from(context);}
    public WeatherReport getItemAt(int position) { return items.get(position); }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return getItemAt(position); }

    /**
     * The row position doubles as the id, so an item's id changes when entries before it are added
     * or removed.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, with no parent, and convertView is not reused; each
        // item must have a non-null current entry to be shown.
        View v = inflater.inflate(R.layout.widget_itemview,null);
        TextView name = (TextView)v.findViewById(R.id.item_dong_name);
        name.setText(items.get(position).current.dong);
        TextView address = (TextView)v.findViewById(R.id.item_full_address);
        address.setText(items.get(position).current.displayName);
        return v;
    }
}
