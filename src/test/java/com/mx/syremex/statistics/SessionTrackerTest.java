/*
 * Two session-statistics tests. One ends the browser while no network is active and expects the
 * exit session stored under unsend_sessions as a JSON array with one entry. That entry is a JSON
 * string with m "exit" and a data object holding tct. The other reports a finished page load whose
 * URL carries from=1097d and expects a GET to /mx4/enc in the statistics log. Both tests poll,
 * since the work finishes asynchronously.
 */
package com.mx.syremex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.multiplesdk.MxWebClientView;

import java.io.File;
import java.nio.file.Files;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    @Test
    public void sessionEndedOfflineIsKeptForLater() throws Exception {
        ActivityController<MxBrowserActivity> browser = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ConnectivityManager cm = (ConnectivityManager) browser.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info means there is no active network, so the session end cannot be sent
        // and must be kept.
        shadowOf(cm).setActiveNetworkInfo(null);

        // Runs the rest of the lifecycle to destroy, which ends the session.
        browser.pause().stop().destroy();

        String kept = "[]";
        // Up to 50 polls of 100 ms each, until the stored value is no longer the empty array "[]".
        for (int i = 0; i < 50 && "[]".equals(kept); i++) {
            Thread.sleep(100);
            kept = PreferenceManager.getDefaultSharedPreferences(browser.get()).getString("unsend_sessions", "[]");
        }
        JSONArray sessions = new JSONArray(kept);
        assertEquals(1, sessions.length());
        // Each array element is itself a JSON string, so it is parsed a second time.
        JSONObject session = new JSONObject(sessions.getString(0));
        assertEquals("exit", session.getString("m"));
        assertTrue(session.getJSONObject("data").has("tct"));
    }

    @Test
    public void aLoadedPartnerPageIsReportedAsAVisit() throws Exception {
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        LocalServer.start();
        File log = LocalServer.store("stats/g.dcs.example.log");
        long logged = log.length();
        // The query carries from=1097d, the case the test name calls a partner page.
        String url = "http://127.0.0.1/a.html?from=1097d";
        browser.openUrl(url, true);
        WebView web = ((MxWebClientView) browser.getViewManager().getActiveView()).getWebView();

        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        String sent = "";
        for (int i = 0; i < 250 && !sent.contains("/mx4/enc?keyid=default&data="); i++) {
            Thread.sleep(20);
            // Reads only what was appended past the remembered length, and stays "" until the log
            // grows.
            sent = log.length() > logged ? new String(Files.readAllBytes(log.toPath()), "UTF-8").substring((int) logged) : "";
        }
        assertTrue(sent, sent.contains("GET\t/mx4/enc?keyid=default&data="));
    }
}
