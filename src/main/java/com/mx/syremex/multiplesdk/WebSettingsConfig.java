package com.mx.syremex.multiplesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

public interface WebSettingsConfig {
    /**
     * Resolves storage paths and cache sizes from the context
     * @param context
     */
    void initStorage(Context context);
    /**
     * Reads the user's web settings from preferences
     * @param preferences
     */
    void loadPreferences(SharedPreferences preferences);
    /**
     * Applies the configured values to the given settings
     * @param settings
     */
    void applySettings(WebSettings settings);
}
