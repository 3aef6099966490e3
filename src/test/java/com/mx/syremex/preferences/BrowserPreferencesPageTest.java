/*
 * Drives the settings page activity and checks that edits made on it, and on a sub-page opened
 * from one of its rows, reach the preferences store. The preferences, the broadcast registry and
 * the package name are set up before the page is built. The sub-page is reached in three steps:
 * find the row whose fragment is MxFragment's nested PageFragment, click it, then build a new page
 * from the intent that the click started.
 */
package com.mx.syremex.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.mx.braretro.BroadcastRegistry;
import com.mx.syremex.BrowserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BrowserPreferencesPageTest {

    @Test
    public void changesOnThePageAndItsSubPagesReachTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserPreferences.getInstance().init(app);
        BroadcastRegistry.getInstance().init(app);
        BrowserConfig.packageName = app.getPackageName();
        BrowserPreferencesPage page = Robolectric.buildActivity(BrowserPreferencesPage.class).setup().get();

        ((CheckBoxPreference) page.findPreference("preread_mode")).setChecked(true);
        // Checking the box alone updates the store's field, with no explicit sync call.
        assertTrue(BrowserPreferences.getInstance().prereadMode);

        PreferenceScreen screen = page.getPreferenceScreen();
        Preference display = null;
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            // Rows are compared by fragment class name, and the last matching row is the one kept.
            if ((MxFragment.class.getName() + "$PageFragment").equals(screen.getPreference(i).getFragment())) {
                display = screen.getPreference(i);
            }
        }
        page.onPreferenceTreeClick(screen, display);
        // The row click starts a new instance of the same page activity, and its intent is taken
        // from the shadow.
        Intent sub = Shadows.shadowOf(page).getNextStartedActivity();
        BrowserPreferencesPage subPage = Robolectric.buildActivity(BrowserPreferencesPage.class, sub).setup().get();
        ((ListPreference) subPage.tipsContainer.findPreference("text_size")).setValue("LARGEST");
        // The "LARGEST" text size is expected to give a static textZoom of 200.
        assertEquals(200, BrowserPreferences.textZoom);
    }
}
