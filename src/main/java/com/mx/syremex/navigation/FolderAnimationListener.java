/*
 * Acts only when the state has been set to CLOSE: at the start it tells the drag layer the folder
 * closed and shows the folder icon again, and at the end it hides the folder. With any other state
 * the callbacks do nothing.
 */
package com.mx.syremex.navigation;

import android.view.View;
import android.view.animation.Animation;

final class FolderAnimationListener implements Animation.AnimationListener {
	private static final int CLOSE = 0x01;
	private int state;
	final MxQuickDialDragFolder folder;

	public FolderAnimationListener(MxQuickDialDragFolder folder) {
		this.folder = folder;
	}

	public final void setState(int state) {
		this.state = state;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		switch (state) {
		case CLOSE:
			folder.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		return;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		switch (state) {
		case CLOSE:
			folder.dragLayer.onFolderClosed();
			if (folder.folderIcon != null) {
				folder.folderIcon.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
