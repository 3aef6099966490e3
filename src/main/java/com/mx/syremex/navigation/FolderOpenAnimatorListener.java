package com.mx.syremex.navigation;

import android.view.View;

final class FolderOpenAnimatorListener extends com.b.a.c {
	final MxQuickDialDragFolder folder;

	FolderOpenAnimatorListener(MxQuickDialDragFolder folder) {
		this.folder = folder;
	}

	@Override
	public final void b(com.b.a.a_2 animation) {
		super.b(animation);
		// The folder becomes visible from this callback.
		folder.setVisibility(View.VISIBLE);
	}
}
