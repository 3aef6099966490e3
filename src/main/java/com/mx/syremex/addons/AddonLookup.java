package com.mx.syremex.addons;

import android.app.Activity;

import com.mx.braretro.MenuPopup;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lookups in AddonRegistry; an add-on's id, url and package name are the same string.
 */
public final class AddonLookup {
    // Menu item id of the point at index i of AddonRegistry.getExPoints()
    private static final int MENU_ID_BASE = 0x10000;

    public static AddonExPoint find(String urlOrPackage) {
        return AddonRegistry.getInstance().find(urlOrPackage);
    }

    public static AddonExPoint findExPoint(String packageName) {
        return find(packageName);
    }

    public static AddonExPoint getExPoint(String addonId) {
        return find(addonId);
    }

    /**
     * One item per enabled add-on with that point, titled with the point's value.
     */
    public static void appendMenuItems(MenuPopup menu, String exPointName) {
        ArrayList<AddonExPoint> points = AddonRegistry.getInstance().getExPoints();
        for (int i = 0; i < points.size(); i++) {
            AddonExPoint point = points.get(i);
            if (point.getName().equals(exPointName) && point.getAddon().isEnabled()) {
                menu.addItem(point.value, point.getAddon().getIcon(), MENU_ID_BASE + i);
            }
        }
    }

    /**
     * Runs the point behind an item appendMenuItems added, with the page data; other ids are
     * ignored.
     */
    public static void handleMenuItem(Activity activity, int itemId, Map<String, Object> data) {
        ArrayList<AddonExPoint> points = AddonRegistry.getInstance().getExPoints();
        int index = itemId - MENU_ID_BASE;
        if (index >= 0 && index < points.size()) {
            points.get(index).execute(activity, data);
        }
    }
}
