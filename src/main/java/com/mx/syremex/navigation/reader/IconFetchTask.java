/*
 * Fetches one channel icon through ReaderManager.cacheIcon and stores its bitmap weakly in the
 * adapter's iconCache under the section id. It then posts an AdapterRefreshTask to the adapter's
 * handler so the rows requery and rebind.
 */
package com.mx.syremex.navigation.reader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * 从网络获取icon
 */
final class IconFetchTask implements Runnable {

	final SubscribeChannelAdapter adapter;
	private int status;
	private String sectionId;
	private String iconUrl;
	
	public IconFetchTask(SubscribeChannelAdapter adapter, int status, String sectionId, String iconUrl) {
		this.adapter = adapter;
		// SubscribeChannelAdapter passes the row's _id here, and run only forwards it to
		// cacheIcon.
		this.status = status;
		this.sectionId = sectionId;
		this.iconUrl = iconUrl;
	}

	@Override
	public final void run() {
		String log = "fetch channel icon for section : " + sectionId;
		ReaderManager.getInstance(adapter.context);
		BitmapDrawable icon = ReaderManager.cacheIcon(status, iconUrl);
		if (icon != null) {
			adapter.iconCache.put(sectionId, new WeakReference<Bitmap>(icon.getBitmap()));
		}
		// The refresh is posted even when no icon came back, so the list still requeries and
		// rebinds.
		adapter.handler.post(new AdapterRefreshTask(this));
	}
}
