/*
 * Parses a usnd push payload whose message field holds JSON as a string, reading nickname, type,
 * link and message; every key is required, and a missing one throws JSONException.
 */
package com.mx.syremex.cloud;

import com.mx.syremex.BrowserConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UsndObject {
	private static final String TAG = UsndObject.class.getSimpleName();

	public String senderUserId;
	public String url;
	public String type;
	public String postscript;

	public UsndObject(String data) throws JSONException {
		this(new JSONObject(data));
	};

	public UsndObject(JSONObject json) throws JSONException {
		final JSONObject messageJson = new JSONObject(json.getString("message"));
		senderUserId = messageJson.getString("nickname");
		type = messageJson.getString("type");
		String host = messageJson.getString("link");
		// The suffix is appended with no separator: link "X" gives "Xmaxzh" when the country
		// contains CN, else "Xmaxen".
		url = BrowserConfig.getInstance().getCountry().contains("CN") ? host + "maxzh" : host + "maxen";
		postscript = messageJson.getString("message");

	}

	@Override
	public String toString() {
		return "USNDObject [ senderUserId=" + senderUserId + ",url=" + url + ",type=" + type + ",postscript="
				+ postscript + "]";
	}
}
