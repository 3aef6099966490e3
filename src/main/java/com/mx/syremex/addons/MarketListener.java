/*
 * Opens the add-on market in a new page through the list's client view.
 */
package com.mx.syremex.addons;

import android.view.View;

/**
 * The list's footer: opens the add-on market.
 */
final class MarketListener implements View.OnClickListener {
    final AddonListAdapter adapter;

    MarketListener(AddonListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        adapter.clientView.openNewUrl("mx://addons/market");
    }
}
