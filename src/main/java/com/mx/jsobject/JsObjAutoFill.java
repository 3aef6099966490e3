package com.mx.jsobject;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mx.syremex.autofill.AutoFill;

/**
 * "mxautofill": the auto_fill script asks for the form signature keys and hands a submitted login
 * form here, which offers to save it.
 */
public class JsObjAutoFill implements JsInterface.JsObject {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public String getObjectName() {
        return "mxautofill";
    }

    @Override
    public void setWebView(WebView view) {
    }

    @JavascriptInterface
    public String getSignatureValue(int type) {
        return AutoFill.getSignatureValue(type);
    }

    @JavascriptInterface
    public void saveForm(final String formJson) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AutoFill.getInstance().isSameHost(formJson)) {
                    AutoFill.getInstance().showSaveDialog(formJson);
                }
            }
        });
    }
}
