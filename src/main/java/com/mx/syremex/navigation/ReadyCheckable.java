package com.mx.syremex.navigation;

/**
 * Implementers report whether their data and resources are prepared for use.
 */
public interface ReadyCheckable {
	/**
	 * establish sign that determine current data or state whether or not
	 * complete prepare.
	 * 
	 * @return a boolean value representing whether or not essential data and
	 *         resource ready now.
	 */
	public boolean isReady();
}
