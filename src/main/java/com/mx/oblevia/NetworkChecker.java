/*
 * Timer task that probes the AccountManager server URL. It keeps its results in static fields
 * shared by all instances, NetworkCheckTask and NetworkReceiver. While networkEnabled is false,
 * run only resets status and interval. Otherwise it stores the result of checkServer and sets
 * status to 1 when that result is 1, or to 0 for any other result.
 */
package com.mx.oblevia;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.TimerTask;

class NetworkChecker extends TimerTask {
	
	//ping间隔
	public static long interval = 10 * 60 * 1000;
	
	//ping状态
	public static int status = 0;
	
	//ping结果
	private static int lastResult = -1;
	
	//网络使能通知
	static boolean networkEnabled = false;

	public static void resetState() {
		status = 0;
		lastResult = -1;
		networkEnabled = false;
		interval = 10 * 60 * 1000;
	}

	@Override
	public void run() {
		if (!networkEnabled) {
			status = 0;
			interval = 10 * 60 * 1000;
			return;
		}
		try {
			lastResult = 
					AccountManager.getInstance().checkServer(new URL(AccountManager.getInstance().getServerUrl()));
			if(1 == lastResult) {
				// status only moves from 0 to 1 here; a nonzero status is kept when the check
				// returns 1.
				if(0 == status) {
					status = 1;
				}
			}
			else {
				status = 0;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	static boolean isNetworkUsable() {
		// Results 0, 1 and 6 count as usable; the initial -1 does not, so nothing is usable before
		// the first check.
		return networkEnabled && (0 == lastResult || 1 == lastResult || 6 == lastResult);
	}
}
