package com.mx.syremex.addons;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Builds the extension points an add-on declares in its entry activity's meta-data, main_view
 * first so that a lookup by package finds the tab view.
 */
public class DefaultExPointFactory {
    static final String[] NAMES = {"main_view", "safe_url_check", "c_menu_link", "c_menu_image"};

    ArrayList<AddonExPoint> createExPoints(AndroidAddon addon) {
        ArrayList<AddonExPoint> points = new ArrayList<AddonExPoint>();
        Bundle metaData = addon.info.metaData;
        for (int i = 0; metaData != null && i < NAMES.length; i++) {
            String name = NAMES[i];
            if (!metaData.containsKey(name)) {
                continue;
            }
            String value = String.valueOf(metaData.get(name));
            if (name.equals("main_view")) {
                points.add(new TabViewExPoint(name, addon, value));
            } else if (name.equals("safe_url_check")) {
                points.add(new SafeUrlExPoint(name, addon, value));
            } else {
                points.add(new AddonExPoint(name, addon, value));
            }
        }
        return points;
    }
}
