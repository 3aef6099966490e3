/*
 * Drives the start page's weather view against LocalServer. startAndWait launches the browser and
 * polls until the location reads Beijing. The tests then check the values shown for that city, the
 * values under a zh-CN configuration, a city picked through the search dialog, and that picking a
 * city twice stores it once in the history preference. pickFirstCityFoundFor opens the dialog from
 * the location icon, types a query, waits for results and clicks the first row.
 */
package com.mx.syremex.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MxWeatherViewTest {

    /**
     * String.valueOf turns a null text into the string "null" instead of throwing.
     */
    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.getWindow().getDecorView().findViewById(id)).getText());
    }

    /** The start page once its weather page has shown the city that the weather servers place this machine in. */
    private static Activity startAndWait() throws Exception {
        LocalServer.start();
        Activity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        // Up to 400 rounds of 25 ms, about 10 s, idling the main looper each round so fetched
        // results posted to it reach the views.
        for (int i = 0; i < 400 && !"Beijing".equals(text(browser, R.id.weather_location)); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Fails with the shown text if Beijing never appeared in time.
        assertEquals("Beijing", text(browser, R.id.weather_location));
        return browser;
    }

    @Test
    public void startPageShowsTheWeatherFoundFromThisMachinesLocation() throws Exception {
        Activity browser = startAndWait();
        assertEquals("73°", text(browser, R.id.weather_temperatures_current));
        // The summary field must show the same temperature as the current one.
        assertEquals("73°", text(browser, R.id.weater_temperatures_summary));
        // An empty error text means no fetch error was shown.
        assertEquals("", text(browser, R.id.weather_error_text));
        assertEquals("Sunny", text(browser, R.id.weather_type_text));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inAChineseLocaleTheChinaWeatherServerGivesTemperatureAndAirQuality() throws Exception {
        Activity browser = startAndWait();
        assertEquals("23°", text(browser, R.id.weather_temperatures_current));
        assertEquals("PM2.5  42", text(browser, R.id.weather_currentpm));
        // The level label comes from resources, so it is compared with the resource string, not a
        // literal.
        assertEquals(browser.getString(R.string.weather_aqi_excellent), text(browser, R.id.weater_aqi_level_text));
    }

    @Test
    public void aCityFoundBySearchShowsItsWeather() throws Exception {
        Activity browser = startAndWait();
        // The first row found for "Lon" is expected to be London.
        pickFirstCityFoundFor(browser, "Lon");
        for (int i = 0; i < 400 && !"London".equals(text(browser, R.id.weather_location)); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("London", text(browser, R.id.weather_location));
        // A temperature different from Beijing's shows new data was loaded, not only a new name.
        assertEquals("55°", text(browser, R.id.weather_temperatures_current));
    }

    @Test
    public void aCityPickedAgainIsKeptOnceInTheSearchHistory() throws Exception {
        Activity browser = startAndWait();
        // Two picks of the same first result must still leave one London entry in the history.
        for (int pick = 0; pick < 2; pick++) {
            pickFirstCityFoundFor(browser, "Lon");
        }
        String history = PreferenceManager.getDefaultSharedPreferences(browser).getString("search_oversea_hisoty_cities", "");
        // The history value is passed as the failure message so a failing run shows what was
        // stored.
        assertTrue(history, history.contains("London") && !history.contains("/"));
    }

    private static void pickFirstCityFoundFor(Activity browser, String query) throws InterruptedException {
        // The location icon opens the city search dialog, which is then taken as the latest shown
        // dialog.
        browser.getWindow().getDecorView().findViewById(R.id.location_status_icon).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((TextView) search.findViewById(R.id.weather_search_input)).setText(query);
        ListView cities = (ListView) search.findViewById(R.id.weather_search_city_list);
        // Up to 200 rounds of 25 ms, about 5 s, until the list holds a real result.
        for (int i = 0; i < 200 && !cityFound(cities); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Clicks position 0 with no row view and row id 0.
        cities.performItemClick(null, 0, 0);
    }

    private static boolean cityFound(ListView cities) {
        // A null adapter, or a first row whose location is "000000", does not count as a found
        // city, so polling goes on.
        return cities.getAdapter() != null && !"000000".equals(((WeatherData) cities.getItemAtPosition(0)).location);
    }
}
