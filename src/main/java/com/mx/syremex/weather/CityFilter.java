/*
 * A Filter for the search result adapter that hands back the adapter's current items unchanged,
 * creating an empty list if none exists yet. It then tells the adapter to refresh, or to
 * invalidate when the list is empty.
 */
package com.mx.syremex.weather;

import android.widget.Filter;

import java.util.ArrayList;

final class CityFilter extends Filter {
	final MxWeatherAdapter adapter;

	private CityFilter(MxWeatherAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The byte argument is ignored; it only selects this package-visible constructor.
	 */
	CityFilter(MxWeatherAdapter adapter, byte b) {
		this(adapter);
	}

	@Override
	protected final Filter.FilterResults performFiltering(CharSequence cs) {
		Filter.FilterResults result = new Filter.FilterResults();
		if (this.adapter.items == null) {
			this.adapter.items = new ArrayList();
		}

		result.values = this.adapter.items;

		result.count = this.adapter.items.size();

		return result;
	}

	@Override
	protected final void publishResults(CharSequence cs,
			Filter.FilterResults filterresults) {
		// Clearing the search text empties items, so count is 0 here and the list is invalidated.
		if (filterresults.count > 0) {
			this.adapter.notifyDataSetChanged();
		} else {
			this.adapter.notifyDataSetInvalidated();
		}
	}

}
