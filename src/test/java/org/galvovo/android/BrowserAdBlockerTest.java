/*
 * Tests two ad-block cases. ArmMxBrowser starts the application with os.arch reporting ARM, the
 * BrowserAdBlocker singleton cleared and "adblock_enabled" stored on. The first test then expects
 * one tab group, the switch turned off and no ProxyService start. The second binds a ServiceBinder
 * to a ProxyService built by Robolectric and expects no connect callback and no http.proxyHost
 * system property.
 */
package org.galvovo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.TestMxBrowser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BrowserAdBlockerTest {
    /** An ARM device whose ad-block switch was stored on; its native engine does not load. */
    public static class ArmMxBrowser extends TestMxBrowser {
        @Override
        public void onCreate() {
            // The host's real value is saved and put back in finally, so only this start sees the
            // ARM value.
            String arch = System.getProperty("os.arch");
            System.setProperty("os.arch", "armv7l");
            try {
                // sInstance is cleared so the blocker is created again under the ARM value.
                java.lang.reflect.Field instance = BrowserAdBlocker.class.getDeclaredField("sInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // commit writes the switch synchronously, before super.onCreate reads it.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("adblock_enabled", true).commit();
            try {
                super.onCreate();
            } finally {
                System.setProperty("os.arch", arch);
            }
        }
    }

    @Test
    @Config(application = ArmMxBrowser.class)
    public void engineThatFailsToLoadTurnsTheSwitchOffAndPagesStillOpen() {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // One group shows the browser still opened its page.
        assertEquals(1, activity.getViewManager().getGroupCount());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("adblock_enabled", true));
        // Drains every recorded service start; none may be ProxyService.
        for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedService()) != null;) {
            assertFalse(ProxyService.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void proxyServiceStandInIsNeverReportedAsConnected() {
        Context app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, ProxyService.class);
        ProxyService service = Robolectric.buildService(ProxyService.class, bind).create().get();
        // Makes Robolectric answer a bind with this intent with the built service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, ProxyService.class), service.onBind(bind));
        final List<ProxyService> connected = new ArrayList<ProxyService>();
        ServiceBinder binder = new ServiceBinder(app);
        binder.setOnConnectHandler(new ServiceBinder.OnConnectHandler() {
            @Override
            public void onConnect(ProxyService proxyService) {
                connected.add(proxyService);
            }
        });

        binder.bind();
        // Idling after bind delivers any connection callback that was posted.
        ShadowLooper.idleMainLooper();

        // onConnect never ran.
        assertEquals(0, connected.size());
        // No HTTP proxy host was set for the process.
        assertNull(System.getProperty("http.proxyHost"));
    }
}
