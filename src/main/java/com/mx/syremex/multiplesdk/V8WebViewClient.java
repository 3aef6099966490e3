/*
 * Extends the base client for the V8 client view. Before each URL decision it picks and applies a
 * user agent for that URL. After each page finish it may run the next-page script, then reports
 * the finish to the view a second time after the base class has.
 */
package com.mx.syremex.multiplesdk;

import android.webkit.WebView;

import com.mx.syremex.UserAgentManager;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.jsobject.JsInterface;

final class V8WebViewClient extends MxWebViewClient{

	final MxWebClientViewV8 v8ClientView;
    V8WebViewClient(MxWebClientViewV8 clientView){
    	super(clientView);
    	v8ClientView = clientView;
    }
	@Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String defUa;
        // With a user-set agent override, the default passed to getUaForUrl is null; otherwise the
        // web view's current agent string is the default.
        if(BrowserPreferences.getInstance().isUserAgentOverridden()){
        	defUa = null;
        }else{
        	defUa = view.getSettings().getUserAgentString();
        }
        
        String msg = "shouldOverrideUrlLoading defUa = " + defUa;
        
        String newUa = UserAgentManager.getInstance().getUaForUrl(url, defUa);
        UserAgentManager.getInstance().setWebViewUa(view, newUa);
        return super.shouldOverrideUrlLoading(view, url);
    }
	
	@Override
    public final void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
        
        String msg = "onPageFinished: MxFroyoWebClientView.this :" + url;
        
        // The next-page script runs unless next-page use is restricted and not allowed.
        if( !BrowserPreferences.getInstance().nextPageRestricted || BrowserPreferences.getInstance().nextPageAllowed ){
        	JsInterface.getInstance().runJsCodeWithName(view, "nextpage");
        }
        v8ClientView.notifyLoadFinish();
        
    }

}
