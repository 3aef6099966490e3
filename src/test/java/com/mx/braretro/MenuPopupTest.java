/*
 * Tests the popup menu: items added, disabled or removed before show, the rows the popup then
 * displays, and the command that a row click dispatches. A second test checks that a bookmark
 * row's long-press menu deletes that bookmark. Rows are clicked through the latest popup window
 * Robolectric recorded for the application.
 */
package com.mx.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mx.syremex.R;
import com.mx.syremex.bookmark.BookmarkActivity;
import com.mx.syremex.bookmark.BookmarkDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuPopupTest {
    /**
     * Collects the ids handed to onItemSelected, in call order.
     */
    private final List<Integer> selected = new ArrayList<Integer>();

    /**
     * Finds the list inside the most recently shown popup and clicks the row at position, which
     * counts only the rows the popup actually lists.
     */
    private static void clickShownRow(int position) {
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) window.getContentView().findViewById(R.id.mx_popup_menu_listview);
        list.performItemClick(null, position, 0);
    }

    @Test
    public void showListsEnabledItemsAndAClickDispatchesTheRowsCommand() {
        FrameLayout root = new FrameLayout(Robolectric.setupActivity(Activity.class));
        ((Activity) root.getContext()).setContentView(root);
        MenuPopup popup = new MenuPopup(root, null, 300) {
            @Override
            protected void onItemSelected(MxMenuItem item) {
                selected.add(item.getId());
            }
        };
        // Item 1 is disabled and item 3 is removed, so only item 2 remains as a row; the adapter
        // count of 1 and the selected id 2 both depend on that filtering.
        View disabled = (View) popup.addItem("first", 1);
        disabled.setEnabled(false);
        popup.addItem("second", 2);
        MxMenuItem third = popup.addItem("third", 3);
        popup.removeItem(third);

        popup.show();
        assertTrue(popup.isShowing());
        assertEquals(1, popup.adapter.getCount());
        clickShownRow(0);

        assertEquals(2, (int) selected.get(0));
        // The click also closes the popup, and findItemById(2) afterwards returns null even though
        // item 2 was added.
        assertFalse(popup.isShowing());
        assertNull(popup.findItemById(2));
    }

    @Test
    public void longPressOnABookmarkRowOffersItsMenuWhoseDeleteRemovesIt() throws Exception {
        BookmarkDatabase.insertBookmark("Site", "http://127.0.0.1/site", 0);
        BookmarkActivity screen = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.bookmark_list_container)).getChildAt(0);
        // The bookmark list fills asynchronously, so this loops up to 1000 times at 10 ms (about
        // ten seconds), idling the looper and forcing a layout until a row view exists.
        for (int i = 0; i < 1000 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
        }

        list.getChildAt(0).showContextMenu();
        // Row 2 of the row's context menu is the delete entry.
        clickShownRow(2);

        for (int i = 0; i < 1000 && list.getAdapter().getCount() > 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, list.getAdapter().getCount());
    }
}
