package com.mx.syremex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.mx.common.NetworkUtils;
import com.mx.syremex.BrowserConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    @Test
    public void sessionStoppedOfflineIsKeptForLater() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkUtils.init(activity);
        BrowserConfig.getInstance().init(activity.getApplicationContext());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        SessionTracker.getInstance().startSession(activity);
        SessionTracker.getInstance().countUrl();
        SessionTracker.getInstance().stopSession(activity, "pause");

        String kept = "[]";
        for (int i = 0; i < 50 && "[]".equals(kept); i++) {
            Thread.sleep(100);
            kept = PreferenceManager.getDefaultSharedPreferences(activity).getString("unsend_sessions", "[]");
        }
        JSONArray sessions = new JSONArray(kept);
        assertEquals(1, sessions.length());
        JSONObject session = new JSONObject(sessions.getString(0));
        assertEquals("pause", session.getString("m"));
        assertEquals(1, session.getJSONObject("data").getInt("uct"));
    }
}
