package com.mx.syremex.statistics;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.mx.syremex.MxBrowser;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StatisticsAtStartTest {

    /** The newest report uploaded since the given time, waiting for one to arrive. */
    private static File uploadAfter(long since) throws Exception {
        File uploads = LocalServer.store("stats/files/x").getParentFile();
        for (int i = 0; i < 500; i++) {
            for (File f : uploads.listFiles()) {
                if (f.getName().endsWith(".zip") && f.lastModified() >= since) {
                    return f;
                }
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return null;
    }

    /** The rows of ui.txt in the report, or "" when it has none. */
    private static String uiRows(File zip) throws Exception {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        StringBuilder rows = new StringBuilder();
        for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
            if (e.getName().endsWith("ui.txt")) {
                for (int b = in.read(); b >= 0; b = in.read()) {
                    rows.append((char) b);
                }
            }
        }
        in.close();
        return rows.toString();
    }

    @Test
    public void tapsOfOneRunAreZippedAndUploadedAtTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("experience_improved", true).commit();
        LocalServer.start();
        long since = System.currentTimeMillis();
        MxBrowserActivity first = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        File firstReport = uploadAfter(since);
        since = System.currentTimeMillis() + 1000;

        first.findViewById(R.id.address_reload).performClick();
        Thread.sleep(1100);
        // the next start: the app sets itself up again
        ((MxBrowser) app).resetInit();
        Robolectric.buildActivity(MxBrowserActivity.class).setup();

        assertTrue(firstReport != null && uiRows(firstReport).isEmpty());
        assertTrue(uiRows(uploadAfter(since)).length() > 0);
    }
}
