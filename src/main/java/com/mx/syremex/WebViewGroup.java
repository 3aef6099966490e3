package com.mx.syremex;

import android.webkit.WebView;

import com.mx.syremex.preferences.BrowserPreferences;

import java.util.ArrayList;

final class WebViewGroup {
	ArrayList<PooledWebView> entries;
	final WebViewPool pool;

	WebViewGroup(WebViewPool pool2) {
		this.pool = pool2;
		this.entries = new ArrayList<PooledWebView>();
	}

	/**
	 * Finds the entry by identity and destroys the view only when its last holder releases it.
	 */
	final void releaseView(WebView view) {
		PooledWebView ppPooledWebView = null;
		for (int i = 0; i < this.entries.size(); i++) {
			ppPooledWebView = this.entries.get(i);
			if (ppPooledWebView.view == view) {
				break;
			}
			// Reset on each miss, so null after the loop means no match.
			ppPooledWebView = null;
		}
		if (ppPooledWebView == null) {
			throw new IllegalStateException("this webview not obatain from webview pool");
		} else if (-- ppPooledWebView.refCount == 0) {
			// The entry leaves the list first, so obtain cannot hand it out again.
			this.entries.remove(ppPooledWebView);
			BrowserPreferences prefs = BrowserPreferences.getInstance();
			if (ppPooledWebView.view.getSettings() != null) {
				prefs.unregisterSettings(ppPooledWebView.view.getSettings());
			}
			ppPooledWebView.view.setDownloadListener(null);
			ppPooledWebView.view.setOnLongClickListener(null);
			ppPooledWebView.view.destroy();
			// Cleared so a stale entry cannot reach the destroyed view.
			ppPooledWebView.view = null;
		}
	}
}
