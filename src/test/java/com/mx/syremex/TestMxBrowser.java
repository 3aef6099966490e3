package com.mx.syremex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.mx.braretro.BackgroundExecutor;
import com.mx.syremex.cloud.MxService;

import org.robolectric.Robolectric;

/**
 * Robolectric starts this in place of MxBrowser (its "Test" prefix): a device always has an
 * ANDROID_ID, which the emulated one lacks until it is set here. Robolectric runs no bound
 * service, so the host's part is played here: binding MxService hands over the binder that a
 * created MxService returns from its own onBind. The host also starts a new application for each
 * test in one process, where a device starts a process: the one LocalBroadcastManager, which
 * hands its application to every receiver, is given this one, the background thread of an earlier
 * test's application, whose work may still run, gives way to a new one, and the animations that an
 * earlier test left running, whose frames the host dropped with that test, go.
 */
public class TestMxBrowser extends MxBrowser {
    public MxService mxService;

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Intent bind = new Intent(this, MxService.class);
        mxService = Robolectric.buildService(MxService.class, bind).create().get();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(this, MxService.class),
                mxService.onBind(bind));
        try {
            java.lang.reflect.Field app = LocalBroadcastManager.class.getDeclaredField("mAppContext");
            app.setAccessible(true);
            app.set(LocalBroadcastManager.getInstance(this), this);
            java.lang.reflect.Field executor = BackgroundExecutor.class.getDeclaredField("instance");
            executor.setAccessible(true);
            executor.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        super.onCreate();
    }
}
