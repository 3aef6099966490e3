/*
 * Pushes an edit view for the folder bundle onto the activity's view stack.
 */
package com.mx.syremex.bookmark;

import android.os.Bundle;

final class NewFolderRunnable implements Runnable {
	
	final NewFolderClickListener listener;
	final BookmarkActivity activity;
	final Bundle bundle;

	NewFolderRunnable(NewFolderClickListener listener, BookmarkActivity activity, Bundle bundle) {
		this.listener = listener;
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public final void run() {
		activity.getViewManager().pushView(activity.createEditView(bundle));
	}

}
