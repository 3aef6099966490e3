/*
 * Passes a page script's URL and full page to a ReadingModeListener; calls are dropped while no
 * listener is set.
 */
package com.mx.syremex.readmode;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.mx.jsobject.JsInterface;

public class JsObjReadDetect  extends JsInterface.LocalJsCode {
	public JsObjReadDetect(String interfaceName, Context context) {
		super(interfaceName, context);
	}
	
    private ReadingModeListener mReadModeDetectListener = null;
	
	public void setReadModeDetectListener(ReadingModeListener listener) {
		mReadModeDetectListener = listener;
	}
	
	/**
	 * WebView invokes this on its JavaScript bridge thread, not the UI thread, so the listener
	 * runs there too.
	 */
	@JavascriptInterface
	public void notifyReadModeSuccess(String url, String fullPage) {     
		if (mReadModeDetectListener != null) {
			mReadModeDetectListener.onReadingMode(url, fullPage);
		}
	}
		
}
