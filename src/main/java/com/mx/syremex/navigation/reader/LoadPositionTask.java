/*
 * Runs in the background to load more news for the view's section and reports the outcome as a
 * Message to the view's newsAdapter. The first parameter is the order ("top" or "bottom") and the
 * second is an Integer count. The stored item ids set the anchor for loadChannel. Top loads and
 * bottom loads use different codes: 1/2/3 for top and 4/5/6 for bottom.
 */
package com.mx.syremex.navigation.reader;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Message;

import com.mx.syremex.BrowserConfig;

final class LoadPositionTask extends AsyncTask {
	final MxReaderChannelNewsClientView view;

	LoadPositionTask(MxReaderChannelNewsClientView view) {
		super();
		this.view = view;
	}

	protected final Object doInBackground(Object[] params) {
		return this.fetchNews(params);
	}

	/**
	 * Bottom results map to codes: -1 or no network gives 6 with arg1 0, 0 items gives 5, and n >
	 * 0 gives 4 with arg1 n. Nothing is sent while view.loading is set.
	 */
	private void sendFetchResult(int result) {
		Message message = new Message();
		if (!this.view.loading) {
			if (result != -1) {
				BrowserConfig.getInstance();
				if (BrowserConfig.isNetworkReady()) {
					if (result == 0) {
						message.what = 5;
					} else {
						message.what = 4;
					}
				} else {
					message.what = 6;
					result = 0;
				}
			} else {
				message.what = 6;
				result = 0;
			}

			message.arg1 = result;
			message.setTarget(this.view.newsAdapter);
			message.sendToTarget();
		}
	}

	private Void fetchNews(Object... params) {
		String order = (String) params[0];
		int count = (Integer) params[1];
		// The rows are sorted by id descending, so the first row holds the newest id and the last
		// row holds the oldest id.
		Cursor cursor = ReaderDatabase
				.queryItemsByIdDesc(this.view.getSectionId());

		int lastItemId;
		try {
			if ("top".equals(order)) {
				lastItemId = cursor.moveToFirst() && cursor.getCount() > 0
						? cursor.getInt(cursor.getColumnIndex("item_id")) : 0;
			} else if ("bottom".equals(order)) {
				// With no stored rows a bottom load has no anchor, so it reports 0 without calling
				// the server.
				if (!cursor.moveToLast() || cursor.getCount() <= 0) {
					this.sendFetchResult(0);
					return null;
				}
				lastItemId = cursor.getInt(cursor.getColumnIndex("item_id"));
			} else {
				lastItemId = 0;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			lastItemId = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// The last argument is true only for top loads.
		int fetched = ReaderManager.getInstance(this.view.activity).loadChannel(this.view.sectionId, count,
				lastItemId, order, "top".equals(order));
		String logMessage = "fetch news:" + fetched + "\nfetch order:" + order;
		ReaderUtils.updateUnreadCount(this.view.sectionId, 0);
		if ("top".equals(order)) {
			int result = 0;
			Message message = new Message();
			// Example: 7 new items with the network up give what 1 and arg1 7; 0 items give what
			// 2. Failure (-1) or no network gives 3 with arg1 left at 0.
			if (fetched != -1) {
				BrowserConfig.getInstance();
				if (BrowserConfig.isNetworkReady()) {
					if (fetched == 0) {
						message.what = 2;
						result = fetched;
					} else {
						message.what = 1;
						result = fetched;
					}

				} else {
					message.what = 3;
				}

			} else {
				message.what = 3;
			}

			message.arg1 = result;
			message.setTarget(this.view.newsAdapter);
			message.sendToTarget();

		} else if ("bottom".equals(order)) {
			this.sendFetchResult(fetched);

		}

		return null;
	}
}
