/*
 * Drives the full-screen preference through the default shared preferences and checks that the
 * browser's main frame follows it. When the preference is on, the toolbars are hidden and the
 * float button is visible. When it is off, the toolbars return, the bottom container is back at
 * its dimension height and the float button is gone.
 */
package com.mx.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.preferences.BrowserPreferencesPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BrowserFrameLayoutTest {

    @Test
    public void fullScreenSettingCollapsesTheBarsAndTurningItOffBringsThemBack() {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        // Idling lets the activity finish its queued startup work before the frame is read.
        ShadowLooper.idleMainLooper();
        BrowserPreferencesPage settings = Robolectric.buildActivity(BrowserPreferencesPage.class).setup().get();
        BrowserFrameLayout frame = activity.getMainFrame();
        View floatButton = frame.findViewById(R.id.float_button);

        // commit writes at once, and the looper is then idled so any reaction on the main thread
        // has run before the asserts.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("fullscreen_mode", true).commit();
        ShadowLooper.idleMainLooper();
        assertFalse(frame.isToolbarsShown());
        assertEquals(View.VISIBLE, floatButton.getVisibility());

        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("fullscreen_mode", false).commit();
        ShadowLooper.idleMainLooper();
        assertTrue(frame.isToolbarsShown());
        // The restored bar must be back at the height given by the dimension resource, not merely
        // shown.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.mx_frame_bottom_height),
                frame.bottomContainer.getLayoutParams().height);
        assertEquals(View.GONE, floatButton.getVisibility());
    }
}
