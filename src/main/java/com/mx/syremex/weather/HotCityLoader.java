/*
 * Reads the hot cities for the current locale from the weather_table table, turning each row's
 * area_id and city into a WeatherData. The dialog schedules it through BackgroundExecutor.post.
 * The collected list is sent to the UI thread, where HotCityResultRunnable hands it to the
 * dialog's showHotCities.
 */
package com.mx.syremex.weather;

import android.database.Cursor;

import com.mx.syremex.BrowserConfig;
import com.mx.braretro.BackgroundExecutor;

import java.util.ArrayList;

final class HotCityLoader
  implements Runnable
{
  final WeatherSearchDialog owner;

  HotCityLoader(WeatherSearchDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    ArrayList resultCities = new ArrayList();
    String selection = null;
    if(BrowserConfig.getInstance().isChineseLocale()){
      // SQLiteDatabase.query places this text after WHERE, so the trailing order by sorts the
      // Chinese list by area_id. The other list has no set order.
      selection = "hot_city=1 and is_china=1 order by area_id asc";
    }else{
      selection = "hot_city=1 and is_china=0";
    }
    Cursor cursor = owner.database.query("weather_table",null,selection,null,null,null,null);
    if(cursor!=null && cursor!=null && cursor.moveToFirst()){
      do{
        WeatherData weatherData = new WeatherData();
        String area_id = cursor.getString(cursor.getColumnIndexOrThrow("area_id"));
        String city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
        weatherData.location = area_id;
        weatherData.description = city;
        resultCities.add(weatherData);
      }while(cursor.moveToNext());
    }
    cursor.close();
    // An empty list is still delivered, and showHotCities then hides the hot city section.
    BackgroundExecutor.getInstance().runOnUi(new HotCityResultRunnable(this, resultCities));
  }
}
