/*
 * Opens a web page in a new tab and checks that each named script object held by the shared
 * JsInterface registry is the very object attached to that tab's WebView under the same name.
 */
package com.mx.jsobject;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.webkit.WebView;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.multiplesdk.MxWebClientView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JsInterfaceTest {

    @Test
    public void aWebTabCarriesTheScriptObjectsTheBrowserRegistered() {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        // Idling first lets startup work finish before the tab is opened.
        ShadowLooper.idleMainLooper();
        activity.openUrl("http://127.0.0.1/page.html", true);
        WebView view = ((MxWebClientView) activity.getViewManager().getActiveView()).getWebView();

        // assertSame compares identity, so a separate instance with the same name on the WebView
        // would fail the check.
        for (String name : new String[] { "guest", "mmbrowser", "nextpage", "readdetect", "TouchIconExtractor", "mxautofill" }) {
            assertNotNull(name, JsInterface.getInstance().getJsObject(name));
            assertSame(name, JsInterface.getInstance().getJsObject(name), Shadows.shadowOf(view).getJavascriptInterface(name));
        }
    }
}
