/*
 * Pairs a pooled WebView with its reference count, which starts at zero.
 */
package com.mx.syremex;

import android.webkit.WebView;

final class PooledWebView {
	WebView view;
	int refCount;
	final WebViewPool pool;

	PooledWebView(WebViewPool pool, WebView view) {
		this.pool = pool;
		this.view = view;
		this.refCount = 0;
	}
}
