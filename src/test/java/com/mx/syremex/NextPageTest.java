/*
 * Checks that a finished page makes the browser run a script that reports the page's next-page
 * link through the nextpage JavaScript object, and that the reported URL is then kept on the tab.
 * The test opens a page, raises the load's end by hand, checks the script text, then makes the
 * script's callback itself.
 */
package com.mx.syremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.mx.jsobject.JsInterface;
import com.mx.jsobject.JsObjNextPage;
import com.mx.syremex.multiplesdk.MxWebClientView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NextPageTest {

    @Test
    @Config(shadows = BrowserBarTest.ScriptLog.class)
    public void aFinishedPageLooksForItsNextPageLinkAndTheTabKeepsIt() {
        // The main looper is idled after setup so that work posted during start-up is done before
        // a page is opened.
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.openUrl("http://127.0.0.1/chapter1.html", true);
        MxWebClientView page = (MxWebClientView) activity.getViewManager().getActiveView();
        WebView webView = page.getWebView();

        // Robolectric loads no pages, so the end of the load is raised directly on the client the
        // tab installed on its WebView.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/chapter1.html");
        assertTrue(BrowserBarTest.ScriptLog.scripts.toString().contains("nextpage.onFoundNextPage"));
        // What the script calls back with on a page that links its next page.
        ((JsObjNextPage) JsInterface.getInstance().getJsObject("nextpage")).onFoundNextPage("http://127.0.0.1/chapter2.html");
        // The callback reached the active tab, not just the JavaScript object.
        assertEquals("http://127.0.0.1/chapter2.html", page.getNextPageUrl());
    }
}
