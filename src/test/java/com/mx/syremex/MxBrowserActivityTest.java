/*
 * Drives the browser activity under Robolectric. The tests cover tab opening and closing, command
 * codes, URL interception, broadcast handling, the message bar, gestures, menus, the tab limit,
 * history recording, the image save dialog and guide tips. Each test starts the activity through
 * start, which runs the full setup and drains the main looper. Background results are awaited by
 * short polling loops or further looper idles. Some state lives in statics that outlive one
 * activity, such as maxTabCount, the tip manager and the broadcast registry. The tip test
 * therefore resets those singletons by reflection before each simulated process start.
 */
package com.mx.syremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.net.Uri;

import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.ClientView;
import com.mx.syremex.history.HistoryActivity;
import com.mx.syremex.history.HistoryDatabase;
import com.mx.syremex.multiplesdk.MxWebClientView;
import com.mx.syremex.multiplesdk.MxWebClientViewV8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MxBrowserActivityTest {

    @Test
    public void startsWithOneTabAndOpensAViewIntentInANewWebTab() {
        ActivityController<MxBrowserActivity> controller = start();
        MxBrowserActivity activity = controller.get();
        assertEquals(1, activity.getViewManager().getGroupCount());

        // newIntent delivers the view intent to the running activity, as a relaunch would. It adds
        // a second tab group holding the V8 web view at that URL.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/page")));

        ClientView active = activity.getViewManager().getActiveView();
        assertEquals(2, activity.getViewManager().getGroupCount());
        assertTrue(active instanceof MxWebClientViewV8);
        assertEquals("http://127.0.0.1/page", ((BrowserPage) active).getUrl());
    }

    @Test
    public void closeTabCommandClosesTheCurrentTab() {
        MxBrowserActivity activity = start().get();
        activity.openHome("http://127.0.0.1/second", true);
        assertEquals(2, activity.getViewManager().getGroupCount());

        // handleCommand returns true for this code, and the group count falls from 2 to 1.
        assertTrue(activity.handleCommand(32797, null));

        assertEquals(1, activity.getViewManager().getGroupCount());
        // closedUrls is used as a stack here: pop gives the URL of the tab just closed.
        assertEquals("http://127.0.0.1/second", activity.closedUrls.pop());
    }

    @Test
    public void anSmsLinkToAPlusNumberOpensTheMessageToItWithAnEmptyBody() {
        MxBrowserActivity activity = start().get();

        // shouldBlockUrl returns true for the sms: URL and starts an activity for it rather than
        // loading it.
        assertTrue(activity.shouldBlockUrl("sms:+15550100"));

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:+15550100", sms.getDataString());
        // The body extra is present but empty, not missing.
        assertEquals("", sms.getStringExtra("sms_body"));
    }

    @Test
    public void closingTheFirstTabKeepsTheActiveLaterTabShown() {
        MxBrowserActivity activity = start().get();
        activity.openHome("http://127.0.0.1/second", true);
        activity.openHome("http://127.0.0.1/third", true);

        // Group 0 is the start tab. The third tab, opened last, is the active one when it is
        // closed.
        activity.closeWindow(activity.getViewManager().getGroup(0));

        assertEquals("http://127.0.0.1/third", ((BrowserPage) activity.getViewManager().getActiveView()).getUrl());
    }

    @Test
    public void addressMenuCommandShowsThePhoneMenuWhoseHistoryRowOpensHistory() {
        MxBrowserActivity activity = start().get();

        // Opens the phone menu whose history row is clicked next.
        activity.handleCommand(33029, null);
        activity.getMainFrame().findViewById(R.id.menu_history).performClick();

        assertEquals(HistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void receivedUsndMessageShowsTheLinkDialog() {
        start();
        // A cloud broadcast with usnd set to "1" and a URL as its content.
        Intent intent = new Intent("com.mx.syremex.cloud.usnd").putExtra("usnd", "1").putExtra("content", "http://127.0.0.1/sent");

        BroadcastRegistry.getInstance().broadcast(intent);
        // Receivers run through the main looper, so it is drained before the dialog is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void messageBarDownloadButtonQueuesTheDownload() {
        MxBrowserActivity activity = start().get();
        // The pending action DOWNLOAD with type broadcast is what the bar's action button sends.
        // Port 1 keeps the download from reaching a real server; only its queued row is checked.
        Intent bar = new Intent("com.mx.syremex.MX_MESSAGE_BAR").putExtra("pending_action", "com.mx.syremex.DOWNLOAD")
                .putExtra("type", "broadcast").putExtra("url", "http://127.0.0.1:1/addon.apk")
                .putExtra("filename", "Reader 1.2").putExtra("cmdtext", "Download").putExtra("message", "Reader 1.2");
        BroadcastRegistry.getInstance().broadcast(bar);
        ShadowLooper.idleMainLooper();

        activity.getMainFrame().findViewById(R.id.box_action_button).performClick();
        ShadowLooper.idleMainLooper();

        // The download must appear as a row in the download provider, with the bar's URL.
        android.database.Cursor c = activity.getContentResolver().query(
                com.mx.syremex.download.DownloadStatus.CONTENT_URI, new String[] { "uri" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("http://127.0.0.1:1/addon.apk", c.getString(0));
        c.close();
    }

    @Test
    public void downThenRightSwipeOpensANewTab() {
        MxBrowserActivity activity = start().get();
        // The finger goes down at (100,100), moves 100 px down, then 100 px right, and lifts at
        // (200,200). Events are spaced 50 ms apart.
        float[][] path = { { 100, 100 }, { 100, 200 }, { 200, 200 }, { 200, 200 } };
        int[] actions = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP };
        for (int i = 0; i < path.length; i++) {
            activity.getMainFrame().dispatchTouchEvent(
                    android.view.MotionEvent.obtain(0, i * 50, actions[i], path[i][0], path[i][1], 0));
        }
        ShadowLooper.idleMainLooper();

        assertEquals(2, activity.getViewManager().getGroupCount());
    }

    @Test
    public void menuKeyShowsTheMainMenuWhoseScanRowStartsTheScanner() {
        MxBrowserActivity activity = start().get();

        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.getMainFrame().findViewById(R.id.menu_qr_scan).performClick();

        assertEquals(MxQRcodeCaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeviceWithMoreThanOneAndAHalfGigabytesKeepsSixteenTabs() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2L << 30 is 2^31 bytes, 2 GiB, which is above the 1.5 GiB the test name sets as the
        // bound.
        memory.totalMem = 2L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        MxBrowserActivity activity = start().get();
        // The limit is raised after start rather than within it, so the test waits up to 100 × 20
        // ms, two seconds, for it to reach 16.
        for (int i = 0; i < 100 && MxBrowserActivity.maxTabCount < 16; i++) {
            Thread.sleep(20);
        }

        // With the start tab, 16 new-tab commands ask for 17 tabs. The count stays at 16, and a
        // dialog is shown for the refused one.
        for (int i = 0; i < 16; i++) {
            activity.handleCommand(MxBrowserActivity.CMD_NEW_TAB, null);
        }

        assertEquals(16, activity.getViewManager().getGroupCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aVisitedPageIsRecordedInHistory() throws Exception {
        MxBrowserActivity activity = start().get();
        activity.openUrl("http://127.0.0.1/visited", true);
        android.webkit.WebView view = ((MxWebClientView) activity.getViewManager().getActiveView()).getWebView();

        // The client's visited-history callback is invoked directly, with isReload false, as a
        // finished page load would do.
        shadowOf(view).getWebViewClient().doUpdateVisitedHistory(view, "http://127.0.0.1/visited", false);

        int rows = 0;
        // The history row is written in the background, so the search is retried for up to two
        // seconds.
        for (int i = 0; i < 100 && rows == 0; i++) {
            Thread.sleep(20);
            android.database.Cursor c = HistoryDatabase.searchHistory("/visited");
            rows = c.getCount();
            c.close();
        }
        assertEquals(1, rows);
    }

    @Test
    public void aGuestTickingSyncToCloudWhenSavingAnImageIsAskedToLogIn() {
        MxBrowserActivity activity = start().get();
        activity.openUrl("http://127.0.0.1/pictures.html", true);
        MxWebClientView page = (MxWebClientView) activity.getViewManager().getActiveView();
        // The long press is made to hit an image at pic.png, so the popup offers image actions;
        // its first item opens the save dialog.
        shadowOf(page.getWebView()).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                android.webkit.WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1/pic.png"));
        page.onLongClick(page.getWebView());
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.widget.ListView) menu.getContentView().findViewById(R.id.mx_popup_menu_listview)).performItemClick(null, 0, 0);

        android.app.Dialog saveAs = ShadowDialog.getLatestDialog();
        android.widget.CheckBox sync = (android.widget.CheckBox) saveAs.findViewById(R.id.bt_check_sync_cloud);
        sync.setChecked(true);

        // Ticking sync as a guest unticks it and opens a different dialog on top of the save
        // dialog.
        assertTrue(!sync.isChecked() && ShadowDialog.getLatestDialog() != saveAs && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGuideTipShowsOnTheFirstPageLoadAndNotAgainOnceCounted() throws Exception {
        // The tips are reset before the first start so that no tip is yet counted.
        newProcessTips();
        MxBrowserActivity activity = start().get();

        activity.openUrl("http://127.0.0.1/page", true);

        assertEquals(activity.getString(R.string.tips_menu_next_guide_right_hand), tipText());
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);
        // The counts are saved in the background; the loop waits up to two seconds for any count
        // to be saved.
        for (int i = 0; i < 100 && !prefs.getString("max_tip_key", "").contains("1"); i++) {
            Thread.sleep(20);
        }
        // The 32 characters are all 0 except index 17, which is 1. The tip just shown has been
        // counted once.
        assertEquals("00000000000000000100000000000000", prefs.getString("max_tip_key", ""));
        // the next start reads the count: that tip is done; the images tip, which no count stops, shows
        newProcessTips();
        ((MxBrowser) activity.getApplication()).resetInit();
        // resetInit above lets this second start run the application's start-up again, which reads
        // the saved counts.
        activity = start().get();
        activity.openUrl("http://127.0.0.1/second", true);

        assertEquals(activity.getString(R.string.not_load_images_tipmsg), tipText());
    }

    /** The tips start afresh, as in a new process; the browser's start reads their counts. */
    private static void newProcessTips() throws Exception {
        // The static instance is cleared so that the next use builds a new tip manager.
        java.lang.reflect.Field instance = GuideTipManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GuideTipManager.resetShownTips();
    }

    /**
     * Guide tips are shown as toasts with a custom view, so the text is read from its desc
     * TextView.
     */
    private static String tipText() {
        android.widget.Toast tip = org.robolectric.shadows.ShadowToast.getLatestToast();
        return ((android.widget.TextView) tip.getView().findViewById(R.id.desc)).getText().toString();
    }

    /**
     * setup runs the activity through create, start, resume and visible. Idling the main looper
     * then runs any work those steps posted.
     */
    private static ActivityController<MxBrowserActivity> start() {
        ActivityController<MxBrowserActivity> controller = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
