package com.mx.syremex.preferences;

import android.preference.PreferenceManager;

/**
 * An interface to allow clients to perform initialization for a
 * {@link PreferenceManager}.
 */
public interface ManagerInitializer {
	/**
	 * Performs initialization on the specified manager.
	 *
	 * @param manager The manager on which to perform initialization.
	 */
	public void initManager(PreferenceManager manager);
}
