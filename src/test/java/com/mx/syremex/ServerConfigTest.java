package com.mx.syremex;

import static org.junit.Assert.assertEquals;

import com.mx.syremex.preferences.BrowserPreferences;

import java.io.File;
import java.nio.file.Files;

import localserver.LocalServer;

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
        // the update server answers with a configuration that sets the text encoding
        File data = Files.createTempDirectory("config").toFile();
        Files.write(new File(data, "update.xml").toPath(), ("<config><configuration><item key=\"text_encoding\" value=\"GBK\"/>"
                + "</configuration></config>").getBytes("UTF-8"));
        LocalServer.start();
        System.setProperty("localserver.data", data.getPath());
        try {
            ResourceUpdateManager.getInstance().checkForUpdates(BrowserConfig.configUrl, true,
                    BrowserConfig.getDefaultLanguage());
            for (int i = 0; i < 50 && !"GBK".equals(BrowserPreferences.getInstance().defaultTextEncodingName); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("GBK", BrowserPreferences.getInstance().defaultTextEncodingName);
        } finally {
            System.clearProperty("localserver.data");
        }
    }
}
