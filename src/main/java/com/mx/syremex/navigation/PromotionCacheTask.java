/*
 * Writes a promotion map to preferences on a background thread through the owner's savePromotions,
 * keeping the blocking commit off the caller's thread; notifyItem passes the manager's live map.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

final class PromotionCacheTask extends AsyncTask {
    final PromotionManager owner;
    final Context context;
    final HashMap cache;

    PromotionCacheTask(PromotionManager owner, Context context,
                       HashMap cache) {
        super();
        this.owner = owner;
        this.context = context;
        this.cache = cache;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        owner.savePromotions(cache);
        return null;
    }
}
