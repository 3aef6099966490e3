/*
 * Sends the push SDK's broadcast to the app twice: once with a payload that is not JSON and once
 * with a JSON message. The test expects exactly one notification, so the malformed payload must
 * yield none. A tap is replayed by handing the notification's saved intent to the running
 * activity. That should open the message's URL as a second tab whose page is that URL.
 */
package com.mx.syremex.biz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mx.braretro.ClientView;
import com.mx.syremex.BrowserPage;
import com.mx.syremex.MxBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GetuiMessageReceiverTest {

    /** The SDK's pass-through broadcast to the app, as it sends one. */
    private static void deliver(Application app, String payload, String messageId) throws Exception {
        // The extras follow the pass-through shape: an action code, the payload as UTF-8 bytes, a
        // task id and a message id. setPackage limits the broadcast to this app.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.default").setPackage(app.getPackageName()).putExtra("action", 10001)
                .putExtra("payload", payload.getBytes("UTF-8")).putExtra("taskid", "task1").putExtra("messageid", messageId));
        // The receiver runs on the main looper, so idling it finishes handling before the caller
        // checks the results.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deliveredMessageIsNotifiedAndItsTapOpensThePageInANewTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MxBrowserActivity> controller = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();

        deliver(app, "not json", "m0");
        // This payload carries the title, content and URL that the notification and its tap use.
        deliver(app, "{\"title\":\"News\",\"content\":\"Body\",\"url\":\"http://127.0.0.1/news\",\"tag_gapDays\":\"0\"}", "m1");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The PendingIntent's shadow keeps the Intent it wraps; delivering that Intent plays the
        // user's tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        controller.newIntent(tap);
        ShadowLooper.idleMainLooper();
        ClientView active = controller.get().getViewManager().getActiveView();
        // Two groups means the tap added a tab next to the one created at setup.
        assertEquals(2, controller.get().getViewManager().getGroupCount());
        assertEquals("http://127.0.0.1/news", ((BrowserPage) active).getUrl());
    }
}
