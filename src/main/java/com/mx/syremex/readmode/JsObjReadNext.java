/*
 * Relays success and failure calls from page script to one ReadModeListener, passing the URL and
 * full page on success; each call is dropped while no listener is set.
 */
package com.mx.syremex.readmode;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.mx.jsobject.JsInterface;

public class JsObjReadNext extends JsInterface.LocalJsCode {
	public JsObjReadNext(String interfaceName, Context context)
	{
		super(interfaceName, context);
	}
	
	
	private ReadModeListener mReadModeNextListener = null;
	
	public void setReadModeNextListener(ReadModeListener listener) {		
		mReadModeNextListener = listener;
	
	}
		
	/**
	 * Called from JavaScript on the WebView bridge thread rather than the UI thread; the listener
	 * runs on that thread.
	 */
	@JavascriptInterface
	public void notifyReadModeSuccess(String url, String fullPage) {
        if (mReadModeNextListener != null) {
        	mReadModeNextListener.onReadModeSuccess(url,fullPage);
        }
	}
	
	@JavascriptInterface
    public void notifyReadModeFail() {
        if (mReadModeNextListener != null) {
        	mReadModeNextListener.onReadModeFail();
        }
    }
}
