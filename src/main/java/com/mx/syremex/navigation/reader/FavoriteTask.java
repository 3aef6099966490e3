/*
 * Toggles an item's favorite state in ReaderDatabase, then reports the outcome on the UI thread.
 * An existing favorite is deleted by its section id and source URI and answered with
 * FavoriteAddedToast. Otherwise the whole item is inserted and answered with FavoriteRemovedToast.
 */
package com.mx.syremex.navigation.reader;

import com.mx.braretro.BackgroundExecutor;

final class FavoriteTask implements Runnable {

	final RssNewsReaderActivity activity;
	final ReaderItem item;
	
	FavoriteTask(RssNewsReaderActivity activity, ReaderItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void run() {
		if (RssNewsReaderActivity.isFavorite(item)) {
			ReaderDatabase.deleteItemByUri(item.sectionId, item.fromUri);
			BackgroundExecutor.getInstance();
			BackgroundExecutor.runOnUiThread(new FavoriteAddedToast(this));
		} else {
			ReaderDatabase.insertItem(item);
			BackgroundExecutor.getInstance();
			BackgroundExecutor.runOnUiThread(new FavoriteRemovedToast(this));
		}
	}
}
