/*
 * Starts the browser against a local update server and checks that a configuration item and a
 * served user-agent site list both reach the running browser. start() copies the stub server data
 * into a temporary directory and appends extra items inside one update.xml section. It then points
 * the server at the copy through a system property, builds the activity and idles until a supplied
 * condition holds.
 */
package com.mx.braretro.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.UserAgentManager;
import com.mx.syremex.multiplesdk.MxWebClientView;
import com.mx.syremex.preferences.BrowserPreferences;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
/** The update server's XML (configuration and resources), read from the browser's start. */
public class ResourceStreamReaderTest {

    /**
     * Starts the browser on the update server's usual files, with the update.xml section tag
     * ending in extra items and one more file, until done says so.
     */
    private static MxBrowserActivity start(String tag, String extra, String file, String content, BooleanSupplier done)
            throws Exception {
        LocalServer.start();
        // A fresh directory per call keeps one test's patched update.xml out of the next test.
        Path data = Files.createTempDirectory("config");
        Path served = Paths.get("stubs/localserver/data");
        try (Stream<Path> files = Files.walk(served)) {
            // Files.walk lists the root first and each directory before its contents, so each
            // directory is created before the files inside it are copied; the root maps onto data
            // itself.
            for (Path from : (Iterable<Path>) files::iterator) {
                Files.copy(from, data.resolve(served.relativize(from).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path update = data.resolve("update.xml");
        // The extra markup goes in just before the section's closing tag, so it becomes that
        // section's last items; String.replace changes every occurrence of the tag.
        Files.write(update, new String(Files.readAllBytes(update), "UTF-8").replace("</" + tag + ">", extra + "</" + tag + ">")
                .getBytes("UTF-8"));
        if (file != null) {
            Files.write(data.resolve(file), content.getBytes("UTF-8"));
        }
        // Cleared in finally, so later tests do not see this copy's path.
        System.setProperty("localserver.data", data.toString());
        try {
            MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
            // Polls up to 100 times at 50 ms, about five seconds; it returns even if done never
            // holds, and the test's assert then fails.
            for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            return activity;
        } finally {
            System.clearProperty("localserver.data");
        }
    }

    @Test
    public void settingsFromTheServerConfigurationTakeEffectInTheRunningBrowser() throws Exception {
        start("configuration", "<item key=\"text_encoding\" value=\"GBK\"/>", null, null,
                () -> "GBK".equals(BrowserPreferences.getInstance().defaultTextEncodingName));
        assertEquals("GBK", BrowserPreferences.getInstance().defaultTextEncodingName);
    }

    @Test
    public void aServedSiteListGivesItsSitesTheTabletUserAgent() throws Exception {
        // The site list maps tablet.example to an iPad agent; the wait ends once getUaForUrl
        // returns something other than the "-" fallback for a subdomain of that site.
        MxBrowserActivity activity = start("resource", "<item name=\"special_ua_websites\" version=\"1\""
                + " url=\"http://updates.example/resource/ua.xml\"/>", "resource/ua.xml",
                "<special_ua_sites><site_item ua_type=\"iPad\" ua_scope=\"1\">tablet.example</site_item></special_ua_sites>",
                () -> !"-".equals(UserAgentManager.getInstance().getUaForUrl("http://m.tablet.example/", "-")));

        activity.openUrl("http://m.tablet.example/", true);

        WebView view = ((MxWebClientView) activity.getViewManager().getActiveView()).getWebView();
        assertTrue(view.getSettings().getUserAgentString().contains("iPad"));
    }
}
