/*
 * Click handler for a page's error view that retries the body request for the item at the captured
 * pager position.
 */
package com.mx.syremex.navigation.reader;

import android.view.View;
import android.widget.Toast;

import com.mx.syremex.R;
import com.mx.common.NetworkUtils;

final class ReaderRetryClickListener implements android.view.View.OnClickListener {
	final ReaderPagerAdapter adapter;
	final int position;
	final ReaderItemLayout holder;

    ReaderRetryClickListener(ReaderPagerAdapter adapter, int position,
			ReaderItemLayout holder) {
		super();
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	public final void onClick(View clickedView) {
		this.adapter.activityView.activity.getApplicationContext();
		// With the network up, the refresh flag is cleared and the page rebound first, so the
		// loading view replaces the error view before the request goes out; otherwise only a toast
		// is shown.
		if (NetworkUtils.isNetworkAvailable()) {
			ReaderItem item = this.adapter.items
					.get(this.position);
			item.isShowRefreshView = false;
			this.holder.bindItem(item);
			this.adapter.requestBody(item);
		} else {
			Toast.makeText(
					this.adapter.activityView.getContext(),
					this.adapter.activityView.activity
							.getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
		}
	}
}
