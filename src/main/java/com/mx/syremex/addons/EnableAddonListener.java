/*
 * Turns an add-on on, stores the flag and redraws the list so its buttons show the new state.
 */
package com.mx.syremex.addons;

import android.view.View;

/**
 * Turns the add-on on.
 */
final class EnableAddonListener implements View.OnClickListener {
    final AddonListAdapter adapter;
    final Addon addon;

    EnableAddonListener(AddonListAdapter adapter, Addon addon) {
        this.adapter = adapter;
        this.addon = addon;
    }

    @Override
    public final void onClick(View view) {
        AddonStateManager.getInstance().setEnabled(addon, true);
        adapter.notifyDataSetChanged();
    }
}
