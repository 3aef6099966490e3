/*
 * Runnable that drains the list that SessionTracker.keepUnsentSessions stores. It reads the JSON
 * array from default preferences, hands each stored string to tracker.track, then resets the list
 * to an empty array.
 */
package com.mx.syremex.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

final class SendRemainingTask implements Runnable {
	final SessionTracker	tracker;
	final Context	context;

	SendRemainingTask(SessionTracker tracker, Context context) {
		this.tracker = tracker;
		this.context = context;
	}

	@Override
	public final void run() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String json = prefs.getString("unsend_sessions", "[]");
		try {
			JSONArray jsonArray = new JSONArray(json);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				String data = jsonArray.getString(i);
				// track only queues a TrackTask, so the list is cleared below whether or not those
				// sends succeed.
				tracker.track(data);
			}
			boolean commitResult = prefs.edit().putString("unsend_sessions", "[]").commit();
			String msg = "sendRemainingSessions commitResult=" + commitResult + ";remaining count= " + length;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
