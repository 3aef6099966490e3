/*
 * Delivers one broadcast to one registered receiver on the handler's thread, after
 * BroadcastDispatcher posts it.
 */
package com.mx.braretro;

import android.content.Context;
import android.content.Intent;

final class BroadcastRunnable implements Runnable {
	final BroadcastDispatcher dispatcher;
	final WeakKeyPair entry;
	final String action;
	final Context context;
	final Intent intent;
	BroadcastRunnable(BroadcastDispatcher dispatcher, WeakKeyPair entry, String action, Context context, Intent intent) {
		this.dispatcher = dispatcher;
		this.entry = entry;
		this.action = action;
		this.context = context;
		this.intent = intent;
	}
	
	@Override
	public final void run() {
		// The reference is read again here because it can be empty by the time the runnable runs;
		// in that case the entry is dropped from the owner's list.
		ActionReceiver receiver = entry.ownerRef.get();
		// An exception from the listener is printed and does not propagate out of run().
		try {
			if (receiver != null) {
				String msg = "Dispatching Broadcast(" + action + ") to Listener: " + receiver;
				receiver.onReceiveAction(context, intent);
			} else {
				dispatcher.owner.actionMaps.remove(entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
