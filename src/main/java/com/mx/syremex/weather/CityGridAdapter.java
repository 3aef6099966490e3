/*
 * Supplies a grid of city names for the search dialog from the cities list, building TextView
 * cells that each get a CityClickListener for their city. That listener reads mode to decide
 * whether a tap also updates the search history. The dialog gives its history grid mode 1 and its
 * hot city grid mode 3.
 */
package com.mx.syremex.weather;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mx.syremex.R;

import java.util.ArrayList;

final class CityGridAdapter extends BaseAdapter {
	final WeatherSearchDialog owner;
	ArrayList<WeatherData> cities;
	int mode = 0;
	public CityGridAdapter(WeatherSearchDialog owner,int mode)
	{
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public final Object getItem(int position) {
		return getCity(position);
	}

	@Override
	public final int getCount() {
		return this.cities != null ? this.cities.size() : 0;
	}

	private WeatherData getCity(int position) {
		// The position is not range-checked, so callers must pass an index below getCount.
		return this.cities != null ? this.cities.get(position)
				: null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		WeatherData city = getCity(position);
		TextView view = null;
		String[] description = null;
		if (city != null) {
			// Keep only the city name, dropping region and country parts
			description = city.description.split(" . ");
			// The trimmed name is written back into the WeatherData, so later reads and saves see
			// only the first part. For example, "Paris . Ile-de-France . FR" becomes "Paris".
			city.description = description[0];
			if ((convertView != null) && ((convertView instanceof TextView))) {
				view = TextView.class.cast(convertView);
			} else {
				view = (TextView) View.inflate(this.owner.getContext(),
						R.layout.weather_search_city_grid_item, null);
			}
			String text = city.description;
			if (!TextUtils.isEmpty(text)) {
				view.setText(text);
			}
			view.setOnClickListener(new CityClickListener(this, city));
		}
		return view;
	}
}
