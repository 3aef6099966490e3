/*
 * Parses a dsnd push payload: user_id comes from the top level, and the rest comes from the
 * message field, which holds JSON as a string. path, action, type, from_device and pending are
 * required and throw JSONException when missing. screen_name, from_lan and url default to an empty
 * string or false. appId is fixed and not read from the data.
 */
package com.mx.syremex.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class DsndObject {
	private static final String TAG = DsndObject.class.getSimpleName();
	
	public String appId = "dsnd";
	public String userId;
	public String path;
	public String type;
	public String fromDevice;
	public String action;
	public String screenName;
	public int pending;
	public boolean fromLan;
	public String url;

	public DsndObject(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		userId = json.getString("user_id");
		JSONObject messageJson = new JSONObject(json.getString("message"));
		path = messageJson.getString("path");
		action = messageJson.getString("action");
		type = messageJson.getString("type");
		fromDevice = messageJson.getString("from_device");
		screenName = messageJson.optString("screen_name");
		pending = messageJson.getInt("pending");
		fromLan = messageJson.optBoolean("from_lan");
		url = messageJson.optString("url");
	}

	@Override
	public String toString() {
		return "DSNDObject [mUserId=" + userId + ", mPath=" + path + ", mType=" + type + ", mFromDevice=" + fromDevice
				+ ", mAction=" + action + ", mAppId=" + appId + ", mScreenName=" + screenName + ", mPending="
				+ pending + ", mFromLan=" + fromLan + ", mUrl=" + url + "]";
	}
}
