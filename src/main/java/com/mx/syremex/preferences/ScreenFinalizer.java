package com.mx.syremex.preferences;

import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

/**
 * Custom interface for performing final preference screen manipulation.
 */
public interface ScreenFinalizer {
	/**
	 * Manipulate the current screen.
	 *
	 * @param manager The current screen's preference manager.
	 *
	 * @param screen The current screen being configured.
	 */
	public void finalizeScreen(PreferenceManager manager, PreferenceScreen screen);
}
