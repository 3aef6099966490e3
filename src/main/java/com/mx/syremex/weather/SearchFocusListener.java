/*
 * Re-runs the dialog's search on the field's current text whenever the input gains or loses focus,
 * since hasFocus is not checked. It follows the same steps as SearchTextWatcher. Non-empty text
 * shows the result box and fills adapter.items, from the local database for a Chinese locale or by
 * starting a remote YahooQueryTask otherwise, and adds a "000000" placeholder when nothing is
 * there yet. Empty text brings back the history view. In both cases the adapter's filter runs
 * last, which refreshes the list from adapter.items.
 */
package com.mx.syremex.weather;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;
import com.mx.braretro.TaskExecutor;

final class SearchFocusListener implements View.OnFocusChangeListener {
  final WeatherSearchDialog owner;

  SearchFocusListener(WeatherSearchDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus)
  {
    String s = ((TextView)v).getText().toString();
    if (s.length() > 0)
    {
      this.owner.searchBox.setVisibility(View.VISIBLE);
      this.owner.clearButton.setVisibility(View.VISIBLE);
      // Items are cleared first so results of an earlier query do not remain.
      this.owner.adapter.items.clear();
      if(BrowserConfig.getInstance().isChineseLocale()){
    	    String selection = "city like ? and is_china=1";
    	    // The typed text becomes a bound argument with % appended, so "Sh" is passed as "Sh%",
    	    // a prefix match on city.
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
      // The task reads owner.query when it executes, and its places arrive later through the
      // dialog's handler, which clears items before adding them.
      owner.query = s.toString();
      YahooQueryTask task = new YahooQueryTask(owner);
      TaskExecutor.getInstance().execute(task);
      }
      this.owner.historyGrid.setVisibility(View.GONE);
      this.owner.historyTitle.setVisibility(View.GONE);
      this.owner.historyDivider.setVisibility(View.GONE);
      this.owner.rootLayout.setBackgroundColor(owner.context.getResources().getColor(R.color.search_result_bg));

      // For a non-Chinese locale, items is still empty here, so the placeholder is shown and the
      // list disabled until remote results, if any, replace it.
      if (this.owner.adapter.items.size() == 0)
      {
        WeatherData city = new WeatherData();
        city.location = "000000";
        city.description = owner.context.getResources().getString(R.string.no_city_returned);
        this.owner.adapter.items.add(city);
        this.owner.cityList.setEnabled(false);
      }
      else
      {
        this.owner.cityList.setEnabled(true);
      }
    }
    else
    {
      this.owner.searchBox.setVisibility(View.GONE);
      this.owner.historyGrid.setVisibility(View.VISIBLE);
      // getHistory returns the in-memory list when it has entries and reads preferences only
      // otherwise.
      this.owner.history = this.owner.getHistory();
      if (this.owner.history.size() > 0)
      {
        this.owner.historyTitle.setVisibility(View.VISIBLE);
        this.owner.historyDivider.setVisibility(View.VISIBLE);
      }
      this.owner.clearButton.setVisibility(View.GONE);
      this.owner.rootLayout.setBackgroundColor(owner.context.getResources().getColor(R.color.white));
      this.owner.adapter.items.clear();
    }

    this.owner.adapter.getFilter().filter(s);
  }
}
