package com.calsano.mge.game.laya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayaGameActivityTest {

    @Test
    public void layaGameDownloadsThePluginThenPlaysTheGameUrl() throws Exception {
        LocalServer.start();
        // the intent GameDispatcher.startLayaGame puts
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LayaGameActivity.class)
                .putExtra("Orientation", "landscape")
                .putExtra("StartPlugin", "laya")
                .putExtra("Option", "url,http://laya.example/games/one/index.html;")
                .putExtra("IsFullScreen", true);
        LayaGameActivity activity = Robolectric.buildActivity(LayaGameActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < 200 && !(content.getChildAt(0) instanceof WebView); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        File pluginDir = new File(activity.getFilesDir(), "plugins/laya");
        assertTrue(new File(pluginDir, "laya.js").isFile());
        assertEquals("laya:1.0;", new String(Files.readAllBytes(new File(pluginDir, "version.txt").toPath()), "UTF-8"));
        WebView game = (WebView) content.getChildAt(0);
        assertEquals("http://laya.example/games/one/index.html", shadowOf(game).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
