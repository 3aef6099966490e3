/*
 * Starts CocosPlayGameActivity against LocalServer and checks how the SDK and channel plug-in are
 * updated. The first start downloads both jars into cocosplayv2/sdk/libs and shows the game's
 * name. Then the server's data directory is switched to one offering SDK 2. A second start must
 * install the new jar, delete the SDK 1 jar and keep the unchanged channel plug-in.
 */
package com.calsano.mge.game.cocosplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CocosPlayGameActivityTest {

    @Test
    public void cocosPlayGameGetsTheNewestSdkAndChannelPluginThenStarts() throws Exception {
        LocalServer.start();
        CocosPlayGameActivity activity = play();
        assertEquals("Game One", ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        File libs = new File(activity.getApplicationInfo().dataDir, "cocosplayv2/sdk/libs");
        assertTrue(new File(libs, "libcocosplay_1.jar").isFile());
        assertTrue(new File(libs, "libchannelplugin_1.jar").isFile());

        // the server publishes SDK 2: the next game downloads it and drops SDK 1
        File data = Files.createTempDirectory("data").toFile();
        // The temporary tree holds the server's next release: the old SDK jar copied under the
        // name libcocosplay_2.jar, and the same channel plug-in.
        new File(data, "cocosplay").mkdirs();
        File served = LocalServer.data("cocosplay");
        Files.copy(new File(served, "libcocosplay_1.jar").toPath(), new File(data, "cocosplay/libcocosplay_2.jar").toPath());
        Files.copy(new File(served, "libchannelplugin_1.jar").toPath(), new File(data, "cocosplay/libchannelplugin_1.jar").toPath());
        // The localserver.data property points LocalServer at this tree for the second play only;
        // the finally block clears it so later tests see the default data.
        System.setProperty("localserver.data", data.getPath());
        try {
            play();
        } finally {
            System.clearProperty("localserver.data");
        }
        assertTrue(new File(libs, "libcocosplay_2.jar").isFile());
        assertFalse(new File(libs, "libcocosplay_1.jar").exists());
        assertTrue(new File(libs, "libchannelplugin_1.jar").isFile());
    }

    /** Starts the game as GameDispatcher.startCocosPlayGame does and waits until it runs. */
    private static CocosPlayGameActivity play() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CocosPlayGameActivity.class)
                .putExtra("account_uid", "1001")
                .putExtra("game_key", "cp_game_one")
                .putExtra("game_name", "Game One")
                .putExtra("orientation", "portrait");
        CocosPlayGameActivity activity = Robolectric.buildActivity(CocosPlayGameActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Polls up to 200 times, 50 ms apart (about ten seconds), idling the main looper so posted
        // work runs, until the first content child is a TextView. A timeout does not fail here;
        // the assertions after play do.
        for (int i = 0; i < 200 && !(content.getChildAt(0) instanceof TextView); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }
}
