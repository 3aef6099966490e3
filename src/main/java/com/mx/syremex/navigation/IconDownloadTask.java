/*
 * Stores the icon bytes that the FavIconUpdateTask base passes to saveIcon in the carousel row
 * with that rowId, then broadcasts that quick dial changed.
 */
package com.mx.syremex.navigation;

import java.util.ArrayList;

final class IconDownloadTask extends FavIconUpdateTask {
	final QuickDialManager manager;


	IconDownloadTask(QuickDialManager quickDialManager, ArrayList arraylist) {
		super(arraylist);
		manager = quickDialManager;
	}

	@Override
	protected final void saveIcon(QuickDialEntry entry, byte[] iconData) {
		QuickDialDb.updateCarouselIcon(entry.rowId, iconData);
		QuickDialDb.broadcastQuickDialUpdated();
	}
}
