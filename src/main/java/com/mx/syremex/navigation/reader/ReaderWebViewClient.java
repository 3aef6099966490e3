/*
 * WebViewClient for reader pages. It counts and tracks link clicks, injects the item data once the
 * local template finishes loading, and always applies the current day or night colour mode to the
 * page.
 */
package com.mx.syremex.navigation.reader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.MtkActivationTracker;
import com.mx.syremex.statistics.StatisticsManager;

final class ReaderWebViewClient extends WebViewClient {
	final RssReaderClientView reader;

	ReaderWebViewClient(RssReaderClientView reader) {
		super();
		this.reader = reader;
	}

	public final boolean shouldOverrideUrlLoading(WebView webView,
			String url) {
		StatisticsManager.getInstance().collectUiButton(21, 1);
		MtkActivationTracker.getInstance(this.reader.getContext())
				.trackActivation(url);
		this.reader.activity.updateNavigationState(false);
		// Returning false lets the WebView load the URL itself after the statistics and tracking
		// calls.
		return false;
	}

	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		this.reader.activity.setWebContent(webView);
		// Only the local template (a file URL) gets addData(). Navigation state is updated only
		// for the WebView that is the activity's current client view; it is true when there is no
		// history to go back to.
		if (url.startsWith("file")) {
			webView.loadUrl("javascript:addData()");
			if (this.reader.activity.clientView != null
					&& this.reader.activity.clientView.webView == webView) {
				this.reader.activity.updateNavigationState(!webView.canGoBack());
			}
		}

		String prefix = "javascript:changeColorMode(";
		// Night mode sends 0 and day mode sends 1, for example changeColorMode(0) at night.
		int colorMode = BrowserPreferences.getInstance().nightMode ? 0 : 1;
		String script = prefix + colorMode + ")";
		webView.loadUrl(script);
	}
}
