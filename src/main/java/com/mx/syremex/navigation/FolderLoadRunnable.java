/*
 * Loads the items of the folder with this id through the drag layer, then posts the list to the
 * folder so it is applied there.
 */
package com.mx.syremex.navigation;

import java.util.List;

final class FolderLoadRunnable implements Runnable {
	final MxQuickDialDragFolder folder;
	final long id;

	FolderLoadRunnable(MxQuickDialDragFolder folder, long id) {
		this.folder = folder;
		this.id = id;
	}
	@Override
	public final void run() {
		List<QuickDialItemData> list = folder.dragLayer.loadFolderItems(String.valueOf(id), 0);
		folder.post(new FolderLoadResultRunnable(this, list));
	}
}
