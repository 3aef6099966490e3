/*
 * Turns an add-on off, stores the flag and redraws the list so its buttons show the new state.
 */
package com.mx.syremex.addons;

import android.view.View;

/**
 * Turns the add-on off.
 */
final class DisableAddonListener implements View.OnClickListener {
    final AddonListAdapter adapter;
    final Addon addon;

    DisableAddonListener(AddonListAdapter adapter, Addon addon) {
        this.adapter = adapter;
        this.addon = addon;
    }

    @Override
    public final void onClick(View view) {
        AddonStateManager.getInstance().setEnabled(addon, false);
        adapter.notifyDataSetChanged();
    }
}
