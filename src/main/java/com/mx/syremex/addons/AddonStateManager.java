/*
 * Listens for system package installs and removals and keeps AddonRegistry in step with them.
 * Stores on/off flags in the "addon_states" preferences. initialize must run first, because it
 * loads the preferences and registers the filter.
 */
package com.mx.syremex.addons;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;

import java.util.Observable;

/**
 * Follows add-on packages being installed and removed: updates AddonRegistry, sends the local
 * broadcast com.mx.syremex.addon.PACKAGE_ADDED or PACKAGE_REMOVED (extra "package") and tells its
 * observers, with the Addon as argument. Also keeps which add-ons the user turned off.
 */
public final class AddonStateManager extends Observable implements ActionReceiver {
    private static AddonStateManager instance = null;
    private SharedPreferences states;

    public static AddonStateManager getInstance() {
        if (instance == null) {
            instance = new AddonStateManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        states = context.getSharedPreferences("addon_states", Context.MODE_PRIVATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        BroadcastRegistry.getInstance().registerFilter(filter, this);
    }

    boolean isEnabled(String addonId) {
        // Before initialize, and for add-ons never toggled, an add-on counts as enabled.
        return states == null || states.getBoolean(addonId, true);
    }

    void setEnabled(Addon addon, boolean enabled) {
        // Needs initialize to have run, since states is null until then.
        states.edit().putBoolean(addon.getId(), enabled).apply();
        // Observable only calls its observers after setChanged.
        setChanged();
        notifyObservers(addon);
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        // The data uri has the form "package:<name>", so the scheme-specific part is the bare
        // package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        AddonRegistry registry = AddonRegistry.getInstance();
        boolean added = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
        AddonExPoint point;
        if (added) {
            // On install the points are added before the lookup so the new ones are found.
            registry.addPackage(packageName);
            point = registry.find(packageName);
        } else {
            // On removal the lookup comes first, while the points still exist.
            point = registry.find(packageName);
            registry.removePackage(packageName);
        }
        // Packages without add-on points send no broadcast and notify no one.
        if (point == null) {
            return;
        }
        Intent local = new Intent(added ? "com.mx.syremex.addon.PACKAGE_ADDED"
                : "com.mx.syremex.addon.PACKAGE_REMOVED");
        local.putExtra("package", packageName);
        BroadcastRegistry.getInstance().broadcast(local);
        setChanged();
        notifyObservers(point.getAddon());
    }
}
