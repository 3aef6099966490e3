package com.mx.syremex.preferences;

import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

/**
 * Custom interface for configuring the current {@link PreferenceScreen}.
 */
public interface ScreenConfigurer {
	/**
	 * Configures any preferences necessary in the current screen.
	 *
	 * @param manager The current screen's preference manager.
	 *
	 * @param screen The current screen being configured.
	 */
	public void configureScreen(PreferenceManager manager, PreferenceScreen screen);
}
