/*
 * Callbacks fired when a load begins and when it finishes.
 */
package com.mx.syremex.navigation;

public abstract interface LoadListener {
	public abstract void onLoadStarted();

	public abstract void onLoadFinished();
}
