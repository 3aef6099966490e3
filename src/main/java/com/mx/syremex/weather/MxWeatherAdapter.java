/*
 * Supplies a list view with one row per WeatherData entry and shows each entry's description in
 * the row's city_name text view. It also hands out a filter over that list. Callers fill or
 * replace the public items list directly, and getCount, getItem and getView all read from it.
 */
package com.mx.syremex.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mx.syremex.R;

import java.util.ArrayList;
import java.util.List;

public class MxWeatherAdapter extends BaseAdapter implements Filterable {
	public List<WeatherData> items;
	Context context;
	private CityFilter filter;

	public MxWeatherAdapter(Context con) {
		context = con;
		items = new ArrayList();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when the list offers one and inflates the row layout otherwise; position
	 * must lie within items or get throws.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.weather_city_list_item, null);
		} else {
			v = convertView;
		}

		WeatherData data = items.get(position);
		TextView text = (TextView) v.findViewById(R.id.city_name);
		text.setText(data.description);
		return v;
	}

	@Override
	public Filter getFilter() {
		// Created on first request and then reused, so every caller shares one CityFilter bound to
		// this adapter.
		if (filter == null) {
			filter = new CityFilter(this, (byte) 0);
		}
		return filter;
	}
}
