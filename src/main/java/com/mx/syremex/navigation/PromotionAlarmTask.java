/*
 * Runs in the background to act on every stored promotion: items due now are notified at once, and
 * items not yet shown and not yet expired get an alarm at their next display time.
 * PromotionUpdateTask starts it through registerAlarms once an update finishes. When the shared
 * map is empty, it is first filled from preferences with no fallback data.
 */
package com.mx.syremex.navigation;

import android.app.AlarmManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.Date;
import java.util.Iterator;

final class PromotionAlarmTask extends AsyncTask {
    final PromotionManager owner;
    final Context context;

    PromotionAlarmTask(PromotionManager owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // A null default means nothing is loaded when no saved list exists, so the loop below then
        // has no work.
        if (owner.promotions.size() == 0) {
            owner.loadLocalPromotions(null);
        }
        Iterator iterator = owner.promotions.keySet().iterator();
        AlarmManager alarmmanager = (AlarmManager) context.getSystemService("alarm");
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            PromotionItem promotionitem = owner.promotions.get(key);
            // Due items get their icon cached first so notifyItem can use the local file; continue
            // skips the alarm path for them.
            if (promotionitem.shouldDisplayNow()) {
                owner.cacheIcon(promotionitem);
                owner.notifyItem(context, promotionitem);
                String log = "Promotioner id=" + promotionitem.id + ",title=" + promotionitem.title + ",size=" + owner.promotions.keySet().size() + " registerAlarms at now";
                continue;
            }

            boolean shouldRegister;
            // Only items not yet marked displayed and whose end time is still ahead are scheduled,
            // e.g. an item ending in one hour with displayFlag false gets an alarm.
            if (!promotionitem.displayFlag && (new Date()).getTime() < promotionitem.endTimestamp) {
                shouldRegister = true;
            } else {
                shouldRegister = false;
            }

            if (shouldRegister) {
                PromotionManager.registerSingleAlarm(context, alarmmanager, promotionitem.nextDisplayTime(), promotionitem.id);
                String timeLog = " registerAlarms at = " + PromotionManager.formatTime(promotionitem.nextDisplayTime());
                String title = promotionitem.title;
                int size = owner.promotions.keySet().size();
                String log = "Promotioner id=" + promotionitem.id + ",title=" + title + ",size=" + size + timeLog;
            }
        }
        return null;
    }
}
