/*
 * Opens the URL from the intent extra "url" in a full-screen WebView with JavaScript on, with a
 * centred progress spinner over it. The web view client and chrome client both get this activity,
 * and onProgress hides the spinner once full progress is reported. Back walks the web history
 * before leaving the activity, and the WebView is destroyed along with the activity.
 */
package com.mx.syremex.navigation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a quick-dial page without browser chrome; "orientation" fullh is landscape, fullv portrait.
 */
public class MxFullscreenWebviewActivity extends Activity {
    View loadingView;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The constant-first equals copes with a missing extra: anything other than "fullh",
        // including no extra at all, gives portrait.
        setRequestedOrientation("fullh".equals(getIntent().getStringExtra("orientation"))
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FullscreenWebViewClient(this));
        webView.setWebChromeClient(new FullscreenChromeClient(this));
        root.addView(webView);
        loadingView = new ProgressBar(this);
        root.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    void onProgress(int progress) {
        // Only exactly 100 hides the spinner; nothing here shows it again.
        if (progress == 100) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no history left, the key falls through to the default handling, which closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
