/*
 * Builds a weather panel and keeps it filled with data. The constructor inflates and binds the
 * views, shows the raw response last saved in the "Weather" preferences, and then either starts a
 * location lookup or asks the handler to refetch the saved city. Which path runs depends on
 * BrowserConfig.isChineseLocale(). One path fetches a city id, then the China weather URL, and
 * parseChinaWeather reads the reply. The other uses a device fix or geo-IP, reverse-geocodes it to
 * a woeid, runs the YQL forecast query, and parseYahooWeather reads the reply. Fetch and parse
 * methods report by posting Message codes to handler and share their results through fields that
 * updateWeatherViews writes into the views.
 */
package com.mx.syremex.weather;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.R;
import com.mx.syremex.navigation.NavigationKeyListener;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.PooledHttpClient;
import com.mx.common.NetworkUtils;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.TaskExecutor;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MxWeatherView implements NavigationKeyListener, ActionReceiver {
    /**
     * Air-quality index from the China response's "aqi" object, or -1 when that object or its
     * fields are missing. updateWeatherViews reads -1 as "no reading" and shows only the PM2.5
     * label.
     */
    int aqi;
    /**
     * Level from the same "aqi" object, cached as "today_aql". It is -1 when missing, and
     * parseYahooWeather always caches -1.
     */
    int aqiLevel;
    /**
     * Current temperature as parsed. updateWeatherViews overwrites it with the converted display
     * value, so after that call it holds what the view shows.
     */
    int temperature;
    int windSpeed;
    String todayTitle;
    /**
     * Condition code that picks the main icon and is passed to layout.changeWeather. It starts
     * from the preference saved by parseChinaWeather and defaults to -1; clearViews resets it to
     * -1.
     */
    int weatherCode;
    /**
     * Display text for today's low/high, built by whichever parser ran last.
     */
    String todayRange;
    /**
     * Animated background layer. Parsers call changeWeather(code, 100) after new data; the panel
     * callbacks call changeWeather(code, 0) to redraw.
     */
    public MxWeatherLayout layout = null;
    ViewGroup rootView;
    private LinearLayout bottomBar;
    LinearLayout contentLayout;
    TextView cityView;
    private TextView tempSummaryView;
    TextView day1Name;
    TextView day1Temp;
    TextView day2Name;
    TextView day2Temp;
    TextView day3Name;
    TextView day3Temp;
    TextView day4Name;
    TextView day4Temp;
    TextView currentTemp;
    TextView rangeView;
    TextView titleView;
    TextView windView;
    TextView aqiLevelView;
    TextView pmView;
    private TextView statusText;
    ImageView mainIcon;
    ImageView locationIcon;
    ImageView day1Icon;
    ImageView day2Icon;
    ImageView day3Icon;
    ImageView day4Icon;
    /**
     * Id substituted into R.string.weather_china_url. fetchChinaCityId sets it from
     * "_weather_cityid", or the startup path reads it from the "weahter_city_woeid" preference.
     */
    String cityWoeid;
    /**
     * Id appended to forecastUrlBase. fetchWoeid sets it from the reverse lookup, or the startup
     * path copies it from cityWoeid, since both paths share one preference key.
     */
    String woeid;
    Context context;
    SharedPreferences prefs;
    public SQLiteDatabase database = null;
    /**
     * Last reverse-lookup URL built by fetchWoeid.
     */
    String requestUrl = null;
    /**
     * Preference key under which parseChinaWeather saves the code and the constructor restores it,
     * so the background can be drawn before any fetch.
     */
    final String weatherCodeKey = "weatherCode";

    /**
     * Next-day entries for the bottom bar; only the first four are shown. Rows reuse
     * LocationRecord: name holds the condition code, areaId the temperature text and country the
     * day label. Each parser clears and refills the list.
     */
    ArrayList<LocationRecord> forecasts = new ArrayList<LocationRecord>();

    /**
     * YQL placefinder query prefix, ending in an opening quote (%27). fetchWoeid closes it after
     * "latitude,longitude".
     */
    String geoUrl = "http://query.yahooapis.com/v1/public/yql?format=json&q=select%20*%20from%20geo.placefinder%20where%20gflags=%27R%27%20and%20text=%27";
    /**
     * Forecast query prefix. fetchOverseasWeather appends the woeid and a fixed unit suffix.
     */
    final String forecastUrlBase = "http://query.yahooapis.com/v1/public/yql?format=json&q=select%20*%20from%20weather.forecast%20where%20woeid=%20";
    /**
     * Both coordinates stay 0 until a device fix or geo-IP reply sets them;
     * lookupLastKnownLocation resets them to 0 first.
     */
    double longitude = 0;
    double latitude = 0;
    /**
     * City shown in cityView, and the value matched against the city column of weather_table.
     * parseYahooWeather replaces it only when it is null or when locationResolved is set.
     */
    String cityName = null;
    ProgressBar progressBar = null;
    private View refreshView;
    /**
     * Lets showPanel skip the redraw on the first orientation mismatch it sees; it is cleared
     * after the first showPanel call.
     */
    private boolean firstResume = true;
    /**
     * Last configuration orientation seen. showPanel, onDragEnd and checkOrientationChange compare
     * against it to detect rotation.
     */
    private int orientation = -1;
    private final String tag = MxWeatherView.class.getSimpleName();
    /**
     * Registered for GPS updates by requestLocation when neither provider has a last-known fix.
     */
    private final LocationListener locationListener = new WeatherLocationListener(
            this);
    LocationManager locationManager;
    /**
     * Added by requestLocation on the GPS path and removed by lookupLastKnownLocation once a fix
     * is used.
     */
    GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);
    /**
     * Set when coordinates came from a fix or geo-IP, or when fetchWoeid starts. The next
     * parseYahooWeather then takes the city name from the forecast and clears the flag.
     */
    Boolean locationResolved = false;
    /**
     * Set once the user opens the city dialog. From then on fetchWoeid, lookupLastKnownLocation
     * and requestLocation stop replacing the chosen city with a located one.
     */
    Boolean userSelected = false;
    /**
     * Receiver of every status Message here; each message carries only a what code and, for
     * what=1, the woeid as obj.
     */
    Handler handler = new WeatherHandler(this);

    /**
     * Builds the view tree, restores cached weather, then starts a refresh. It also registers for
     * the network-enabled broadcast that reruns the same refresh.
     */
    public MxWeatherView(final Context context) {
        this.context = context;
        // Recorded so later callbacks can tell that the device rotated since construction.
        orientation = this.context.getResources().getConfiguration().orientation;
        rootView = null;
        // Inflated without a parent. adjustLayout casts the root's layout params to
        // FrameLayout.LayoutParams, so the caller must attach the root to a FrameLayout or give it
        // such params before calling adjustLayout.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.mx_weather_main, null);
        locationIcon = (ImageView) rootView
                .findViewById(R.id.location_status_icon);
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.loading_progressbar);
        layout = (MxWeatherLayout) rootView.findViewById(R.id.animate_bg_layer);
        contentLayout = (LinearLayout) rootView
                .findViewById(R.id.weather_content_layout);
        prefs = this.context.getSharedPreferences("Weather", Context.MODE_PRIVATE);
        // Restored early so showPanel can draw a background before any network reply.
        weatherCode = prefs.getInt(weatherCodeKey, -1);

        ImageView closeView = (ImageView) rootView
                .findViewById(R.id.weather_close_button);

        bottomBar = (LinearLayout) rootView
                .findViewById(R.id.weather_forcast_layout);
        tempSummaryView = (TextView) rootView
                .findViewById(R.id.weater_temperatures_summary);

        day1Name = (TextView) rootView
                .findViewById(R.id.weather_future_time_text1);
        day2Name = (TextView) rootView
                .findViewById(R.id.weather_future_time_text2);
        day3Name = (TextView) rootView
                .findViewById(R.id.weather_future_time_text3);
        day4Name = (TextView) rootView
                .findViewById(R.id.weather_future_time_text4);

        day1Temp = (TextView) rootView
                .findViewById(R.id.weather_future_temperature_text1);
        day2Temp = (TextView) rootView
                .findViewById(R.id.weather_future_temperature_text2);
        day3Temp = (TextView) rootView
                .findViewById(R.id.weather_future_temperature_text3);
        day4Temp = (TextView) rootView
                .findViewById(R.id.weather_future_temperature_text4);

        day1Icon = (ImageView) rootView
                .findViewById(R.id.weather_future_icon1);
        day2Icon = (ImageView) rootView
                .findViewById(R.id.weather_future_icon2);
        day3Icon = (ImageView) rootView
                .findViewById(R.id.weather_future_icon3);
        day4Icon = (ImageView) rootView
                .findViewById(R.id.weather_future_icon4);
        rangeView = (TextView) rootView
                .findViewById(R.id.weater_temperatures_range);
        titleView = (TextView) rootView.findViewById(R.id.weather_type_text);

        windView = (TextView) rootView
                .findViewById(R.id.weater_wind_speed_text);
        aqiLevelView = (TextView) rootView
                .findViewById(R.id.weater_aqi_level_text);

        statusText = (TextView) rootView.findViewById(R.id.weather_error_text);
        // The error text doubles as a retry button, and the location icon as a reload button. Both
        // hand control to listener classes that receive this instance.
        statusText.setOnClickListener(new RetryClickListener(this));
        locationIcon.setOnClickListener(new ReloadClickListener(this));

        LinearLayout backBtn = (LinearLayout) rootView
                .findViewById(R.id.back_button);
        backBtn.setOnClickListener(new BackClickListener(this));

        View shareBtn = rootView.findViewById(R.id.share_button);
        shareBtn.setOnClickListener(new ShareClickListener(this));

        closeView.setOnClickListener(new SettingsClickListener(this));
        if (rootView != null) {
            mainIcon = (ImageView) rootView
                    .findViewById(R.id.weather_mainview_icon);

            currentTemp = (TextView) rootView
                    .findViewById(R.id.weather_temperatures_current);
            cityView = (TextView) rootView.findViewById(R.id.weather_location);
            pmView = (TextView) rootView.findViewById(R.id.weather_currentpm);

            refreshView = rootView.findViewById(R.id.weather_refresh_button);
            refreshView.setOnClickListener(new RefreshClickListener(this));
        }

        // The database must be assigned before loadDefaultCities. parseYahooWeather, which it may
        // call, queries and inserts into weather_table.
        database = BrowserDatabaseHelper.getInstance().getCommonDatabase();
        // Shows the saved response, or the empty state, before the refresh below, so the panel is
        // never blank while fetching.
        loadDefaultCities();

        // True when no fetch has succeeded today for the active locale. In that case the full
        // location lookup runs; otherwise the saved id is refetched directly.
        Boolean updateNeeded = needsLocationRefresh();
        if (updateNeeded) {
            requestLocation();
        } else {
            prefs = this.context.getSharedPreferences("Weather", Context.MODE_PRIVATE);
            cityWoeid = prefs.getString("weahter_city_woeid", null);
            woeid = cityWoeid;
            BrowserConfig.getInstance();
            // These are the same messages fetchChinaCityId (what=6, no obj) and fetchWoeid
            // (what=1, woeid as obj) post once they resolve an id. Reusing them skips the lookup.
            if (BrowserConfig.isChineseLocale()) {
                Message msg = Message.obtain(handler, 6, 0, 0, null);
                msg.sendToTarget();
            } else {
                Message msg = Message.obtain(handler, 1, 0, 0, woeid);
                msg.sendToTarget();
            }
        }
        // onReceiveAction repeats the startup sequence when this action arrives.
        BroadcastRegistry.getInstance().registerListener("com.mx.action.network.enabled", this);
    }

    /**
     * Sets userSelected before showing the dialog, so location results still in flight no longer
     * overwrite the city. The picked city comes back through WeatherLoadCallback.
     */
    void showCitySelectDialog() {
        userSelected = true;
        WeatherSearchDialog dialog = new WeatherSearchDialog(context, database, layout);
        dialog.setCitySelectListener(new WeatherLoadCallback(this));
        dialog.show();
    }

    /**
     * Restores state from the JSON the parsers cache: "today_*" keys plus a "weahter_future" array
     * whose entries carry code, temp and day_of_week, as parseChinaWeather writes them. The aqi
     * field is not read and keeps its previous value.
     */
    void parseCachedWeather(final String mJson, final String city) {
        try {
            JSONObject todayObj = new JSONObject(mJson);
            // A missing key throws and skips every later assignment, but the what=2 message below
            // is still posted because it follows the catch.
            windSpeed = todayObj.getInt("today_speed");
            temperature = todayObj.getInt("today_temp");
            todayTitle = todayObj.getString("today_title");
            weatherCode = todayObj.getInt("today_code");
            aqiLevel = todayObj.getInt("today_aql");
            cityName = city;
            todayRange = todayObj.getString("today_range");
            layout.changeWeather(weatherCode, 100);
            JSONArray forecastObj = todayObj.getJSONArray("weahter_future");
            // The list is cleared first so rows from an earlier city do not remain. add(i, record)
            // then appends, because i always equals the current size.
            forecasts.clear();
            for (int i = 0; i < forecastObj.length(); i++) {
                LocationRecord record = new LocationRecord();
                JSONObject dayObj = forecastObj.getJSONObject(i);
                record.name = dayObj.getString("code");
                record.areaId = dayObj.getString("temp");
                record.country = dayObj.getString("day_of_week");
                forecasts.add(i, record);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message msg = Message.obtain(handler, 2, 0, 0, null);
        msg.sendToTarget();
    }

    /**
     * Blocks the calling thread on getContent and treats any exception as no result. On failure
     * nothing is saved and no message is posted.
     */
    void fetchChinaWeather() {
        PooledHttpClient client = new PooledHttpClient();
        String result;
        try {
            result = client.getContent(context.getResources().getString(
                    R.string.weather_china_url, cityWoeid), 4);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = null;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            result = null;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        if (result != null) {
            // Stored in the same yyyy-MM-dd form that needsLocationRefresh compares. Together with
            // the false first-location flag, this makes the rest of today skip the location
            // lookup.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("weahter_today_first_location", false);
            editor.putString("weahter_location_date", today);
            // Saves the raw response under the key loadDefaultCities reads, so the next start
            // shows it before refetching.
            editor.putString("weahter_china_default_cities", result);
            editor.putString("weahter_default_china_city_name", cityName);
            editor.putString("weahter_city_woeid", cityWoeid.trim());
            editor.commit();
            parseChinaWeather(result);
        }
    }

    /**
     * Overseas counterpart of fetchChinaWeather. It fetches the forecast for woeid, saves it under
     * the _overseas keys that needsLocationRefresh and loadDefaultCities read for non-Chinese
     * locales, then parses it.
     */
    void fetchOverseasWeather() {
        String url = forecastUrlBase + woeid + "%20&u%20=%20%E2%80%9Cf%22";
        PooledHttpClient client = new PooledHttpClient();
        try {
            String result = client.getContent(url, 4);
            if (result != null) {
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("weahter_today_first_location_overseas", false);
                editor.putString("weahter_location_date_overseas", today);
                editor.putString("weahter_china_default_cities_overseas", result);
                editor.putString("weahter_default_overseas_city_name", cityName);
                // Same key the China path uses, so it holds whichever id the active path saved
                // last; the startup path copies it into both id fields.
                editor.putString("weahter_city_woeid", woeid);
                editor.commit();
                parseYahooWeather(result);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the city id for the China path and posts what=6 with it stored in cityWoeid. A
     * network failure, or a reply without "_weather_cityid", posts nothing.
     */
    void fetchChinaCityId() {
        PooledHttpClient client = new PooledHttpClient();
        String result;
        try {
            result = client.getContent(context.getResources().getString(
                    R.string.weather_city_id_url), 4);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = null;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        if (result != null) {
            try {
                cityWoeid = new JSONObject(result).getString("_weather_cityid");
                Message msg = Message.obtain(handler, 6, 0, 0, null);
                msg.sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverse-geocodes the current coordinates to a woeid and posts it as the obj of a what=1
     * message.
     */
    void fetchWoeid() {
        // Set before the request, so the next parseYahooWeather names the city after the located
        // place instead of the saved name.
        locationResolved = true;
        PooledHttpClient client = new PooledHttpClient();
        // The reverse lookup takes "latitude,longitude".
        requestUrl = geoUrl + latitude + "," + longitude + "%27";
        String result;
        try {
            result = client.getContent(requestUrl, 4);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = null;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        // Skipped once the user picked a city, so a slow lookup cannot replace the choice. The
        // chained assignment stores the woeid in the field and in the message.
        if (result != null && !userSelected) {
            try {
                String resultWoeid = woeid = new JSONObject(result).getJSONObject("query")
                        .getJSONObject("results").getJSONObject("Result")
                        .getString("woeid");
                Message msg = Message.obtain(handler, 1, 0, 0, resultWoeid);
                msg.sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets coordinates from a geo-IP JSON reply with "latitude" and "longitude". It posts what=4
     * for a negative longitude (west of the prime meridian) and what=0 otherwise; for example,
     * -74.0 gives 4 and 116.4 gives 0.
     */
    void fetchGeoIpLocation() {
        String result = null;
        PooledHttpClient client = new PooledHttpClient();
        try {
            result = client.getContent("http://www.telize.com/geoip", 4);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed request leaves result null and posts nothing; a reply missing either coordinate
        // throws before any message is sent.
        if (result != null) {
            try {
                locationResolved = true;
                JSONObject geo = new JSONObject(result);
                longitude = geo.getDouble("longitude");
                latitude = geo.getDouble("latitude");
                if (longitude < 0.0) {
                    Message msg = Message.obtain(handler, 4, 0, 0, null);
                    msg.sendToTarget();
                } else {
                    Message msg = Message.obtain(handler, 0, 0, 0, null);
                    msg.sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Retries a last-known fix from the best enabled provider under the same coarse, low-power
     * criteria as requestLocation. If a fix exists and the user has not chosen a city, it submits
     * the reverse-lookup task.
     */
    void lookupLastKnownLocation() {
        longitude = 0.0;
        latitude = 0.0;
        locationResolved = true;
        LocationManager manager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        Location lastKnownLocation = manager.getLastKnownLocation(manager
                .getBestProvider(criteria, true));
        if (lastKnownLocation != null && !userSelected) {
            longitude = lastKnownLocation.getLongitude();
            latitude = lastKnownLocation.getLatitude();
            // Uses the locationManager field that requestLocation's overseas branch assigns, so
            // that branch must have run before this method.
            locationManager.removeGpsStatusListener(gpsStatusListener);
            ViewTaskBottomEnd gpsLookupTask = new ViewTaskBottomEnd(this);
            TaskExecutor.getInstance().submit(gpsLookupTask);
        }
    }

    /**
     * Fills every view from the shared fields and undoes clearViews' hidden state. It touches
     * views, so it must run on the UI thread.
     */
    void updateWeatherViews() {
        contentLayout.setClickable(true);
        locationIcon.setVisibility(View.VISIBLE);
        day1Icon.setVisibility(View.VISIBLE);
        day2Icon.setVisibility(View.VISIBLE);
        day3Icon.setVisibility(View.VISIBLE);
        day4Icon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Maps the condition code to one of six icon groups; any code not listed, including the -1
        // from clearViews, gets the unknown icon. For example, 19 gives sand and 26 gives sun.
        switch (weatherCode) {
            case 0:
            case 1:
            case 2:
            case 23:
            case 24:
            case 37:
            case 38:
            case 39:
                mainIcon.setImageResource(R.drawable.tool_weather_logo_wind_small);
                break;
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 17:
            case 35:
            case 40:
            case 45:
            case 47:
                mainIcon.setImageResource(R.drawable.tool_weather_logo_rain_small);
                break;
            case 5:
            case 6:
            case 7:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 41:
            case 42:
            case 43:
            case 46:
                mainIcon.setImageResource(R.drawable.tool_weather_logo_snow_small);
                break;
            case 19:
                mainIcon.setImageResource(R.drawable.tool_weather_logo_sand_small);
                break;
            case 20:
            case 21:
            case 22:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 44:
                mainIcon.setImageResource(R.drawable.tool_weather_logo_sun_small);
                break;
            case 31:
            case 32:
            case 33:
            case 34:
            case 36:
                mainIcon.setImageResource(R.drawable.tool_weather_logo_unknown_small);
                break;
            default:
                mainIcon.setImageResource(R.drawable.tool_weather_logo_unknown_small);
                break;
        }
        // The index picks the column, and entries past the fourth fall to the default branch and
        // are ignored. Each name must be a decimal integer, or parseInt throws.
        for (int i = 0; i < forecasts.size(); i++) {
            switch (i) {
                case 0:
                    day1Name.setText(forecasts.get(i).country);
                    day1Temp.setText(forecasts.get(i).areaId);
                    setWeatherIcon(day1Icon, Integer.parseInt(forecasts.get(i).name));
                    break;
                case 1:
                    day2Name.setText(forecasts.get(i).country);
                    day2Temp.setText(forecasts.get(i).areaId);
                    setWeatherIcon(day2Icon, Integer.parseInt(forecasts.get(i).name));
                    break;
                case 2:
                    day3Name.setText(forecasts.get(i).country);
                    day3Temp.setText(forecasts.get(i).areaId);
                    setWeatherIcon(day3Icon, Integer.parseInt(forecasts.get(i).name));
                    break;
                case 3:
                    day4Name.setText(forecasts.get(i).country);
                    day4Temp.setText(forecasts.get(i).areaId);
                    setWeatherIcon(day4Icon, Integer.parseInt(forecasts.get(i).name));
                    break;
                default:
                    break;
            }
        }
        cityView.setText(cityName);
        String country = context.getResources().getConfiguration().locale.getCountry();
        // Temperatures arrive in Fahrenheit; convert outside these regions
        if (!country.equals("US") && !country.equals("CN")
                && !country.equals("HK") && !country.equals("TW")) {
            // Integer arithmetic truncates toward zero: 77 becomes 45*5/9 = 25, 33 becomes 5/9 =
            // 0, and 20 becomes -60/9 = -6. The locale alone decides, whichever parser produced
            // the number.
            temperature = (temperature - 32) * 5 / 9;
        }
        currentTemp.setText(temperature + "°");
        // Replaces the empty state's placeholders that clearViews set.
        tempSummaryView.setText(temperature + "°");
        statusText.setText("");
        rangeView.setText(todayRange);
        titleView.setText(todayTitle);
        windView.setText(context.getString(R.string.weather_wind_speed,
                Integer.valueOf(windSpeed)));
        BrowserConfig.getInstance();
        if (BrowserConfig.isChineseLocale()) {
            // On the Chinese locale an aqi of -1 shows only the label. Any other value is appended
            // and classed below.
            pmView.setText(aqi == -1 ? "PM2.5  " : "PM2.5  " + aqi);
            if (aqi != -1) {
                // Bands: 0–50 excellent, 51–100 good, 101–150 light, 151–200 moderate, 201–300
                // heavy, anything else severe; for example, 120 gives light pollution. Each band
                // returns early, so the final clear below runs only off the Chinese locale or when
                // aqi is -1.
                if (aqi >= 0 && aqi <= 50) {
                    aqiLevelView.setText(context.getString(R.string.weather_aqi_excellent));
                    return;
                }
                if (aqi > 50 && aqi <= 100) {
                    aqiLevelView.setText(context.getString(R.string.weather_aqi_good));
                    return;
                }
                if (aqi > 100 && aqi <= 150) {
                    aqiLevelView.setText(context.getString(R.string.weather_aqi_light_pollution));
                    return;
                }
                if (aqi > 150 && aqi <= 200) {
                    aqiLevelView.setText(context.getString(R.string.weather_aqi_moderate_pollution));
                    return;
                }
                if (aqi > 200 && aqi <= 300) {
                    aqiLevelView.setText(context.getString(R.string.weather_aqi_heavy_pollution));
                    return;
                }
                aqiLevelView.setText(context.getString(R.string.weather_aqi_severe_pollution));
                return;
            }
        }
        aqiLevelView.setText("");
    }

    /**
     * Reports whether weather_table already has a row for this city with a non-null area_id.
     * parseYahooWeather uses the answer to choose between update and insert.
     */
    private boolean hasCachedCity(final String location) {

        // Single quotes are doubled for the SQL literal, so St. John's becomes city= 'St.
        // John''s'. location must be non-null because replace is called on it.
        String selectionWherem = "city= '"
                + location.replace("'", "''") + "'";

        Cursor cur = database.query("weather_table", null, selectionWherem,
                null, null, null, null);
        if (null != cur) {
            try {
                // Only the first matching row counts. A disk I/O error also ends in false, and the
                // cursor is closed on every path.
                if (cur.moveToFirst()) {
                    String weatherDate = cur.getString(cur
                            .getColumnIndexOrThrow("area_id"));
                    if (weatherDate != null) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (SQLiteDiskIOException e) {
                e.printStackTrace();
            } finally {
                cur.close();
            }
        }
        return false;
    }

    /**
     * Returns the cached history_data for a city only if its update_date equals today's
     * yyyy-MM-dd. A row from an earlier day, no row, or a disk error returns null.
     */
    final String getCachedWeather(final String fileName) {
        String today = null;
        String result = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        today = sdf.format(new Date()).toString();
        String selectionWherem = "city= '"
                + fileName.replace("'", "''") + "'";

        Cursor cur = database.query("weather_table", null, selectionWherem,
                null, null, null, null);
        if (null != cur) {
            try {
                if (cur.moveToFirst()) {
                    result = cur
                            .getString(cur
                                    .getColumnIndexOrThrow("history_data"));
                    String dbDate = cur
                            .getString(cur
                                    .getColumnIndexOrThrow("update_date"));
                    if (today.equals(dbDate)) {
                        return result;
                    } else {
                        result = null;
                    }
                }
            } catch (SQLiteDiskIOException e) {
                e.printStackTrace();
            } finally {
                cur.close();
            }
        }
        return result;
    }

    /**
     * Queues a CacheWriteTask with BackgroundExecutor instead of writing here, so the row may not
     * be updated yet when this returns.
     */
    private void cacheWeatherData(final String fileName,
                                         final String mJson) {
        BackgroundExecutor.getInstance().execute(
                new CacheWriteTask(this, mJson, fileName));

    }

    /**
     * Returns true when the saved date for the active locale differs from today or the
     * first-location flag is still set. For example, nothing saved gives a null date and true; the
     * same date with the flag false gives false.
     */
    private Boolean needsLocationRefresh() {
        Boolean canDo = false;
        String previousDateStr = null;
        Boolean firstLocation = false;
        prefs = context.getSharedPreferences("Weather", Context.MODE_PRIVATE);
        BrowserConfig.getInstance();
        if (BrowserConfig.isChineseLocale()) {
            firstLocation = prefs.getBoolean("weahter_today_first_location",
                    true);
            previousDateStr = prefs.getString("weahter_location_date", null);
        } else {
            previousDateStr = prefs.getString(
                    "weahter_location_date_overseas", null);
            firstLocation = prefs.getBoolean(
                    "weahter_today_first_location_overseas", true);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();
        String newDStr = sdf.format(currentDate);
        String currentDateStr = newDStr.toString();
        if (!currentDateStr.equals(previousDateStr)) {
            canDo = true;
        } else {
            // The flag defaults to true, so a date saved without the flag still triggers a
            // refresh. Only the fetch methods write both together.
            canDo = firstLocation ? true : false;
        }
        return canDo;
    }

    /**
     * Shows the raw response saved by the last successful fetch for the active locale, or the
     * empty state when there is none. The parsers called here also post what=2 and write
     * weather_table, just as they do after a live fetch.
     */
    private void loadDefaultCities() {
        String cachedWeatherXml = null;
        prefs = context.getSharedPreferences("Weather", Context.MODE_PRIVATE);
        BrowserConfig.getInstance();
        if (BrowserConfig.isChineseLocale()) {
            cityName = prefs.getString("weahter_default_china_city_name", null);
            cachedWeatherXml = prefs
                    .getString("weahter_china_default_cities", null);
            if (cachedWeatherXml != null) {
                parseChinaWeather(cachedWeatherXml);
            } else {
                clearViews();
            }
        } else {
            // Cleared so parseYahooWeather keeps the saved city name rather than the one inside
            // the saved response.
            locationResolved = false;
            cityName = prefs.getString("weahter_default_overseas_city_name",
                    null);
            cachedWeatherXml = prefs.getString(
                    "weahter_china_default_cities_overseas", null);
            if (cachedWeatherXml != null) {
                parseYahooWeather(cachedWeatherXml);
            } else {
                clearViews();
            }
        }
    }

    /**
     * Puts the panel into its empty/error state, the reverse of updateWeatherViews. Removing the
     * background's children makes the next showPanel or onDragEnd redraw it.
     */
    final void clearViews() {
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
        contentLayout.setClickable(false);
        day1Icon.setVisibility(View.GONE);
        day2Icon.setVisibility(View.GONE);
        day3Icon.setVisibility(View.GONE);
        day4Icon.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        locationIcon.setVisibility(View.GONE);
        day1Name.setText("");
        day1Temp.setText("");
        day2Name.setText("");
        day2Temp.setText("");
        day3Name.setText("");
        day3Temp.setText("");
        day4Name.setText("");
        day4Temp.setText("");
        statusText.setText(context.getResources().getString(
                R.string.weather_cannot_load));
        tempSummaryView.setText("N/A°");
        rangeView.setText("");
        titleView.setText("");
        windView.setText(context.getResources().getString(
                R.string.weather_wind_value));
        aqiLevelView.setText("");
        currentTemp.setText("N/A°");
        cityView.setText(context.getResources().getString(
                R.string.weather_cannot_load));
        pmView.setText("PM2.5  ");
        // A later changeWeather call or icon switch then receives -1, which the icon switches map
        // to unknown.
        weatherCode = -1;
    }

    /**
     * Reads a YQL forecast reply at query.results.channel. It fills the shared fields and
     * forecasts, caches a summary in weather_table, and posts what=2. A JSONException from the
     * required parts skips all of that, including the message.
     */
    final void parseYahooWeather(final String mJson) {
        try {
            JSONObject todayObj = new JSONObject();
            JSONArray forecastObj = null;
            JSONObject result = new JSONObject(mJson);
            JSONObject query = result.getJSONObject("query");
            JSONObject results = query.getJSONObject("results");
            JSONObject channel = results.getJSONObject("channel");
            JSONObject location = channel.getJSONObject("location");
            // The name is replaced only when none is set or a fresh location drove this lookup, so
            // a saved or user-chosen city keeps its name.
            if (cityName == null) {
                cityName = location.getString("city");
            }
            if (locationResolved) {
                cityName = location.getString("city");
                locationResolved = false;
            }
            JSONObject wind = channel.getJSONObject("wind");
            int speed = 0;
            // A missing or non-numeric wind speed leaves 0 rather than failing the whole parse.
            try {
                speed = wind.getInt("speed");
            } catch (Exception e) {
            }
            windSpeed = speed;
            JSONObject item = channel.getJSONObject("item");
            JSONObject todayCond = item.getJSONObject("condition");
            int temp = todayCond.getInt("temp");
            temperature = temp;
            weatherCode = todayCond.getInt("code");
            todayTitle = todayCond.getString("text");
            todayObj.put("today_city", cityName);
            todayObj.put("today_speed", speed);
            todayObj.put("today_temp", temp);
            todayObj.put("today_title", todayTitle);
            todayObj.put("today_aql", -1);
            // A missing forecast array is logged and tolerated: the existing forecasts list and
            // todayRange are left unchanged.
            try {
                forecastObj = item.getJSONArray("forecast");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray forecastObjCache = new JSONArray();

            int lowF = -1;
            int heighF = -1;
            int lowC = -1;
            int heighC = -1;
            if (forecastObj != null) {
                forecasts.clear();
                for (int i = 0; i < forecastObj.length(); i++) {
                    LocationRecord record = new LocationRecord();
                    JSONObject objMem = new JSONObject(forecastObj.get(i)
                            .toString());
                    // Entry 0 is today and only sets todayRange. Entries 1 onward become forecast
                    // rows at index i-1, so the bottom bar starts at tomorrow.
                    if (i == 0) {
                        if (!context.getResources().getConfiguration().locale
                                .getCountry().equals("US")) {
                            lowF = Integer.valueOf(objMem
                                    .getString("low"));
                            heighF = Integer.valueOf(objMem
                                    .getString("high"));
                            // Fahrenheit to Celsius with truncating integers, used for every
                            // locale country except US. For example, low 50 and high 68 give
                            // 18*5/9 = 10 and 36*5/9 = 20, so "10°C ~ 20°C".
                            lowC = (lowF - 32) * 5 / 9;
                            heighC = (heighF - 32) * 5 / 9;
                            todayRange = lowC + "°C ~ " + heighC + "°C";
                        } else {
                            todayRange = objMem.getString("low") + "°F ~ "
                                    + objMem.getString("high") + "°F";
                        }
                        todayObj.put("today_code", weatherCode);
                        todayObj.put("today_range", todayRange);
                    } else {
                        record.country = objMem.getString("day");
                        record.name = objMem.getString("code");
                        if (!context.getResources().getConfiguration().locale
                                .getCountry().equals("US")) {
                            lowF = Integer.valueOf(objMem
                                    .getString("low"));
                            heighF = Integer.valueOf(objMem
                                    .getString("high"));
                            lowC = (lowF - 32) * 5 / 9;
                            heighC = (heighF - 32) * 5 / 9;

                            record.areaId = lowC + "°C ~ " + heighC + "°C";
                        } else {
                            record.areaId = objMem.getString("low") + "°F ~ "
                                    + objMem.getString("high") + "°F";
                        }
                        forecasts.add(i - 1, record);
                        JSONObject newDayObj = new JSONObject();
                        newDayObj.put("day", objMem.getString("day"));
                        newDayObj.put("code", objMem.getString("code"));
                        newDayObj.put("range", lowC + "°F-" + heighC + "°F");
                        forecastObjCache.put(newDayObj);
                    }
                }
            }
            layout.changeWeather(weatherCode, 100);
            todayObj.put("weahter_future", forecastObjCache);

            // An existing row is rewritten through cacheWeatherData; otherwise a new row is
            // inserted at once on this thread.
            if (hasCachedCity(cityName)) {
                cacheWeatherData(cityName, todayObj.toString());
            } else {
                String city = cityName;
                String mContent = todayObj.toString();
                // area_id is the city's woeid; hasCachedCity only tests that it is non-null. The
                // next parse then finds this row and writes through cacheWeatherData instead of
                // inserting again.
                String id = woeid;
                int history = 1;
                int is_china = 0;

                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd");
                Date currentDate = new Date();
                String str = sdf.format(currentDate);
                String updateDate = str.toString();

                city = city.replace("'", "''");
                ContentValues values = new ContentValues();
                values.put("area_id", id);
                values.put("city", cityName);
                values.put("history", history);
                values.put("is_china", is_china);
                values.put("update_date", updateDate);
                values.put("history_data", mContent);
                database.insert("weather_table", null, values);
            }
            Message msg = Message.obtain(handler, 2, 0, 0, null);
            msg.sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the background layer the root's FrameLayout params and its fixed background drawable.
     * The cast throws if the root has no FrameLayout.LayoutParams.
     */
    public final void adjustLayout() {
        FrameLayout.LayoutParams layoutParms = null;
        layoutParms = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        int screenHeight = layoutParms.height;
        int screenWidth = layoutParms.width;
        if (screenWidth < 0) {
            screenWidth = AppUtils.getScreenSize(rootView.getContext()).x;
        }
        try {
            layout.setLayoutParams(layoutParms);
            layout.setBackgroundResource(R.drawable.mx_layer_bg);
            layout.setLayoutParams(layoutParms);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
    }

    /**
     * Starts locating the user. The Chinese locale submits the city-id task. Otherwise it tries a
     * last-known fix, then GPS, and falls back to FallbackLocationTask. The progress bar appears
     * only when a network is available.
     */
    private void requestLocation() {
        if (NetworkUtils.isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        BrowserConfig.getInstance();
        if (BrowserConfig.isChineseLocale()) {
            ViewTaskBottomCenter getCityIdTask = new ViewTaskBottomCenter(this);
            TaskExecutor.getInstance().submit(getCityIdTask);
        } else {
            locationManager = ((LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE));
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // getBestProvider with true considers only enabled providers. A null result sends
            // control straight to the fallback task.
            String provider = locationManager.getBestProvider(criteria, true);
            Location location = null;
            if (provider == null) {
            } else {
                location = locationManager.getLastKnownLocation(provider);
                // With no fix from the best provider, it tries GPS's last fix. If that is also
                // missing, it registers continuous updates (0 ms, 0 m) and a GPS status listener.
                if (location == null) {
                    locationManager = ((LocationManager) context
                            .getSystemService(Context.LOCATION_SERVICE));
                    LocationProvider mProvider = locationManager
                            .getProvider(LocationManager.GPS_PROVIDER);
                    if (mProvider != null) {
                        String providerName = mProvider.getName();
                        location = locationManager
                                .getLastKnownLocation(providerName);
                        if (location == null) {
                            locationManager.requestLocationUpdates(providerName,
                                    0L, 0.0f, locationListener);
                        }
                        locationManager.addGpsStatusListener(gpsStatusListener);
                    }
                    // Whatever GPS returned is cleared here, so this branch always ends by
                    // submitting FallbackLocationTask while the registered listeners wait for a
                    // fix.
                    location = null;
                }
            }
            // Only a fix from the best provider reaches this branch. It records the coordinates
            // and submits the reverse-lookup task unless the user already chose a city.
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                locationResolved = true;
                if (!userSelected) {
                    ViewTaskBottomEnd gpsLookupTask = new ViewTaskBottomEnd(this);
                    TaskExecutor.getInstance().submit(gpsLookupTask);
                }
            } else {
                FallbackLocationTask usLocationTask = new FallbackLocationTask(this);
                TaskExecutor.getInstance().submit(usLocationTask);
            }
        }
    }

    public final ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Reads the China weather reply. Code 2 posts what=5. Code 1 fills the shared fields and four
     * forecast rows, caches the summary and posts what=2. Any other code posts nothing. A
     * JSONException also posts what=2 and zeroes windSpeed, while fields set before the failure
     * remain.
     */
    final void parseChinaWeather(final String mJson) {
        try {
            JSONObject todayObj = new JSONObject();
            JSONArray forecastObj = new JSONArray();
            // Uses prefs, which the constructor assigns before loadDefaultCities can call this.
            SharedPreferences.Editor editor = prefs.edit();
            JSONObject result = new JSONObject(mJson);
            int error = result.getInt("code");
            if (2 == error) {
                Message msg = Message.obtain(handler, 5, 0, 0, null);
                msg.sendToTarget();
            } else if (1 == error) {
                JSONObject data = result.getJSONObject("data");
                cityName = data.getString("city");
                JSONObject sk = data.getJSONObject("sk");
                // The local shadows the field; both end up with the same value, and the local is
                // the one cached.
                int temperature = sk.getInt("temp");
                this.temperature = temperature;
                todayTitle = data.getString("a_icon_title");
                weatherCode = data.getInt("a_icon");
                if (layout != null) {
                    layout.changeWeather(weatherCode, 100);
                }
                int aqi = 0;
                // If the "aqi" object or either of its fields is missing, both fields become -1.
                // This happens even when aqi was already read.
                try {
                    JSONObject airObj = data.getJSONObject("aqi");
                    aqi = airObj.getInt("aqi");
                    this.aqi = aqi;
                    this.aqiLevel = airObj.getInt("level");
                } catch (JSONException e) {
                    this.aqi = -1;
                    this.aqiLevel = -1;
                    e.printStackTrace();
                }

                // Committed at once so the next construction can restore the code and draw the
                // background before any fetch.
                editor.putInt(weatherCodeKey, weatherCode);
                editor.commit();
                todayRange = data.getString("a_temp");
                int speed = 0;
                try {
                    speed = data.getInt("a_speed");
                } catch (JSONException e) {
                    speed = 0;
                    e.printStackTrace();
                }
                windSpeed = speed;
                todayObj.put("today_city", cityName);
                todayObj.put("today_speed", speed);
                todayObj.put("today_temp", temperature);
                todayObj.put("today_title", todayTitle);
                todayObj.put("today_code", weatherCode);
                todayObj.put("today_range", todayRange);
                todayObj.put("today_aql", aqiLevel);

                // Prefixes b to e carry the next four days in order. Each day feeds both a
                // forecast row for the views and a JSON entry for the cache.
                LocationRecord record2 = new LocationRecord();
                record2.name = data.getString("b_icon");
                record2.areaId = data.getString("b_temp");
                JSONObject newDayObj2 = new JSONObject();
                newDayObj2.put("code", data.getString("b_icon"));
                newDayObj2.put("temp", data.getString("b_temp"));
                LocationRecord record3 = new LocationRecord();
                record3.name = data.getString("c_icon");
                record3.areaId = data.getString("c_temp");
                JSONObject newDayObj3 = new JSONObject();
                newDayObj3.put("code", data.getString("c_icon"));
                newDayObj3.put("temp", data.getString("c_temp"));
                LocationRecord record4 = new LocationRecord();
                record4.name = data.getString("d_icon");
                record4.areaId = data.getString("d_temp");
                JSONObject newDayObj4 = new JSONObject();
                newDayObj4.put("code", data.getString("d_icon"));
                newDayObj4.put("temp", data.getString("d_temp"));
                LocationRecord record5 = new LocationRecord();
                record5.name = data.getString("e_icon");
                record5.areaId = data.getString("e_temp");
                JSONObject newDayObj5 = new JSONObject();
                newDayObj5.put("code", data.getString("e_icon"));
                newDayObj5.put("temp", data.getString("e_temp"));

                // Day labels follow the weekday in GMT+8, not the device zone; for example, Monday
                // there gives Tuesday through Friday. DAY_OF_WEEK only returns 1–7, so the default
                // branch leaves labels unset only in theory.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
                switch (currentDay) {
                    case Calendar.MONDAY:
                        record2.country = context
                                .getString(R.string.weather_tuesday);
                        record3.country = context
                                .getString(R.string.weather_wednesday);
                        record4.country = context
                                .getString(R.string.weather_thursday);
                        record5.country = context
                                .getString(R.string.weather_friday);
                        newDayObj2.put("day_of_week",
                                context.getString(R.string.weather_tuesday));
                        newDayObj3.put("day_of_week",
                                context.getString(R.string.weather_wednesday));
                        newDayObj4.put("day_of_week",
                                context.getString(R.string.weather_thursday));
                        newDayObj5.put("day_of_week",
                                context.getString(R.string.weather_friday));
                        break;
                    case Calendar.TUESDAY:
                        record2.country = context
                                .getString(R.string.weather_wednesday);
                        record3.country = context
                                .getString(R.string.weather_thursday);
                        record4.country = context
                                .getString(R.string.weather_friday);
                        record5.country = context
                                .getString(R.string.weather_saturday);
                        newDayObj2.put("day_of_week",
                                context.getString(R.string.weather_wednesday));
                        newDayObj3.put("day_of_week",
                                context.getString(R.string.weather_thursday));
                        newDayObj4.put("day_of_week",
                                context.getString(R.string.weather_friday));
                        newDayObj5.put("day_of_week",
                                context.getString(R.string.weather_saturday));
                        break;
                    case Calendar.WEDNESDAY:
                        record2.country = context
                                .getString(R.string.weather_thursday);
                        record3.country = context
                                .getString(R.string.weather_friday);
                        record4.country = context
                                .getString(R.string.weather_saturday);
                        record5.country = context
                                .getString(R.string.weather_sunday);
                        newDayObj2.put("day_of_week",
                                context.getString(R.string.weather_thursday));
                        newDayObj3.put("day_of_week",
                                context.getString(R.string.weather_friday));
                        newDayObj4.put("day_of_week",
                                context.getString(R.string.weather_saturday));
                        newDayObj5.put("day_of_week",
                                context.getString(R.string.weather_sunday));
                        break;
                    case Calendar.THURSDAY:
                        record2.country = context
                                .getString(R.string.weather_friday);
                        record3.country = context
                                .getString(R.string.weather_saturday);
                        record4.country = context
                                .getString(R.string.weather_sunday);
                        record5.country = context
                                .getString(R.string.weather_monday);
                        newDayObj2.put("day_of_week",
                                context.getString(R.string.weather_friday));
                        newDayObj3.put("day_of_week",
                                context.getString(R.string.weather_saturday));
                        newDayObj4.put("day_of_week",
                                context.getString(R.string.weather_sunday));
                        newDayObj5.put("day_of_week",
                                context.getString(R.string.weather_monday));
                        break;
                    case Calendar.FRIDAY:
                        record2.country = context
                                .getString(R.string.weather_saturday);
                        record3.country = context
                                .getString(R.string.weather_sunday);
                        record4.country = context
                                .getString(R.string.weather_monday);
                        record5.country = context
                                .getString(R.string.weather_tuesday);
                        newDayObj2.put("day_of_week",
                                context.getString(R.string.weather_saturday));
                        newDayObj3.put("day_of_week",
                                context.getString(R.string.weather_sunday));
                        newDayObj4.put("day_of_week",
                                context.getString(R.string.weather_monday));
                        newDayObj5.put("day_of_week",
                                context.getString(R.string.weather_tuesday));
                        break;
                    case Calendar.SATURDAY:
                        record2.country = context
                                .getString(R.string.weather_sunday);
                        record3.country = context
                                .getString(R.string.weather_monday);
                        record4.country = context
                                .getString(R.string.weather_tuesday);
                        record5.country = context
                                .getString(R.string.weather_wednesday);
                        newDayObj2.put("day_of_week",
                                context.getString(R.string.weather_sunday));
                        newDayObj3.put("day_of_week",
                                context.getString(R.string.weather_monday));
                        newDayObj4.put("day_of_week",
                                context.getString(R.string.weather_tuesday));
                        newDayObj5.put("day_of_week",
                                context.getString(R.string.weather_wednesday));
                        break;
                    case Calendar.SUNDAY:
                        record2.country = context
                                .getString(R.string.weather_monday);
                        record3.country = context
                                .getString(R.string.weather_tuesday);
                        record4.country = context
                                .getString(R.string.weather_wednesday);
                        record5.country = context
                                .getString(R.string.weather_thursday);
                        newDayObj2.put("day_of_week",
                                context.getString(R.string.weather_monday));
                        newDayObj3.put("day_of_week",
                                context.getString(R.string.weather_tuesday));
                        newDayObj4.put("day_of_week",
                                context.getString(R.string.weather_wednesday));
                        newDayObj5.put("day_of_week",
                                context.getString(R.string.weather_thursday));
                        break;
                    default:
                        break;
                }
                forecasts.clear();
                forecasts.add(0, record2);
                forecasts.add(1, record3);
                forecasts.add(2, record4);
                forecasts.add(3, record5);
                forecastObj.put(newDayObj2);
                forecastObj.put(newDayObj3);
                forecastObj.put(newDayObj4);
                forecastObj.put(newDayObj5);
                todayObj.put("weahter_future", forecastObj);

                // The cache write is queued in the background, while what=2 is posted right away.
                cacheWeatherData(cityName, todayObj.toString());

                Message msg = Message.obtain(handler, 2, 0, 0, null);
                msg.sendToTarget();
            }
        } catch (JSONException e) {
            windSpeed = 0;
            Message msg = Message.obtain(handler, 2, 0, 0, null);
            msg.sendToTarget();
            e.printStackTrace();
        }
    }

    /**
     * Applies the same code-to-icon grouping to a forecast column; any code not listed gets the
     * unknown icon.
     */
    private static void setWeatherIcon(ImageView iconView, int weatherCode) {
        switch (weatherCode) {
            case 0:
            case 1:
            case 2:
            case 23:
            case 24:
            case 37:
            case 38:
                iconView.setImageResource(R.drawable.tool_weather_logo_wind_small);
                break;
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 17:
            case 35:
            case 40:
            case 45:
            case 47:
                iconView.setImageResource(R.drawable.tool_weather_logo_rain_small);
                break;
            case 5:
            case 6:
            case 7:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 41:
            case 42:
            case 43:
            case 46:
                iconView.setImageResource(R.drawable.tool_weather_logo_snow_small);
                break;
            case 19:
                iconView.setImageResource(R.drawable.tool_weather_logo_sand_small);
                break;
            case 20:
            case 21:
            case 22:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 44:
                iconView.setImageResource(R.drawable.tool_weather_logo_sun_small);
                break;
            case 31:
            case 32:
            case 33:
            case 34:
            case 36:
                iconView.setImageResource(R.drawable.tool_weather_logo_unknown_small);
                break;
            default:
                iconView.setImageResource(R.drawable.tool_weather_logo_unknown_small);
                break;
        }
    }

    /**
     * Redraws the background when the orientation changed since last seen, except on the first
     * show, and records the new orientation. It also redraws when the layer is empty, as after
     * hidePanel.
     */
    @Override
    public final void showPanel() {
        if (layout != null && context.getResources().getConfiguration().orientation
                != orientation) {
            if (!firstResume) {
                layout.changeWeather(weatherCode, 0);
            }
            orientation = context.getResources().getConfiguration().orientation;
        } else if (layout != null && layout.getChildCount() <= 0) {
            layout.changeWeather(weatherCode, 0);
        }
        firstResume = false;
    }

    /**
     * Same check as showPanel but without the first-show exception, so a rotation always redraws.
     */
    @Override
    public final void onDragEnd() {
        if (layout != null && context.getResources().getConfiguration().orientation
                != orientation) {
            orientation = context.getResources().getConfiguration().orientation;
            layout.changeWeather(weatherCode, 0);
        } else if (layout != null && layout.getChildCount() <= 0) {
            layout.changeWeather(weatherCode, 0);
        }
    }

    /**
     * Drops the background's children, so the next showPanel or onDragEnd finds zero children and
     * redraws.
     */
    @Override
    public final void hidePanel() {
        if (layout != null) {
            layout.removeAllViews();
        }
    }

    @Override
    public final void resetPanel() {
    }

    /**
     * Never consumes a navigation key.
     */
    @Override
    public final boolean consumeKey(int keyCode) {
        return false;
    }

    /**
     * Key events are never handled here.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        return false;
    }

    /**
     * Redraws only on rotation. Unlike showPanel, an empty layer is left alone.
     */
    public final void checkOrientationChange() {
        if (layout != null && context.getResources().getConfiguration().orientation
                != orientation) {
            orientation = context.getResources().getConfiguration().orientation;
            layout.changeWeather(weatherCode, 0);
        }
    }

    /**
     * On the network-enabled broadcast it repeats the constructor's refresh: redisplay the cache,
     * then either locate anew or refetch the saved id. Other actions are ignored.
     */
    @Override
    public void onReceiveAction(Context context, Intent intent) {
        if (intent.getAction().equals("com.mx.action.network.enabled")) {
            loadDefaultCities();
            if (needsLocationRefresh()) {
                requestLocation();
            } else {
                prefs = this.context.getSharedPreferences("Weather", Context.MODE_PRIVATE);
                cityWoeid = prefs.getString("weahter_city_woeid", null);
                woeid = cityWoeid;
                BrowserConfig.getInstance();
                if (BrowserConfig.isChineseLocale()) {
                    Message msg = Message.obtain(handler, 6, 0, 0, null);
                    msg.sendToTarget();
                } else {
                    Message msg = Message.obtain(handler, 1, 0, 0, woeid);
                    msg.sendToTarget();
                }
            }
        }
    }
}
