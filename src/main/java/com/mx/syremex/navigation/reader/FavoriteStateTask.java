/*
 * Checks whether an item is a favorite, then hands the result to FavoriteStateUpdate on the
 * activity's UI thread to set the toolbar icon.
 */
package com.mx.syremex.navigation.reader;

final class FavoriteStateTask implements Runnable {

	final RssNewsReaderActivity activity;
	final ReaderItem item;
	
	FavoriteStateTask(RssNewsReaderActivity activity, ReaderItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void run() {
		boolean loaded = RssNewsReaderActivity.isFavorite(item);
		activity.runOnUiThread(new FavoriteStateUpdate(this, loaded));
	}
}
