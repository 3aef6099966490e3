package com.mx.syremex.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.mx.syremex.MxBrowserActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    @Test
    public void sessionEndedOfflineIsKeptForLater() throws Exception {
        ActivityController<MxBrowserActivity> browser = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ConnectivityManager cm = (ConnectivityManager) browser.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        browser.pause().stop().destroy();

        String kept = "[]";
        for (int i = 0; i < 50 && "[]".equals(kept); i++) {
            Thread.sleep(100);
            kept = PreferenceManager.getDefaultSharedPreferences(browser.get()).getString("unsend_sessions", "[]");
        }
        JSONArray sessions = new JSONArray(kept);
        assertEquals(1, sessions.length());
        JSONObject session = new JSONObject(sessions.getString(0));
        assertEquals("exit", session.getString("m"));
        assertEquals(1, session.getJSONObject("data").getInt("tct"));
    }
}
