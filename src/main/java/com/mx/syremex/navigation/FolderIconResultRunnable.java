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
		// View and item change only when the title update returned true.
		if (hasIcon) {
			owner.view.setTitle(owner.path);
			owner.iconItem.title = owner.path;
		}
	}

}
