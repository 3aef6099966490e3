package com.mx.syremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.mx.syremex.multiplesdk.MxWebClientView;
import com.mx.syremex.preferences.BrowserPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    /** Starts the browser on the update server's update.xml and files, until done says so. */
    private static MxBrowserActivity start(String updateXml, String file, String content, BooleanSupplier done)
            throws Exception {
        LocalServer.start();
        File data = Files.createTempDirectory("config").toFile();
        new File(data, "resource").mkdirs();
        Files.write(new File(data, "update.xml").toPath(), updateXml.getBytes("UTF-8"));
        if (file != null) {
            Files.write(new File(data, file).toPath(), content.getBytes("UTF-8"));
        }
        System.setProperty("localserver.data", data.getPath());
        try {
            MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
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
        start("<config><configuration><item key=\"text_encoding\" value=\"GBK\"/></configuration></config>", null, null,
                () -> "GBK".equals(BrowserPreferences.getInstance().defaultTextEncodingName));
        assertEquals("GBK", BrowserPreferences.getInstance().defaultTextEncodingName);
    }

    @Test
    public void aServedSiteListGivesItsSitesTheTabletUserAgent() throws Exception {
        MxBrowserActivity activity = start("<config><resource><item name=\"special_ua_websites\" version=\"1\""
                + " url=\"http://updates.example/resource/ua.xml\"/></resource></config>", "resource/ua.xml",
                "<special_ua_sites><site_item ua_type=\"iPad\" ua_scope=\"1\">tablet.example</site_item></special_ua_sites>",
                () -> !"-".equals(UserAgentManager.getInstance().getUaForUrl("http://m.tablet.example/", "-")));

        activity.openUrl("http://m.tablet.example/", true);

        WebView view = ((MxWebClientView) activity.getViewManager().getActiveView()).getWebView();
        assertTrue(view.getSettings().getUserAgentString().contains("iPad"));
    }
}
