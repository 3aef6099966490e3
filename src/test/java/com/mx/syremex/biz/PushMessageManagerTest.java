/*
 * Checks how the push message manager schedules messages against a stored last-launch time set
 * three days back. A message with tag_gapDays of 100 leaves no alarm. A message with a showMsgTime
 * and tag_gapDays of 0 schedules an alarm whose intent targets MxReceiver and carries the title
 * and a task id.
 */
package com.mx.syremex.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.mx.syremex.cloud.MxReceiver;
import com.mx.syremex.preferences.BrowserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BrowserPreferences.getInstance().init(app);
        // The value is in seconds: now minus 3 * 86400 = 259200 seconds, which is three days ago.
        // The key is used exactly as spelled.
        BrowserPreferences.getInstance().putLong("lanuch_time_last", System.currentTimeMillis() / 1000 - 3 * 86400);
    }

    @Test
    public void messageWithATimeIsScheduledAndOneForLaterUsersIsDropped() throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PushMessageManager.getInstance().handlePushMessage(app,
                "{\"title\":\"T\",\"tag_gapDays\":\"100\"}", "t0", "m0");
        // No scheduled alarm means the first message was dropped rather than queued.
        assertNull(shadowOf(am).getNextScheduledAlarm());

        PushMessageManager.getInstance().handlePushMessage(app,
                "{\"title\":\"Later\",\"showMsgTime\":\"08:30\",\"tag_gapDays\":\"0\"}", "t2", "m2");
        // The shadow of the alarm's PendingIntent gives back the Intent that the manager
        // scheduled.
        Intent alarm = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MxReceiver.class.getName(), alarm.getComponent().getClassName());
        assertEquals("Later", alarm.getStringExtra("title"));
        assertNotNull(alarm.getStringExtra("getui_taskid"));
    }
}
