/*
 * Contract for wiring preference screens: one method attaches a change listener to an activity's
 * preferences, and the other handles a changed value.
 */
package com.mx.syremex.multiplesdk;

import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * Preference UI bind helper
 */
public interface PreferenceBinder {
    void bindPreferences(PreferenceActivity activity, Preference.OnPreferenceChangeListener listener);
    boolean onPreferenceValueChanged(Preference preference, Object newValue);
}
