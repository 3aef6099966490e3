/*
 * Drives the search as the user types. Each change either searches for the new text or, when the
 * text becomes empty, switches back to the history view. For a Chinese locale, matches come at
 * once from weather_table by city-name prefix. Otherwise a YahooQueryTask is started, and its
 * places replace adapter.items later through the dialog's handler. The adapter's filter runs at
 * the end of every change, so the list redraws from adapter.items.
 */
package com.mx.syremex.weather;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;
import com.mx.braretro.TaskExecutor;

final class SearchTextWatcher implements TextWatcher {
	final WeatherSearchDialog owner;

	SearchTextWatcher(WeatherSearchDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (s.length() > 0) {
			this.owner.searchBox.setVisibility(View.VISIBLE);
			this.owner.clearButton.setVisibility(View.VISIBLE);
			// Clearing before the query means each keystroke starts from an empty result list.
			this.owner.adapter.items.clear();
			if(BrowserConfig.getInstance().isChineseLocale()){
				String selection = "city like ? and is_china=1";
				// The query runs on the calling thread for every change, and typing "Sh" binds the
				// argument "Sh%" for a prefix match on city.
				Cursor cursor = owner.database.query("weather_table",null,selection,new String[]{s.toString()+"%"},null,null,null);
				if(cursor!=null && cursor.moveToFirst()){
					do{
						String city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
						String areaId = cursor.getString(cursor.getColumnIndexOrThrow("area_id"));
						WeatherData model = new WeatherData();
						model.location = areaId;
						model.description = city;
						this.owner.adapter.items.add(model);
					}while(cursor.moveToNext());
				}
				cursor.close();
			}else{
				// Every change with text starts a new task, and each task reads owner.query when
				// it executes.
				owner.query = s.toString();
				YahooQueryTask task = new YahooQueryTask(owner);
				TaskExecutor.getInstance().execute(task);
			}
			
			
			// The history section is hidden while results are shown.
			this.owner.historyGrid.setVisibility(View.GONE);
			this.owner.historyTitle.setVisibility(View.GONE);
			this.owner.historyDivider.setVisibility(View.GONE);
			this.owner.rootLayout.setBackgroundColor(owner.context.getResources()
					.getColor(R.color.search_result_bg));

			// Placeholder entry shown while nothing matches
			if (this.owner.adapter.items.size() == 0) {
				WeatherData city = new WeatherData();
				city.location = "000000";
				city.description = owner.context.getResources().getString(
						R.string.no_city_returned);
				this.owner.adapter.items.add(city);
				this.owner.cityList.setEnabled(false);
			} else {
				this.owner.cityList.setEnabled(true);
			}
		} else {
			this.owner.searchBox.setVisibility(View.GONE);
			this.owner.historyGrid.setVisibility(View.VISIBLE);
			// getHistory keeps the in-memory list when it has entries, so an entry added by a grid
			// tap appears without rereading preferences.
			this.owner.history = this.owner.getHistory();
			if (this.owner.history.size() > 0) {
				this.owner.historyTitle.setVisibility(View.VISIBLE);
				this.owner.historyDivider.setVisibility(View.VISIBLE);
			}
			this.owner.clearButton.setVisibility(View.GONE);
			this.owner.rootLayout.setBackgroundColor(owner.context.getResources()
					.getColor(R.color.white));
			this.owner.adapter.items.clear();
		}

		// This runs last so that publishResults sees the items set above, and empty text gives
		// count 0, which invalidates the list.
		this.owner.adapter.getFilter().filter(s);
	}
}
