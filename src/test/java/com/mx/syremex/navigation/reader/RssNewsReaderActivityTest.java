/*
 * Checks that the reader's favorite command marks a stored news item as a favorite and then
 * unmarks it, while the item's own row in the reader database stays. The test initialises the
 * database and preferences singletons, inserts one item in section "news", and opens the reader at
 * position 0 of that section. It then sends the same command twice and polls after each send,
 * because the favorite state changes asynchronously.
 */
package com.mx.syremex.navigation.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.preferences.BrowserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RssNewsReaderActivityTest {

    /**
     * Polls isFavorite every 20 ms for at most 100 tries, about two seconds. On timeout it returns
     * without failing, so the assertion that follows is what reports a state that never arrived.
     */
    private static void waitFavorite(ReaderItem item, boolean expected) throws InterruptedException {
        for (int i = 0; i < 100 && RssNewsReaderActivity.isFavorite(item) != expected; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void favoriteButtonKeepsACopyInBookmarksAndLeavesTheNewsRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both singletons are initialised before insertItem and before the activity is built,
        // since both of those use them.
        BrowserDatabaseHelper.getInstance().init(app);
        BrowserPreferences.getInstance().init(app);
        ReaderItem item = new ReaderItem();
        item.id = 5;
        item.sectionId = "news";
        item.title = "Title";
        item.fromUri = "http://news.example/5";
        item.info = "<p>body</p>";
        item.infoType = "2";
        ReaderDatabase.insertItem(item);

        Intent intent = new Intent(app, RssNewsReaderActivity.class).putExtra("secconId", "news").putExtra("position", 0);
        RssNewsReaderActivity activity = Robolectric.buildActivity(RssNewsReaderActivity.class, intent).setup().get();
        // The one item inserted into "news" gives a pager with exactly one page.
        assertEquals(1, ((RssNewsReaderActivity.ReaderForLocalClientView) activity.clientView).pagerAdapter.getCount());

        activity.handleCommand(32857, null);
        waitFavorite(item, true);
        assertTrue(RssNewsReaderActivity.isFavorite(item));

        activity.handleCommand(32857, null);
        waitFavorite(item, false);
        assertFalse(RssNewsReaderActivity.isFavorite(item));
        // After the item is unfavorited, its news row must still be found by section and source
        // URI.
        assertTrue(ReaderDatabase.hasItemFromUri("news", item.fromUri));
    }
}
