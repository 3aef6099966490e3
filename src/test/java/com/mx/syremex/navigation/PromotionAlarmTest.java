/*
 * Drives the promotion flow end to end. Each test that calls start() writes a one-item
 * promotions.json into a temp directory, resets the PromotionManager singleton, starts the local
 * server and the browser, and polls until the promotion alarm is scheduled. The first test shifts
 * the default time zone to the ad's hour, fires that alarm and replays the notification's tap
 * intent into the browser. The second checks that a repeated start records the receipt only once.
 * The third counts RSS pushes through the window reset.
 */
package com.mx.syremex.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.BrowserPage;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.cloud.CloudUtils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PromotionAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Read once per test instance; the ad's start and end times and the time-zone shift are all
     * computed from it.
     */
    private final long now = System.currentTimeMillis();
    /** An hour to come (two ahead, so a passing hour does not reach it), when the server's one ad is shown. */
    private final int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;

    /** A fresh process starts the browser while the server offers the ad; returns the ad's alarm. */
    private ActivityController<MxBrowserActivity> start() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        File data = Files.createTempDirectory("promotions").toFile();
        // The ad runs from an hour before now (3600000 ms) to two days after it (2 * 86400000 =
        // 172800000 ms, which fits in an int), so a clock moved a couple of hours ahead is still
        // inside that window.
        Files.write(new File(data, "promotions.json").toPath(), new JSONArray().put(new JSONObject().put("id", 5)
                .put("title", "Sale").put("content", "Half price").put("url", "http://127.0.0.1/sale").put("source", "ad")
                .put("display_time_segment", "" + hour).put("start_time", format.format(new Date(now - 3600000)))
                .put("end_time", format.format(new Date(now + 2 * 86400000)))).toString().getBytes("UTF-8"));
        // Clears PromotionManager's static instance so this start builds a new manager instead of
        // reusing one left by an earlier test.
        java.lang.reflect.Field instance = PromotionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocalServer.start();
        // The system property names the directory that holds this test's promotions.json.
        System.setProperty("localserver.data", data.getPath());
        ActivityController<MxBrowserActivity> controller = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        // Polls for up to 300 rounds of 20 ms, about 6 s, and idles the main looper each round so
        // posted work runs. It stops as soon as the promotion alarm appears and does not fail on
        // timeout.
        for (int i = 0; i < 300 && alarm() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return controller;
    }

    /**
     * Returns the operation of the first scheduled alarm whose saved intent carries the promotion
     * notify action, or null when none is scheduled.
     */
    private PendingIntent alarm() {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if ("com.mx.syremex.action.promotions.notify".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a.operation;
            }
        }
        return null;
    }

    /**
     * System properties are process-wide and outlive the test, so the data directory setting is
     * removed after each test.
     */
    @After
    public void serveTheDefaultData() {
        System.clearProperty("localserver.data");
    }

    @Test
    public void aServerPromotionIsNotifiedWhenItsHourComesAndItsTapOpensThePage() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ActivityController<MxBrowserActivity> controller = start();
        // No notification is expected before the alarm fires.
        assertEquals(0, shadowOf(notifications).size());

        // the clock reaches the ad's hour and the alarm goes off
        TimeZone zone = TimeZone.getDefault();
        // Hours from now to the ad's hour, wrapped into 0..23. For example, at 22:xx with hour 0,
        // (0 - 22 + 24) % 24 = 2.
        int ahead = (hour - Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 24) % 24;
        // A zone whose offset is the current offset plus that many hours makes local time read the
        // ad's hour while the alarm is handled.
        TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(now) + ahead * 3600000, "ahead"));
        try {
            // Sends the alarm's PendingIntent the way the AlarmManager would when the alarm goes
            // off.
            alarm().send(app, 0, null);
            for (int i = 0; i < 300 && shadowOf(notifications).size() == 0; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            // Restored in finally so a failed send does not leave the shifted zone in place for
            // later tests.
            TimeZone.setDefault(zone);
        }
        // The first notification's content intent is replayed into the running browser as a new
        // intent, which should open the ad's URL in the active page.
        PendingIntent tap = shadowOf(notifications).getAllNotifications().get(0).contentIntent;
        controller.newIntent(shadowOf(tap).getSavedIntent());
        assertEquals("http://127.0.0.1/sale", ((BrowserPage) controller.get().getViewManager().getActiveView()).getUrl());
    }

    @Test
    public void theSameReplyAtTheNextStartIsNotCountedAsReceivedAgain() throws Exception {
        start();
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm());
        // Because the first alarm was cancelled above, this start() has to wait for the alarm
        // scheduled from its own reply.
        start();
        int received = 0;
        // Reads the count 50 times over about a second and keeps the last value, so a second row
        // written late is still caught.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            Cursor c = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db")
                    .rawQuery("select count(*) from promotion_stats where m = 'rcv'", null);
            received = c.moveToFirst() ? c.getInt(0) : 0;
            c.close();
        }
        assertEquals(1, received);
    }

    @Test
    public void everyRssPushShownCountsTowardsTheCountTheWindowResetRecords() throws Exception {
        // Resets the singleton so that a fresh manager counts both pushes.
        java.lang.reflect.Field instance = PromotionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PromotionItem push = new PromotionItem(new JSONObject().put("id", 7).put("title", "News").put("source", "rss_push"));
        PromotionManager.getInstance(app).notifyItem(app, push);
        PromotionManager.getInstance(app).notifyItem(app, push);
        // After two pushes are shown, the reset is expected to store 2 in the stats preferences.
        PromotionManager.resetRssPushWindow(app);
        assertEquals(2, CloudUtils.getStatsPrefs(app, true).getInt("push_last_open_count", 0));
    }
}
