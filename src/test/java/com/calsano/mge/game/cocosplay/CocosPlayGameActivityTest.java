package com.calsano.mge.game.cocosplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CocosPlayGameActivityTest {

    @Test
    public void cocosPlayGameDownloadsSdkAndChannelPluginThenStarts() throws Exception {
        LocalServer.start();
        // the intent GameDispatcher.startCocosPlayGame puts
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CocosPlayGameActivity.class)
                .putExtra("account_uid", "1001")
                .putExtra("game_key", "cp_game_one")
                .putExtra("game_name", "Game One")
                .putExtra("orientation", "portrait");
        CocosPlayGameActivity activity = Robolectric.buildActivity(CocosPlayGameActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < 200 && !(content.getChildAt(0) instanceof TextView); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Game One", ((TextView) content.getChildAt(0)).getText().toString());
        File libs = new File(activity.getApplicationInfo().dataDir, "cocosplayv2/sdk/libs");
        assertTrue(new File(libs, "libcocosplay_1.jar").isFile());
        assertTrue(new File(libs, "libchannelplugin_1.jar").isFile());
    }
}
