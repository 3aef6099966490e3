/*
 * Sends share statistics. The singleton picks one of two base URLs by locale when it is built.
 * sendShareStats, only when connected, builds a JSON body from common user and device fields plus
 * share details. It hands the body to PostStatsTask, which encodes it into the URL's %data% slot
 * and sends it in the background.
 */
package com.mx.syremex.statistics;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.common.NetworkUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {
	String baseUrl;
	/**
	 * Optional channel list set from outside. It is sent with braces instead of brackets, or as
	 * null when unset.
	 */
	public static List<String>	channels;
	static volatile StatsReporter	instance	= null;

	public static StatsReporter getInstance() {
		if (instance == null) {
			synchronized (StatsReporter.class) {
				if (instance == null) {
					instance = new StatsReporter();
				}
			}
		}
		return instance;
	}

	private StatsReporter() {
		
		// The locale is checked once, when the singleton is built; later locale changes do not
		// alter baseUrl.
		if (BrowserConfig.getInstance().isChineseLocale()) {
			baseUrl = "http://g.dcs.example/mx4/enc?data=%data%";
		} else {
			baseUrl = "http://g.perload.example/rss/enc?data=%data%";
		}
	}

	public final int sendShareStats(String origin, int sourceType, int id, String from) {
		if (NetworkUtils.isConnected()) {
			JSONObject jsonObj = buildBaseJson();
			if (jsonObj != null) {
				// Channels [a, b] become "{a, b}", since List.toString separates entries with a
				// comma and space.
				String channelStr = channels != null ? channels.toString().replace("[", "{").replace("]", "}") : null;
				try {
					jsonObj.put("channels", channelStr);
					jsonObj.put("o", origin);
					jsonObj.put("p", sourceType);
					jsonObj.put("dr", from);

					JSONObject subJsonObj = new JSONObject();
					subJsonObj.put("share", id);
					subJsonObj.put("ct", BrowserConfig.country);
					jsonObj.put("data", subJsonObj);

					String body = jsonObj.toString();
					PostStatsTask task = new PostStatsTask(this, body);
					// AsyncTask.execute runs postPayload on a background thread; this method does
					// not wait for the result.
					task.execute(new Void[0]);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			String msg1 = "start jsonObj = " + jsonObj;
			
		}

		// 0 is returned in every case, whether or not anything was sent.
		return 0;
	}

	/**
	 * Common fields for the share report, with pt fixed to "datacenter" and n to 1. The object is
	 * created before any put, so a JSONException returns it non-null but partly filled.
	 */
	private static JSONObject buildBaseJson() {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("uid", AccountManager.getInstance().getUserId());
			jsonObj.put("l", BrowserConfig.language);
			jsonObj.put("sv", BrowserConfig.osVersion);
			jsonObj.put("version", BrowserConfig.appVersionName);
			jsonObj.put("pn", BrowserConfig.channelId);
			jsonObj.put("d", BrowserConfig.getCloudDeviceToken());
			jsonObj.put("pt", "datacenter");
			jsonObj.put("dt", "user");
			jsonObj.put("m", BrowserConfig.deviceType);
			
			jsonObj.put("n", 1);

		} catch (JSONException e) {
			
			e.printStackTrace();
		}

		return jsonObj;
	}
}
