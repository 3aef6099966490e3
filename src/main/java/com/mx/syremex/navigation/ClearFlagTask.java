/*
 * Clears a stored boolean flag by writing false under a key that is the UrlUtils digest of the
 * given string's bytes, using a synchronous commit.
 */
package com.mx.syremex.navigation;

import android.content.SharedPreferences;

import com.mx.common.UrlUtils;

final class ClearFlagTask implements Runnable {
    final SharedPreferences preferences;
    final String key;

    ClearFlagTask(SharedPreferences pref, String title) {
        this.preferences = pref;
        this.key = title;
    }

    public final void run() {
        this.preferences
                .edit()
                .putBoolean(
                        UrlUtils.digest(this.key.getBytes()),
                        false)
                .commit();
    }
}
