package com.mx.jsobject;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.mx.syremex.navigation.QuickDialDb;

/**
 * Its script reports the page's apple-touch-icon, which becomes the quick dial icon of that page.
 */
public class JsTouchIconExtractor extends JsInterface.LocalJsCode {

    public JsTouchIconExtractor(String interfaceName, Context context) {
        super(interfaceName, context);
    }

    @JavascriptInterface
    public void onTouchIcon(String pageUrl, String iconUrl) {
        QuickDialDb.updateTouchIconByWebUrl(pageUrl, iconUrl);
    }
}
