/*
 * Holds one browsing session's JSON together with its start time, captured at construction in both
 * wall-clock and elapsed-realtime form.
 */
package com.mx.syremex.statistics;

import android.os.SystemClock;

import org.json.JSONObject;

final class SessionRecord {
	JSONObject	info;
	long		startWallTime;
	long		startElapsedTime;
	SessionRecord() {
		startWallTime = System.currentTimeMillis();
		startElapsedTime = SystemClock.elapsedRealtime();
	}
}
