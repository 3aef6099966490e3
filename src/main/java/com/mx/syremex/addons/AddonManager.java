/*
 * Looks up installed add-ons through the points in AddonRegistry; the single instance is created
 * on first use.
 */
package com.mx.syremex.addons;

/**
 * Finds installed add-ons.
 */
public final class AddonManager {
    private static AddonManager instance = null;

    public static AddonManager getInstance() {
        if (instance == null) {
            instance = new AddonManager();
        }
        return instance;
    }

    public Addon getAddon(String url) {
        AddonExPoint point = AddonRegistry.getInstance().find(url);
        // The url is matched against package names, so the result is the add-on of the first
        // matching point, or null.
        return point == null ? null : point.getAddon();
    }
}
