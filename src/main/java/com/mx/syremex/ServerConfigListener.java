/*
 * Watches shared preference changes and calls the activity's onServerConfigLoaded only for the
 * pref_server_config_has_loaded key; every other key is ignored.
 */
package com.mx.syremex;

import android.content.SharedPreferences;

final class ServerConfigListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final MxBrowserActivity activity;

    ServerConfigListener(MxBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_server_config_has_loaded".equals(key)) {
            activity.onServerConfigLoaded();
        }
    }
}
