/*
 * Hosts a web game in a WebView, using the GameItem passed as the launching intent's "game_item"
 * extra. onCreate sets up the WebView, URL-decodes the item's online URL, then either loads it
 * directly when the resource type is 6 or passes it to loadOnlineGame. loadOnlineGame registers
 * the payment bridge as "mgeJS", adds the current account's authtoken unless the settings report
 * abroad, sets orientation and cache mode, then loads. Back presses use a two-second double-press
 * window kept in willExit and cleared through the Handler.
 */
package com.calsano.mge.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.calsano.mge.GameSettingsManager;
import com.calsano.mge.R;
import com.calsano.mge.account.MgeAccountManager;
import com.calsano.mge.json.GameItem;
import com.calsano.mge.utils.NetworkHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MgeWebViewGameActivity extends Activity {

    private GameItem mGameItem;

    /**
     * True during the two seconds after a back press, when a further press exits.
     */
    private boolean willExit = false;
    /**
     * Created with the activity on the main thread, so its delayed runnables run there.
     */
    private Handler handler = new Handler();

    private WebView mWebView;
    private WebSettings mWebSettings;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mge_web_view_game);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Without extras the activity finishes, and the return keeps later code from using a null
        // mGameItem.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mGameItem = extras.getParcelable("game_item");
        } else {
            Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebSettings = mWebView.getSettings();
        mWebSettings.setSavePassword(false);
        mWebSettings.setSaveFormData(false);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(false);

        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAppCacheEnabled(true);

        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        // WebView timers are shared across the process, so this restarts them if another WebView
        // paused them.
        mWebView.resumeTimers();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });

        String onlineUrl = mGameItem.getOnline_url();
        // A null or empty URL ends the activity before anything loads.
        if (TextUtils.isEmpty(onlineUrl)) {

            Snackbar.make(mWebView, "Invalid game url.", Snackbar.LENGTH_SHORT).show();
            finish();
            return;
        }

        try {
            onlineUrl = URLDecoder.decode(onlineUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Integer.valueOf throws NumberFormatException for a non-numeric type. Type 6 loads the
        // URL as is, with no bridge, token, orientation or cache setup. Every other type goes
        // through loadOnlineGame.
        int resourceType = Integer.valueOf(mGameItem.getResource_type()).intValue();
        if (resourceType == 6) {
            mWebView.loadUrl(onlineUrl);
        } else {
            loadOnlineGame(onlineUrl);
        }
    }

    public void setWontExit() {
        willExit = false;
    }

    @Override
    public void onBackPressed() {

        // First press: willExit is false, so a toast shows, a reset is scheduled for 2000 ms
        // later, and willExit becomes true. A second press within that window reaches
        // super.onBackPressed and exits.
        if (willExit) {
            super.onBackPressed();
        } else {
            Toast.makeText(this,
                    getString(R.string.mge_once_more_to_exit_game),
                    Toast.LENGTH_SHORT).show();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setWontExit();
            }
        }, 2000);
        // The runnable runs later on this same thread, so it always sees this true value before
        // clearing it.
        willExit = true;
    }

    @Override
    protected void onDestroy() {

        // mWebView is still null when onCreate returned before findViewById. Child views are
        // removed before destroy releases the WebView.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        super.onDestroy();
    }

    @SuppressLint("AddJavascriptInterface")
    private void loadOnlineGame(String onlineUrl) {

        // JavaScript interface for in-game payment
        mWebView.addJavascriptInterface(
                new MgeWebViewGameActivity$PaymentJavaScriptInterface(this, this),
                "mgeJS");

        // Append user's authtoken
        if (!GameSettingsManager.isAbroad()) {
            if (onlineUrl.contains("?")) {
                onlineUrl = onlineUrl + "&authtoken="
                        + MgeAccountManager.getCurrentAccount().getAuthtoken();
            } else {
                onlineUrl = onlineUrl + "?authtoken="
                        + MgeAccountManager.getCurrentAccount().getAuthtoken();
            }
        }

        // Switch orientation
        String orientation = mGameItem.getOrientation();
        // A missing value or "portrait" locks portrait and "landscape" locks landscape, both
        // matched case-insensitively. Any other value follows the sensor.
        if (TextUtils.isEmpty(orientation)
                || orientation.equalsIgnoreCase("portrait")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation.equalsIgnoreCase("landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Connection status checking
        if (NetworkHelper.isConnected(this)) {
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // Offline, pages come only from cache, so the game opens only if an earlier visit
            // stored it. Online, normal HTTP caching applies.
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        // Load online game
        mWebView.loadUrl(onlineUrl);
    }
}
