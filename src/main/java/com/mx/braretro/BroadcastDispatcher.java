/*
 * Fans a received broadcast out to the ActionReceiver entries in owner.actionMaps. onReceive scans
 * the list and, for each entry whose tag equals the intent action, posts a BroadcastRunnable to
 * owner.handler, so the receiver runs later on that handler's thread rather than inside onReceive.
 */
package com.mx.braretro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BroadcastDispatcher extends BroadcastReceiver {
	final BroadcastRegistry owner;
	BroadcastDispatcher(BroadcastRegistry owner) { this.owner = owner; }
	
    /**
     * Posts the intent to every registered receiver whose action matches,
     * dropping entries whose receiver is gone.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        long s = System.currentTimeMillis();
        String action = intent.getAction();
        String msg = "onReceive action=" + action;
        // The index advances only when nothing was removed, because remove(i) shifts the next
        // entry into slot i.
        for (int i=0; i< owner.actionMaps.size(); ){
            WeakKeyPair map = owner.actionMaps.get(i);
            if (map.ownerRef.get() == null) {
            	owner.actionMaps.remove(i);
            	continue;
            }
            if (map.tag.equals(action)) {
            	owner.handler.post(new BroadcastRunnable(this, map, action, context, intent));
            }
            i++;
        }
        msg = "Dispatching intent action=" + action +
                " consumes time(ms)="
                + (System.currentTimeMillis() - s);
    }
}
