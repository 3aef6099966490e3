/*
 * Builds the settings screen and keeps two summaries current. bindPreferences adds the XML
 * sections in a fixed order and inserts an encoding chooser after the startup section. It adds the
 * ad-blocking section only when the blocker reports the system compatible. It then sets the zoom
 * and flash summaries from stored values and gives both the supplied change listener.
 * onPreferenceValueChanged refreshes those summaries, broadcasts and applies immersive-mode
 * changes, and returns false for any other key.
 */
package com.mx.syremex.multiplesdk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.mx.syremex.R;
import com.mx.syremex.display.ImmersiveModeManager;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.preferences.ImagePreference;
import com.mx.braretro.BroadcastRegistry;

import org.galvovo.android.BrowserAdBlocker;

public final class SettingsPreferenceHandler implements PreferenceBinder {
    @Override
    public final void bindPreferences(final PreferenceActivity preferenceActivity,
            final Preference.OnPreferenceChangeListener preferenceChangeListener) {
        // initialize preferences from xml
        preferenceActivity.addPreferencesFromResource(R.xml.labs_preference);
        // These calls run in the same order as the sections appear on screen.
        preferenceActivity.addPreferencesFromResource(R.xml.start_up_preference);

        // encoding preference
        ImagePreference encoding = new ImagePreference(preferenceActivity);
        encoding.setKey(preferenceActivity.getString(R.string.main_settings_encoding_key));
        encoding.setTitle(R.string.main_settings_encoding);
        encoding.setClickListener(new EncodingChooserClickListener(this, preferenceActivity));

        PreferenceScreen preferenceScreen = preferenceActivity.getPreferenceScreen();
        // Added to the root screen right after the startup section, so it appears ahead of the
        // sections loaded below.
        preferenceScreen.addPreference(encoding);

        // ad blocking
        BrowserAdBlocker adBlocker = BrowserAdBlocker.getInstance();
        if (adBlocker.checkSystemCompatible()) {
            preferenceActivity.addPreferencesFromResource(R.xml.ad_blocking_preference);
        }

        preferenceActivity.addPreferencesFromResource(R.xml.advanced_preference);

        preferenceActivity.addPreferencesFromResource(R.xml.main_preference);

        // update summaries
        Preference zoom = preferenceActivity.findPreference("default_zoom");

        // "default_zoom" and "flash_controls" must be defined in the loaded XML, because the
        // results of findPreference are used without a null check.
        SharedPreferences prefs = preferenceActivity.getPreferenceScreen().getSharedPreferences();
        // Before the user picks a zoom, the stored value is null, and it is passed to the summary
        // resolver as is.
        final String zoomValue = prefs.getString("default_zoom", null);

        CharSequence zoomSummary = zoomSummary(zoomValue);
        zoom.setSummary(zoomSummary);
        zoom.setOnPreferenceChangeListener(preferenceChangeListener); 

        Preference flash_control_settings = preferenceActivity.findPreference("flash_controls");   
        String flash = preferenceActivity.getPreferenceScreen().getSharedPreferences().getString("flash_controls", null);
        CharSequence flashSummary = flashSummary(flash);
        flash_control_settings.setSummary(flashSummary);
        flash_control_settings.setOnPreferenceChangeListener(preferenceChangeListener); 
    }

    @Override
    public final boolean onPreferenceValueChanged(Preference preference, Object newValue) {
        // Starts true and is cleared only in the fallback branch, so each of the three known keys
        // reports handled.
        boolean handled = true;

        String message = "onPreferenceChange objValue=" + newValue;

        if (preference.getKey().equals("default_zoom")) {
            CharSequence zoomSummary = zoomSummary((String)newValue);
            preference.setSummary(zoomSummary);
            
        } else if (preference.getKey().equals("flash_controls")) {
            CharSequence flashSummary = flashSummary((String)newValue);
            preference.setSummary(flashSummary);
        } else if (preference.getKey().equals("enable_kitkat_immersive_mode")) {
            BroadcastRegistry.getInstance().broadcast(new Intent("com.mx.syremex.immersive_change"));
            
            // The new value must be a Boolean, as a checkbox or switch preference supplies; this
            // cast fails for any other type.
            ImmersiveModeManager.getInstance().setEnabled((boolean) (Boolean) newValue);
            
        } else {
            handled = false;
        }

        return handled;
    }

    private static CharSequence zoomSummary(final String zoomValue) {
        // Passes the default summary string and the array of allowed zoom values, along with the
        // value, which may be null.
        return BrowserPreferences.getInstance().resolveSummary(R.string.main_settings_default_zoom_summary_default,
                R.array.default_zoom_choice_values, zoomValue);
    }

    private static CharSequence flashSummary(final String flashValue) {
        return BrowserPreferences.getInstance().resolveSummary(R.string.main_settings_flash_control_settings_summary_default, R.array.flash_control_choice_values, flashValue);
    }
}
