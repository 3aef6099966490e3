/*
 * Robolectric tests that drive the account screen and the mail and phone registration screens the
 * way a user would, mostly against a LocalServer account server. Each test that uses the server
 * starts it and sets the localserver.store property to a fresh temporary folder before opening any
 * screen, and restoreServer puts back the value read when the class loaded. Robolectric records
 * started activities without launching them, so each step builds the next screen from the intent
 * the previous one fired, and screen results are handed back with receiveResult. Outcomes are read
 * from AccountManager's static state and polled with CloudJobsTest.waitFor, because sign-in and
 * upload complete some time after the press.
 */
package com.mx.syremex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserPage;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.bookmark.BookmarkActivity;
import com.mx.syremex.cloud.CloudJobsTest;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    /**
     * Read once when the class loads, before any test changes the property, and falls back to
     * target/localserver when the property is unset. restoreServer writes this value back after
     * every test, so later tests in the same JVM see the original store.
     */
    static final String STORE = System.getProperty("localserver.store", "target/localserver");
    /**
     * Gives each test a folder of its own that is removed after the test. The tests create a store
     * folder inside it, so each one starts from an empty account store.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void logoutWorksBeforeTheCloudWasStarted() {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds a signed-in user straight into the account preferences, with no server involved.
        // commit writes before it returns, so the refresh on the next line finds that user.
        app.getSharedPreferences("account", 0).edit()
                .putString("current", "{\"uid\":\"42\",\"authKey\":\"k42\",\"account\":\"ann\"}").commit();
        AccountManager.refresh();
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();

        // The command opens a dialog, and its positive button is pressed next. The main looper is
        // then advanced 100 ms, so work posted with a delay of up to that long runs before the
        // check.
        activity.handleCommand(32773, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        // Passes only if logout clears the seeded user even though no LocalServer was ever
        // started.
        assertTrue(AccountManager.isGuest());
    }

    /** Ann, registered with the account server, types her account and password and logs in. */
    public static AccountActivity signInOnTheForm() throws Exception {
        // Builds a fresh account screen and fills it through the overload below.
        return signInOnTheForm(Robolectric.buildActivity(AccountActivity.class).setup().get());
    }

    /**
     * Registers the test account with the server first, so the login can find it, then fills the
     * form and presses login. It returns right after the press and the sign-in completes later, so
     * callers wait with CloudJobsTest.waitFor before checking the result. It also works on a
     * screen reached some other way, and it needs LocalServer running.
     */
    static AccountActivity signInOnTheForm(AccountActivity account) throws Exception {
        CloudJobsTest.registerAnn();
        ((EditText) account.findViewById(R.id.user_name)).setText("ann@example.com");
        ((EditText) account.findViewById(R.id.user_password)).setText("secret1");
        account.findViewById(R.id.login_button).performClick();
        return account;
    }

    @Test
    public void theLoginFormSignsInAndShowsTheAccountPage() throws Exception {
        // Starts the account server and moves its store into this test's temporary folder.
        // restoreServer undoes the property change afterwards.
        LocalServer.start();
        System.setProperty("localserver.store", tmp.newFolder("store").getPath());
        AccountActivity account = signInOnTheForm();
        // The nickname view exists only once the account page has replaced the login form, hence
        // the null check before its text is read.
        CloudJobsTest.waitFor(() -> account.findViewById(R.id.nickname) != null
                && "ann".equals(((TextView) account.findViewById(R.id.nickname)).getText().toString()));
        // The account name is the address typed on the form, not the nickname.
        assertEquals("ann@example.com", AccountManager.getAccountName());
    }

    /** A guest starts the browser, opens the bookmarks from the menu and taps Sync, which asks to sign in. */
    static AccountActivity accountScreenFromTheBrowser(ActivityController<MxBrowserActivity> browser) {
        // Lets the browser finish the work it posted during setup before its address menu is used.
        ShadowLooper.idleMainLooper();
        browser.get().getMainFrame().findViewById(R.id.address_menu).performClick();
        browser.get().getMainFrame().findViewById(R.id.menu_bookmark).performClick();
        // The bookmark screen is built from the intent the browser fired, since Robolectric only
        // records that intent. The sign-in screen that the Sync button asks for is built the same
        // way on the next line.
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class,
                shadowOf(browser.get()).getNextStartedActivity()).setup().get();
        bookmarks.findViewById(R.id.syncButton).performClick();
        return Robolectric.buildActivity(AccountActivity.class, shadowOf(bookmarks).getNextStartedActivity()).setup().get();
    }

    @Test
    public void recoverAndMyAccountRowsOpenTheirSitesInTheBrowser() throws Exception {
        // One account screen serves both checks. The recover row is checked while signed out.
        // Then, after signing in on that same screen, the my-account row is checked, which appears
        // only once the sign-in has finished.
        LocalServer.start();
        System.setProperty("localserver.store", tmp.newFolder("store").getPath());
        ActivityController<MxBrowserActivity> browser = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        AccountActivity account = accountScreenFromTheBrowser(browser);

        assertRowOpensInTheBrowser(browser, account, R.id.recover_button, "http://my.browser.example/recover.html");

        signInOnTheForm(account);
        CloudJobsTest.waitFor(() -> account.findViewById(R.id.secondary_login) != null);
        assertRowOpensInTheBrowser(browser, account, R.id.secondary_login, "https://my.browser.example");
    }

    /** A tap on the account screen's row starts the browser, which shows the url in its active tab. */
    private static void assertRowOpensInTheBrowser(ActivityController<MxBrowserActivity> browser,
            AccountActivity account, int row, String url) {
        account.findViewById(row).performClick();
        // The row's click must have fired an intent, and that intent is taken from the account
        // screen's record.
        Intent site = shadowOf(account).getNextStartedActivity();
        // The intent must target the browser screen itself.
        assertEquals(MxBrowserActivity.class.getName(), site.getComponent().getClassName());
        // newIntent delivers the intent to the browser that is already running, through its
        // onNewIntent, instead of building a second browser. The url is then read from whichever
        // page that made active.
        browser.newIntent(site);
        assertEquals(url, ((BrowserPage) browser.get().getViewManager().getActiveView()).getUrl());
    }

    @Test
    public void aCroppedGalleryPictureBecomesTheAvatarShownAndUploaded() throws Exception {
        LocalServer.start();
        System.setProperty("localserver.store", tmp.newFolder("store").getPath());
        AccountActivity account = signInOnTheForm(
                accountScreenFromTheBrowser(Robolectric.buildActivity(MxBrowserActivity.class).setup()));
        CloudJobsTest.waitFor(() -> account.findViewById(R.id.header_icon) != null);

        // Tapping the avatar opens a source list. Position 1 is picked, and it must start an
        // ACTION_GET_CONTENT pick.
        account.findViewById(R.id.header_icon).performClick();
        ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list);
        sources.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(account);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // -1 is Activity.RESULT_OK. The picked content uri makes the screen start a second
        // activity, whose result carries the 6 by 6 bitmap under the data extra.
        shadow.receiveResult(pick, -1, new Intent().setData(Uri.parse("content://media/1")));
        shadow.receiveResult(shadow.getNextStartedActivity(), -1,
                new Intent().putExtra("data", Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888)));

        // Resolves the upload's path under the current store, named after the signed-in user id.
        // The wait needs both the file and the account info's avatarFile to agree before the
        // screen is checked.
        File uploaded = LocalServer.store("accounts/avatar/" + AccountManager.getUserId() + ".png");
        CloudJobsTest.waitFor(() -> uploaded.exists()
                && (AccountManager.getUserId() + ".png").equals(AccountManager.getUserInfo().avatarFile));
        // A width of 6 shows that the header displays the bitmap returned by the second activity.
        assertEquals(6, ((BitmapDrawable) ((ImageView) account.findViewById(R.id.header_icon)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void theSocialNetworksRedirectSignsInOnTheAccountScreen() throws Exception {
        LocalServer.start();
        System.setProperty("localserver.store", tmp.newFolder("store").getPath());
        Context app = RuntimeEnvironment.getApplication();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The social button fires a browser intent carrying the network's sign-in page, and
        // building the browser with that intent opens the page.
        account.findViewById(R.id.sina_weibo_button).performClick();
        Intent page = shadowOf(account).getNextStartedActivity();
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class, page).setup().get();
        ShadowLooper.idleMainLooper();

        // on the network's page the user signs in, and the page redirects
        HttpURLConnection form = (HttpURLConnection) new URL(page.getDataString()).openConnection();
        // Without this, HttpURLConnection would follow the redirect and the Location header would
        // be lost. setDoOutput makes the request a POST that carries the form.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().write("account=bob&password=secret1&nickname=Bob".getBytes("UTF-8"));
        // Reading a header sends the request and waits for the response.
        String redirect = form.getHeaderField("Location");
        WebView web = CloudJobsTest.webView((ViewGroup) browser.getViewManager().getActiveView());
        // The app's WebViewClient must claim the redirect url by returning true, and it answers it
        // by starting the account screen. That screen is built next and completes the sign-in.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));

        Intent signIn = shadowOf(browser).getNextStartedActivity();
        Robolectric.buildActivity(AccountActivity.class, signIn).setup();
        CloudJobsTest.waitFor(() -> !AccountManager.isGuest());
        // The name comes from the account submitted on the network's page.
        assertEquals("bob", AccountManager.getAccountName());
    }

    @Test
    public void phoneRegistrationSendsTheCountrysCodeAndTheNewAccountSignsIn() throws Exception {
        LocalServer.start();
        System.setProperty("localserver.store", tmp.newFolder("store").getPath());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.register_button).performClick();
        // This second click, on a view found by its raw id, must start the phone registration
        // screen for a result. Its request intent is kept for receiveResult later.
        account.findViewById(2131493024).performClick();
        Intent start = shadowOf(account).getNextStartedActivityForResult().intent;
        PhoneRegisterActivity phone = Robolectric.buildActivity(PhoneRegisterActivity.class, start).setup().get();
        // The screen sets its country code some time after setup, so the test waits for it before
        // typing the number.
        CloudJobsTest.waitFor(() -> "49".equals(phone.countryCode));

        ((EditText) phone.findViewById(2131493013)).setText("15550001");
        phone.findViewById(2131493018).performClick();
        // Sending makes the server write the issued code into codes.json in the store, so the test
        // waits for that file.
        CloudJobsTest.waitFor(() -> LocalServer.store("accounts/codes.json").exists());
        // Codes are keyed by the country code and the number joined by a space. For a stored entry
        // like "49 15550001":{"code":"123456" the group yields 123456, which is then typed into
        // the code field.
        Matcher code = Pattern.compile("\"49 15550001\":\\{\"code\":\"(\\d+)\"")
                .matcher(new String(Files.readAllBytes(LocalServer.store("accounts/codes.json").toPath()), "UTF-8"));
        assertTrue(code.find());
        ((EditText) phone.findViewById(2131493019)).setText(code.group(1));
        ((EditText) phone.findViewById(2131493014)).setText("secret1");
        ((CheckBox) phone.findViewById(2131493020)).setChecked(true);
        phone.findViewById(2131493022).performClick();
        CloudJobsTest.waitFor(phone::isFinishing);

        ShadowActivity result = shadowOf(phone);
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, result.getResultCode());
        // Handing the result back under the original request intent lets Robolectric route it to
        // the account screen's onActivityResult, which signs the new account in. The account name
        // is the number without its country code.
        shadowOf(account).receiveResult(start, -1, result.getResultIntent());
        CloudJobsTest.waitFor(() -> "15550001".equals(AccountManager.getAccountName()));
    }

    @Test
    public void mailRegistrationCreatesTheAccountAndSignsIn() throws Exception {
        LocalServer.start();
        System.setProperty("localserver.store", tmp.newFolder("store").getPath());
        // Follows the same flow as the phone test.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.register_button).performClick();
        account.findViewById(2131493025).performClick();
        Intent start = shadowOf(account).getNextStartedActivityForResult().intent;
        MailRegisterActivity mail = Robolectric.buildActivity(MailRegisterActivity.class, start).setup().get();
        ((EditText) mail.findViewById(R.id.register_account)).setText("carol@example.com");
        ((EditText) mail.findViewById(R.id.register_password)).setText("secret1");
        ((CheckBox) mail.findViewById(R.id.mail_agree_checkbox)).setChecked(true);
        mail.findViewById(R.id.register_submit).performClick();
        CloudJobsTest.waitFor(mail::isFinishing);

        // Passes on whatever result code the mail screen set instead of asserting it.
        shadowOf(account).receiveResult(start, shadowOf(mail).getResultCode(), shadowOf(mail).getResultIntent());
        CloudJobsTest.waitFor(() -> "carol@example.com".equals(AccountManager.getAccountName()));
    }

    @Test
    public void registrationRequestsTheServerFailsAreToldAsFailed() throws Exception {
        LocalServer.start();
        File store = tmp.newFolder("store");
        System.setProperty("localserver.store", store.getPath());
        // the account server can't read its accounts and answers every request with an error
        LocalServer.write(new File(store, "accounts/accounts.json"), "not json");
        // The registration screens are opened directly, without the account screen, since only
        // their own failure messages are checked.
        MailRegisterActivity mail = Robolectric.setupActivity(MailRegisterActivity.class);
        ((EditText) mail.findViewById(R.id.register_account)).setText("dave@example.com");
        ((EditText) mail.findViewById(R.id.register_password)).setText("secret1");
        ((CheckBox) mail.findViewById(R.id.mail_agree_checkbox)).setChecked(true);
        mail.findViewById(R.id.register_submit).performClick();
        // The failed mail registration must end in the register-failed message.
        CloudJobsTest.waitFor(() -> mail.getString(R.string.account_register_failed).equals(ShadowToast.getTextOfLatestToast()));

        PhoneRegisterActivity phone = Robolectric.setupActivity(PhoneRegisterActivity.class);
        ((EditText) phone.findViewById(2131493013)).setText("15550002");
        phone.findViewById(2131493018).performClick();
        // The failed code request by phone must end in its own send-failed message.
        CloudJobsTest.waitFor(() -> phone.getString(R.string.account_login_failed_send).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theEleventhLoginPressInAMinuteIsRefused() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // offline, so that the presses only count and start no sign-in
        ConnectivityManager network = (ConnectivityManager) account.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the connection can be put back at the end of the test.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        String tooMany = account.getString(R.string.accountbus_too_many_attempts);
        // The presses run back to back with no time allowed to pass between them. The first ten
        // must not give the too-many message, and the eleventh must.
        for (int i = 0; i < 10; i++) {
            account.findViewById(R.id.login_button).performClick();
        }
        assertFalse(tooMany.equals(ShadowToast.getTextOfLatestToast()));
        account.findViewById(R.id.login_button).performClick();
        assertEquals(tooMany, ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
    }

    @After
    public void restoreServer() {
        // Runs after every test, even a failing one, so the store property never stays pointed at
        // a removed temporary folder.
        System.setProperty("localserver.store", STORE);
    }
}
