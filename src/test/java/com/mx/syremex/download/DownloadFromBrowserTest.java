/*
 * Each test starts LocalServer and a fresh browser, starts a download through one of the browser's
 * own screens, and follows the row for that URL in the DownloadStatus provider. value reads
 * columns as strings, and runService starts DownloadService and polls a condition. The popup and
 * list helpers drive the menus the way a user would: a long press opens a menu, clickMenuRow picks
 * a row by title, and longPressFirstRow opens a download row's menu. Results are checked byte for
 * byte against the files LocalServer serves.
 */
package com.mx.syremex.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mx.braretro.MxMenuItem;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.cloud.CloudJobsTest;
import com.mx.syremex.multiplesdk.MxWebClientView;
import com.mx.syremex.navigation.reader.RssNewsReaderActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Downloads the browser's own screens start: saving the page, the news reader, pausing a download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFromBrowserTest {
    private MxBrowserActivity browser;

    @Before
    public void startBrowser() {
        LocalServer.start();
        browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        // Lets setup's posted work finish before each test drives the browser.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savePageFromTheLongPressMenuStoresThePageAsHtml() throws Exception {
        browser.openHome("http://my.browser.example/", true);
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, at (200, 400). Advancing the looper one second lets
        // long-press detection fire and show the popup menu.
        browser.getMainFrame().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 400, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        clickMenuRow("Save page");
        // value returns text, so the status is compared with "200".
        runService(() -> value("http://my.browser.example/", "status").equals("200"));

        String path = value("http://my.browser.example/", "_data");
        // The path is the failure message, so a wrong extension shows the stored path.
        assertTrue(path, path.endsWith(".html"));
        assertEquals("text/html", value("http://my.browser.example/", "mimetype"));
        assertArrayEquals(Files.readAllBytes(LocalServer.data("pages/my.browser.example/index.html").toPath()),
                Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void downloadInAnArticleOfTheNewsReaderQueuesAndFetchesTheFile() throws Exception {
        browser.openUrl("mx://news/default0", true);
        // The active view holds the news list, and the first ListView under it is used.
        ListView news = (ListView) findView((View) browser.getViewManager().getActiveView(), ListView.class);
        // Items load in the background, so this polls up to 250 times, 20 ms apart, idling the
        // looper each time so posted results reach the list, until at least 4 items show.
        for (int i = 0; i < 250 && news.getCount() < 4; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        news.performItemClick(null, 0, 0);
        // Robolectric records the started activity instead of launching it, and the intent is
        // taken from there.
        Intent article = shadowOf(browser).getNextStartedActivity();
        RssNewsReaderActivity reader = Robolectric.buildActivity(RssNewsReaderActivity.class, article).setup().get();
        WebView page = null;
        // The reader's WebView appears only after posted work runs, so the looper is advanced 20
        // ms at a time until it is found.
        for (int i = 0; i < 250 && page == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            page = (WebView) findView(reader.getWindow().getDecorView(), WebView.class);
        }

        // the web view's engine hands a link's download to the reader's listener
        shadowOf(page).getDownloadListener().onDownloadStart("http://downloads.example/notes.txt", "UA", null, "text/plain", 65);
        // Waits for status 200 with the news reader as the download's origin.
        runService(() -> value("http://downloads.example/notes.txt", "status").equals("200"));

        // The title stored for the row is the URL's last path segment.
        assertEquals("notes.txt", value("http://downloads.example/notes.txt", "title"));
        assertEquals("UA", value("http://downloads.example/notes.txt", "useragent"));
        assertArrayEquals(Files.readAllBytes(LocalServer.data("downloads/notes.txt").toPath()),
                Files.readAllBytes(new File(value("http://downloads.example/notes.txt", "_data")).toPath()));
    }

    @Test
    public void runningDownloadPausedFromItsRowMenuStopsAndResumedCompletes() throws Exception {
        String url = "http://downloads.example/sample.txt";
        byte[] body = Files.readAllBytes(LocalServer.data("downloads/sample.txt").toPath());
        browser.openHome("http://my.browser.example/", true);
        WebView tab = ((MxWebClientView) browser.getViewManager().getActiveView()).getWebView();
        // The content length passed is the real size of the served file.
        shadowOf(tab).getDownloadListener().onDownloadStart(url, "UA", null, "text/plain", body.length);
        browser.getMainFrame().findViewById(R.id.address_menu).performClick();
        // The address menu is opened first, and its download entry starts DownloadActivity, which
        // is captured on the next line.
        browser.getMainFrame().findViewById(R.id.menu_download).performClick();
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        // Waits for the row to reach 192, the status the screen is then expected to show before
        // pausing.
        runService(() -> value(url, "status").equals("192"));

        // the screen's list takes a change when the provider's notice reaches the main thread
        CloudJobsTest.waitFor(() -> screen.getDownloadStatus(0) == 192);
        longPressFirstRow(screen);
        clickMenuRow("Pause");
        // a second goes by, after which the service looks at the row again
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        File file = new File(value(url, "_data"));
        // Polls the file size every 300 ms until two reads agree, meaning writing has stopped.
        // Size starts at -1, so at least one read always happens.
        for (long size = -1; size != file.length(); Thread.sleep(300)) {
            size = file.length();
        }
        // After the pause, the row holds 193 and the file is shorter than the full body.
        assertEquals("193", value(url, "status"));
        assertTrue(file.length() < body.length);

        CloudJobsTest.waitFor(() -> screen.getDownloadStatus(0) == 193);
        longPressFirstRow(screen);
        clickMenuRow("Resume");
        runService(() -> value(url, "status").equals("200"));
        // After resuming, the same file holds exactly the served bytes.
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    public static void longPressFirstRow(DownloadActivity screen) {
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) screen.findViewById(R.id.list);
        // A ListView creates no child views until it is laid out, so it is measured and laid out
        // at 480 by 800 before its first row is taken.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).showContextMenu();
    }

    /** The first view of the given class in the tree under view. */
    private static View findView(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        // A depth-first search in which each child's subtree is searched before the next sibling.
        // A view that is not a ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findView(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the row of the shown popup menu with the given text. */
    public static void clickMenuRow(String text) {
        // Uses the popup window most recently shown in the application.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) window.getContentView().findViewById(R.id.mx_popup_menu_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches titles exactly. On no match it throws an AssertionError naming the missing
            // text.
            if (text.equals(((MxMenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The system runs the service the provider asked for, until done holds. */
    private static void runService(BooleanSupplier done) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        // Polls up to 250 times, 20 ms apart (about 5 s), and returns on timeout without failing.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    /**
     * Returns the first matching row's column as text. With no row it returns the string "null",
     * so callers can use equals without a null check; for example, status 200 reads as "200".
     */
    public static String value(String url, String column) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DownloadStatus.CONTENT_URI,
                new String[] { column }, "uri=?", new String[] { url }, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return String.valueOf(value);
    }
}
