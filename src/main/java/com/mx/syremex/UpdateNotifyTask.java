/*
 * Posted by ServerConfigHandler.parseVersion on the activity handler with a four-second delay; it
 * broadcasts the VERSION_UPDATE intent prepared there.
 */
package com.mx.syremex;

import android.content.Intent;

import com.mx.braretro.BroadcastRegistry;

final class UpdateNotifyTask implements Runnable {

	final ServerConfigHandler	handler;
	final Intent				intent;

	UpdateNotifyTask(ServerConfigHandler handler, Intent intent) {
		this.handler = handler;
		this.intent = intent;
	}

	@Override
	public final void run() {
		BroadcastRegistry.getInstance().broadcast(intent);
	}
}
