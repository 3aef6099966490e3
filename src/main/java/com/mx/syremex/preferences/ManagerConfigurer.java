package com.mx.syremex.preferences;

import android.preference.PreferenceManager;

/**
 * Custom interface for configuring preferences.
 */
public interface ManagerConfigurer {
	/**
	 * Configures any preferences necessary in the current screen.
	 *
	 * @param manager The current screen's preference manager.
	 */
	public void configureManager(PreferenceManager manager);
}
