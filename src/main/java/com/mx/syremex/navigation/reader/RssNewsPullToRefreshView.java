/*
 * Wraps an RssReaderView in the pull-to-refresh base and answers false to both pull-readiness
 * checks. Its constructor passes a null context and mode 0.
 */
package com.mx.syremex.navigation.reader;

import android.content.Context;
import android.view.View;

import com.mx.syremex.readmode.PullToRefreshBase;

public class RssNewsPullToRefreshView extends PullToRefreshBase {
	@Override
	protected final View createContentView(Context context) {
		return new RssReaderView(context);
	}

	@Override
	protected final boolean isReadyToPullDown() {
		return false;
	}

	@Override
	protected final boolean isReadyToPullUp() {
		return false;
	}

	protected RssNewsPullToRefreshView() {
		super(null, 0);
	}
}
