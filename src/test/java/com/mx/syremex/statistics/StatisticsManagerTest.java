package com.mx.syremex.statistics;

import static org.junit.Assert.assertEquals;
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
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        final StringBuilder body = new StringBuilder();
        final CountDownLatch posted = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ueip", exchange -> {
            body.append(new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            posted.countDown();
        });
        server.start();
        try {
            StatsUploader.archiveUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ueip";
            startWithCollection(true);
            StatisticsManager.getInstance().collectUiByCommand(3, 32784);
            drainBackground();
            setOnline(true);
            StatisticsManager.getInstance().init(context);

            assertTrue(posted.await(10, TimeUnit.SECONDS));
            assertTrue(body.toString().contains("name=\"file\"; filename=\"imei__"));
            assertTrue(body.toString().contains("ui.txt"));
            assertEquals(0, taps());
        } finally {
            server.stop(0);
        }
    }
}
