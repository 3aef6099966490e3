/*
 * Opens the editor in new-bookmark mode. Posting to the clicked view's queue pushes the edit view
 * after this click callback returns.
 */
package com.mx.syremex.bookmark;

import android.os.Bundle;
import android.view.View;

final class NewBookmarkClickListener implements View.OnClickListener {
	
	final BookmarkFooterView footer;
		
	NewBookmarkClickListener(BookmarkFooterView footer) {
		this.footer = footer;
	}

	@Override
	public final void onClick(final View view) {
		final BookmarkActivity activity = (BookmarkActivity) footer.view.getActivity();
		final Bundle bundle = new Bundle();
		bundle.putBoolean("new", true);
		view.post(new NewBookmarkRunnable(this, activity, bundle));
	}

}
