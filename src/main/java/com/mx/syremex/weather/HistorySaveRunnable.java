/*
 * Persists a city tapped in a mode-2 grid to the search history in default shared preferences.
 * CityClickListener schedules it on a background executor after it has already inserted the city
 * into the in-memory list. It reads the locale-specific "id,name/..." string. It then either
 * removes the existing copy of the entry and writes the city at the front, or, when the id is not
 * present, simply prepends it.
 */
package com.mx.syremex.weather;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mx.syremex.BrowserConfig;

final class HistorySaveRunnable implements Runnable {
	final CityClickListener parent;

	HistorySaveRunnable(CityClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		String[] conponet = null;
		WeatherSearchDialog owner = parent.adapter.owner;
		WeatherData city = parent.city;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(owner.getContext());
		String cityString = "";
		 if(BrowserConfig.getInstance().isChineseLocale()){
	           cityString = prefs.getString("search_china_hisoty_cities", "");
	      }else{
	           cityString = prefs.getString("search_oversea_hisoty_cities", "");
	      }
		// Splitting an empty string on "/" yields one empty element, so conponet is never empty
		// and the last-index lookup below stays in range.
		conponet = cityString.split("/");
		StringBuilder history = new StringBuilder();

		// The id is matched as a substring. For example, id 202 in "101,A/202,B" takes this
		// branch.
		if ((cityString.indexOf(city.location) >= 0) 
				|| (city.location.equals("000000"))) {
			String temp;
			// A lone matching entry is removed outright. Otherwise, if the last segment holds the
			// id, the entry is removed with its leading "/"; otherwise with its trailing "/". For
			// example, picking 2,B from "1,A/2,B" leaves "1,A", and the saved value becomes
			// "2,B/1,A". The entry is matched as literal text.
			if (cityString.equals(city.location + "," + city.description))
				temp = "";
			else if (conponet[(conponet.length - 1)].indexOf(city.location) >= 0)
				temp = cityString.replace("/" + city.location + ","
						+ city.description, "");
			else
				temp = cityString.replace(city.location +","+ city.description
						+ "/", "");
			// The stored name is the city's current description, which CityGridAdapter has already
			// cut to the part before the first " . " separator.
			history.append(city.location +","+city.description);
			if (!TextUtils.isEmpty(temp)) {
				history.append("/");
				history.append(temp);
			}
			prefs = PreferenceManager.getDefaultSharedPreferences(owner
					.getContext());
			SharedPreferences.Editor editor = prefs.edit();
			 if(BrowserConfig.getInstance().isChineseLocale()){
				    editor.putString("search_china_hisoty_cities", history.toString());
			  }else{
				    editor.putString("search_oversea_hisoty_cities", history.toString());
		      }
			// commit blocks until the value is written to storage.
			editor.commit();
		} else {
			// A new entry is prepended. Saving 3,C with a stored "1,A/2,B" gives "3,C/1,A/2,B",
			// and with nothing stored it gives "3,C".
			history.append(city.location +","+city.description);
			if (!TextUtils.isEmpty(cityString)) {
				history.append("/");
				history.append(cityString);
			}
			prefs = PreferenceManager.getDefaultSharedPreferences(owner
					.getContext());
			SharedPreferences.Editor editor = prefs.edit();
			if(BrowserConfig.getInstance().isChineseLocale()){
			    editor.putString("search_china_hisoty_cities", history.toString());
			}else{
			    editor.putString("search_oversea_hisoty_cities", history.toString());
			 }
			editor.commit();
		}
	}
}
