/*
 * Starts LayaGameActivity against LocalServer. The first start must unpack the served plug-in into
 * files/plugins/laya, record its version as laya:1.0;, load the url from the Option extra into a
 * WebView and request landscape. Then a data tree with a newer zip is served, and a second start
 * must replace both laya.js and version.txt.
 */
package com.calsano.mge.game.laya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayaGameActivityTest {

    @Test
    public void layaGameGetsTheNewestPluginThenPlaysTheGameUrl() throws Exception {
        LocalServer.start();
        LayaGameActivity activity = play();
        File pluginDir = new File(activity.getFilesDir(), "plugins/laya");
        assertEquals("// Laya plug-in 1.0\n", read(new File(pluginDir, "laya.js")));
        assertEquals("laya:1.0;", read(new File(pluginDir, "version.txt")));
        WebView game = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://laya.example/games/one/index.html", shadowOf(game).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // the server publishes a newer plug-in: the next game replaces the installed one
        File data = Files.createTempDirectory("data").toFile();
        new File(data, "laya").mkdirs();
        // The server now offers a zip named for version 1.1 with one entry, laya.js; after the
        // next start version.txt is expected to read laya:1.1;.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "laya/laya_1.1.zip")))) {
            zip.putNextEntry(new ZipEntry("laya.js"));
            zip.write("// 1.1".getBytes("UTF-8"));
        }
        // Redirects LocalServer to this tree only around the second play; clearing it in finally
        // keeps other tests on the default data.
        System.setProperty("localserver.data", data.getPath());
        try {
            play();
        } finally {
            System.clearProperty("localserver.data");
        }
        assertEquals("// 1.1", read(new File(pluginDir, "laya.js")));
        assertEquals("laya:1.1;", read(new File(pluginDir, "version.txt")));
    }

    /** Starts the game as GameDispatcher.startLayaGame does and waits until it plays. */
    private static LayaGameActivity play() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LayaGameActivity.class)
                .putExtra("Orientation", "landscape")
                .putExtra("StartPlugin", "laya")
                .putExtra("Option", "url,http://laya.example/games/one/index.html;")
                .putExtra("IsFullScreen", true);
        LayaGameActivity activity = Robolectric.buildActivity(LayaGameActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Up to 200 rounds of a 50 ms sleep plus a main-looper idle, about ten seconds, waiting
        // for a WebView to become the first content child. A timeout falls through to the
        // assertions.
        for (int i = 0; i < 200 && !(content.getChildAt(0) instanceof WebView); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String read(File file) throws Exception {
        // Decodes the whole file as UTF-8, the charset the zip entry was written in.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
