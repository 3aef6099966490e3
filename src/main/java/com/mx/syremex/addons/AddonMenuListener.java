/*
 * Runs an add-on when its row is clicked.
 */
package com.mx.syremex.addons;

import android.view.View;

/**
 * Click on an add-on's row: runs the add-on.
 */
final class AddonMenuListener implements View.OnClickListener {
    final AddonListAdapter adapter;
    final Addon addon;

    AddonMenuListener(AddonListAdapter adapter, Addon addon) {
        this.adapter = adapter;
        this.addon = addon;
    }

    @Override
    public final void onClick(View view) {
        // Add-ons are found by id, which equals the package name. The first point is main_view
        // when the add-on declares one, so such an add-on opens its tab.
        AddonExPoint exPoint = AddonLookup.getExPoint(addon.getId());
        if (exPoint != null) {
            exPoint.execute(adapter.clientView.getActivity(), null);
        }
    }
}
