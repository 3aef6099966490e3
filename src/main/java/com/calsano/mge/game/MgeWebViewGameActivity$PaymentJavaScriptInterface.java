/*
 * Bridges a game page's JavaScript to native payment. An instance is registered on a WebView, and
 * each pay call from page script is handed, with the stored context, to WgePlay.pay.
 */
package com.calsano.mge.game;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.calsano.mge.WgePlay;

public class MgeWebViewGameActivity$PaymentJavaScriptInterface {

    public MgeWebViewGameActivity$PaymentJavaScriptInterface(MgeWebViewGameActivity activity, Context context) {
        this.activity = activity;
        this.mContext = context;
    }

    final MgeWebViewGameActivity activity;

    private Context mContext;

    /**
     * The annotation exposes this method to page script. WebView calls it on a background thread,
     * not the UI thread.
     */
    @JavascriptInterface
    public void pay(String gameName,
                    String item,
                    String price,
                    String priceUnit,
                    String coinName,
                    String buyUnit,
                    String app_order_id,
                    boolean deepin,
                    String url_cb) {

        WgePlay.pay(mContext,
                gameName,
                item,
                price,
                priceUnit,
                coinName,
                buyUnit,
                app_order_id,
                deepin,
                url_cb);
    }
}
