/*
 * Pushes an edit view built from the given bundle onto the activity's view stack.
 */
package com.mx.syremex.bookmark;

import android.os.Bundle;

final class NewBookmarkRunnable implements Runnable {
	
	final NewBookmarkClickListener listener;
	final BookmarkActivity activity;
	final Bundle bundle;

	NewBookmarkRunnable(NewBookmarkClickListener listener, BookmarkActivity activity, Bundle bundle) {
		this.listener = listener;
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public final void run() {
		activity.getViewManager().pushView(activity.createEditView(bundle));
	}

}
