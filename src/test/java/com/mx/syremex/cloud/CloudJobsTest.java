package com.mx.syremex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowser;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.cloud.tabsync.TabSyncer;
import com.mx.syremex.preferences.BrowserPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    static final String SERVER = System.getProperty("filesync.root");
    static final String STORE = System.getProperty("localserver.store", "target/localserver");
    /** the browser last started */
    static MxBrowserActivity last;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void restoreServers() {
        System.setProperty("filesync.root", SERVER);
        System.setProperty("localserver.store", STORE);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    static String read(File file) throws Exception {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    /**
     * The browser starts on a device of the signed-in user 42, as after a sign-in there; the
     * singletons that hold a device's id start afresh, as in a new process.
     */
    static void startOn(String device, Intent launch) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BrowserConfig.deviceToken = device;
        Field transfer = MxDataTransfer.class.getDeclaredField("instance");
        transfer.setAccessible(true);
        transfer.set(null, null);
        Field tabs = TabSyncer.class.getDeclaredField("ready");
        tabs.setAccessible(true);
        tabs.set(TabSyncer.getInstance(), false);
        ((MxBrowser) app).resetInit();
        last = Robolectric.buildActivity(MxBrowserActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
    }

    static void startOn(String device) throws Exception {
        startOn(device, null);
    }

    /** This run's own servers, and user 42 signed in. */
    void signIn() throws Exception {
        LocalServer.start();
        System.setProperty("filesync.root", tmp.newFolder("sync").getPath());
        System.setProperty("localserver.store", tmp.newFolder("store").getPath());
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit()
                .putString("current", "{\"uid\":\"42\",\"authKey\":\"k42\",\"device\":\"d\"}").commit();
        AccountManager.refresh();
    }

    @Test
    public void aPageSentFromOneDeviceOpensOnTheOther() throws Exception {
        signIn();
        final File devices = new File(tmp.getRoot(), "store/cloud/42/devices.json");
        final File inbox = new File(tmp.getRoot(), "store/cloud/42/inbox/phoneB.json");
        Context app = RuntimeEnvironment.getApplication();

        startOn("phoneB");
        waitFor(() -> read(devices).contains("phoneB"));
        startOn("phoneA");
        waitFor(() -> read(devices).contains("phoneA") && CloudDeviceManager.getInstance(app).getDevice("phoneB") != null);

        // the page's "send to device" screen, then the row of the other phone
        Intent send = new Intent(app, MxCloudSendActivity.class).putExtra("cloud.data_type", "link")
                .putExtra("cloud.data_content", "http://news.example/a");
        MxCloudSendActivity screen = Robolectric.buildActivity(MxCloudSendActivity.class, send).setup().get();
        ListView rows = (ListView) screen.findViewById(R.id.device_list);
        int row = 0;
        while (!"phoneB".equals(((DeviceObject) screen.deviceAdapter.getItem(row)).deviceId)) {
            row++;
        }
        rows.performItemClick(null, row, row);
        waitFor(() -> read(inbox).contains("\"from_device\":\"phoneA\""));

        startOn("phoneB");
        waitFor(() -> read(inbox).equals("[]"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!"com.mx.syremex.OPEN_IN_NEW".equals(opened.getAction())) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("http://news.example/a", opened.getStringExtra("url"));
    }

    @Test
    public void tabsOpenOnOneDeviceAreOnTheTabPageOfTheOther() throws Exception {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tab_sync", true).commit();
        BrowserPreferences.getInstance().init(app);

        startOn("phoneA", new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/b")));
        BrowserConfig.deviceToken = "phoneB";
        final URL page = new URL("https://cloud-sync.example/?userid=42&deviceid=phoneB&lang=en");
        // the page's title arrives from the web view once the cloud is up
        waitFor(() -> TabSyncer.getInstance().isReady());
        WebView web = webView((ViewGroup) last.getViewManager().getActiveView());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "News B");
        waitFor(() -> read(page).contains("<a href=\"http://news.example/b\">"));
        assertFalse(read(new URL("https://cloud-sync.example/?userid=42&deviceid=phoneA&lang=en")).contains("news"));
    }

    static WebView webView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            WebView found = child instanceof WebView ? (WebView) child
                    : child instanceof ViewGroup ? webView((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String read(URL url) throws Exception {
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
