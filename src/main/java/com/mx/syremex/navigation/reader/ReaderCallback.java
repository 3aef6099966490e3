/*
 * Callbacks from the news list: onStart on pull-to-refresh, onSelect with a clicked row position.
 */
package com.mx.syremex.navigation.reader;

public interface ReaderCallback {
	public void onStart();

	public void onSelect(int position);

	public void onStop();
}
