/*
 * A plain holder for a place's area id, country and name, with public mutable fields.
 */
package com.mx.syremex.weather;

public final class LocationRecord {
	  public String areaId;
	  public String country;
	  public String name;
}
