package com.mx.syremex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.mx.braretro.BackgroundExecutor;
import com.mx.common.NetworkUtils;
import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.preferences.BrowserPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {
    private Context context;
    private NetworkInfo network;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        NetworkUtils.init(context);
        BrowserPreferences.getInstance().init(context);
        AccountManager.getInstance().init(context, "mxbrowser_default.db", "mxbrowser_");
        BrowserDatabaseHelper.getInstance().init(context);
        BrowserConfig.imei = "imei";
        BrowserConfig.statisticsUiDir = context.getFilesDir() + "/";
        network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        setOnline(false);
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    private void startWithCollection(boolean enabled) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("experience_improved", enabled).commit();
        StatisticsManager.getInstance().init(context);
    }

    private static void drainBackground() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private int taps() {
        Cursor c = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db").rawQuery(
                "select tapcount from statisticsui where buttontype=3 and buttonname=5", null);
        int n = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return n;
    }

    @Test
    public void toolbarTapIsCountedOnlyWhileCollectionIsOn() throws Exception {
        startWithCollection(true);
        StatisticsManager.getInstance().collectUiByCommand(3, 32784);
        StatisticsManager.getInstance().collectUiByCommand(3, 32784);
        drainBackground();
        assertEquals(2, taps());

        startWithCollection(false);
        StatisticsManager.getInstance().collectUiByCommand(3, 32784);
        drainBackground();
        assertEquals(2, taps());
    }

    @Test
    public void startUpPostsTheZippedReportToTheServer() throws Exception {
        LocalServer.start();
        File uploads = LocalServer.store("stats/files/x").getParentFile();
        long since = System.currentTimeMillis() - 1000;
        startWithCollection(true);
        StatisticsManager.getInstance().collectUiByCommand(3, 32784);
        drainBackground();
        setOnline(true);
        StatisticsManager.getInstance().init(context);

        File posted = null;
        for (int i = 0; i < 500 && posted == null; i++) {
            Thread.sleep(20);
            for (File f : uploads.listFiles()) {
                if (f.getName().startsWith("imei__") && f.lastModified() >= since) {
                    posted = f;
                }
            }
        }
        assertNotNull(posted);
        assertTrue(new String(Files.readAllBytes(posted.toPath()), "ISO-8859-1").contains("ui.txt"));
        assertEquals(0, taps());
    }
}
