/*
 * Covers two paths that start in the page engine's callbacks. A CREATE_SHORTCUT start loads the
 * page, and once the title and full progress arrive it broadcasts a home-screen shortcut; a tap on
 * that shortcut loads the page with a Referer header. An icon received in a tab is stored both on
 * bookmarks of the same host and in the favicon store.
 */
package com.mx.syremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mx.syremex.bookmark.BookmarkDatabase;
import com.mx.syremex.favicon.FaviconStore;
import com.mx.syremex.multiplesdk.MxWebClientView;
import com.mx.syremex.util.AppUtils;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShortcutAndFaviconTest {

    @Test
    public void createShortcutStartPutsThePageOnTheHomeScreenUnderItsTitle() {
        Intent start = new Intent("com.mx.syremex.CREATE_SHORTCUT").putExtra("url", "http://127.0.0.1/news")
                .putExtra("title", "News");
        ActivityController<MxBrowserActivity> controller = Robolectric.buildActivity(MxBrowserActivity.class, start).setup();
        MxBrowserActivity activity = controller.get();
        // Idled so the page's load has started before the engine events are raised.
        ShadowLooper.idleMainLooper();

        // the page's engine reports its title and the end of the load
        shadowOf(activity.shortcutPage).getWebChromeClient().onReceivedTitle(activity.shortcutPage, "Daily news");
        // The shortcut is only broadcast once progress reaches 100, and it carries the title
        // received before that, not the one from the start intent.
        shadowOf(activity.shortcutPage).getWebChromeClient().onProgressChanged(activity.shortcutPage, 100);

        // Takes the first install broadcast; get() throws if none was sent.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        assertEquals("Daily news", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Uri.parse("http://127.0.0.1/news"), shortcut.getData());

        // a tap on the shortcut loads the page with the shortcut's Referer; the app's own links send none
        controller.newIntent(shortcut);
        MxWebClientView tab = (MxWebClientView) activity.getViewManager().getActiveView();
        assertEquals(Collections.singletonMap("Referer", "http://127.0.0.1/news"),
                shadowOf(tab.getWebView()).getLastAdditionalHttpHeaders());
        // openUrl starts an activity rather than loading into the tab directly, so the started
        // intent is fed back through newIntent.
        AppUtils.openUrl(activity, "http://127.0.0.1/other");
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        tab = (MxWebClientView) activity.getViewManager().getActiveView();
        assertEquals("http://127.0.0.1/other", shadowOf(tab.getWebView()).getLastLoadedUrl());
        // The Referer is only added for shortcut taps; an in-app open loads with no extra headers.
        assertNull(shadowOf(tab.getWebView()).getLastAdditionalHttpHeaders());
    }

    @Test
    public void pageIconReceivedInATabIsStoredOnItsBookmarksAndForItsHost() throws InterruptedException {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The bookmark is on /site/a while the tab opens /site/b, so the icon must be matched by
        // host, not by the exact URL.
        long id = BookmarkDatabase.insertBookmark("Site", "http://127.0.0.1/site/a", 0);
        activity.openHome("http://127.0.0.1/site/b", true);
        MxWebClientView tab = (MxWebClientView) activity.getViewManager().getActiveView();

        shadowOf(tab.getWebView()).getWebChromeClient().onReceivedIcon(tab.getWebView(),
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));

        byte[] icon = null;
        // Up to 100 rounds of 200 ms looper time plus 20 ms real sleep, because the icon is saved
        // off the main thread and posts back.
        for (int i = 0; i < 100 && icon == null; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            Cursor c = BookmarkDatabase.queryById(id);
            c.moveToFirst();
            icon = c.getBlob(c.getColumnIndexOrThrow("favicon"));
            c.close();
        }
        assertNotNull(icon);
        // A third URL on the same host gets the icon, so the store is keyed by host.
        assertNotNull(FaviconStore.loadFavicon("http://127.0.0.1/other.html"));
    }
}
