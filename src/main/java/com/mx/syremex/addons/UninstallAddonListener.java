package com.mx.syremex.addons;

import android.view.View;

/**
 * Asks the system to uninstall the add-on; the list follows on PACKAGE_REMOVED.
 */
final class UninstallAddonListener implements View.OnClickListener {
    final Addon addon;

    UninstallAddonListener(AddonListAdapter adapter, Addon addon) {
        this.addon = addon;
    }

    @Override
    public final void onClick(View view) {
        addon.uninstall();
    }
}
