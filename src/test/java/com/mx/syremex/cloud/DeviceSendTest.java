package com.mx.syremex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowser;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;

import java.io.File;
import java.lang.reflect.Field;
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
public class DeviceSendTest {
    static final String SERVER = System.getProperty("filesync.root");
    static final String STORE = System.getProperty("localserver.store", "target/localserver");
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

    /** The browser starts on a device of the signed-in user 42, as after a sign-in there. */
    static void startOn(String device) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BrowserConfig.deviceToken = device;
        Field transfer = MxDataTransfer.class.getDeclaredField("instance");
        transfer.setAccessible(true);
        transfer.set(null, null);
        ((MxBrowser) app).resetInit();
        Robolectric.buildActivity(MxBrowserActivity.class).setup();
    }

    @Test
    public void aPageSentFromOneDeviceOpensOnTheOther() throws Exception {
        LocalServer.start();
        System.setProperty("filesync.root", tmp.newFolder("sync").getPath());
        System.setProperty("localserver.store", tmp.newFolder("store").getPath());
        final File devices = new File(tmp.getRoot(), "store/cloud/42/devices.json");
        final File inbox = new File(tmp.getRoot(), "store/cloud/42/inbox/phoneB.json");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account", 0).edit()
                .putString("current", "{\"uid\":\"42\",\"authKey\":\"k42\",\"device\":\"d\"}").commit();
        AccountManager.refresh();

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
}
