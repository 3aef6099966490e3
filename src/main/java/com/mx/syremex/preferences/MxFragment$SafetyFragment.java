/*
 * Fragment that loads the safety settings and their feature tips, then passes the preference
 * manager to the host activity. No default values are written. The host must implement
 * ManagerFinalizer, which onAttach casts to and onCreate calls after the preferences are loaded.
 */
package com.mx.syremex.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.mx.syremex.R;

public class MxFragment$SafetyFragment extends PreferenceFragment {
    	
    	private ManagerFinalizer callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings_safety_preferences);
            FeatureTipsManager.getInstance(getActivity()).addTipsPreferencesFromXml(getPreferenceManager(),
            		R.xml.settings_safety_preferences);
            PreferenceManager preferenceManager = getPreferenceManager();
            getPreferenceScreen();
            // The preferences are already added here, so the host can look them up through the
            // manager.
            callback.finalizeManager(preferenceManager);
        }

        @Override
        public void onAttach(Activity activity) {
        	super.onAttach(activity);
        	// Throws ClassCastException if the activity does not implement ManagerFinalizer.
        	callback = (ManagerFinalizer) activity;
    	}
        
    }
