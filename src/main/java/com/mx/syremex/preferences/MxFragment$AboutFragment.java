/*
 * Fragment that loads the about screen and its feature tips from the same XML, then passes the
 * manager and screen to the host activity. The host must implement ScreenInitializer, because
 * onAttach casts the activity and onCreate relies on that callback.
 */
package com.mx.syremex.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.mx.syremex.R;

public class MxFragment$AboutFragment extends PreferenceFragment {
    	
    	private ScreenInitializer callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.about_preferences);
            FeatureTipsManager.getInstance(getActivity()).addTipsPreferencesFromXml(getPreferenceManager(),
            		R.xml.about_preferences);
            // onAttach runs before onCreate in the fragment lifecycle, so the callback is already
            // set here.
            callback.initScreen(getPreferenceManager(), getPreferenceScreen());
        }

        @Override
        public void onAttach(Activity activity) {
        	super.onAttach(activity);
        	// Throws ClassCastException if the activity does not implement ScreenInitializer.
        	callback = (ScreenInitializer) activity;
    	}
    }
