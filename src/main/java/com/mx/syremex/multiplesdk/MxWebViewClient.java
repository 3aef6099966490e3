/*
 * Receives WebView callbacks for one MxWebClientView and routes them. URL loading decisions go to
 * the view's listener. Page start and finish update the view's progress and flags and run
 * tracking, read-mode and auto-fill work. HTTP-auth, SSL-error and form-resubmission requests
 * become dialogs built from the small listener classes in this package, which reach back into this
 * object's pendingResubmit pair and parent. The parent's mHashLoad flag, set when a page finishes,
 * switches URL handling from block checks to override checks.
 */
package com.mx.syremex.multiplesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;
import com.mx.syremex.autofill.AutoFill;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.ActivationTracker;
import com.mx.syremex.statistics.SessionTracker;
import com.mx.syremex.statistics.VisitCollector;
import com.mx.syremex.util.FileDownloader;
import com.mx.syremex.widget.MxAlertDialog;
import com.mx.jsobject.JsInterface;

class MxWebViewClient extends WebViewClient{
	/**
	 * Time the current page began loading; onPageFinished reads it to compute the load cost.
	 */
	private long pageStartTime;
	/**
	 * Resend message of the form-resubmission prompt now showing, sent if the user confirms.
	 */
	Message pendingResubmitAlt;
    /**
     * Don't-resend message of that prompt. While it is non-null a prompt counts as open, so
     * further requests are refused at once. The dialog listeners clear it together with
     * pendingResubmitAlt.
     */
    Message pendingResubmit; 
    /**
     * Client view this object reports to; the SSL certificate listener reaches it through this
     * field.
     */
    final MxWebClientView parent;
    MxWebViewClient(MxWebClientView clientView){
    	parent = clientView;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret = false;
        String msg = "shouldOverrideUrlLoading url=" + url;
        // URLs with the about: prefix or the one fixed host prefix load in place without asking
        // the listener.
        if(url.startsWith("about:") || url.startsWith("http://haha.mx")){
        	return false;
        } else if( !parent.mHashLoad ) {
            // Before any page has finished (mHashLoad false), only the block check applies.
            // Afterwards the listener's override check decides whether the web view loads the URL.
            ret = parent.getClientViewListener().shouldBlockUrl(url);
        } else {
        	ret = parent.getClientViewListener().shouldOverrideUrl(parent, url);
        }
        
        return ret;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Per-page state is reset before listeners are told that loading began.
        parent.mUrl = url;
        parent.mLoadingProgress = 0;
        parent.mInReadMode = false;
        parent.notifyLoadStart();
        
        Context context = parent.getContext();
		ActivationTracker.getInstance(context).trackActivation(url);
		
		boolean isLocalUrl = url.startsWith("file:///");
		WebSettings settings = view.getSettings();
		settings.setJavaScriptEnabled(!isLocalUrl);
        
		
        SessionTracker.getInstance().countUrl();
        // Start time for the load-cost figure computed in onPageFinished.
        pageStartTime = System.currentTimeMillis();
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        String msg = "onPageFinished " + String.format("url=%s;PageLoadCost =", url) + (System.currentTimeMillis() - pageStartTime);
        
        VisitCollector.getInstance().collect(url);
        
        // Loading is marked complete, and shouldOverrideUrlLoading switches to the override check
        // for later navigations.
        parent.mLoadingProgress = 100;
        parent.mHashLoad = true;
        msg = "=======page finish===: " + view.copyBackForwardList().getSize() + " WebView" + parent.mWv + "url = " + url ;
        
        parent.notifyLoadFinish();
        parent.getClientViewListener().onTabActivated(parent);
        
        // The parent is registered as the read-mode listener on every finish, before the detection
        // scripts run.
        parent.mReadModeDetectObj.setReadModeDetectListener(parent);
        if (BrowserPreferences.getInstance().isReadModeEnabled()) {
            // The page's article, if any, is reported to the listener (the scripts that
            // ReadModeActivity runs on next pages, then readdetect).
            JsInterface.getInstance().runJsCodeWithName(view, "readutils");
            JsInterface.getInstance().runJsCodeWithName(view,
                    FileDownloader.isMobileHost(Uri.parse(url).getHost()) ? "readmobile" : "readpc");
            JsInterface.getInstance().runJsCodeWithName(view, "readdetect");
        }
        
        // Form auto-fill runs after every finished page, whether or not read mode is on.
        AutoFill.getInstance().fillForm(view);
    }
    
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        String msg = "shouldInterceptRequest url " + url;
        
        // No request is intercepted; the default behaviour is kept.
        return super.shouldInterceptRequest(view, url);
        
    }
    @Override
    public void doUpdateVisitedHistory (WebView view, String url, boolean isReload ) {
        // The parent handles the new URL before the listener is told that history changed.
        parent.revertSourceUrl(url);
    	parent.getClientViewListener().onVisitedHistoryUpdated(parent);
    }
    
    @Override
    public void onReceivedHttpAuthRequest(WebView view,final HttpAuthHandler handler, final String host, final String realm) {

        // use stored credentials if there are any, otherwise prompt for them
        String username = null;
        String password = null;

        // Stored credentials are looked up only when the handler allows it. The pair is used only
        // if exactly two entries come back and both are non-null.
        if (handler.useHttpAuthUsernamePassword() && view != null) {
            String up[] = view.getHttpAuthUsernamePassword(host, realm);
            if (up != null && up.length == 2) {
                username = up[0];
                password = up[1];
            }
        }

        // With no stored pair, only an active view prompts the user; an inactive view cancels the
        // request.
        if (username != null && password != null) {
            handler.proceed(username, password);
        } else {
            if (parent.isActive()) {
                parent.showHttpAuthentication(handler, host, realm, null, null, null, 0);
            } else {
                handler.cancel();
            }
        }
    }
    
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { 
        String msg = "onReceiverSSLError error" + error;
        
        // Don't show the dialog box if we are no longer displaying the
        // requesting page
        if (!parent.isActive()) {
            handler.cancel();
            return;
        }
        // With the warning disabled, the error is accepted without any dialog.
        if(!BrowserPreferences.getInstance().isSslWarningEnabled()) {
            handler.proceed();
            return;
        }
        
        LayoutInflater inflater =LayoutInflater. from(parent.getContext());
        View errorView =inflater.inflate(R. layout.mx_sslerror_view, null);
        LinearLayout lv =(LinearLayout) errorView.findViewById(R.id.error_list);
        LinearLayout ll;
        // Each error flag present adds one row to the list, so a certificate that is both expired
        // and mismatched shows two rows.
        if( error.hasError(SslError.SSL_UNTRUSTED)) {
             ll =(LinearLayout) inflater.inflate(R. layout. mx_sslerror_item, null);
            TextView tv =(TextView) ll.findViewById(R.id.error_item_desc);
             tv.setText(R.string. error_ssl_untrusted);
            lv.addView(ll);
        }
        if( error.hasError(SslError.SSL_IDMISMATCH)) {
             ll =(LinearLayout) inflater.inflate(R. layout. mx_sslerror_item, null);
            TextView tv =(TextView) ll.findViewById(R.id.error_item_desc);
             tv.setText(R.string. error_ssl_idmismatch);
            lv.addView(ll);
        }
        if (error.hasError(SslError.SSL_EXPIRED)) {
             ll =(LinearLayout) inflater.inflate(R. layout. mx_sslerror_item, null);
            TextView tv =(TextView) ll.findViewById(R.id.error_item_desc);
             tv.setText(R.string. error_ssl_expired);
            lv.addView(ll);
        }
        if( error.hasError(SslError.SSL_NOTYETVALID)) {
             ll =(LinearLayout) inflater.inflate(R. layout. mx_sslerror_item, null);
            TextView tv =(TextView) ll.findViewById(R.id.error_item_desc);
             tv.setText(R.string. error_ssl_notyetvalid);
            lv.addView(ll);
        }
        
        // Proceed, view-certificate and cancel each reach the handler through their own listener
        // class. Backing out of the dialog also cancels the request.
        new MxAlertDialog.Builder(parent.getContext())
        
        .setTitle(R.string.error_ssl_title)
        .setView(errorView)
        .setPositiveButton(R.string.error_ssl_proceed,
                  new SslProceedClickListener(this, handler))          
        .setNeutralButton(R.string.error_ssl_certificate,
                new SslCertificateClickListener(this, view, handler, error))          
        .setNegativeButton(R.string.tips_cancel, 
                new SslCancelClickListener(this, handler))
        .setOnCancelListener(new SslCancelListener(this, handler))
        .create()
        .show();
    }

    @Override
    public void onFormResubmission(WebView view, final Message dontResend, final Message resend) {
        // An inactive view declines resubmission at once.
        if (!parent.isActive()) {
            dontResend.sendToTarget();
            return;
        }
        
        // Only one prompt is shown at a time; while one is pending, a new request is answered with
        // don't-resend.
        if (pendingResubmit != null) {
            dontResend.sendToTarget();
            return;
        }
        // Both messages are kept until a dialog listener sends one of them and clears both.
        pendingResubmit = dontResend;
        pendingResubmitAlt = resend;

        new MxAlertDialog.Builder(parent.getContext())
        .setTitle(R.string.clientview_resubmitpost_title)
        .setMessage(R.string.clientview_resubmitpost_desc)
        .setPositiveButton(R.string.tips_ok, new ResubmitAltClickListener(this))
        .setNegativeButton(R.string.tips_cancel, new ResubmitClickListener(this))
        .setOnCancelListener(new ResubmitCancelListener(this))
        .create()
        .show();
    }
    
    @Override
    public void onReceivedError(WebView webView,int errorCode,String description,String failingUrl){
        String msg = "onReceivedError(); \n" + "view = " + webView.toString() + "\n"
                          + "errorCode = " + errorCode + "\n" + "description = "
                          + description + "\n" + "failingUrl = " + failingUrl;
              
	}
}
