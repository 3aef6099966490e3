/*
 * When the close animator ends, hides the folder, tells the drag layer it closed and makes the
 * folder's icon visible again if there is one.
 */
package com.mx.syremex.navigation;

import android.view.View;

final class FolderCloseAnimatorListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
	final MxQuickDialDragFolder folder;

	FolderCloseAnimatorListener(MxQuickDialDragFolder folder) {
		this.folder = folder;
	}

	@Override
	public final void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
		super.onAnimationEnd(animation);
		folder.setVisibility(View.GONE);
		folder.dragLayer.onFolderClosed();
		if (folder.folderIcon != null) {
			folder.folderIcon.setVisibility(View.VISIBLE);
		}
	}
}
