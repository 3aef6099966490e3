/*
 * Builds the read-mode body. It creates the pull-to-refresh container and stores it and its
 * WebView in the activity's fields. It sets up that WebView with JavaScript, the readmode JS
 * object, progress, page, gesture and touch handlers, then loads the local read_mode.html. The
 * container starts with touch and refresh disabled.
 */
package com.mx.syremex.readmode;

import android.view.GestureDetector;
import android.view.View;

import com.mx.syremex.MxWebView;
import com.mx.syremex.R;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.jsobject.JsInterface;

final class ReadModeClientView extends MxClientView {
    final ReadModeActivity activity;

    public ReadModeClientView(ReadModeActivity readModeactivity,
                              MxActivity mxactivity) {
        super(mxactivity);
        activity = readModeactivity;
        // Both activity fields set here must be in place before ReadModeActivity.onCreate
        // continues, since later steps use them.
        activity.mPullToRefreshWebView = new PullToRefreshWebView(
                activity);
        activity.mPullToRefreshWebView.setOnRefreshListener(activity);
        activity.mPullToRefreshWebView.setBackgroundResource(R.color.white);
        activity.mPullToRefreshWebView
                .setLoadingBackground(R.drawable.pull_to_refresh_header_read_mode_white);
        activity.mPullToRefreshWebView
                .setLoadingColor(R.color.pull_to_refresh_read_mode_night_txt);
        activity.mPullToRefreshWebView.setTouchEnabled(false);
        activity.mPullToRefreshWebView.disableRefresh();

        activity.mDisplayWebView = (MxWebView) activity.mPullToRefreshWebView
                .getContentView();
        // JavaScript must be on for read_mode.html's script and the readmode object installed
        // below.
        activity.mDisplayWebView.getSettings().setJavaScriptEnabled(true);
        activity.mDisplayWebView
                .getSettings()
                .setLoadsImagesAutomatically(
                        BrowserPreferences.getInstance().loadsImages);
        JsInterface.getInstance().installJsObject(activity.mDisplayWebView,
                "readmode");
        activity.mDisplayWebView.setWebChromeClient(new ReadModeProgressClient(
                this));
        activity.mDisplayWebView.setWebViewClient(new DisplayWebViewClient(this));
        GestureDetector gesturedetector = new GestureDetector(this.getContext(),
                new DisplayGestureListener(this));
        activity.mDisplayWebView.setOnTouchListener(new DisplayTouchListener(
                this, gesturedetector));
        activity.mDisplayWebView
                .setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        activity.mDisplayWebView.loadUrl("file:///android_asset/read_mode.html");
        activity.mDisplayWebView.requestFocus();
        // In night mode colors are applied here too; the toolbar does not exist yet, so only the
        // views change until onStart.
        if (BrowserPreferences.getInstance().nightMode) {
            activity.changeUIColorMode();
            activity.changeDisplayWebViewColorMode(true);
        }
        // The container is added last, after its WebView is fully set up.
        addView(readModeactivity.mPullToRefreshWebView);
    }
}
