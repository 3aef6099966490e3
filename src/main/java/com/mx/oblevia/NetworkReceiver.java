/*
 * Listens through BroadcastRegistry for the network enabled and disabled actions, registering in
 * its constructor, and toggles NetworkChecker.networkEnabled. Disabling only clears the flag, so
 * the next check run resets status and NetworkCheckTask stops rescheduling. Enabling starts an
 * immediate check only when status is 0 and the flag was off, so repeated enabled broadcasts do
 * not stack checks.
 */
package com.mx.oblevia;

import android.content.Context;
import android.content.Intent;

import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;

final class NetworkReceiver implements ActionReceiver {

	NetworkReceiver() {
		registerListeners();
	}
	
	public void registerListeners() {
		BroadcastRegistry.getInstance().register("com.mx.action.network.enabled", this, true);
		BroadcastRegistry.getInstance().register("com.mx.action.network.disabled", this, true);
	}

	@Override
	public void onReceiveAction(Context context, Intent intent) {
		String message = "onReceiveAction intent=" + intent;
		String action = intent.getAction();
		if("com.mx.action.network.disabled".equals(action)) {
			//networkEnabled转false后将不再检测服务器连通性
			NetworkChecker.networkEnabled = false;
		}
		else if("com.mx.action.network.enabled".equals(action)) {
			//networkEnabled转true后将检测服务器连通性
			if(NetworkChecker.status == 0 && !NetworkChecker.networkEnabled) {
				NetworkChecker.networkEnabled = true;
				AccountManager.getInstance().scheduleNetworkCheck(0L);
			}
		}
	}
}
