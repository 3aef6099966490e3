/*
 * Exercises quick-dial folders on the browser's start page under Robolectric, with the local
 * server running. The helpers find the MxQuickDialDragLayer in the view tree, send touch events at
 * a view's center in the layer's coordinates, read cell titles and read one database column.
 * folderOfNewsAndGames builds the starting state of the first two tests by dragging Games onto
 * News. The tests cover opening, renaming, closing and dissolving a folder; dragging an item out
 * while the background executor is busy; making a folder while another thread holds the
 * QuickDialDb class lock; and moving a guest's orphaned item on sign-in.
 */
package com.mx.syremex.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.BroadcastRegistry;
import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.MxBrowserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuickDialFolderTest {

    /**
     * Started once for the whole class, before any test runs.
     */
    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    /**
     * Polls up to 500 times, each round sleeping 20 ms and then idling the main looper for 100 ms
     * of looper time, until done returns true. On timeout it returns quietly, and the assertion
     * that follows reports the failure.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Depth-first search that returns the view itself, or the first drag layer among its
     * descendants, or null when there is none.
     */
    private static MxQuickDialDragLayer layer(View view) {
        if (view instanceof MxQuickDialDragLayer) {
            return (MxQuickDialDragLayer) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MxQuickDialDragLayer found = layer(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects the qd_item_title text of each child in child order, so every child must contain
     * that TextView.
     */
    private static List<String> titles(ViewGroup cells) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            out.add(((TextView) cells.getChildAt(i).findViewById(com.mx.syremex.R.id.qd_item_title)).getText().toString());
        }
        return out;
    }

    // Touches the layer at the middle of view.
    private static void touch(MxQuickDialDragLayer layer, int action, View view) {
        // Converts the view's screen position into the layer's coordinates. With the layer at (0,
        // 100) and an 80 x 60 view at (40, 300), the event lands at (40 + 40, 200 + 30) = (80,
        // 230).
        int[] mine = new int[2];
        int[] its = new int[2];
        layer.getLocationOnScreen(mine);
        view.getLocationOnScreen(its);
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, its[0] - mine[0] + view.getWidth() / 2,
                its[1] - mine[1] + view.getHeight() / 2, 0));
    }

    /**
     * Joins the first column of every row with commas and adds none after the last row. No rows
     * give an empty string, which the tests compare against.
     */
    private static String column(String sql) {
        Cursor cursor = BrowserDatabaseHelper.getInstance().getUserDatabase().rawQuery(sql, null);
        StringBuilder out = new StringBuilder();
        while (cursor.moveToNext()) {
            out.append(cursor.getString(0)).append(cursor.isLast() ? "" : ",");
        }
        cursor.close();
        return out.toString();
    }

    // From the browser's start, Games dropped on News: both go into a new folder in News's place.
    private static MxQuickDialDragLayer folderOfNewsAndGames() throws Exception {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        MxQuickDialDragLayer layer = layer(activity.getViewManager().getActiveView().getView());
        ViewGroup grid = layer.workspace.getCellLayout();
        // The start page is expected to show five cells, with News at index 1 and Games at index
        // 2.
        waitFor(() -> grid.getChildCount() == 5);
        View news = grid.getChildAt(1);
        // A down on Games, a long click to start the drag, then a move and a lift over News drop
        // Games onto it.
        touch(layer, MotionEvent.ACTION_DOWN, grid.getChildAt(2));
        grid.getChildAt(2).performLongClick();
        touch(layer, MotionEvent.ACTION_MOVE, news);
        touch(layer, MotionEvent.ACTION_UP, news);
        // Waits for the count to fall from five to four and for slot 1 to hold a folder.
        waitFor(() -> grid.getChildCount() == 4 && ((MxQuickItemView) grid.getChildAt(1)).isFolder());
        // Clicking the folder cell opens it, and its own workspace should then hold the two items.
        grid.getChildAt(1).performClick();
        waitFor(() -> layer.folder.getWorkspace().getCellLayout().getChildCount() == 2);
        return layer;
    }

    @Test
    public void aFolderOpensRenamesClosesAndDissolves() throws Exception {
        MxQuickDialDragLayer layer = folderOfNewsAndGames();
        Activity activity = (Activity) layer.getContext();
        ViewGroup grid = layer.workspace.getCellLayout();
        MxQuickItemView folderCell = (MxQuickItemView) grid.getChildAt(1);
        assertEquals("[News, Games]", titles(layer.folder.getWorkspace().getCellLayout()).toString());
        // The folder's icon is filled in later, so the test waits for it before asserting.
        waitFor(() -> ((QuickDialItemData) folderCell.getTag()).icon != null);
        assertTrue(((QuickDialItemData) folderCell.getTag()).icon != null);

        // Typing into the name field renames the folder, and both the grid and the mxquickdial row
        // are expected to follow with no confirm step.
        layer.folder.nameEdit.append("Work");
        waitFor(() -> titles(grid).contains("Work"));
        assertEquals("[Search, Work, Feedback, Add]", titles(grid).toString());
        assertEquals("Work", column("SELECT title FROM mxquickdial WHERE is_folder = 1"));

        // A full back press, down then up, closes the folder, and the activity must not finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> !layer.isFolderShowing());
        assertFalse(layer.isFolderShowing());
        assertFalse(activity.isFinishing());
        folderCell.performClick();
        // Waits until the reopened folder is active; a touch at (1, 1) on the layer is then
        // expected to close it.
        waitFor(() -> !layer.isFolderInactive());
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(() -> !layer.isFolderShowing());
        assertFalse(layer.isFolderShowing());

        // Long press and lift on News in the folder, then its delete badge: Games is left alone and
        // takes the folder's place.
        folderCell.performClick();
        waitFor(() -> layer.folder.getWorkspace().getCellLayout().getChildCount() == 2);
        View inFolder = layer.folder.getWorkspace().getCellLayout().getChildAt(0);
        touch(layer, MotionEvent.ACTION_DOWN, inFolder);
        inFolder.performLongClick();
        touch(layer, MotionEvent.ACTION_UP, inFolder);
        inFolder.findViewById(com.mx.syremex.R.id.qd_item_delete).performClick();
        waitFor(() -> titles(grid).contains("Games"));
        assertEquals("[Search, Games, Feedback, Add]", titles(grid).toString());
        // Only non-deleted top-level rows, in position order. The empty folder query below shows
        // the folder row itself is gone.
        assertEquals("Search,Games,Feedback", column("SELECT title FROM mxquickdial WHERE deleted = 0"
                + " AND parent_id IS NULL ORDER BY position"));
        assertEquals("", column("SELECT title FROM mxquickdial WHERE is_folder = 1"));
    }

    // Dragged out while the background thread is busy (a sync), the grid's reload after the drop
    // must not overtake the saving of the item's new place.
    @Test
    public void draggingOneOfTwoItemsOutOfAFolderDissolvesIt() throws Exception {
        MxQuickDialDragLayer layer = folderOfNewsAndGames();
        ViewGroup grid = layer.workspace.getCellLayout();
        View inFolder = layer.folder.getWorkspace().getCellLayout().getChildAt(0);
        // A task parked on this latch keeps the background executor occupied while the drag and
        // drop run.
        CountDownLatch busy = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
            }
        });
        touch(layer, MotionEvent.ACTION_DOWN, inFolder);
        inFolder.performLongClick();
        touch(layer, MotionEvent.ACTION_MOVE, grid.getChildAt(0));
        touch(layer, MotionEvent.ACTION_UP, grid.getChildAt(0));
        // This countdown is queued after the drop's work; the test treats its running as the sign
        // that the earlier queued work is done.
        CountDownLatch saved = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(saved::countDown);
        // Releasing busy lets the queued tasks run.
        busy.countDown();
        waitFor(() -> saved.getCount() == 0);
        // One more idle lets main-thread work posted by those tasks run before the assertions.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // News ends up after Feedback, and with only one item left the folder is gone from both
        // the grid and the database.
        assertEquals("[Search, Games, Feedback, News, Add]", titles(grid).toString());
        assertEquals("Search,Games,Feedback,News", column("SELECT title FROM mxquickdial WHERE deleted = 0"
                + " AND parent_id IS NULL ORDER BY position"));
        assertEquals("", column("SELECT title FROM mxquickdial WHERE is_folder = 1"));
    }

    // A read of the quick dials (the server sync's) holds the lock while a folder is made.
    @Test
    public void makingAFolderWhileAReadHoldsTheQuickDialLockDoesNotHang() throws Exception {
        // Opens the database directly, since no activity is started in this test.
        BrowserDatabaseHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // Holds the QuickDialDb class monitor for 0.3 s (300000000 ns) before reading, and keeps
        // holding it during the read.
        Thread read = new Thread(() -> {
            synchronized (QuickDialDb.class) {
                LockSupport.parkNanos(300000000L);
                QuickDialDb.queryTopLevelByLanguage("en").close();
            }
        });
        Thread make = new Thread(() -> QuickDialDb.runQuickDialQuery(null, 0));
        read.start();
        // The 100 ms head start lets the reader take the lock first.
        Thread.sleep(100);
        make.start();
        // Waits up to 10 s; a thread that is still alive after that is taken as a hang.
        make.join(10000);
        assertFalse(make.isAlive());
    }

    // A guest's item whose folder was deleted comes along when the guest signs in.
    @Test
    public void signingInMovesAGuestsItemWhoseFolderWasDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BrowserDatabaseHelper.getInstance().init(app);
        QuickDialDb.insertQuickDial(-1, "Orphan", "http://orphan.example/", null, null, 2, 1, true, false, "normal", null, 0, false, false, "99");
        // Stores a current account with uid 42, reloads it, and broadcasts the account change with
        // the user database name.
        app.getSharedPreferences("account", 0).edit().putString("current", "{\"uid\":\"42\"}").commit();
        AccountManager.refresh();
        BroadcastRegistry.getInstance().broadcast(new Intent(AccountManager.getInstance().getAccountChangeAction())
                .putExtra("db_name", AccountManager.getInstance().getUserDbName()));
        // Lets the broadcast's receivers run on the main looper before the move.
        ShadowLooper.idleMainLooper();
        QuickDialManager.moveAnonymousData(app);
        assertTrue(QuickDialDb.existsByUrl("http://orphan.example/"));
    }
}
