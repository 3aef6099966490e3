/*
 * Queries top sites from the history database and posts the cursor to the fragment's handler as
 * message 123, which hands it to the adapter.
 */
package com.mx.syremex.navigation;

import android.os.Message;

import com.mx.syremex.history.HistoryDatabase;

final class MostVisitedRefreshTask implements Runnable {

	MostVisitedRefreshTask(QuickDialMostVisitedFragment f) {
		mMVFragment = f;
	}
	
	@Override
	public final void run() {
		Message msg = new Message();
		msg.what = 123;
		msg.obj = HistoryDatabase.queryTopSites();
		mMVFragment.handler.sendMessage(msg);
	}
	
	final QuickDialMostVisitedFragment mMVFragment;
}
