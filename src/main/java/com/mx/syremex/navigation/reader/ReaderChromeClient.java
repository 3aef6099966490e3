/*
 * WebChromeClient for the news reader that shows HTML5 fullscreen video. It keeps the state on the
 * activity (customView, customViewCallback, fullscreenHolder, originalOrientation) so that
 * activity.hideCustomView can undo it. It also supplies the video poster bitmap and the loading
 * view.
 */
package com.mx.syremex.navigation.reader;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.mx.syremex.R;

final class ReaderChromeClient extends WebChromeClient {

	final RssNewsReaderActivity activity;

	/**
	 * Construct a ReaderChromeClient
	 * 
	 * @param activity activity
	 */
	ReaderChromeClient(RssNewsReaderActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onShowCustomView(View view, CustomViewCallback callback) {
		// Delegates with the activity's current orientation; the three-argument overload does not
		// read that value.
		onShowCustomView(view, this.activity.getRequestedOrientation(), callback);
	}

	public final void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
		// Only one custom view is shown at a time; a second request is refused at once through its
		// callback.
		if (this.activity.customView != null) {
			callback.onCustomViewHidden();
		} else {
			// The current orientation is saved before landscape is forced below, so hiding can
			// restore it.
			this.activity.originalOrientation = this.activity.getRequestedOrientation();
			FrameLayout decorView = (FrameLayout) this.activity.getWindow().getDecorView();
			this.activity.fullscreenHolder = new RssNewsReaderActivity.FullscreenHolder(this.activity);
			this.activity.fullscreenHolder.addView(view, RssNewsReaderActivity.fullscreenParams);
			// The holder goes onto the window's decor view, so it covers the whole activity,
			// including its own layout.
			decorView.addView(this.activity.fullscreenHolder, RssNewsReaderActivity.fullscreenParams);
			this.activity.customView = view;
			this.activity.setFullscreen(true);
			this.activity.customViewCallback = callback;
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public final void onHideCustomView() {
		this.activity.hideCustomView();
	}

	public final Bitmap getDefaultVideoPoster() {
		return BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.video_bg);
	}

	public final View getVideoLoadingProgressView() {
		View view = LayoutInflater.from(this.activity.getBaseContext()).inflate(
				R.layout.web_hover, null);
		return view;
	}
}
