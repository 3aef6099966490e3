package com.mx.syremex.bookmark;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.R;
import com.mx.syremex.account.AccountActivity;

final class SyncClickListener implements View.OnClickListener {
	
	final BookmarkFooterView v;
		
	SyncClickListener(BookmarkFooterView v) {
		this.v = v;
	}

	@Override
	public final void onClick(final View view) {
		AccountManager.getInstance();
		if (!AccountManager.isGuest()){
			v.syncTask = FavoritesSyncManager.getInstance();
    		v.syncTask.startSyncSilently(v.getContext());
		}else{
			Toast.makeText(v.getContext(), v.getContext().getString(R.string.sign_in_tips), Toast.LENGTH_SHORT).show();
			v.getContext().startActivity(new Intent(v.getContext(), AccountActivity.class));
		}
	}

}
