package com.mx.syremex;

import static org.junit.Assert.assertEquals;

import com.mx.syremex.preferences.BrowserPreferences;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    @Test
    public void settingsFromTheServerConfigurationTakeEffectInTheRunningBrowser() throws Exception {
        Robolectric.buildActivity(MxBrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();
        final byte[] config = ("<config><configuration><item key=\"text_encoding\" value=\"GBK\"/>"
                + "</configuration></config>").getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.jsp", exchange -> {
            exchange.sendResponseHeaders(200, config.length);
            exchange.getResponseBody().write(config);
            exchange.close();
        });
        server.start();
        try {
            ResourceUpdateManager.getInstance().checkForUpdates(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/update.jsp", true,
                    BrowserConfig.getDefaultLanguage());
            for (int i = 0; i < 50 && !"GBK".equals(BrowserPreferences.getInstance().defaultTextEncodingName); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("GBK", BrowserPreferences.getInstance().defaultTextEncodingName);
        } finally {
            server.stop(0);
        }
    }
}
