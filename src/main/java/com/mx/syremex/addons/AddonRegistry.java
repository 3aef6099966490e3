package com.mx.syremex.addons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

/**
 * Every extension point of the installed add-ons. An add-on is a package with an activity for
 * ACTION_ADDON; its meta-data declares the points.
 */
public final class AddonRegistry {
    static final String ACTION_ADDON = "com.mx.syremex.addon.LAUNCH";

    private static AddonRegistry instance = null;
    private final ArrayList<AddonExPoint> exPoints = new ArrayList<AddonExPoint>();
    private Context context;
    private DefaultExPointFactory factory;

    public static AddonRegistry getInstance() {
        if (instance == null) {
            instance = new AddonRegistry();
        }
        return instance;
    }

    public void register(Context context, DefaultExPointFactory factory) {
        this.context = context;
        this.factory = factory;
        exPoints.clear();
        addPackage(null);
    }

    /**
     * Adds the points of one package's add-ons, or of all packages when packageName is null.
     */
    void addPackage(String packageName) {
        Intent intent = new Intent(ACTION_ADDON);
        intent.setPackage(packageName);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_META_DATA)) {
            exPoints.addAll(factory.createExPoints(new AndroidAddon(context, info.activityInfo)));
        }
    }

    void removePackage(String packageName) {
        for (int i = exPoints.size() - 1; i >= 0; i--) {
            if (exPoints.get(i).getAddon().getPackageName().equals(packageName)) {
                exPoints.remove(i);
            }
        }
    }

    public ArrayList<AddonExPoint> getExPoints() {
        return exPoints;
    }

    /**
     * The points with that name (not add-ons).
     */
    public ArrayList<AddonExPoint> getAddons(String exPointName) {
        ArrayList<AddonExPoint> points = new ArrayList<AddonExPoint>();
        for (AddonExPoint point : exPoints) {
            if (point.getName().equals(exPointName)) {
                points.add(point);
            }
        }
        return points;
    }

    /**
     * The first point of the add-on with that id, url or package name, or null.
     */
    AddonExPoint find(String idUrlOrPackage) {
        for (AddonExPoint point : exPoints) {
            if (point.getAddon().getPackageName().equals(idUrlOrPackage)) {
                return point;
            }
        }
        return null;
    }
}
