/*
 * Fragment that writes the ad-block defaults, loads the ad-block settings and passes the
 * preference manager to the host activity. It adds no feature tips, unlike most of the other
 * fragments. The host must implement ManagerInitializer, which onAttach casts to before onCreate
 * uses it.
 */
package com.mx.syremex.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.mx.syremex.R;

public class MxFragment$AdBlockFragment extends PreferenceFragment {
    	
	    private ManagerInitializer callback;
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // With readAgain false, the defaults are written only the first time this XML is
	        // applied, so later edits are kept.
	        PreferenceManager.setDefaultValues(getActivity(), R.xml.settings_adblock_preferences, false);
	        addPreferencesFromResource(R.xml.settings_adblock_preferences);
	        PreferenceManager preferenceManager = getPreferenceManager();
	        getPreferenceScreen();
	        // Only the manager is passed; the host gets no preference screen.
	        callback.initManager(preferenceManager);
	    }
	
	    @Override
	    public void onAttach(Activity activity) {
	    	super.onAttach(activity);
	    	// Throws ClassCastException if the activity does not implement ManagerInitializer.
	    	callback = (ManagerInitializer) activity;
		}
        
    }
