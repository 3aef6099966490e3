package com.mx.syremex;

import android.provider.Settings;

/**
 * Robolectric starts this in place of MxBrowser (its "Test" prefix): a device always has an
 * ANDROID_ID, which the emulated one lacks until it is set here.
 */
public class TestMxBrowser extends MxBrowser {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        super.onCreate();
    }
}
