/*
 * Chooses the work by intent action. A promotion alarm shows the promotion named by the "id"
 * extra, which defaults to 0. A push alarm rebuilds a PushMessage from its string extras and shows
 * it. Any other action does nothing.
 */
package com.mx.syremex.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mx.syremex.biz.PushMessage;
import com.mx.syremex.biz.PushMessageManager;
import com.mx.syremex.navigation.PromotionManager;

/**
 * Shows the notifications that were scheduled with alarms: promotions and delayed push messages.
 */
public class MxReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mx.syremex.action.promotions.notify".equals(action)) {
            PromotionManager.getInstance(context).showPromotionById(context, intent.getIntExtra("id", 0));
        } else if ("com.mx.syremex.action.getui_show_notification".equals(action)) {
            // Extras that are absent reach PushMessage as null.
            PushMessageManager.showNotification(context, new PushMessage(PushMessageManager.getInstance(),
                    intent.getStringExtra("tricker"), intent.getStringExtra("title"), intent.getStringExtra("content"),
                    intent.getStringExtra("icon"), intent.getStringExtra("getui_taskid"),
                    intent.getStringExtra("getui_task_message_id"), intent.getStringExtra("url")));
        }
    }
}
