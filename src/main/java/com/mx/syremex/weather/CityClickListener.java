/*
 * Handles a tap on a city cell in a grid. It clears the weather layout's views and reports the
 * city to the dialog's listener. In mode 2 it also puts the city first in the in-memory history
 * and saves it on a background executor.
 */
package com.mx.syremex.weather;

import android.view.View;

import com.mx.braretro.BackgroundExecutor;

final class CityClickListener implements View.OnClickListener {
	final CityGridAdapter adapter;
	final WeatherData city;

	CityClickListener(CityGridAdapter adapter, WeatherData city) {
		this.adapter = adapter;
		this.city = city;
	}

	@Override
	public final void onClick(View v) {
		if (this.adapter.owner.weatherLayout.getChildCount() > 0)
			this.adapter.owner.weatherLayout.removeAllViews();
		this.adapter.owner.citySelectListener.onCitySelected(this.city);
		switch (this.adapter.mode) {
		case 2:
			this.adapter.owner.history.add(0, this.city);
			BackgroundExecutor.getInstance().execute(new HistorySaveRunnable(this));
			break;
		case 1:
		}

		// A location of "000000" is the id the search listeners give their no-match entry, and a
		// tap on it leaves the dialog open.
		if (!this.city.location.equals("000000"))
			this.adapter.owner.dismiss();
	}
}
