package com.mx.syremex.addons;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * One extension point an add-on declares: a meta-data entry of its entry activity, named for the
 * point, whose value is the point's argument.
 */
public class AddonExPoint {
    final String name;
    final AndroidAddon addon;
    final String value;

    AddonExPoint(String name, AndroidAddon addon, String value) {
        this.name = name;
        this.addon = addon;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Addon getAddon() {
        return addon;
    }

    /**
     * Starts the add-on's entry activity with the point's name in "expoint" and the string values
     * of args (a Map) as extras.
     */
    public void execute(Context context, Object args) {
        Intent intent = new Intent(AddonRegistry.ACTION_ADDON);
        intent.setClassName(addon.info.packageName, addon.info.name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("expoint", name);
        if (args instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) args).entrySet()) {
                if (entry.getValue() instanceof String) {
                    intent.putExtra(String.valueOf(entry.getKey()), (String) entry.getValue());
                }
            }
        }
        context.startActivity(intent);
    }
}
