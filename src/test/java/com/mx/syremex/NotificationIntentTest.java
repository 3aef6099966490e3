/*
 * Drives the browser through the taps on its own notifications and through the message handling
 * that builds their texts. Each tap is read back from the latest notification's PendingIntent and
 * delivered to the running activity with newIntent, as a launcher would. Several tests share the
 * user's stored preferences and the SyncMessageHelper singleton, so some clear the stored "dsnd"
 * value or reset the singleton first.
 */
package com.mx.syremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.cloud.CloudUtils;
import com.mx.syremex.cloud.SyncMessageHelper;
import com.mx.syremex.cloud.UsndObject;
import com.mx.syremex.navigation.PromotionItem;
import com.mx.syremex.navigation.PromotionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationIntentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up the activity, then idles the main looper so start-up work is done before
     * a notification is tapped.
     */
    private ActivityController<MxBrowserActivity> start() {
        ActivityController<MxBrowserActivity> controller = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Takes the first notification the shadow NotificationManager holds and returns the Intent
     * saved in its content PendingIntent, which is what a tap would send.
     */
    private Intent tapOfLatestNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void shareNotificationTapOpensTheSharedLinkOnce() throws Exception {
        ActivityController<MxBrowserActivity> controller = start();
        // The share body is JSON whose "message" field is itself a JSON string, so the inner
        // object is serialised before it is put in the outer one.
        String body = new JSONObject().put("message", new JSONObject().put("nickname", "ann").put("type", "link")
                .put("link", "http://127.0.0.1/shared/").put("message", "look").toString()).toString();
        String text = SyncMessageHelper.getInstance().handleUsndMessage(app, body, AccountManager.getUserId());
        CloudUtils.showSyncNotification(app, text, "com.mx.syremex.cloud.usnd", CloudUtils.hashKey("ann"));

        controller.newIntent(tapOfLatestNotification());
        MxBrowserActivity activity = controller.get();
        // Two tab groups: the one the activity started with plus one for the shared link.
        assertEquals(2, activity.getViewManager().getGroupCount());
        assertEquals(new UsndObject(body).url, ((BrowserPage) activity.getViewManager().getActiveView()).getUrl());

        // Tapping the same notification again must not add a third tab.
        controller.newIntent(tapOfLatestNotification());
        assertEquals(2, activity.getViewManager().getGroupCount());
    }

    @Test
    public void sharesOfMixedTypesStayCountedAsMixed() throws Exception {
        String text = null;
        // Three shares from one sender, a link, a text and a link again; the helper keeps counting
        // across calls, so only the text of the last call is checked.
        for (String type : new String[] { "link", "text", "link" }) {
            String body = new JSONObject().put("message", new JSONObject().put("nickname", "cy").put("type", type)
                    .put("link", "http://127.0.0.1/shared/").put("message", "look").toString()).toString();
            text = SyncMessageHelper.getInstance().handleUsndMessage(app, body, AccountManager.getUserId());
        }
        // Once a text is mixed in, the summary stays on the mixed-content wording even though the
        // last share is a link.
        assertTrue(text.endsWith(app.getString(R.string.usnd_message_multi_content)));
    }

    @Test
    public void deviceMessageNotificationTapHandsTheMessageToTheTransfer() throws Exception {
        ActivityController<MxBrowserActivity> controller = start();
        String message = new JSONObject().put("user_id", "u1").put("message", new JSONObject().put("path", "/dsnd/link1")
                .put("action", "send").put("type", "link").put("from_device", "pad").put("pending", 1).toString()).toString();
        CloudUtils.showDsndNotification(app, "1 link", message);

        controller.newIntent(tapOfLatestNotification());

        // The tap hands the device message on, and its path is found in the offline message store
        // afterwards.
        assertTrue(OffMessageStore.hasMessage("/dsnd/link1"));
    }

    @Test
    public void deviceMessagesNotifiedBeforeARestartStayStoredAndCounted() throws Exception {
        String userId = AccountManager.getUserId();
        String[] bodies = new String[2];
        for (int i = 0; i < 2; i++) {
            bodies[i] = new JSONObject().put("user_id", "u1").put("message", new JSONObject().put("path", "/dsnd/link" + i)
                    .put("action", "send").put("type", "link").put("from_device", "pad").put("pending", 1).toString()).toString();
        }
        // Clears the stored device messages so this first round starts from nothing and its second
        // text can serve as the expected value.
        CloudUtils.getPrefsForUser(app, userId, true).edit().putString("dsnd", "").commit();
        SyncMessageHelper.getInstance().handleDsndMessage(app, bodies[0], userId);
        String text = SyncMessageHelper.getInstance().handleDsndMessage(app, bodies[1], userId);

        // Clears them again, then stores only the first message before the helper is reset.
        CloudUtils.getPrefsForUser(app, userId, true).edit().putString("dsnd", "").commit();
        SyncMessageHelper.getInstance().handleDsndMessage(app, bodies[0], userId);
        // a new process: the helper starts again with nothing in memory
        java.lang.reflect.Field instance = SyncMessageHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // After the reset, the second message must give the same text as in the uninterrupted
        // round, so the count has to come from what was stored rather than from memory.
        assertEquals(text, SyncMessageHelper.getInstance().handleDsndMessage(app, bodies[1], userId));
        String stored = CloudUtils.getPrefsForUser(app, userId, true).getString("dsnd", "");
        // Both messages stay in the stored "body" array, and none was lost across the reset.
        assertEquals(2, new JSONObject(stored).getJSONArray("body").length());
    }

    @Test
    public void theStorageNotificationStillOpensTheStorageAfterADeviceMessageIsNotified() {
        CloudUtils.showDsndStorageNotification(app, "storage");
        CloudUtils.showDsndNotification(app, "1 link", "{}");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the tap intent of the notification posted under that fixed id; it must still carry
        // the storage flag and no device-message extra, so the later device-message notification
        // did not take it over.
        Intent tap = shadowOf(shadowOf(nm).getNotification(2131558422).contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("fromStorage", false) && !tap.hasExtra("dsnd"));
    }

    @Test
    public void adPromotionTapOpensThePageAndRecordsTheClickWithItsId() throws Exception {
        ActivityController<MxBrowserActivity> controller = start();
        PromotionItem item = new PromotionItem();
        item.id = 7;
        item.url = "http://127.0.0.1/promo";
        item.title = "Sale";
        PromotionManager.getInstance(app).notifyItem(app, item);

        controller.newIntent(tapOfLatestNotification());

        assertEquals("http://127.0.0.1/promo",
                ((BrowserPage) controller.get().getViewManager().getActiveView()).getUrl());
        String n = null;
        // Polls up to 50 times at 100 ms, about five seconds, because the click row may not be in
        // promotion_stats yet when newIntent returns.
        for (int i = 0; i < 50 && n == null; i++) {
            Thread.sleep(100);
            Cursor c = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db")
                    .rawQuery("select n from promotion_stats where m = 'clk'", null);
            n = c.moveToFirst() ? c.getString(0) : null;
            c.close();
        }
        // The click is recorded under the item's id, 7.
        assertEquals("7", n);
    }
}
