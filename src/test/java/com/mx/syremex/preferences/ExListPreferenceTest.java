/*
 * Checks that picking a row in an ExListPreference dialog does five things: stores the entry
 * value, records the selected index, shows the entry text as the summary, reports the value to the
 * change listener and closes the dialog. A bare PreferenceActivity subclass hosts a screen that
 * holds this one preference with two entries.
 */
package com.mx.syremex.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExListPreferenceTest {

    /**
     * An empty host activity gives the preference a screen and a preference manager to live in.
     */
    public static class Host extends PreferenceActivity {
    }

    @Test
    public void pickedRowIsStoredShownAndReported() {
        PreferenceActivity activity = Robolectric.setupActivity(Host.class);
        PreferenceScreen screen = activity.getPreferenceManager().createPreferenceScreen(activity);
        ExListPreference pref = new ExListPreference(activity, Robolectric.buildAttributeSet().build());
        pref.setKey("text_size");
        pref.setEntries(new CharSequence[] { "Small", "Large" });
        pref.setEntryValues(new CharSequence[] { "SMALLER", "LARGER" });
        final Object[] reported = new Object[1];
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                reported[0] = newValue;
                // Returning true accepts the change, so the value is persisted.
                return true;
            }
        });
        screen.addPreference(pref);
        activity.setPreferenceScreen(screen);
        // Runs work posted on the main looper so the screen is attached before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking position 0 of the screen opens the dialog of its only preference.
        screen.onItemClick(null, null, 0, 0);
        ListView list = (ListView) pref.getDialog().findViewById(android.R.id.list);
        // Position 1 is the entry "Large", whose value is "LARGER".
        list.performItemClick(null, 1, 1);

        assertEquals("LARGER", PreferenceManager.getDefaultSharedPreferences(activity).getString("text_size", null));
        assertEquals(1, pref.selectedIndex);
        assertEquals("Large", pref.getSummary());
        assertEquals("LARGER", reported[0]);
        assertFalse(pref.getDialog().isShowing());
    }
}
