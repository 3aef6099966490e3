package com.mx.syremex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.cloud.CloudJobsTest;

import java.net.HttpURLConnection;
import java.net.URL;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    static final String STORE = System.getProperty("localserver.store", "target/localserver");
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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

    @Test
    public void theSocialNetworksRedirectSignsInOnTheAccountScreen() throws Exception {
        LocalServer.start();
        System.setProperty("localserver.store", tmp.newFolder("store").getPath());
        Context app = RuntimeEnvironment.getApplication();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.sina_weibo_button).performClick();
        Intent page = shadowOf(account).getNextStartedActivity();
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class, page).setup().get();
        ShadowLooper.idleMainLooper();

        // on the network's page the user signs in, and the page redirects
        HttpURLConnection form = (HttpURLConnection) new URL(page.getDataString()).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().write("account=bob&password=secret1&nickname=Bob".getBytes("UTF-8"));
        String redirect = form.getHeaderField("Location");
        WebView web = CloudJobsTest.webView((ViewGroup) browser.getViewManager().getActiveView());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));

        Intent signIn = shadowOf(browser).getNextStartedActivity();
        Robolectric.buildActivity(AccountActivity.class, signIn).setup();
        CloudJobsTest.waitFor(() -> !AccountManager.isGuest());
        assertEquals("bob", AccountManager.getAccountName());
    }

    @After
    public void restoreServer() {
        System.setProperty("localserver.store", STORE);
    }
}
