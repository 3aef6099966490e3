/*
 * Holds a screen name, type and path together with a JSONObject using the keys screen_name, type
 * and path; toString returns that JSON.
 */
package com.mx.syremex.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScreenPathObject {
	public String screenName = "";
	public String type = "";
	public String path = "";

	/**
	 * Set once in a constructor and never rebuilt, so later changes to the public fields do not
	 * show in toString.
	 */
	private JSONObject json;

	public ScreenPathObject(String screenName, String type, String path) {
		this.screenName = screenName;
		this.type = type;
		this.path = path;

		json = new JSONObject();

		try {
			json.put("screen_name", this.screenName);
			json.put("type", this.type);
			json.put("path", this.path);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ScreenPathObject(JSONObject json) {
		this.json = json;
		try {
			// A missing key prints the trace; that field and the later ones keep their
			// empty-string defaults.
			this.screenName = json.getString("screen_name");
			this.type = json.getString("type");
			this.path = json.getString("path");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the JSON built by the three-argument constructor, or the one given to the JSONObject constructor.
	 */
	@Override
	public final String toString() {
		return json.toString();
	}
}
