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
        LocalServer.start();
        File data = Files.createTempDirectory("config").toFile();
        Files.write(new File(data, "update.xml").toPath(), ("<config><configuration><item key=\"text_encoding\""
                + " value=\"GBK\"/></configuration></config>").getBytes("UTF-8"));
        System.setProperty("localserver.data", data.getPath());
        try {
            Robolectric.buildActivity(MxBrowserActivity.class).setup();
            for (int i = 0; i < 100 && !"GBK".equals(BrowserPreferences.getInstance().defaultTextEncodingName); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            System.clearProperty("localserver.data");
        }
        assertEquals("GBK", BrowserPreferences.getInstance().defaultTextEncodingName);
    }
}
