/*
 * Checks that a page start records today's activation in default preferences as "yyyyMMdd_1," and
 * sends a GET to /mx4/enc with keyid=default, which the local server logs. The tracker singleton
 * is cleared by reflection first, and the test polls because the work completes off the calling
 * thread.
 */
package com.mx.syremex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.multiplesdk.MxWebClientView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivationReportTest {

    @Test
    public void firstPageOfTheDayReportsTheActivationAndMarksTheDay() throws Exception {
        // a device starts a process for the browser; here one process runs every test, so the
        // tracker an earlier test's application made goes first
        Field tracker = ActivationTracker.class.getDeclaredField("instance");
        // The instance field is private and static, so it must be made accessible before it can be
        // reset to null.
        tracker.setAccessible(true);
        tracker.set(null, null);
        LocalServer.start();
        File log = LocalServer.store("stats/g.dcs.example.log");
        // The log length is remembered so that only requests made during this test are examined.
        long logged = log.length();
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        String url = "http://my.browser.example/";
        browser.openUrl(url, true);
        WebView web = ((MxWebClientView) browser.getViewManager().getActiveView()).getWebView();

        // Calls the WebViewClient's onPageStarted directly so that the tracker sees a page start.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_1,";
        String days = "";
        // Up to 250 polls of 20 ms each, idling the main looper every time, until the stored days
        // equal today's entry.
        for (int i = 0; i < 250 && !days.equals(day); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            days = PreferenceManager.getDefaultSharedPreferences(browser).getString("activitation_days", "");
        }

        assertEquals(day, days);
        // Reads only the part of the log appended after the remembered length.
        String sent = new String(Files.readAllBytes(log.toPath()), "UTF-8").substring((int) logged);
        assertTrue(sent, sent.contains("GET\t/mx4/enc?keyid=default&data="));
    }
}
