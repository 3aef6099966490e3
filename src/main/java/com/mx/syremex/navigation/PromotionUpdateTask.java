/*
 * Fetches the promotion list from the server in the background, reports the outcome of an optional
 * push message through a receipt, merges a changed response into the manager's map, saves it and
 * remembers the raw response. onPostExecute then starts alarm registration whatever the fetch
 * gave, since runUpdate returns true even after an exception.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mx.syremex.cloud.notify.BroadcastMessageInfo;
import com.mx.syremex.cloud.notify.PushClient;

final class PromotionUpdateTask extends AsyncTask {
    final PromotionManager owner;
    final Context context;
    final int promotionId;

    final BroadcastMessageInfo message;

    PromotionUpdateTask(PromotionManager owner, Context context,
                        BroadcastMessageInfo message, int promotionId) {
        super();
        this.owner = owner;
        this.context = context;
        this.message = message;
        this.promotionId = promotionId;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return runUpdate();
    }

    @Override
    protected final void onPostExecute(Object result) {
        owner.registerAlarms(context);
    }

    private Boolean runUpdate() {
        try {
            final String promotions = PromotionManager.requestPromotions();
            // A receipt is sent only for push-triggered updates; an empty or null response marks
            // the message as failed.
            if (null != message) {
                if (!TextUtils.isEmpty(promotions)) {
                    message.dealFlag = 1;
                } else {
                    message.dealFlag = -1;
                    message.dealDesc = "network error or ad empty";
                }
                PushClient.getInstance(owner.context).sendReceipt(message);
            }
            // The previous raw response is compared with the new one so an unchanged list is not
            // parsed or saved again.
            final String prevRawPromotions = owner.getPrefs().getString("new_promotions_raw", "");
            String log = "promotions=" + promotions + ",lastPromotions=" + prevRawPromotions + ",flag=" + TextUtils.equals(prevRawPromotions, promotions);

            // With an empty map the stored list is loaded, falling back to the fresh response when
            // nothing is stored yet.
            if (owner.promotions.size() == 0) {
                owner.loadLocalPromotions(promotions);
            }

            if (!TextUtils.isEmpty(promotions) && !TextUtils.equals(prevRawPromotions, promotions)) {
                owner.parsePromotions(promotions);

                // promotionId is -1 for plain loads, so no item matches and no push id is
                // attached.
                final PromotionItem promotion = owner.promotions.get(promotionId + "");
                if (null != promotion && null != message) {
                    promotion.pushMsgId = message.msgId;
                }

                owner.savePromotions(owner.promotions);
            }

            // The raw response is stored even when unchanged or empty and becomes the baseline for
            // the next comparison.
            owner.getPrefs().edit().putString("new_promotions_raw", promotions).commit();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
