package com.mx.syremex.account;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void logoutWorksBeforeTheCloudWasStarted() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account", 0).edit()
                .putString("current", "{\"uid\":\"42\",\"authKey\":\"k42\",\"account\":\"ann\"}").commit();
        AccountManager.refresh();
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();

        activity.handleCommand(32773, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertTrue(AccountManager.isGuest());
    }
}
