/*
 * Acts on messages for the most-visited fragment: it swaps in a new top-sites cursor, rebuilds top
 * sites, or shows a toast chosen by the message code.
 */
package com.mx.syremex.navigation;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.mx.syremex.R;

final class MostVisitedHandler extends Handler {
	
	MostVisitedHandler(QuickDialMostVisitedFragment f) {
		mMVFragment = f;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		long what = msg.what;
		
		// MostVisitedRefreshTask sends code 123 with a freshly queried top-sites cursor in obj,
		// and changeCursor puts that cursor into the adapter.
		if(123 == msg.what) {// update top sites
			if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "handleMessage notifyDataSetChanged what="+what);
			Cursor oldCursor = (Cursor) msg.obj;
			mMVFragment.adapter.changeCursor(oldCursor);
		} else if(124 == msg.what) {// rebuild top sites
			QuickDialMostVisitedFragment.rebuildTopSites(mMVFragment.getActivity());
			QuickDialManager.getInstance().markModified();
		} else if(-2 == what) {
			Toast.makeText(mMVFragment.getActivity(), R.string.error_add, Toast.LENGTH_SHORT).show();
		} else if(-1 != what) {
			Toast.makeText(mMVFragment.getActivity(), R.string.bookmarked, Toast.LENGTH_SHORT).show();
			QuickDialDb.broadcastQuickDialUpdated();
			QuickDialManager.getInstance().markModified();
		}
		super.handleMessage(msg);
	}

	final QuickDialMostVisitedFragment mMVFragment;
}
