/*
 * Shows one promotion by id: the background step fills the shared map from preferences when it is
 * empty, and onPostExecute, on the main thread, looks up the id and posts a notification only if
 * the item exists and reports it should display now.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.os.AsyncTask;

final class PromotionShowTask extends AsyncTask {
    final PromotionManager owner;
    final Context context;
    final int promotionId;

    PromotionShowTask(PromotionManager owner, Context context,
                      int promotionId) {
        super();
        this.owner = owner;
        this.context = context;
        this.promotionId = promotionId;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        if (owner.promotions.size() == 0) {
            owner.loadLocalPromotions(null);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String key = promotionId + "";
        // The key is the id as a decimal string, matching how items are stored, e.g. 17 becomes
        // "17".
        PromotionItem promotion = owner.promotions.get(key);

        if (null != promotion) {
            boolean display = promotion.shouldDisplayNow();
            String log = "Promotion=" + promotion + ",flag=" + display;

            if (display) {
                owner.notifyItem(context, promotion);
            }
        }
    }
}
