/*
 * Handles a tap on a row of the search result list. It copies the tapped entry, and unless the
 * entry is the "000000" placeholder, it moves or inserts that entry at the front of the history
 * string. That string is kept in default shared preferences under a key chosen by locale. It then
 * reports the city to the dialog's listener and hides the result list, and for a real city it also
 * closes the dialog. HistorySaveRunnable performs the same string update, but with a different
 * test for a lone entry.
 */
package com.mx.syremex.weather;

import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mx.syremex.BrowserConfig;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
  final WeatherSearchDialog owner;

  CityItemClickListener(WeatherSearchDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // A new WeatherData is built from the row, so the listener gets an object separate from the
    // adapter's item.
    WeatherData result = (WeatherData)parent.getItemAtPosition(position);
    WeatherData city = new WeatherData();
    city.location = result.location;
    city.description =result.description;
	if (!city.location.equals("000000")) {
		 SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(owner.getContext());
		      String cityString = "";
		      // Chinese and non-Chinese locales keep separate history strings, and the writes
		      // below choose the key the same way.
		      if(BrowserConfig.getInstance().isChineseLocale()){
		         cityString = prefs1.getString("search_china_hisoty_cities", "");
		      }else{
		         cityString = prefs1.getString("search_oversea_hisoty_cities", "");
		      }
		      String[] conponet = cityString.split("/");
		      StringBuilder history = new StringBuilder();

		      // The id is looked for anywhere in the stored text. For example, id 101 in
		      // "101,A/202,B" selects the move branch below.
		      if ((cityString.indexOf(city.location) >= 0) || city.location.equals("000000"))
		      {
		        // Move the existing entry to the front
		        String temp;
		        // If the last segment holds the id, the entry is removed together with its leading
		        // "/"; otherwise with its trailing "/". For example, picking 2,B from "1,A/2,B"
		        // leaves "1,A", and the new value is "2,B/1,A". A single entry has no separator.
		        // The entry is matched as literal text.
		        if (conponet.length == 1)
		          temp = cityString.replace(city.location + "," + city.description, "");
		        else if (conponet[(conponet.length - 1)].indexOf(city.location) >= 0)
		          temp = cityString.replace("/" + city.location + "," + city.description, "");
		        else
		          temp = cityString.replace(city.location + "," + city.description + "/", "");
		        history.append(city.location +","+city.description);
		        if (!TextUtils.isEmpty(temp)){
		          history.append("/");
		          history.append(temp);
		        }
		        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.getContext());
		        SharedPreferences.Editor editor = prefs.edit();
		        if(BrowserConfig.getInstance().isChineseLocale()){
		        editor.putString("search_china_hisoty_cities", history.toString());
		        }else{
		        editor.putString("search_oversea_hisoty_cities", history.toString());
		        }
		        // commit writes to storage before returning, so the saved history is in place
		        // before the listener is called.
		        editor.commit();
		      }
		      else {
		        // A new city is prepended. Picking 3,C with a stored "1,A/2,B" gives
		        // "3,C/1,A/2,B", and with nothing stored it gives just "3,C".
		        history.append(city.location +","+city.description);
		        if (!TextUtils.isEmpty(cityString)){
		          history.append("/");
		          history.append(cityString);
		        }
		        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.getContext());
				SharedPreferences.Editor editor = prefs.edit();
			      if(BrowserConfig.getInstance().isChineseLocale()){
				        editor.putString("search_china_hisoty_cities", history.toString());
				        }else{
				        editor.putString("search_oversea_hisoty_cities", history.toString());
				        }
					editor.commit();
		      }
	  }
    owner.citySelectListener.onCitySelected(city);

    // The list is hidden before the dismiss check, and only a real city closes the dialog.
    owner.cityList.setVisibility(View.GONE);
    if (!city.location.equals("000000"))
      owner.dismiss();
  }
}
