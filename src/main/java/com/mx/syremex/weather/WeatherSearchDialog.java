/*
 * Implements the city search dialog for the weather view. show() builds the views, wires the
 * listeners and fills the history grid from getHistory. It fills the hot city grid from a
 * HotCityLoader scheduled on BackgroundExecutor. Typing or focusing the input runs the search
 * through SearchTextWatcher and SearchFocusListener. These fill adapter.items either from the
 * local weather_table or, via YahooQueryTask, the handler and parsePlaces, from a remote search. A
 * chosen city goes to citySelectListener. History lives both in the history field and in a
 * locale-keyed "id,name/..." string in default shared preferences.
 */
package com.mx.syremex.weather;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;
import com.mx.syremex.display.ImmersiveModeManager;
import com.mx.braretro.BackgroundExecutor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherSearchDialog extends Dialog {
	View		   historyDivider;
	TextView		historyTitle;
	GridView   historyGrid;
	/**
	 * This is the in-memory history, newest first. CityClickListener inserts at index 0, and
	 * getHistory returns the list unchanged once it has entries.
	 */
	ArrayList<WeatherData>  history;
	private View   hotDivider;
	private TextView  hotTitle;
	private GridView  hotGrid;
	/**
	 * Both click listeners call this listener without a null check, so it must be set through
	 * setCitySelectListener before any city is tapped.
	 */
	CitySelectListener citySelectListener;

	LinearLayout   rootLayout;
	LinearLayout   searchBox;
	/**
	 * SearchHandler is created on the thread that constructs the dialog. Message 0 fills
	 * adapter.items with a remote search's places, re-enables cityList and refreshes it.
	 */
	Handler		   handler = new SearchHandler(this);
	ListView	   cityList;
	/**
	 * The adapter is created anew in each show(), and the search listeners, SearchHandler and
	 * parsePlace all write into its items list.
	 */
	MxWeatherAdapter   adapter;
	Context		   context;
	EditText	   searchInput;
	private CityGridAdapter historyAdapter;
	private CityGridAdapter hotAdapter;
	ImageView	   clearButton;
	/**
	 * Its child views are removed when a city cell in a grid is tapped.
	 */
	MxWeatherLayout weatherLayout = null;
	/**
	 * It must be open, because HotCityLoader queries it and, for a Chinese locale, so do both
	 * search listeners.
	 */
	SQLiteDatabase database = null;
	/**
	 * Holds the text for the next YahooQueryTask, written by the search listeners just before each
	 * task is started.
	 */
	String			query = null;

	private WeatherSearchDialog(Context context)
	{
		super(context, R.style.Theme_Search);
	}

	/**
	 * Both grid adapters are created here, but their grids exist only after show() inflates the
	 * layout. Immersive mode is applied to the window at once.
	 */
	public WeatherSearchDialog(Context context, SQLiteDatabase database,MxWeatherLayout layout)
	{
		this(context);
		this.context = context;
		this.weatherLayout = layout;
		this.database = database;
		// Mode 1 marks history cells and mode 3 marks hot cells for CityClickListener, and neither
		// takes its mode-2 history save.
		this.historyAdapter = new CityGridAdapter(this, 1);
		this.hotAdapter = new CityGridAdapter(this, 3);
		ImmersiveModeManager.getInstance().enterImmersiveMode(this.getWindow());
		ImmersiveModeManager.getInstance().handleKeyboardPop(this.getWindow());
	}

	@Override
	public final void show()
	{
		// A new adapter per show() starts the result list empty.
		adapter = new MxWeatherAdapter(context);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.weather_search, null);
        rootLayout = (LinearLayout)layout.findViewById(R.id.weather_search_rootlayout);
        cityList = (ListView)layout.findViewById(R.id.weather_search_city_list);
        searchBox = (LinearLayout)layout.findViewById(R.id.weather_search_box);
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener(new CityItemClickListener(this));
		searchInput = (EditText)layout.findViewById(R.id.weather_search_input);
		searchInput.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		// The text watcher and the focus listener run the same search, so gaining or losing focus
		// repeats it for the current text.
		searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
		clearButton = (ImageView)layout.findViewById(R.id.weather_search_clear);
		clearButton.setOnClickListener(new ClearClickListener(this));
		Button cancel_button = (Button)layout.findViewById(R.id.weather_search_cancel_button);
		cancel_button.setOnClickListener(new NoOpClickListener(this));

		historyTitle = (TextView)layout.findViewById(R.id.weather_search_history_title);
		historyDivider = layout.findViewById(R.id.weather_search_history_division);
		historyGrid = (GridView)layout.findViewById(R.id.weather_search_history_grid);
		historyGrid.setAdapter(this.historyAdapter);

		hotTitle = (TextView)layout.findViewById(R.id.weather_search_hotcity_title);
		hotDivider = layout.findViewById(R.id.weather_search_hotcity_division);
		hotGrid = (GridView)layout.findViewById(R.id.weather_search_hotcity_grid);
		hotGrid.setAdapter(this.hotAdapter);

		if(BrowserConfig.getInstance().isChineseLocale()){

			hotGrid.setNumColumns(4);
			historyGrid.setNumColumns(4);
		}else{
			hotGrid.setNumColumns(3);
			historyGrid.setNumColumns(3);
		}

        this.addContentView(layout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        // History is shown from memory or storage before the dialog appears, and hot cities fill
        // in when the loader's result reaches the UI thread.
        showHistory(getHistory());
		BackgroundExecutor.getInstance().post(new HotCityLoader(this));
        super.show();
	}
	
	
	/**
	 * Reads results.place, which is a single object when count is 1 and an array when count is
	 * larger; a count of 0 or less adds nothing. A JSON error here stops the loop, and the places
	 * already added are kept.
	 */
	final void parsePlaces(int count , JSONObject places)
	{
		try {
			if(count == 1){
				JSONObject jsonObject = places.getJSONObject("place");
				parsePlace(jsonObject);
			}else if(count > 1){
				JSONArray jsonArray  =  places.getJSONArray("place");

				for(int i=0 ;i < jsonArray.length();i++){
					JSONObject jsonObject  = jsonArray.getJSONObject(i);
					parsePlace(jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds the description as name, region and country code joined by " . ". For example, name
	 * "Paris", admin1 content "Ile-de-France" and code "FR" give "Paris . Ile-de-France . FR". The
	 * history grid later keeps only the part before the first separator.
	 */
	private void parsePlace(JSONObject jsonObject) {
		WeatherData model = new WeatherData();
		String countryCode = null;
		try {

		model.location	= jsonObject.getString("woeid");
		model.description = jsonObject.getString("name");
		
		JSONObject country = jsonObject.getJSONObject("country");
		countryCode		   = country.getString("code");
		// Taiwan, Hong Kong and Macau are shown under CN
		if(countryCode.equals("TW")){
			countryCode = "CN";
		}
		if(countryCode.equals("HK")){
			countryCode = "CN";
		}
		if(countryCode.equals("MO")){
			countryCode = "CN";
		}
		
		try{
			JSONObject admin1 = jsonObject.getJSONObject("admin1");
			String adminName = admin1.getString("content");
			// The region is left out when it is empty or equal to the name, so name "A" with
			// region "A" and code "XX" gives "A . XX".
			if((!adminName.equals(model.description)&&!adminName.isEmpty())){
				model.description = model.description + " . " + adminName + " . " + countryCode;
			}else{
				model.description = model.description+ " . " + countryCode;
			}
		
		}catch(JSONException e){
			// A place without admin1 or its content still gets its name and country code.
			model.description = model.description+ " . " + countryCode;
			e.printStackTrace();
		}
		}catch(JSONException e){
			// This is reached when woeid, name, country or its code is missing, and the model is
			// still added with the fields read so far.
			model.description = model.description + " . "+ countryCode;
		e.printStackTrace();
		}
		// Items are added without refreshing the list; SearchHandler does that after parsePlaces.
		adapter.items.add(model);
	}
	
	/**
	 * Shows the history title, divider and grid with the given list when it has entries, and
	 * otherwise hides all three. It stores the list as the dialog's history, so a later getHistory
	 * returns it without reading preferences. Visibility changes only when it differs, and the
	 * title text is set only when the title was hidden.
	 */
	public final void showHistory(ArrayList<WeatherData> history)
	{

		if (history != null && history.size() > 0)
		{
			if (historyTitle.getVisibility() == View.GONE){
				historyTitle.setVisibility(View.VISIBLE);
				historyTitle.setText(R.string.search_history);
			}
			this.history = history;
			if (historyDivider.getVisibility() == View.GONE)
				historyDivider.setVisibility(View.VISIBLE);
			if (historyGrid.getVisibility() == View.GONE)
				historyGrid.setVisibility(View.VISIBLE);
			// Mode is reset to 1 on each call, so history cells stay out of CityClickListener's
			// mode-2 branch.
			this.historyAdapter.mode = 1;
			this.historyAdapter.cities = history;
			this.historyAdapter.notifyDataSetChanged();
		}
			else
		{
			if (historyTitle.getVisibility() == View.VISIBLE)
				historyTitle.setVisibility(View.GONE);
			if (historyDivider.getVisibility() == View.VISIBLE)
				historyDivider.setVisibility(View.GONE);
			if (historyGrid.getVisibility() == View.VISIBLE)
				historyGrid.setVisibility(View.GONE);
		}

	}

    /**
     * Uses the same show/hide pattern as showHistory for the hot city section, fed with
     * HotCityLoader's result on the UI thread. A null or empty list hides the section.
     */
    public final void showHotCities(ArrayList<WeatherData> list)
    {
		if ((list != null) && (list.size() > 0))
		{
		if (this.hotTitle.getVisibility() == View.GONE)
			this.hotTitle.setVisibility(View.VISIBLE);
		if (this.hotDivider.getVisibility() == View.GONE)
			this.hotDivider.setVisibility(View.VISIBLE);
		if (this.hotGrid.getVisibility() == View.GONE)
			this.hotGrid.setVisibility(View.VISIBLE);
		this.hotAdapter.mode = 3;
		this.hotAdapter.cities = list;
		this.hotAdapter.notifyDataSetChanged();
		}
		else
		{
		if (this.hotTitle.getVisibility() == View.VISIBLE)
			this.hotTitle.setVisibility(View.GONE);
		if (this.hotDivider.getVisibility() == View.VISIBLE)
			this.hotDivider.setVisibility(View.GONE);
		if (this.hotGrid.getVisibility() == View.VISIBLE)
			this.hotGrid.setVisibility(View.GONE);
		}

    }

	/**
	 * Returns the in-memory history when it has entries, and otherwise parses the locale's stored
	 * string into it. For example, "1,A/2,B" becomes two entries in that order. Segments that are
	 * empty, or that do not split into exactly two parts on ",", are skipped, so a name containing
	 * "," is dropped. At most 800 segments are read.
	 */
	final ArrayList<WeatherData> getHistory()
    {
		if ((this.history != null) && (this.history.size() > 0))
		{
			return this.history;
		}
      // Reaching here means the list is null or empty, so parsed entries are appended to an empty
      // list that is then kept.
      if (this.history == null) {
          this.history = new ArrayList<WeatherData>();
      }
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
      String cityString="";
      if(BrowserConfig.getInstance().isChineseLocale()){
           cityString = prefs.getString("search_china_hisoty_cities", "");
      }else{
          cityString = prefs.getString("search_oversea_hisoty_cities", "");

      }
      // Stored as "id,name/id,name/..."
      String[] conponet = cityString.split("/");
      for (int i = 0; (i < conponet.length) && (i < 800); i++)
      {
          if (!TextUtils.isEmpty(conponet[i]))
          {

              String[] city = conponet[i].split(",");
              if (city.length == 2)
              {
                  WeatherData model = new WeatherData();
                  model.location = city[0];
                  model.description = city[1];
                  this.history.add(model);
              }
          }
      }
      return this.history;
    }

	/**
	 * Both click listeners call the listener directly when a city is chosen.
	 */
	public final void setCitySelectListener(CitySelectListener citySelectListener) {
		this.citySelectListener = citySelectListener;
	}
}
