/*
 * Checks that a login form reported by a page is offered for saving, stored on confirmation, and
 * filled in on a later visit to the same address with a query added. PageWebView makes getUrl
 * return the last load that was not a javascript: url. getLastLoadedUrl still records every load,
 * so the fill script shows up there without changing the page address the browser reads.
 */
package com.mx.syremex.autofill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.mx.jsobject.JsObjAutoFill;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.multiplesdk.MxWebClientView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutoFillTest.PageWebView.class)
public class AutoFillTest {

    /** The engine's part: a javascript: load runs in the page and leaves the page's address. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Null until the first ordinary load, so getUrl returns null before then.
         */
        private String page;

        @Implementation
        protected void loadUrl(String url) {
            // Routed through the two-argument form, so both ways of loading record the page.
            loadUrl(url, null);
        }

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            if (!url.startsWith("javascript:")) {
                page = url;
            }
        }

        @Implementation
        protected String getUrl() {
            return page;
        }
    }

    @Test
    public void submittedLoginIsSavedOnConfirmAndFilledOnTheNextVisit() throws InterruptedException {
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        WebView page = visit(browser, "http://127.0.0.1/login");
        // the page's script hands the submitted form over
        ((JsObjAutoFill) shadowOf(page).getJavascriptInterface("mxautofill")).saveForm("{\"documentURI\":\"http://127.0.0.1/login\","
                + "\"inputs\":[{\"name\":\"username\",\"value\":\"ann\"},{\"name\":\"password\",\"value\":\"s3cr3t\"}]}");
        // Runs the work the interface posted, which puts up the save offer that is read next.
        ShadowLooper.idleMainLooper();

        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.autofill_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(browser.getString(R.string.toast_autofill_has_saved), ShadowToast.getTextOfLatestToast());

        WebView next = visit(browser, "http://127.0.0.1/login?again");
        // Polls for up to 100 rounds of 20 ms each, stopping as soon as the fill script has
        // loaded. The sleep gives the lookup real time, and each idle runs whatever it posted.
        for (int i = 0; i < 100 && !shadowOf(next).getLastLoadedUrl().startsWith("javascript:mx_form_fill"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The saved values are passed as quoted strings in the order the form listed them.
        assertEquals("javascript:mx_form_fill(\"ann\" , \"s3cr3t\")", shadowOf(next).getLastLoadedUrl());
    }

    /** Opens url in a new tab whose engine then reports the page loaded. */
    private static WebView visit(MxBrowserActivity browser, String url) {
        browser.openHome(url, true);
        WebView view = ((MxWebClientView) browser.getViewManager().getActiveView()).getWebView();
        // ShadowWebView calls no client callbacks, so onPageFinished is invoked here by hand.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        ShadowLooper.idleMainLooper();
        return view;
    }
}
