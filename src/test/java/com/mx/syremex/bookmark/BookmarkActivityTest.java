/*
 * Exercises the bookmark screen through its views and checks the outcome by reading the bookmark
 * table directly. The first test sends a browser command, then builds the bookmark screen from the
 * intent the browser started. The second test adds a folder and a bookmark, moves the bookmark
 * into the folder through a row menu and the folder list, then deletes the folder. The helpers
 * fill and save the edit form, wait for the list's background load, and print the table as
 * bracketed "title url parent" rows in id order.
 */
package com.mx.syremex.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {

    @Test
    public void webTabAddCommandSavesThePageAsABookmark() {
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        browser.openHome("http://127.0.0.1/page", true);

        // The command is sent with no argument, and the browser is expected to start the bookmark
        // screen. The intent it started then builds that activity.
        browser.handleCommand(32773, null);
        BookmarkActivity screen = Robolectric.buildActivity(BookmarkActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        save(screen, "Page", null);

        // The saved row has the page's title and URL at parent 0, the same parent the new folder
        // gets in the next test.
        assertEquals("[Page http://127.0.0.1/page 0]", rows());
    }

    @Test
    public void screenAddsAFolderAndABookmarkMovesItInAndDeletesTheFolderWithIt() {
        BookmarkActivity screen = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        screen.findViewById(R.id.newFolderButton).performClick();
        save(screen, "Work", null);
        screen.findViewById(R.id.newBookmarkButton).performClick();
        save(screen, "Site", "http://127.0.0.1/site");
        // A folder row prints a null URL, and both rows sit at parent 0.
        assertEquals("[Work null 0][Site http://127.0.0.1/site 0]", rows());

        BookmarkClientView list = (BookmarkClientView) screen.getViewManager().getActiveView();
        // Row menu action 2 is sent for the bookmark, the second of two rows. Idling then lets the
        // edit form with its folder list appear.
        list.onRowMenu(2, row(list, 1, 2));
        ShadowLooper.idleMainLooper();
        ListView folders = (ListView) screen.findViewById(R.id.bookmark_edit_folders);
        // Position 1 of the folder list is chosen; the later check against folderId confirms this
        // picked the new folder.
        folders.performItemClick(null, 1, folders.getAdapter().getItemId(1));
        save(screen, "Site 2", null);
        // Saving with only a new title keeps the URL and moves the row under the folder's id.
        assertEquals("[Work null 0][Site 2 http://127.0.0.1/site " + folderId() + "]", rows());

        // Action 3 is sent for the folder, now the only row at the top level. The empty table
        // afterwards shows that the bookmark inside it was deleted as well.
        list.onRowMenu(3, row(list, 0, 1));
        await(list, 0);
        assertEquals("", rows());
    }

    private static void save(BookmarkActivity screen, String title, String url) {
        // Idling first lets a form opened by the previous click show up before its fields are
        // looked up.
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.bookmark_edit_title)).setText(title);
        // A null url leaves the URL field untouched, as for a folder or a title-only edit.
        if (url != null) {
            ((EditText) screen.findViewById(R.id.bookmark_edit_url)).setText(url);
        }
        screen.findViewById(R.id.bookmark_edit_save).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static BookmarkRowTag row(BookmarkClientView view, int position, int count) {
        ListView list = await(view, count);
        // The list is given a size before a row view is built from its adapter.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getAdapter().getView(position, null, list);
        // Each row view carries a BookmarkRowTag, which onRowMenu takes to identify the row.
        return (BookmarkRowTag) row.getTag();
    }

    /** Waits for the list's background load to show count rows. */
    private static ListView await(BookmarkClientView view, int count) {
        ListView list = (ListView) ((ViewGroup) view.findViewById(R.id.bookmark_list_container)).getChildAt(0);
        // Up to 200 rounds of idling plus a 10 ms sleep (about two seconds) let the load finish.
        // The assertion then reports the real count if the load never reached it.
        for (int i = 0; i < 200 && list.getAdapter().getCount() != count; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    private static long folderId() {
        // Takes the first folder under parent 0; these tests create only one.
        Cursor c = BookmarkDatabase.queryFolders(0);
        assertTrue(c.moveToFirst());
        long id = c.getLong(c.getColumnIndexOrThrow("_id"));
        c.close();
        return id;
    }

    private static String rows() {
        Cursor c = BrowserDatabaseHelper.getInstance().getUserDatabase().rawQuery(
                "SELECT title, url, parent FROM bookmark ORDER BY _id", null);
        StringBuilder all = new StringBuilder();
        while (c.moveToNext()) {
            // Each row prints as "[title url parent]", with "null" for a missing URL, so a
            // whole-table check is one string compare.
            all.append('[').append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getLong(2)).append(']');
        }
        c.close();
        return all.toString();
    }
}
