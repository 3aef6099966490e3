/*
 * Checks that the browser renews a signed-in user's auth key on the first start of a new day. A
 * start later that same day must not renew it again. The account is signed in through the form
 * against a local server whose store sits in a temporary folder. The user's stored login date is
 * then backdated and the browser activity is started twice.
 */
package com.mx.syremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import com.mx.braretro.BackgroundExecutor;
import com.mx.oblevia.AccountManager;
import com.mx.syremex.account.AccountActivityTest;
import com.mx.syremex.cloud.CloudJobsTest;
import com.mx.syremex.cloud.CloudUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginDateCheckerTest {
    /**
     * Holds the store path in effect when the class loads, defaulting to target/localserver. It is
     * put back after each test because the test points the property at a temporary folder.
     */
    static final String STORE = System.getProperty("localserver.store", "target/localserver");
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void restoreServer() {
        System.setProperty("localserver.store", STORE);
    }

    @Test
    public void theFirstStartOfADayRenewsTheSignInAndLaterStartsThatDayDoNot() throws Exception {
        LocalServer.start();
        // The property is changed after the server starts, so the sign-in below works against an
        // empty, per-test store.
        System.setProperty("localserver.store", tmp.newFolder("store").getPath());
        AccountActivityTest.signInOnTheForm();
        CloudJobsTest.waitFor(() -> !AccountManager.isGuest());
        final String signedIn = AccountManager.getAuthKey();
        // she last started the browser on an earlier day
        Context app = RuntimeEnvironment.getApplication();
        // The value 20200101 is earlier than any day the test runs on, so the next start sees a
        // new day. commit writes synchronously, before the activity is built.
        CloudUtils.getPrefsForUser(app, AccountManager.getUserId()).edit().putString("login_date", "20200101").commit();

        Robolectric.buildActivity(MxBrowserActivity.class).setup();
        // Blocks until the auth key differs from the one the sign-in produced.
        CloudJobsTest.waitFor(() -> !signedIn.equals(AccountManager.getAuthKey()));
        String renewed = AccountManager.getAuthKey();
        // The renewed key must also be recorded in the store's accounts file.
        assertTrue(LocalServer.read(LocalServer.store("accounts/accounts.json")).contains(renewed));

        Robolectric.buildActivity(MxBrowserActivity.class).setup();
        // the day's check, then any sign-in it started
        CountDownLatch done = new CountDownLatch(1);
        // The countdown is queued on the background executor, which hands it to AsyncTask's serial
        // executor. That executor runs it only after the tasks queued on it before it.
        BackgroundExecutor.getInstance().execute(() -> AsyncTask.SERIAL_EXECUTOR.execute(done::countDown));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // A second start on the same day leaves the key from the renewal unchanged.
        assertEquals(renewed, AccountManager.getAuthKey());
    }
}
