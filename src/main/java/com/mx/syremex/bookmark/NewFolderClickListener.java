/*
 * Opens the editor to create a folder. The bundle marks it both new and a folder, and it is posted
 * so the push happens after the click returns.
 */
package com.mx.syremex.bookmark;

import android.os.Bundle;
import android.view.View;

final class NewFolderClickListener implements View.OnClickListener {
	
	final BookmarkFooterView footer;
		
	NewFolderClickListener(BookmarkFooterView footer) {
		this.footer = footer;
	}

	@Override
	public final void onClick(final View view) {
		final BookmarkActivity activity = (BookmarkActivity) footer.view.getActivity();
		final Bundle bundle = new Bundle();
		bundle.putBoolean("new", true);
		bundle.putBoolean("isFolder", true);
		view.post(new NewFolderRunnable(this, activity, bundle));
	}

}
