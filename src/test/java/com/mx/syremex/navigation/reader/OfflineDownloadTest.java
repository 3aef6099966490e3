/*
 * startAndDownloadOnWifi, which ArticleReaderTest also uses, starts the local server and the
 * browser on a connected Wi-Fi network. It then fires every scheduled alarm that carries the
 * reader's offline-download action and waits for section default0 to fill while the download task
 * finishes. The test checks the three items stored for default0.
 */
package com.mx.syremex.navigation.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mx.syremex.MxBrowserActivity;

import java.util.ArrayList;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    /** Starts the browser on Wi-Fi and fires its repeating reader alarm as the AlarmManager does. */
    static void startAndDownloadOnWifi() throws Exception {
        LocalServer.start();
        // a fresh process: the reader manager of an earlier test's application goes
        java.lang.reflect.Field instance = ReaderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // Set before the browser starts, so its first checks already see a connected Wi-Fi
        // network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(MxBrowserActivity.class).setup();
        // Each alarm is matched by its saved intent's action and sent the way the AlarmManager
        // would fire it.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if ("com.mx.syremex.action.rss.offlinedownload".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send(app, 0, null);
            }
        }
        // Runs the main-looper work posted while handling the alarm.
        ShadowLooper.idleMainLooper();
        // Waits up to 300 rounds of 20 ms, about 6 s, while default0 is still empty or the
        // download task is still running. It does not fail on timeout.
        for (int i = 0; i < 300 && (ReaderDatabase.getSectionItems("default0").isEmpty() || RssOfflineDownloadTask.isRunning()); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void theReaderAlarmOnWifiFillsTheHomeSlotsWithTheServersNewsAndArticles() throws Exception {
        startAndDownloadOnWifi();
        ArrayList<ReaderItem> items = ReaderDatabase.getSectionItems("default0");
        // The first stored item is also expected to carry infoType "2".
        assertEquals(3, items.size());
        assertEquals("City library opens at night", items.get(0).title);
        assertEquals("2", items.get(0).infoType);
    }
}
