package com.mx.syremex.addons;

/**
 * A newer version of an add-on that can be downloaded.
 */
final class AddonUpdateInfo {
    String addonId;
    String downloadUrl;
    String versionName;
    String name;
    int versionCode;
}
