/*
 * Posted to the folder by FolderLoadRunnable, it hands the loaded item list to the folder's
 * setItems.
 */
package com.mx.syremex.navigation;

import java.util.List;

final class FolderLoadResultRunnable implements Runnable {
	final List list;
	final FolderLoadRunnable owner;

	FolderLoadResultRunnable(FolderLoadRunnable owner, List list) {
		this.owner = owner;
		this.list = list;
	}

	@Override
	public final void run() {
		owner.folder.setItems(list);
	}

}
