/*
 * Fragment that loads the screen settings XML and its feature tips, then passes the preference
 * manager to the host activity. It loads the same XML as MxFragment$PageFragment but does not
 * write default values. The host must implement ManagerConfigurer, which onAttach casts to before
 * onCreate uses it.
 */
package com.mx.syremex.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.mx.syremex.R;

public class MxFragment$PageDisplaysFragment extends PreferenceFragment {
    	
    	private ManagerConfigurer callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);  
      	    addPreferencesFromResource(R.xml.settings_screen_preferences);
      	    FeatureTipsManager.getInstance(getActivity()).addTipsPreferencesFromXml(getPreferenceManager(),
            		R.xml.settings_screen_preferences);
      	    PreferenceManager preferenceManager = getPreferenceManager();
      	    getPreferenceScreen();
      	  	// Relies on onAttach having run first, which the fragment lifecycle ensures.
      	  	callback.configureManager(preferenceManager);            
        }

        @Override
        public void onAttach(Activity activity) {
        	super.onAttach(activity);
        	// Throws ClassCastException if the activity does not implement ManagerConfigurer.
        	callback = (ManagerConfigurer) activity;
    	}
    }
