/*
 * Checks, on whichever thread runs it, whether the item's row id exists in the folder at path,
 * then posts the answer to the folder as a FolderIconResultRunnable.
 */
package com.mx.syremex.navigation;

final class FolderIconCheckRunnable implements Runnable {
	final QuickDialItemData iconItem;
	final String path;
	final MxQuickItemView view;
	final MxQuickDialDragFolder folder;

	FolderIconCheckRunnable(MxQuickDialDragFolder folder, QuickDialItemData iconItem, String path, MxQuickItemView view) {
		this.folder = folder;
		this.iconItem = iconItem;
		this.path = path;
		this.view = view;
	}

	@Override
	public final void run() {
		boolean iconExists = QuickDialDb.existsInFolder(String.valueOf(iconItem.rowId), path);
		folder.post(new FolderIconResultRunnable(this, iconExists));
	}
}
