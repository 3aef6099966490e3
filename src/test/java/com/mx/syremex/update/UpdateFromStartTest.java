/*
 * Runs the update path that begins with the browser's start. LocalServer serves an update list
 * naming version 2 from a temporary directory, and Wi-Fi is reported as the active network. The
 * test then polls in stages: first until "new_version" holds 2, then until UpdateManager has an
 * updateKey, then it runs the DownloadService found among the started services, and finally waits
 * until "update_2" names the saved package. After that, checkForUpdate must show a dialog that
 * starts with the served changelog and offers install.
 */
package com.mx.syremex.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.download.DownloadService;
import com.mx.syremex.preferences.BrowserPreferences;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UpdateFromStartTest {

    @Test
    public void newerVersionFoundAtStartIsDownloadedOnWifiAndItsInstallOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The directory copies the server's data layout, with update.xml at its root and the files
        // it names under resource.
        File data = Files.createTempDirectory("update").toFile();
        new File(data, "resource").mkdirs();
        // Version 2 of the browser item is the value the polls compare with "new_version" and use
        // in the "update_2" key.
        Files.write(new File(data, "update.xml").toPath(), ("<config><version><item name=\"browser\" package=\"com.mx.syremex\""
                + " url=\"http://updates.example/resource/mxbrowser.apk\" version=\"2\" autoupdate=\"false\"/>"
                + "<item name=\"message\" url=\"http://updates.example/resource/changelog.txt\"/></version></config>").getBytes("UTF-8"));
        Files.write(new File(data, "resource/changelog.txt").toPath(), "1. Faster pages".getBytes("UTF-8"));
        byte[] apk = "PK apk bytes".getBytes("UTF-8");
        Files.write(new File(data, "resource/mxbrowser.apk").toPath(), apk);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi must be the active network, since the package is only downloaded on Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocalServer.start();
        // The property points LocalServer at this directory; it is cleared in finally so later
        // tests do not read these files.
        System.setProperty("localserver.data", data.getPath());
        MxBrowserActivity browser;
        try {
            browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
            // Up to 300 rounds of 20 ms, about 6 s, with the main looper idled each round so work
            // posted from background threads runs.
            for (int i = 0; i < 300 && BrowserPreferences.getInstance().getInt("new_version", 0) != 2; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // the found version is announced 4 s after its changelog is fetched; on Wi-Fi its package is downloaded
            for (int i = 0; i < 300 && UpdateManager.getInstance().updateKey == null; i++) {
                Thread.sleep(20);
                // Each round moves the paused looper clock 100 ms, so the 4 s delay passes after
                // about 40 rounds without waiting 4 s of real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // Started services are queued in order; the loop skips any that are not
            // DownloadService and stops at null if none is left.
            Intent service = shadowOf(app).getNextStartedService();
            while (service != null && !DownloadService.class.getName().equals(service.getComponent().getClassName())) {
                service = shadowOf(app).getNextStartedService();
            }
            // Robolectric only records started services, so the service is built here and sent the
            // captured intent with flags 0 and start id 1.
            Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
            for (int i = 0; i < 300 && BrowserPreferences.getInstance().getString("update_2", null) == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            System.clearProperty("localserver.data");
        }
        File saved = new File(BrowserPreferences.getInstance().getString("update_2", null));
        // Byte-for-byte equality shows the served package was saved unchanged.
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

        // With a package already saved for version 2, the dialog's positive button must read the
        // install string, and the first child of alert_custom holds the changelog.
        UpdateManager.getInstance().checkForUpdate(browser);
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.alert_custom);
        assertTrue(((TextView) dialog.getChildAt(0)).getText().toString().startsWith("1. Faster pages"));
        assertEquals(browser.getString(R.string.m_browser_dlg_btn_install),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive)).getText().toString());
        // Removes the saved package so it does not carry over into later runs.
        saved.delete();
    }
}
