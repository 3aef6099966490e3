/*
 * Tests the preferences store singleton against the default SharedPreferences. syncFromPreferences
 * copies stored values into public fields and notifies observers. WebSettings passed to
 * registerSettings follow later syncs until they are unregistered. A store that has not been
 * synced holds its defaults. Before each test, setUp calls init on the shared instance with the
 * Robolectric application.
 */
package com.mx.syremex.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mx.syremex.R;

import java.util.Observable;
import java.util.Observer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserPreferencesTest {
    private Application app;
    private SharedPreferences prefs;
    private BrowserPreferences store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        store = BrowserPreferences.getInstance();
        store.init(app);
    }

    @Test
    public void changedSettingIsReadBackAndObserversAreNotified() {
        // A one-element array lets the anonymous observer record a result that the test can read.
        final boolean[] notified = new boolean[1];
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Records true only if the notifier is the store and nightMode is already true
                // when observers run, which shows that fields are updated before notification.
                notified[0] = o == store && store.nightMode;
            }
        };
        store.addObserver(observer);
        // commit writes synchronously, so the sync below sees all three values.
        prefs.edit().putBoolean("nightmode", true).putBoolean("page_up_down", true)
                .putString("sync_type", "Manually").commit();

        store.syncFromPreferences(prefs);
        store.deleteObserver(observer);

        assertTrue(notified[0]);
        // page_up_down set to true is expected to turn on sideToolbarEnabled, and sync_type
        // "Manually" to turn off auto sync.
        assertTrue(store.sideToolbarEnabled);
        assertFalse(store.isAutoSyncEnabled());
        // put* writes through to the default preferences but leaves the field until the next sync
        store.putBoolean("nightmode", false);
        assertFalse(prefs.getBoolean("nightmode", true));
        assertTrue(store.nightMode);
    }

    @Test
    public void webSettingsFollowTheStoreUntilUnregistered() {
        WebSettings settings = new WebView(app).getSettings();
        prefs.edit().putBoolean("enable_javascript", false).putBoolean("load_images", false)
                .putString("text_size", "LARGER").commit();
        store.syncFromPreferences(prefs);

        // registerSettings returns an observer; calling update on it once applies the current
        // values at once. Text size "LARGER" becomes a zoom of 150.
        store.registerSettings(settings).update(store, null);
        assertFalse(settings.getJavaScriptEnabled());
        assertFalse(settings.getLoadsImagesAutomatically());
        assertEquals(150, settings.getTextZoom());

        prefs.edit().putBoolean("enable_javascript", true).commit();
        store.syncFromPreferences(prefs);
        // Once the settings are registered, a sync alone pushes the new JavaScript flag into them.
        assertTrue(settings.getJavaScriptEnabled());

        store.unregisterSettings(settings);
        prefs.edit().putBoolean("enable_javascript", false).commit();
        store.syncFromPreferences(prefs);
        // After unregisterSettings the WebSettings keep true, even though the store now holds
        // false.
        assertTrue(settings.getJavaScriptEnabled());
    }

    @Test
    public void defaultsAndSummaries() {
        assertTrue(store.javascriptEnabled);
        assertTrue(store.loadsImages);
        assertEquals(ScreenOrientation.Auto, store.screenSetting);
        assertEquals(-1, store.sideToolbarX);
        assertEquals("installJs", store.jsMode);
        assertTrue(store.isPushNotifyEnabled());
        assertEquals(50, store.getBrightness());

        // resolveSummary finds the value "far" in the values array and returns the label "Far".
        assertEquals("Far", store.resolveSummary(R.string.main_settings_default_zoom_summary_default,
                R.array.default_zoom_choice_values, "far"));
        assertEquals(app.getResources().getColor(R.color.night_bg), store.getBackgroundColor());
        // With a null value, the text of the default summary resource is returned unchanged.
        assertEquals(app.getText(android.R.string.ok),
                store.resolveSummary(android.R.string.ok, android.R.array.phoneTypes, null));
    }
}
