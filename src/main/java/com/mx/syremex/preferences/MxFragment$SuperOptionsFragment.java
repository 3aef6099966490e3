/*
 * Fragment that loads the super options settings and their feature tips, then passes the manager
 * and screen to the host activity. The host must implement ScreenFinalizer, because onAttach casts
 * the activity before onCreate uses the callback.
 */
package com.mx.syremex.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.mx.syremex.R;

public class MxFragment$SuperOptionsFragment extends PreferenceFragment {
    	
    	private ScreenFinalizer callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.superpreferences);
            FeatureTipsManager.getInstance(getActivity()).addTipsPreferencesFromXml(getPreferenceManager(),
            		R.xml.superpreferences);
            // The callback runs after the XML and tips are loaded, so the screen is complete.
            callback.finalizeScreen(getPreferenceManager(), getPreferenceScreen());
        }

        @Override
        public void onAttach(Activity activity) {
        	super.onAttach(activity);
        	// Throws ClassCastException if the activity does not implement ScreenFinalizer.
        	callback = (ScreenFinalizer) activity;
    	}
        
    }
