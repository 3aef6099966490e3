package com.mx.syremex.navigation;

final class FolderIconResultRunnable implements Runnable {
	final boolean hasIcon;
	final FolderIconCheckRunnable owner;

	FolderIconResultRunnable(FolderIconCheckRunnable owner, boolean hasIcon) {
		this.owner = owner;
		this.hasIcon = hasIcon;
	}

	@Override
	public final void run() {
		// View and item change only when updateIcon returned true.
		if (hasIcon) {
			owner.view.setIcon(owner.path);
			owner.iconItem.title = owner.path;
		}
	}

}
