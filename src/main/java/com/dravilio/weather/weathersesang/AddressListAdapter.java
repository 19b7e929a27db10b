/*
 * Shows a caller-supplied list of Address objects in a list view, one displayName per row. The
 * adapter keeps the caller's list itself rather than a copy, and only clear redraws the view, so
 * callers refresh after add.
 */
package com.dravilio.weather.weathersesang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import com.dravilio.weather.weathersesang.model.Address;

public class AddressListAdapter extends BaseAdapter {
    Context context = null;
    ArrayList<Address> items = null;
    LayoutInflater inflater = null;

    public AddressListAdapter(Context context, ArrayList<Address> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public Address getItemAt(int p) {
        return items.get(p);
    }

    public void clear() {
        // Empties the shared list in place, then has the view redraw with no rows.
        items.clear();
        notifyDataSetChanged();
    }

    public void add(Address address) {
        items.add(address);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are removed or cleared.
        return position;
    }

    class ViewHolder {
        TextView addressView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // With no recycled row, one is inflated and its TextView cached in the tag; reused rows
        // read that holder back instead of searching again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.selectdong_itemview, null);
            holder = new ViewHolder();
            holder.addressView = (TextView) convertView.findViewById(R.id.selectdong_itemview_fulladdress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.addressView.setText(items.get(position).displayName);

        return convertView;
    }
}
