/*
 * Runnable that reads notification details from an intent's extras. When the source is an ad, it
 * tracks a click, then an open event carrying the message id, the numeric id, the active-user flag
 * and the send time.
 */
package com.mx.syremex;

import android.content.Intent;

import com.mx.syremex.statistics.AdEventTracker;

final class NotifyIntentTask implements Runnable {
    final MxBrowserActivity activity;
    final Intent intent;
    
    NotifyIntentTask(MxBrowserActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }
    
    @Override
    public void run() {
        String msgId = intent.getStringExtra("msgId");
        // A missing id extra becomes "0", and a missing notify time becomes -1.
        String id = String.valueOf(intent.getIntExtra("id", 0));
        String source = intent.getStringExtra("source");
        String extra = intent.getStringExtra("extra");
        boolean active = intent.getBooleanExtra("active_user", false);
        long sendTime = intent.getLongExtra("notify_time", -1);
        
        // The constant comes first in equals, so a missing source extra simply matches neither
        // branch.
        if ("ad".equals(source)) {
            AdEventTracker.getInstance().track("clk", id);
            AdEventTracker.getInstance().track(msgId, id, "open", active, source, null, sendTime);
        } else if ("rss_push".equals(source)) {
        }
    }
}
