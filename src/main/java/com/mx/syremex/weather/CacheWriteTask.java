/*
 * Writes a city's weather JSON and today's date, as yyyy-MM-dd in the device time zone, into each
 * weather_table row whose city column matches, using the view's database on whichever thread runs
 * it.
 */
package com.mx.syremex.weather;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stores the parsed weather of a city in its weather_table row, dated today.
 */
final class CacheWriteTask implements Runnable {
    final MxWeatherView view;
    final String json;
    final String city;

    CacheWriteTask(MxWeatherView view, String json, String city) {
        this.view = view;
        this.json = json;
        this.city = city;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
        values.put("history_data", json);
        values.put("update_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        view.database.update("weather_table", values, "city=?", new String[] { city });
    }
}
