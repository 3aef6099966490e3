package com.mx.syremex.addons;

import android.graphics.drawable.Drawable;

/**
 * An installed add-on. Its id, url and package name are the same string, so a quick dial entry or
 * a package broadcast finds it under any of them.
 */
public abstract class Addon {
    public abstract String getId();

    public abstract String getName();

    public abstract Drawable getIcon();

    public abstract String getVersionName();

    public abstract int getVersionCode();

    public abstract boolean isEnabled();

    public abstract void uninstall();

    public abstract String getUrl();

    public abstract String getPackageName();
}
