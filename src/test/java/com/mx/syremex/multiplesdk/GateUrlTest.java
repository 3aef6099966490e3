/*
 * Checks which address the browser actually passes to its web view. Some hosts are swapped for
 * another site. Some urls are wrapped in a gate address that carries the original as its src
 * parameter. Others, such as the loopback page, load unchanged.
 */
package com.mx.syremex.multiplesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.mx.syremex.MxBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GateUrlTest {

    /**
     * Opens the url in the active tab and returns what the shadow web view last loaded.
     */
    private static String loaded(MxBrowserActivity activity, String url) {
        activity.openUrl(url, true);
        return shadowOf(((MxWebClientView) activity.getViewManager().getActiveView()).getWebView()).getLastLoadedUrl();
    }

    @Test
    public void oldWapSitesOpenTheirMobileSiteOrGoThroughTheGate() {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("http://m.tianya.cn/", loaded(activity, "http://wap.tianya.cn/"));
        assertEquals("http://gate.baidu.com/tc?from=1090q&src=http://m.ttshu.com/book",
                loaded(activity, "http://m.ttshu.com/book"));
        // Inside src, & and # are encoded as %26 and %23, so they stay part of the parameter
        // instead of splitting the gate address's own query or fragment.
        assertEquals("http://gate.baidu.com/tc?from=1090q&src=http://m.ttshu.com/book?id=7%26page=2%23end",
                loaded(activity, "http://m.ttshu.com/book?id=7&page=2#end"));
        assertEquals("http://127.0.0.1/a.html", loaded(activity, "http://127.0.0.1/a.html"));
    }
}
