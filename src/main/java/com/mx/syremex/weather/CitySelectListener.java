/*
 * Callback through which the search dialog hands the chosen city to its user.
 */
package com.mx.syremex.weather;

public abstract interface CitySelectListener
{
  public abstract void onCitySelected(WeatherData city);
}
