/*
 * Starts the fullscreen web view activity under Robolectric with a URL and an orientation extra,
 * then checks the requested orientation, the URL its web view loaded, and how the loading view's
 * visibility follows progress reports.
 */
package com.mx.syremex.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MxFullscreenWebviewActivityTest {

    @Test
    public void showsTheItemFullScreenInItsOrientationAndHidesTheSpinnerWhenLoaded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MxFullscreenWebviewActivity.class)
                .putExtra("url", "http://game.example/").putExtra("orientation", "fullh");
        MxFullscreenWebviewActivity activity = Robolectric.buildActivity(MxFullscreenWebviewActivity.class, intent)
                .setup().get();

        // The orientation extra "fullh" is expected to lock the screen to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("http://game.example/", shadowOf(activity.webView).getLastLoadedUrl());
        // Progress 50 leaves the loading view shown; only the report of 100 is expected to hide
        // it.
        activity.onProgress(50);
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        activity.onProgress(100);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }
}
