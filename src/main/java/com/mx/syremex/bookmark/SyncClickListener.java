/*
 * Handles the footer sync button. A signed-in user starts a silent favorites sync and the task is
 * kept on the footer. A guest gets a sign-in hint and is sent to the account screen instead.
 */
package com.mx.syremex.bookmark;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.R;
import com.mx.syremex.account.AccountActivity;

final class SyncClickListener implements View.OnClickListener {
	
	final BookmarkFooterView footer;
		
	SyncClickListener(BookmarkFooterView footer) {
		this.footer = footer;
	}

	@Override
	public final void onClick(final View view) {
		AccountManager.getInstance();
		if (!AccountManager.isGuest()){
			footer.syncTask = FavoritesSyncManager.getInstance();
    		footer.syncTask.startSyncSilently(footer.getContext());
		}else{
			Toast.makeText(footer.getContext(), footer.getContext().getString(R.string.sign_in_tips), Toast.LENGTH_SHORT).show();
			footer.getContext().startActivity(new Intent(footer.getContext(), AccountActivity.class));
		}
	}

}
