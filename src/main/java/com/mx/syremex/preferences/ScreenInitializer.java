package com.mx.syremex.preferences;

import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

/**
 * An interface to allow clients to perform initialization for a
 * {@link PreferenceScreen}.
 */
public interface ScreenInitializer {
	/**
	 * Performs initialization of the passed-in screen.
	 *
	 * @param manager The {@link PreferenceManager} for the <code>screen</code>.
	 *
	 * @param screen The {@link PreferenceScreen} to be initialized.
	 */
	public void initScreen(PreferenceManager manager, PreferenceScreen screen);
}
