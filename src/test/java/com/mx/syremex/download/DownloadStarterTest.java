/*
 * Checks that starting a download only queues a row in the download provider. A file name that
 * already exists in the cache directory gets a numbered suffix, and the row keeps the mime type,
 * declared length and user agent that were passed in.
 */
package com.mx.syremex.download;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;

import com.mx.syremex.BrowserConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadStarterTest {

    @Test
    public void queuesPendingRowUnderATakenNameWithSuffix() throws Exception {
        File dir = Files.createTempDirectory("downloads").toFile();
        // The cache directory is a fresh temp folder, so only the file created next can clash with
        // the requested name.
        BrowserConfig.downloadCacheDir = dir.getAbsolutePath();
        new File(dir, "report.pdf").createNewFile();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadStarter.startDownload(activity, "http://127.0.0.1:1/files/report.pdf", "UA", null,
                "application/pdf", 42);
        Cursor c = activity.getContentResolver().query(DownloadStatus.CONTENT_URI,
                new String[] { "title", "_data", "mimetype", "status", "total_bytes", "useragent" }, null, null, null);
        c.moveToFirst();
        // report.pdf already exists, so the suffix "-1" goes before the extension: report-1.pdf.
        assertEquals("report-1.pdf", c.getString(0));
        assertEquals(new File(dir, "report-1.pdf").getAbsolutePath(), c.getString(1));
        assertEquals("application/pdf", c.getString(2));
        assertEquals(190, c.getInt(3));
        assertEquals(42, c.getLong(4));
        assertEquals("UA", c.getString(5));
        c.close();
    }
}
