package com.mx.syremex.preferences;

import android.preference.PreferenceManager;

/**
 * Custom interface for performing final preference manager manipulation.
 */
public interface ManagerFinalizer {
	/**
	 * Manipulate the current screen's preference manager.
	 *
	 * @param manager The current screen's preference manager.
	 */
	public void finalizeManager(PreferenceManager manager);
}
