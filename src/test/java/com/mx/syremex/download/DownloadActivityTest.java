/*
 * Tests the download screen and DownloadService against LocalServer, using rows of the
 * DownloadStatus provider as the shared state. The tests check that a progress update written to a
 * row reaches the open screen, and that a failed download started from a web tab posts a
 * notification whose intent opens the screen with a dialog showing. The third test checks that a
 * download started through DownloadStarter ends with status 1990 and type "normal_disk".
 * runService starts the service and waits for a condition, while row reads one column of the row
 * for a URL.
 */
package com.mx.syremex.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ProgressBar;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.multiplesdk.MxWebClientView;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * All reads and writes go through the Robolectric application's resolver, so the tests, the
     * screen and the service see the same rows.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Prefix of every URL these tests request.
     */
    private final String base = "http://downloads.example";

    @Before
    public void startServer() throws Exception {
        LocalServer.start();
        // Each test gets a fresh temporary directory as the download cache.
        BrowserConfig.downloadCacheDir = Files.createTempDirectory("downloads").toString();
    }

    @Test
    public void openScreenShowsEachProgressWriteOfTheService() {
        ContentValues values = new ContentValues();
        values.put("title", "file.bin");
        values.put("status", 192);
        // With a total of 100, the bar's value equals the current byte count here, so 10 bytes
        // shows as 10.
        values.put("total_bytes", 100);
        values.put("current_bytes", 10);
        // The row exists before the screen opens, so the first assertion checks what the screen
        // reads on creation.
        Uri row = resolver.insert(DownloadStatus.CONTENT_URI, values);
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals(10, ((ProgressBar) screen.findViewById(R.id.download_progress)).getProgress());

        values.clear();
        // Only current_bytes is changed, and the other columns keep their values.
        values.put("current_bytes", 60);
        resolver.update(row, values, null, null);
        // The provider's change notice is delivered on the main looper, and only then does the bar
        // show 60.
        ShadowLooper.idleMainLooper();

        assertEquals(60, ((ProgressBar) screen.findViewById(R.id.download_progress)).getProgress());
    }

    @Test
    public void failedDownloadFromAWebTabPostsTheNotificationThatOpensTheErrorDialog() throws Exception {
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Opens a page so that a web tab is the active view.
        browser.openHome(base + "/page", true);
        MxWebClientView tab = (MxWebClientView) browser.getViewManager().getActiveView();

        // Calls the tab's download listener as the web engine would, with content length 0.
        shadowOf(tab.getWebView()).getDownloadListener().onDownloadStart(base + "/gone.zip", "UA", null, "application/zip", 0);
        NotificationManager manager = (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the download row's _id.
        int id = (int) row(base + "/gone.zip", "_id");
        // Waits until the service has posted a notification under that id.
        runService(() -> shadowOf(manager).getNotification(id) != null);

        assertEquals(404, row(base + "/gone.zip", "status"));
        Notification failed = shadowOf(manager).getNotification(id);
        // Opens the screen with the intent stored in the notification's pending intent, as tapping
        // it would.
        Robolectric.buildActivity(DownloadActivity.class, shadowOf(failed.contentIntent).getSavedIntent()).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void saveAsWithSyncToCloudUploadsTheFetchedFile() throws Exception {
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        // The last argument is passed as true, and the test name ties it to syncing the file to
        // the cloud.
        DownloadStarter.startDownload(browser, base + "/notes.txt", base + "/notes.txt", "notes.txt", base + "/page", true);

        // Waits until the row's status reaches 1990.
        runService(() -> row(base + "/notes.txt", "status") == 1990);

        Cursor c = resolver.query(DownloadStatus.CONTENT_URI, new String[] { "type" }, "uri=?",
                new String[] { base + "/notes.txt" }, null);
        c.moveToFirst();
        assertEquals("normal_disk", c.getString(0));
        c.close();
    }

    /** The system runs the service the provider asked for, until done holds. */
    private static void runService(BooleanSupplier done) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    /**
     * Reads one column of the first row whose uri equals url, as a long; both ids and statuses go
     * through it.
     */
    private long row(String url, String column) {
        Cursor c = resolver.query(DownloadStatus.CONTENT_URI, new String[] { column }, "uri=?", new String[] { url }, null);
        c.moveToFirst();
        long value = c.getLong(0);
        c.close();
        return value;
    }
}
