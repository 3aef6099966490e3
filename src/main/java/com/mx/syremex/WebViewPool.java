/*
 * Hands out WebViews by group id and takes them back. obtain creates a group on first use, builds
 * and configures a new MxWebViewV8 while the group has fewer than 100 entries, and otherwise
 * reuses the last entry by raising its count; release lets the group destroy a view once its count
 * reaches zero. Each obtain needs a matching release with the same group id.
 */
package com.mx.syremex;

import android.content.Context;
import android.webkit.WebView;

import com.mx.syremex.multiplesdk.WebViewConfig;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.jsobject.JsInterface;
import com.mx.jsobject.JsObjMxBrowser;

import java.util.HashMap;

public final class WebViewPool {
	/**
	 * A group stays in this map even after its last view is released.
	 */
	HashMap<String, WebViewGroup> groups = new HashMap<String, WebViewGroup>();

	public final WebView obtain(String groupId, Context context) {
		if (groupId == null) {
			throw new IllegalStateException("not found group id [" + groupId + "] on call getWebview");
		}
		WebViewGroup group = this.groups.get(groupId);
		if (group == null) {
			group = new WebViewGroup(this);
			this.groups.put(groupId, group);
		}
		// With 99 entries a new view becomes the 100th; with 100 the last entry is shared instead.
		if (group.entries.size() < 100) {
			WebViewConfig.init();
			MxWebView view = new MxWebViewV8(context);
			// JS objects are installed only in "installJs" mode; "nextpage" is added when allowed
			// or not restricted.
			if (BrowserPreferences.getInstance().jsMode.equals("installJs")) {
				JsInterface.getInstance().installJsObject(view, "guest");
				JsInterface.getInstance().installJsObject(view, "mmbrowser");
				JsObjMxBrowser jsObject = (JsObjMxBrowser) JsInterface.getInstance().getJsObject("mmbrowser");
				if (jsObject != null) {
					jsObject.setWebView(view);
				}
				if (BrowserPreferences.getInstance().nextPageAllowed || !BrowserPreferences.getInstance().nextPageRestricted) {
					JsInterface.getInstance().installJsObject(view, "nextpage");
				}
				JsInterface.getInstance().installJsObject(view, "readdetect");
				JsInterface.getInstance().installJsObject(view, "TouchIconExtractor");
				JsInterface.getInstance().installJsObject(view, "mxautofill");
			}
			// View.SCROLLBARS_OUTSIDE_OVERLAY
			view.setScrollBarStyle(33554432);
			BrowserPreferences prefs = BrowserPreferences.getInstance();
			// Settings are registered and brought up to date before updateZoomSupport().
			prefs.registerSettings(view.getSettings()).update(prefs, null);
			view.updateZoomSupport();
			PooledWebView ppPooledWebView = new PooledWebView(group.pool, view);
			group.entries.add(ppPooledWebView);
			// A new entry's count goes from 0 to 1 for this caller.
			ppPooledWebView.refCount ++;
			return ppPooledWebView.view;
		} else {
			int last = group.entries.size() - 1;
			PooledWebView ppPooledWebView = group.entries.get(last);
			ppPooledWebView.refCount ++;
			return ppPooledWebView.view;
		}
	}

	public final void release(String groupId, WebView view) {
		WebViewGroup group = this.groups.get(groupId);
		if (group == null) {
			throw new IllegalStateException("not found group id [" + groupId + "] on call freeWebview");
		}
		group.releaseView(view);
	}
}
