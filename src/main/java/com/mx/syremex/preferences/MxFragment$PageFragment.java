/*
 * Fragment that writes defaults for the screen settings, loads them with their feature tips and
 * passes the manager and screen to the host activity. The host must implement ScreenConfigurer,
 * because onAttach casts the activity and onCreate calls the callback. This is the screen-settings
 * fragment that writes default values.
 */
package com.mx.syremex.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.mx.syremex.R;

public class MxFragment$PageFragment extends PreferenceFragment {
    	
    	private ScreenConfigurer callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With readAgain false, defaults are written only on the first run, before the
            // preferences are loaded.
            PreferenceManager.setDefaultValues(getActivity(), R.xml.settings_screen_preferences, false);
            addPreferencesFromResource(R.xml.settings_screen_preferences);
            FeatureTipsManager.getInstance(getActivity()).addTipsPreferencesFromXml(getPreferenceManager(),
            		R.xml.settings_screen_preferences);
            // The host gets both the manager and the loaded screen.
            callback.configureScreen(getPreferenceManager(), getPreferenceScreen());           
        }

        @Override
        public void onAttach(Activity activity) {
        	super.onAttach(activity);
        	// Throws ClassCastException if the activity does not implement ScreenConfigurer.
        	callback = (ScreenConfigurer) activity;
    	}
        
    }
