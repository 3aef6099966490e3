/*
 * Holds one group's pooled WebViews and releases them: each release lowers an entry's count, and
 * at zero the view is removed, unregistered from preferences, stripped of listeners and destroyed.
 */
package com.mx.syremex;

import android.webkit.WebView;

import com.mx.syremex.preferences.BrowserPreferences;

import java.util.ArrayList;

final class WebViewGroup {
	ArrayList<PooledWebView> entries;
	final WebViewPool pool;

	WebViewGroup(WebViewPool pool) {
		this.pool = pool;
		this.entries = new ArrayList<PooledWebView>();
	}

	final void releaseView(WebView view) {
		PooledWebView entry = null;
		// Matching is by identity; entry is reset after each miss, so a failed search leaves it
		// null.
		for (int i = 0; i < this.entries.size(); i++) {
			entry = this.entries.get(i);
			if (entry.view == view) {
				break;
			}
			entry = null;
		}
		if (entry == null) {
			throw new IllegalStateException("this webview not obatain from webview pool");
		} else if (-- entry.refCount == 0) {
			this.entries.remove(entry);
			BrowserPreferences prefs = BrowserPreferences.getInstance();
			if (entry.view.getSettings() != null) {
				prefs.unregisterSettings(entry.view.getSettings());
			}
			entry.view.setDownloadListener(null);
			entry.view.setOnLongClickListener(null);
			entry.view.destroy();
			entry.view = null;
		}
	}
}
