package com.mx.syremex.tabsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserPage;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.account.AccountActivity;
import com.mx.syremex.multiplesdk.MxWebClientView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SyncTabPageTest {

    @Test
    public void syncedTabsCommandAsksToSignInThenShowsTheCloudTabPage() {
        ActivityController<MxBrowserActivity> controller = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        // Runs the main-looper work posted during setup so the view manager is ready before the
        // command is handled.
        ShadowLooper.idleMainLooper();
        MxBrowserActivity activity = controller.get();
        activity.handleCommand(32970, null);
        View page = (View) activity.getViewManager().getActiveView();
        assertTrue(page instanceof MxSyncTabClientView);

        page.findViewById(R.id.sync_tab_sign_in).performClick();
        // getNextStartedActivity consumes the recorded intent, and the same intent is handed back
        // in receiveResult so the activity can match the result to its request.
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("mx://tab", signIn.getStringExtra("callback"));

        // signed in on the account screen, which answers 19 for this callback
        activity.getSharedPreferences("account", 0).edit()
                .putString("current", "{\"uid\":\"42\",\"authKey\":\"k42\",\"device\":\"d\"}").commit();
        // The account is stored and refreshed before the result is delivered, because the page
        // opened on that result is expected to carry the stored uid.
        AccountManager.refresh();
        shadowOf(activity).receiveResult(signIn, 19, null);

        assertTrue(activity.getViewManager().getActiveView() instanceof MxWebClientView);
        // userid=42 comes from the uid field of the account JSON written above.
        assertTrue(((BrowserPage) activity.getViewManager().getActiveView()).getUrl()
                .startsWith("https://cloud-sync.example/?userid=42&"));
    }
}
