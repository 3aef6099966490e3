/*
 * Sends the launcher's widget refresh broadcast for widget id 5, then waits for an update-view
 * broadcast and checks it names the same widget.
 */
package com.mx.syremex.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MxGoWidgetRecieverTest {

    @Test
    public void launcherRefreshRequestRefreshesTheReaderThenUpdatesThatWidget() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.gau.go.golauncherex.gowidget.refresh")
                .putExtra("com.gau.go.golauncherex.widgetid", 5));
        // Lets the receiver handle the refresh on the main looper before polling starts.
        ShadowLooper.idleMainLooper();

        Intent update = null;
        // Polls up to 250 rounds of 20 ms, about 5 s; if several update broadcasts are seen, the
        // last one in the list is kept.
        for (int i = 0; i < 250 && update == null; i++) {
            Thread.sleep(20);
            // a copy: the reader's refresh thread may send more while this looks
            for (Object sent : shadowOf(app).getBroadcastIntents().toArray()) {
                if (sent != null && "com.gau.go.golauncherex.gowidget.updateview".equals(((Intent) sent).getAction())) {
                    update = (Intent) sent;
                }
            }
        }
        // If no update broadcast arrived, update is still null and this line fails with a
        // NullPointerException.
        assertEquals(5, update.getIntExtra("com.gau.go.golauncherex.widgetid", -1));
    }
}
