/*
 * Chrome client that relays a web view's events to its MxWebClientView and that view's listener.
 * Progress is stored and reported. A title marks the view as loaded, is reported, and triggers the
 * night-mode and underline scripts set in preferences. Icons and touch-icon URLs are forwarded.
 * Console messages are consumed. New windows opened by a user gesture become tabs. Closing a
 * window runs a default command, and JS alerts become toasts.
 */
package com.mx.syremex.multiplesdk;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.jsobject.JsInterface;

class ViewChromeClient extends WebChromeClient {
    private final static String WEBVIEW_DEBUG_LOGTAG = "MxWebViewDebug";

    final MxWebClientView clientView;

    ViewChromeClient(final MxWebClientView clientView) {
        super();
        this.clientView = clientView;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        clientView.mLoadingProgress = newProgress;
        String progressMessage = "onProgressChanged " + newProgress;
        clientView.notifyUpdateProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(final WebView view, final String title) {
        clientView.mHashLoad = true;

        boolean bk = clientView.isActive();
        clientView.getClientViewListener().onUrlLoaded(clientView, title);
        if(BrowserPreferences.getInstance().nightMode){
            // Runs on every title received, so a page that changes its title gets the scripts
            // again.
            JsInterface.getInstance().runJsCodeWithName(view, "nightmode");
        }
        String underlineMode = BrowserPreferences.getInstance().underlineMode;
        // Any underline mode other than "display" or "hide", null included, runs no script.
        if("display".equals(underlineMode)){
            JsInterface.getInstance().runJsCodeWithName(view, "showunderline");
        }else if("hide".equals(underlineMode)){
            JsInterface.getInstance().runJsCodeWithName(view, "hiderunderline");
        }
    }

    @Override
    public void onReceivedIcon(final WebView view, final Bitmap icon) {
        boolean bk = clientView.isActive();

        // The flag passed to the listener is the inverse of isActive, so it is true when this view
        // is not the active one.
        clientView.getClientViewListener().onFaviconReceived(clientView, icon, !bk);
    }

    @Override
    public void onReceivedTouchIconUrl(final WebView view, final String url, final boolean precomposed) {
        boolean bk = clientView.isActive();
        clientView.getClientViewListener().onPageLoadStateChanged(clientView, url, precomposed);
    }

    @Override
    public boolean onConsoleMessage(final ConsoleMessage message) {
        final int line = message.lineNumber();
        String consoleLine = "[" + message.messageLevel() + ":CONSOLE(" + line + ")] \"" + message.message()
                + "\", source: " + message.sourceId();
        // Returning true marks the message as handled, so the web view does not log it itself.
        return true;
    }

    @Override
    public boolean onCreateWindow(final WebView view, final boolean dialog, final boolean userGesture, final Message resultMsg){
        String windowMessage = "onCreateWindow WebView=" + view + ";dialog=" + dialog + ";userGesture="
                + userGesture + ";resultMsg=" + resultMsg;

        // Without a user gesture, this returns false, so the page's request for a new window is
        // refused and no tab is made.
        if (userGesture) {
            MxWebClientView newView = new MxWebClientView(clientView.getActivity(), clientView.getClientViewListener());
            String tabMode = BrowserPreferences.getInstance().openTabMode;
            // Any mode other than "current", null included, opens a separate tab; "current" adds
            // the view to the current panel instead.
            if (!"current".equals(tabMode)) {
                clientView.getClientViewListener().onNewTab(newView);
                clientView.getActivity().getViewManager().addTab(newView);
            } else {
                clientView.getActivity().getViewManager().getCurrentPanel().addTab(newView, true, true);
            }
            
            // hand the new web view back to the requesting page
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newView.getWebView());
            // Sending the message after the transport holds the new web view is what lets the
            // opener load into that view.
            resultMsg.sendToTarget();
        
            return true; 
        }
        
        return false;
    }
    
    @Override
    public void onCloseWindow (WebView view) {
        super.onCloseWindow(view);
        clientView.getActivity().handleDefaultCommand(32797, null);
    }
    
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Toast.makeText(clientView.getContext(), message, Toast.LENGTH_LONG).show();
        // The page's script waits until the result is confirmed, so it resumes at once while the
        // toast is shown without waiting for the user.
        result.confirm();
        return true;
    }
}
