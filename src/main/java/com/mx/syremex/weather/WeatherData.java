/*
 * Carries a city pick: location becomes the woeid, and description yields the name.
 */
package com.mx.syremex.weather;

public final class WeatherData {
    public String location;
    public String description;
}
