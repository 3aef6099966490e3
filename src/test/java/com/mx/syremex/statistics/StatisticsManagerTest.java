/*
 * Checks that turning off the "experience_improved" preference keeps a reload tap out of the
 * statisticsui table in mxcommon.db. The preference is written before the activity is built, the
 * reload control is clicked, and the test waits until a marker task sent to the background
 * executor after the click has run before it counts the table's rows.
 */
package com.mx.syremex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.mx.braretro.BackgroundExecutor;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    @Test
    public void tapsAreNotCountedWhenTheUserTurnedCollectionOff() throws Exception {
        // commit() writes synchronously, so the switch is already stored when the activity reads
        // it during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("experience_improved", false).commit();
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        browser.findViewById(R.id.address_reload).performClick();
        // The latch is released only by the marker task, and a five-second timeout makes the
        // assertion below fail instead of letting the query run before the executor reached the
        // marker.
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Cursor c = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db").rawQuery("select count(*) from statisticsui", null);
        c.moveToFirst();
        // Zero rows means the click was not recorded.
        assertEquals(0, c.getInt(0));
        c.close();
    }
}
