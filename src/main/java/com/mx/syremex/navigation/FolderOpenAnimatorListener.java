/*
 * Makes the folder visible when the open animator starts, so it shows during the animation, and
 * calls the folder's onOpened once the animation ends.
 */
package com.mx.syremex.navigation;

import android.view.View;

final class FolderOpenAnimatorListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
	final MxQuickDialDragFolder folder;

	FolderOpenAnimatorListener(MxQuickDialDragFolder folder) {
		this.folder = folder;
	}

	@Override
	public final void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
		super.onAnimationStart(animation);
		folder.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
		super.onAnimationEnd(animation);
		folder.onOpened();
	}
}
