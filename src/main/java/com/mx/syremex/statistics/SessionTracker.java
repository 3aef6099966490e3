/*
 * Tracks one browsing session at a time and reports it. startSession builds a base JSON from
 * device and account data. stopSession adds the end time, close type and the URL and tab counters.
 * It then passes the data to a service on close, queues it for upload when connected, or stores it
 * in preferences when offline. sendRemainingSessions replays stored sessions later, and every
 * upload goes through track, which hands a TrackTask to the task executor to call sendTrackBlock.
 */
package com.mx.syremex.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowser;
import com.mx.syremex.ShortLivedHttpService;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.PooledHttpClient;
import com.mx.syremex.statistics.nsu.csvb;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.TaskExecutor;
import com.mx.common.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionTracker {
	/**
	 * Lazily created singleton; volatile supports the double-checked locking in getInstance.
	 */
	private static volatile SessionTracker	instance	= null;

	/**
	 * Per-session counters, reset to these starting values after each reported session.
	 */
	private int urlCount = 0;
	private int tabCount = 1;
	private int maxTabs = 1;
	private int curTabs = 1;

	
	/**
	 * Cached app hash; it is computed again whenever it is still null or empty.
	 */
	private String appHash;
	
	private SessionRecord session;
	private boolean enabled = true;

	public static SessionTracker getInstance() {
		if (instance == null) {
			synchronized (SessionTracker.class) {
				if (instance == null) {
					instance = new SessionTracker();
				}
			}
		}
		return instance;
	}

	private SessionTracker() {
		
	}

	public final void startSession(Activity activity) {
		
		// Starting a session replaces any earlier unfinished record without reporting it.
		session = new SessionRecord();
		session.info = gatherData(activity);
	}
	
	public final void stopSession(Activity activity, String closeType) {
    
       String msg1 = "SessionTracker sessionStop enabled = " + enabled + "; closeType=" + closeType;
 		
 		// Nothing is sent if startSession was never called, or if this session was already
 		// stopped, since session is set to null below.
 		if (enabled && session != null && session.info != null) {
 			try {
 				// dr holds start and end wall-clock millis as "start:end". timing uses elapsed
 				// realtime, so wall-clock changes do not affect it; a session started 90,500 ms
 				// earlier gives "90".
 				session.info.put("dr", session.startWallTime + ":" + System.currentTimeMillis());
 				session.info.put("m", closeType);
 				// getJSONObject throws if gatherData failed before adding "data". That aborts the
 				// stop and keeps the session and counters.
 				JSONObject dataJson = session.info.getJSONObject("data");
 				dataJson.put("uct", urlCount);
 				dataJson.put("tct", tabCount);
 				dataJson.put("tmaxct", maxTabs);
				dataJson.put("tcurct", curTabs);
 				dataJson.put("csv", getAppHash(MxBrowser.getAppContext()));
 				String duration = String.valueOf((SystemClock.elapsedRealtime() - session.startElapsedTime) / 1000);
 				dataJson.put("timing", duration);
 			} catch (JSONException e) {
 				e.printStackTrace();
 				return;
 			}

 			// On "close" the JSON string is handed to ShortLivedHttpService as an extra instead of
 			// going through track.
 			if ("close".equals(closeType)) {
 				Intent service = new Intent("com.mx.syremex.tracker.session");
 				service.putExtra("session_data", "" + session.info);
 				service.setClass(activity, ShortLivedHttpService.class);
 				activity.startService(service);
 			} else if (NetworkUtils.isConnected()) {
 				String info = session.info.toString();
				track(info);
 			} else {
 				String info = session.info.toString();
				Context context = activity;
 				// Offline sessions are written to preferences on the background executor so that
 				// sendRemainingSessions can replay them.
 				BackgroundExecutor.getInstance().submit(new KeepUnsentTask(this, context, info));
            }

 			// Clearing the session and counters makes a repeated stopSession do nothing and starts
 			// the next session's counts fresh.
 			session = null;
 			
 			urlCount = 0;
 			tabCount =1;
 			maxTabs = 1;
 			curTabs = 1;
 			
 		}
 		
 	}
	
	/**
	 * Appends data to the JSON array under "unsend_sessions", starting from "[]" when nothing is
	 * stored. commit writes synchronously, and the shown caller runs this on the background
	 * executor.
	 */
	public static void keepUnsentSessions(Context context, String data) {
		String msg = "SessionTracker keepUnsentSessions data=" + data + ";ThreadInfo=" + Thread.currentThread();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String json = prefs.getString("unsend_sessions", "[]");
		try {
			JSONArray jsonArray = new JSONArray(json);
			jsonArray.put(data);

			boolean result = prefs.edit().putString("unsend_sessions", jsonArray.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final void sendRemainingSessions(Context context) {
		if (NetworkUtils.isConnected()) {
			// Replay is skipped when offline; stored sessions stay until a later connected call.
			BackgroundExecutor.getInstance().execute(new SendRemainingTask(this, context));
		}
	}
	
	void track(String data) {
		String msg = "SessionTracker track data = " + data;
		
		// Null data is dropped; each non-null string becomes one TrackTask.
		if (data != null) {
			TaskExecutor.getInstance().execute(new TrackTask(this, data));
		}
	}
	
	/**
	 * Blocking upload of one session string: it encodes the string, substitutes it into the fixed
	 * enc URL and issues a GET. It returns true only for HTTP 200; any exception, including a null
	 * response, yields false.
	 */
	public static boolean sendTrackBlock(String data) {
		PooledHttpClient httpClient = new PooledHttpClient();
		boolean returnValue = false;
		String url;
		try {
			String sendData = AppUtils.encodeData(data);
			url = "http://g.dcs.example/mx4/enc?keyid=default&data=%data%".replace("%data%", sendData);
			HttpResponse response = httpClient.get(url, 3);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() == 200) {
				returnValue = true;
			} else {
				returnValue = false;
			}
			String msg = "trackBlock data=" + data + ";track url = " + url + ";returnValue = " + returnValue
					+ ";ThreadInfo=" + Thread.currentThread();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	
	/**
	 * Builds the base session JSON from config and account values, with screen size, model and
	 * Android ID nested under "data". Resolution is width#height, for example 1080#1920. JSON or
	 * missing-class errors are printed, and the partly filled object is still returned.
	 */
	private static JSONObject gatherData(Activity activity) {
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("uid", AccountManager.getInstance().getUserId());
			dataJson.put("l", BrowserConfig.language);
			dataJson.put("sv", BrowserConfig.osVersion);
			dataJson.put("pn", BrowserConfig.channelId);
			dataJson.put("d", BrowserConfig.getCloudDeviceToken());
			dataJson.put("version", BrowserConfig.appVersionName);
			dataJson.put("pt", "duration");
			dataJson.put("browser", "webkit");
			dataJson.put("clientid", BrowserConfig.imei);

			JSONObject subData = new JSONObject();
			Display d = activity.getWindowManager().getDefaultDisplay();
			String resolution = d.getWidth() + "#" + d.getHeight();
			subData.put("resolution", resolution);
			subData.put("eqmodel", BrowserConfig.model);
			subData.put("aid", BrowserConfig.androidId);

			dataJson.put("data", subData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (NoClassDefFoundError e2) {
			e2.printStackTrace();
		}
		
		String msg = "SessionTrakcer gatherData = " + dataJson;
		
		return dataJson;
	}
	
	/**
	 * Asks the native csvb helper for a hash, then releases its native resources. A link or
	 * initializer error stores "not_arm", so later calls skip the native lookup. Other errors
	 * leave the value empty, so the next stop tries again.
	 */
	private String getAppHash(Context context) {
		if (TextUtils.isEmpty(appHash)) {
			try {
				appHash = csvb.getNativeAppHash(false, context);
				csvb.releaseNativeRes(false);
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				appHash = "not_arm";
			} catch (ExceptionInInitializerError e) {
				e.printStackTrace();
				appHash = "not_arm";
			} catch (NoClassDefFoundError e2) {
				e2.printStackTrace();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}
		return appHash;
	}

	/**
	 * Each call adds one; the total is reported as uct and reset to 0 after a stop.
	 */
	public final void countUrl() {
		urlCount++;
		
		String msg = "countUrls=" + urlCount;
		
	}

	/**
	 * tabCount starts at 1, is reported as tct and returns to 1 after a stop.
	 */
	public final void countTab() {
		tabCount++;
		
		String msg = "countTabs = " + tabCount;
		
	}

	/**
	 * Records the current tab count and keeps the highest seen; counts 3, 5, 2 leave curTabs 2 and
	 * maxTabs 5.
	 */
	public final void updateMaxTabs(int tabCount) {
		curTabs = tabCount;
		
		if (tabCount > maxTabs) {
			maxTabs = tabCount;
		} 
		String msg = "updateMaxTabs, maxCountTabs:" + maxTabs +
 				   " curentTabs:" + curTabs;				
		
	}
}
