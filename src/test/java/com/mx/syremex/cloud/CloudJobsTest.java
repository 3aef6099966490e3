/*
 * Runs the browser's cloud features against local servers inside Robolectric. It covers
 * device-to-device sends, shares to another account, operator pushes, tab sync, the device list
 * and cloud-disk transfers. Each test signs in with fresh server folders, then starts the browser
 * as a named device by clearing singletons through reflection and building a new activity. It then
 * waits on files the servers write or on UI state. Work runs on executor threads, so waitFor polls
 * while idling the looper, and settle waits until the task executor stays idle. After each test,
 * the changed system properties and time zone are put back.
 */
package com.mx.syremex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.braretro.TaskExecutor;
import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.BrowserPage;
import com.mx.syremex.MxBrowser;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.TestMxBrowser;
import com.mx.syremex.cloud.disk.CloudDiskTransfer;
import com.mx.syremex.cloud.filesync.FileEntry;
import com.mx.syremex.cloud.filesync.SimpleFileSyncCallback;
import com.mx.syremex.cloud.notify.PushClient;
import com.mx.syremex.cloud.tabsync.TabSyncer;
import com.mx.syremex.download.DownloadActivity;
import com.mx.syremex.download.DownloadFromBrowserTest;
import com.mx.syremex.download.DownloadStatus;
import com.mx.syremex.navigation.PromotionManager;
import com.mx.syremex.preferences.BrowserPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    /**
     * The server roots are captured when the class loads, so restoreServers can put back what
     * signIn replaces.
     */
    static final String SERVER = System.getProperty("filesync.root");
    static final String STORE = System.getProperty("localserver.store", "target/localserver");
    /** the browser last started */
    static MxBrowserActivity last;
    /**
     * The controller for that same activity, used to deliver new intents to it.
     */
    static ActivityController<MxBrowserActivity> controller;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The default zone is captured before atNoon moves it.
     */
    static final TimeZone ZONE = TimeZone.getDefault();
    @After
    public void restoreServers() {
        System.setProperty("filesync.root", SERVER);
        System.setProperty("localserver.store", STORE);
        // Clearing localserver.data drops the operator data folder that operatorData pointed the
        // server at.
        System.clearProperty("localserver.data");
        TimeZone.setDefault(ZONE);
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 600 rounds of 50 ms each (about 30 seconds). Every round runs posted main-thread
        // work, and the final call asserts the condition, so a timeout fails the test.
        for (int i = 0; i < 600 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    static String read(File file) throws Exception {
        // A missing file reads as the empty string, so a wait can check for content before the
        // server has created the file.
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    /**
     * The browser starts on a device of the signed-in user; the
     * singletons that hold a device's id or a context start afresh, as in a new process, whose
     * push connection is not the last one's.
     */
    static void startOn(String device, Intent launch) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The token is set before anything is rebuilt, so start-up code that reads it sees this
        // device.
        BrowserConfig.deviceToken = device;
        // Clearing the static instance makes the next access build a new transfer object for this
        // device.
        Field transfer = MxDataTransfer.class.getDeclaredField("instance");
        transfer.setAccessible(true);
        transfer.set(null, null);
        // TabSyncer keeps its instance, but its ready flag is cleared so readiness must be reached
        // again.
        Field tabs = TabSyncer.class.getDeclaredField("ready");
        tabs.setAccessible(true);
        tabs.set(TabSyncer.getInstance(), false);
        Field push = PushClient.class.getDeclaredField("instance");
        push.setAccessible(true);
        // The previous push client is closed before its reference is dropped.
        if (push.get(null) != null) {
            ((PushClient) push.get(null)).close();
        }
        push.set(null, null);
        Field promotions = PromotionManager.class.getDeclaredField("instance");
        promotions.setAccessible(true);
        promotions.set(null, null);
        ((MxBrowser) app).resetInit();
        controller = Robolectric.buildActivity(MxBrowserActivity.class, launch).setup();
        last = controller.get();
        // Waits for the background work the new activity's setup queued.
        settle();
    }

    /** Waits until the browser's background tasks (cloud start and stop among them) are done. */
    static void settle() throws Exception {
        // The TaskExecutor's private pool is read by reflection so that its queue can be watched.
        Field field = TaskExecutor.class.getDeclaredField("executor");
        field.setAccessible(true);
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) field.get(TaskExecutor.getInstance());
        final int[] quiet = { 0 };
        // quiet counts consecutive polls with no active task and an empty queue, and any busy poll
        // resets it to 0. Only more than five quiet polls in a row, at least 250 ms, count as
        // settled, so a task queued just after one check is not missed.
        waitFor(() -> (quiet[0] = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? quiet[0] + 1 : 0) > 5);
    }

    static void startOn(String device) throws Exception {
        startOn(device, null);
    }

    /** Ann's account on the account server. */
    public static void registerAnn() throws Exception {
        // Posts the registration form to the account server and expects status 200.
        HttpURLConnection register = (HttpURLConnection) new URL("https://accounts.example/register").openConnection();
        register.setDoOutput(true);
        register.getOutputStream().write("accounttype=email&email=ann@example.com&password=secret1".getBytes("UTF-8"));
        assertEquals(200, register.getResponseCode());
    }

    /** This run's own servers, where ann has an account; the browser signs her in. */
    String signIn() throws Exception {
        // The local servers start first; then the sync root and the store move to this test's
        // temporary folders, so each test begins with empty server data.
        LocalServer.start();
        System.setProperty("filesync.root", tmp.newFolder("sync").getPath());
        System.setProperty("localserver.store", tmp.newFolder("store").getPath());
        registerAnn();
        AccountManager.getInstance().login("ann@example.com", "secret1");
        // Login completes in the background, so the test waits for the account to stop being a
        // guest, then for its follow-up tasks.
        waitFor(() -> !AccountManager.isGuest());
        settle();
        return AccountManager.getUserId();
    }

    /** phoneB starts and is bound before phoneA, the next start, takes the device's id. */
    private static void bothPhonesOnline(File devices) throws Exception {
        startOn("phoneB");
        // phoneB must appear in devices.json before phoneA starts.
        waitFor(() -> read(devices).contains("phoneB"));
        startOn("phoneA");
        // phoneA's wait also needs phoneB in the device manager, so that the send screen lists
        // phoneB as a target.
        waitFor(() -> read(devices).contains("phoneA")
                && CloudDeviceManager.getInstance(RuntimeEnvironment.getApplication()).getDevice("phoneB") != null);
    }

    @Test
    public void aPageSentFromOneDeviceOpensOnTheOther() throws Exception {
        String user = signIn();
        final File devices = new File(tmp.getRoot(), "store/cloud/" + user + "/devices.json");
        final File inbox = new File(tmp.getRoot(), "store/cloud/" + user + "/inbox/phoneB.json");
        Context app = RuntimeEnvironment.getApplication();

        bothPhonesOnline(devices);

        // the page's "send to device" screen, then the row of the other phone
        Intent send = new Intent(app, MxCloudSendActivity.class).putExtra("cloud.data_type", "link")
                .putExtra("cloud.data_content", "http://news.example/a");
        MxCloudSendActivity screen = Robolectric.buildActivity(MxCloudSendActivity.class, send).setup().get();
        ListView rows = (ListView) screen.findViewById(R.id.device_list);
        int row = 0;
        // Scans adapter positions until the device id is phoneB, because the test does not fix the
        // order of devices.
        while (!"phoneB".equals(((DeviceObject) screen.deviceAdapter.getItem(row)).deviceId)) {
            row++;
        }
        rows.performItemClick(null, row, row);
        // The server writes the sent link into phoneB's inbox file, tagged as coming from phoneA.
        waitFor(() -> read(inbox).contains("\"from_device\":\"phoneA\""));

        startOn("phoneB");
        // Starting as phoneB takes in its inbox, which the server then leaves as "[]".
        waitFor(() -> read(inbox).equals("[]"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities can be started first, so the test skips started intents until it finds
        // the OPEN_IN_NEW action, whose url extra must be the sent link.
        while (!"com.mx.syremex.OPEN_IN_NEW".equals(opened.getAction())) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("http://news.example/a", opened.getStringExtra("url"));
    }

    private static void signInAs(String account, String password) throws Exception {
        String before = AccountManager.getUserId();
        AccountManager.getInstance().login(account, password);
        // Waits for the user id to change instead of for isGuest, because the account already
        // signed in is not a guest either.
        waitFor(() -> !before.equals(AccountManager.getUserId()));
        settle();
    }

    /** The signed-in user shares the link with bob on phoneA's "send to" screen. */
    private static void shareWithBob(String link, String message) throws Exception {
        startOn("phoneA");
        // The push connection is bound before the share is sent.
        startPush();
        Intent send = new Intent(RuntimeEnvironment.getApplication(), MxCloudSendActivity.class)
                .putExtra("cloud.data_type", "link").putExtra("cloud.data_content", link);
        MxCloudSendActivity screen = Robolectric.buildActivity(MxCloudSendActivity.class, send).setup().get();
        screen.recipientInput.setText("bob@example.com");
        // The done action on the recipient field takes in the typed address before the message is
        // filled.
        screen.recipientInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ((EditText) screen.findViewById(R.id.message)).setText(message);
        // Resetting toasts keeps an earlier share's success toast from satisfying the wait.
        ShadowToast.reset();
        screen.findViewById(R.id.send_button).performClick();
        waitFor(() -> screen.getString(R.string.transfer_success_title).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The account signs in on phoneB, whose browser is in front when its push connection is bound. */
    private static Dialog sharesShownOn(String account, String password) throws Exception {
        startOn("phoneB");
        signInAs(account, password);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = last.getComponentName();
        // The activity manager now reports this browser as the top task, which is the state under
        // which the test expects the share dialog.
        shadowOf((ActivityManager) last.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.List.of(top));
        // The last dialog is kept so that the wait only ends on a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        startPush();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLinkSharedWithAFriendIsShownOnHerPhoneWhichOpensItOrIgnoresIt() throws Exception {
        signIn();
        post("https://accounts.example/register", "accounttype=email&email=bob@example.com&password=secret2");
        shareWithBob("http://news.example/c", "look");
        Dialog shown = sharesShownOn("bob@example.com", "secret2");
        // The content line names the sharing account and counts one link; the second field shows
        // the sender's message.
        assertEquals("ann shared with you:  1 links", ((TextView) shown.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("look", ((TextView) shown.findViewById(R.id.dialog_online)).getText().toString());
        // Ignoring the first share lets the second round check that a new share is still shown.
        shown.findViewById(R.id.alert_negative).performClick();

        signInAs("ann@example.com", "secret1");
        shareWithBob("http://news.example/d", "again");
        shown = sharesShownOn("bob@example.com", "secret2");
        assertEquals("ann shared with you:  1 links", ((TextView) shown.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("again", ((TextView) shown.findViewById(R.id.dialog_online)).getText().toString());
        shown.findViewById(R.id.alert_positive).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!"com.mx.syremex.cloud.usnd".equals(open.getAction())) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The group count is noted so that exactly one new tab can be checked for.
        int tabs = last.getViewManager().getGroupCount();
        controller.newIntent(open);
        assertEquals(tabs + 1, last.getViewManager().getGroupCount());
        // The new tab's URL is expected to redirect to the shared link, so redirects are turned
        // off to read the Location header.
        HttpURLConnection page = (HttpURLConnection) new URL(((BrowserPage) last.getViewManager().getActiveView()).getUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals("http://news.example/d", page.getHeaderField("Location"));
    }

    @Test
    public void aSendMadeOfflineIsSentWhenItsNotificationIsTapped() throws Exception {
        String user = signIn();
        final File inbox = new File(tmp.getRoot(), "store/cloud/" + user + "/inbox/phoneB.json");
        final File devices = new File(tmp.getRoot(), "store/cloud/" + user + "/devices.json");
        Context app = RuntimeEnvironment.getApplication();
        bothPhonesOnline(devices);

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device look offline. The send then leaves one
        // notification and nothing reaches phoneB's inbox.
        shadowOf(network).setActiveNetworkInfo(null);
        Intent send = new Intent(app, MxCloudSendActivity.class).putExtra("cloud.data_type", "link")
                .putExtra("cloud.data_content", "http://news.example/b");
        MxCloudSendActivity screen = Robolectric.buildActivity(MxCloudSendActivity.class, send).setup().get();
        int row = 0;
        while (!"phoneB".equals(((DeviceObject) screen.deviceAdapter.getItem(row)).deviceId)) {
            row++;
        }
        ((ListView) screen.findViewById(R.id.device_list)).performItemClick(null, row, row);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("", read(inbox));

        shadowOf(network).setActiveNetworkInfo(online);
        // With the network back, firing the notification's PendingIntent retries the send, which
        // then reaches the inbox.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        waitFor(() -> read(inbox).contains("\"from_device\":\"phoneA\""));
    }

    @Test
    public void aLinkSentToTheRunningBrowserArrivesByPushAndIsNotified() throws Exception {
        String user = signIn();
        Context app = RuntimeEnvironment.getApplication();
        startOn("phoneA");
        startPush();
        // the other phone sees this one online once its push connection is bound
        String status = "{\"app\":\"mxa\",\"device_id\":\"phoneB\",\"key\":\"" + AccountManager.getAuthKey() + "\"}";
        // Posts a status request as phoneB using the account's auth key. The test polls until
        // device_online includes phoneA, which marks its push connection as bound.
        waitFor(() -> new JSONObject(post("https://device-u.example/device/status/" + user, status))
                .getJSONArray("device_online").toString().contains("\"phoneA\""));

        // A link sent from phoneB to phoneA should reach the running browser by push and raise
        // exactly one notification.
        post("https://transfer-service.example/transfile/device", "action=send&authapp=mxa&user=" + user + "&authkey="
                + AccountManager.getAuthKey() + "&device=phoneB&to_device=phoneA&path=/l1&type=link&screen_name=News");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
    }

    /** The host starts the service the cloud's start asked for, which binds the push connection. */
    static void startPush() {
        Intent service = null;
        // Drains every started-service intent, keeping the last one with an "auth" extra, which
        // the app's service then handles directly.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            service = next.hasExtra("auth") ? next : service;
        }
        ((TestMxBrowser) RuntimeEnvironment.getApplication()).mxService.onStartCommand(service, 0, 1);
    }

    static String post(String url, String body) throws Exception {
        HttpURLConnection request = (HttpURLConnection) new URL(url).openConnection();
        request.setDoOutput(true);
        request.getOutputStream().write(body.getBytes("UTF-8"));
        // getInputStream throws for an error status, so a failed post fails the calling test.
        return new String(request.getInputStream().readAllBytes(), "UTF-8");
    }

    /** The device's clock shows noon (its zone moved), within the hours a pushed notice may show. */
    private static void atNoon() {
        // the host's alarm service takes the zone it first sees as the one to restore after each test
        RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // These are the hours to add to reach 12. At 09 the result is (12 - 9 + 24) % 24 = 3; at
        // 15 it is (12 - 15 + 24) % 24 = 21, which wraps to noon the next day.
        int ahead = (12 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 24) % 24;
        // The new zone's offset is the current zone's offset now plus those hours in milliseconds.
        TimeZone.setDefault(new SimpleTimeZone(ZONE.getOffset(System.currentTimeMillis()) + ahead * 3600000, "noon"));
    }

    /** The operator's data from now on: these broadcasts and promotions, and the usual news. */
    private void operatorData(JSONArray broadcasts, JSONArray promotions) throws Exception {
        // Writes the two JSON files into a new folder and links the stub reader data in, so news
        // requests still answer. The property then points the server at this folder.
        File data = tmp.newFolder("data");
        Files.write(new File(data, "broadcasts.json").toPath(), broadcasts.toString().getBytes("UTF-8"));
        Files.write(new File(data, "promotions.json").toPath(), promotions.toString().getBytes("UTF-8"));
        Files.createSymbolicLink(new File(data, "reader").toPath(), new File("stubs/localserver/data/reader").getAbsoluteFile().toPath());
        System.setProperty("localserver.data", data.getPath());
    }

    @Test
    public void aPromotionTheOperatorPushesIsFetchedThenShownOrScheduledForItsHour() throws Exception {
        signIn();
        atNoon();
        startOn("phoneA");
        // the start's own request for promotions is answered before the operator adds any
        ThreadPoolExecutor asyncTasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits for the AsyncTask pool to go idle, so the start's own promotions request is
        // answered before any operator data exists.
        waitFor(() -> asyncTasks.getActiveCount() == 0 && asyncTasks.getQueue().isEmpty());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // Sale shows in hours 12 and 13 and runs from an hour ago until a day from now; its times
        // are formatted in the moved zone.
        JSONObject sale = new JSONObject().put("id", 5).put("title", "Sale").put("content", "Half price")
                .put("url", "http://news.example/sale").put("source", "ad").put("display_time_segment", "12,13")
                .put("start_time", format.format(new Date(now - 3600000))).put("end_time", format.format(new Date(now + 86400000)));
        // Fair copies Sale but has id 6 and segment "16", an hour that is not the current one.
        JSONObject fair = new JSONObject(sale.toString()).put("id", 6).put("title", "Fair").put("display_time_segment", "16");
        // One broadcast of type adpromotion names id 5, while the promotions list holds both
        // entries.
        operatorData(new JSONArray().put(new JSONObject().put("msg_id", "ad5").put("mt", "adpromotion")
                .put("ct", new JSONObject().put("id", 5))), new JSONArray().put(sale).put(fair));
        startPush();

        NotificationManager notifications = (NotificationManager) last.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
        // Only Sale, whose hours include noon, is notified.
        assertEquals("Sale", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        boolean fairScheduled = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) last.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Checks every scheduled alarm for one whose intent has an id extra of 6.
            fairScheduled |= shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0) == 6;
        }
        assertTrue(fairScheduled);
        // The server logs a receipt for phoneA and message ad5.
        waitFor(() -> read(new File(tmp.getRoot(), "store/cloud/receipts.log")).contains("phoneA ad5 1 \n"));
    }

    @Test
    public void hotNewsTheOperatorPushesIsNotifiedUnlessItIsForInactiveUsersOnly() throws Exception {
        signIn();
        atNoon();
        startOn("phoneA");
        // hot1 has no ft field, while hot2 has ft "nact".
        operatorData(new JSONArray().put(new JSONObject().put("msg_id", "hot1").put("mt", "rsspromotion").put("ct", new JSONObject().put("no", 1)))
                .put(new JSONObject().put("msg_id", "hot2").put("mt", "rsspromotion").put("ct", new JSONObject().put("no", 2).put("ft", "nact"))),
                new JSONArray());
        startPush();

        File receipts = new File(tmp.getRoot(), "store/cloud/receipts.log");
        // Both messages get receipts, and hot2's receipt carries the reason "active user".
        waitFor(() -> read(receipts).contains("phoneA hot1 1 \n") && read(receipts).contains("phoneA hot2 1 active user\n"));
        NotificationManager notifications = (NotificationManager) last.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // Only hot1 is notified, with its title taken from the stub reader data.
        assertEquals("City library opens at night", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void tabsOpenOnOneDeviceAreOnTheTabPageOfTheOther() throws Exception {
        String user = signIn();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tab_sync", true).commit();
        // The preference is written first, then BrowserPreferences is initialized again so that it
        // reads the new value.
        BrowserPreferences.getInstance().init(app);

        // The VIEW intent opens the news page in the active tab.
        startOn("phoneA", new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/b")));
        final File synced = new File(tmp.getRoot(), "sync/" + user + "/tbsc/phoneA");
        // the web view tells the page's title (again) until the cloud has taken the tab
        final WebView web = webView((ViewGroup) last.getViewManager().getActiveView());
        // While TabSyncer is ready, every poll reports the title again, until phoneA's sync folder
        // appears.
        waitFor(() -> {
            if (TabSyncer.getInstance().isReady()) {
                shadowOf(web).getWebChromeClient().onReceivedTitle(web, "News B");
            }
            return synced.isDirectory();
        });

        // the other phone's synced tabs page shows the cloud's tab page of this user and device
        startOn("phoneB");
        last.openUrl("mx://tab", true);
        ShadowLooper.idleMainLooper();
        String shown = shadowOf(webView((ViewGroup) last.getViewManager().getActiveView())).getLastLoadedUrl();
        // The tab page URL carries the user, this device phoneB, and the language en.
        assertEquals("https://cloud-sync.example/?userid=" + user + "&deviceid=phoneB&lang=en", shown);
        // The page is fetched again until it links phoneA's open tab.
        waitFor(() -> read(new URL(shown)).contains("<a href=\"http://news.example/b\">"));
    }

    @Test
    public void theDeviceListCanBeReadWhileARefreshRefillsIt() throws Exception {
        signIn();
        startOn("phoneB");
        startOn("phoneA");
        final CloudDeviceManager devices = CloudDeviceManager.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> devices.getDevice("phoneB") != null);
        // A second thread refreshes the list 50 times, while the main thread keeps reading it and
        // checks that no null entry shows up during a refill.
        Thread refresh = new Thread(() -> {
            for (int i = 0; i < 50; i++) {
                devices.refreshDeviceInfo();
            }
        });
        refresh.start();
        while (refresh.isAlive()) {
            assertFalse(devices.getDeviceList().contains(null));
        }
    }

    static class Result extends SimpleFileSyncCallback {
        /**
         * Volatile because the engine's worker sets it while the test thread polls it.
         */
        volatile Integer err;
        /** the engine's one worker stays on this task until it counts down */
        CountDownLatch hold = new CountDownLatch(0);

        @Override
        public int on_return(String user, String app, String path, int err, Object context, byte[] data, int size) {
            this.err = err;
            try {
                // Waits at most 60 seconds; an interrupt is passed on to the thread, and the
                // callback still returns.
                hold.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return 0;
        }
    }

    /** The downloads screen, opened from the browser's menu, on its cloud tab once that lists the cloud disk. */
    static DownloadActivity cloudTab() throws Exception {
        last.getMainFrame().findViewById(R.id.address_menu).performClick();
        last.getMainFrame().findViewById(R.id.menu_download).performClick();
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(last).getNextStartedActivity()).setup().get();
        // A touch down on the second tab opens the cloud list, and the wait lasts until that list
        // has rows.
        screen.findViewById(R.id.tab2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> screen.findViewById(R.id.cloud_list) != null
                && ((ListView) screen.findViewById(R.id.cloud_list)).getCount() > 0);
        return screen;
    }

    @Test
    public void aFileOnTheCloudDiskOfOnePhoneIsListedOnTheOtherUntilDeleted() throws Exception {
        signIn();
        File local = tmp.newFile("a.txt");
        Files.write(local.toPath(), "hello".getBytes("UTF-8"));
        startOn("phoneA");
        waitFor(() -> CloudDiskTransfer.getInstance().isReady());
        final Result upload = new Result();
        CloudDiskTransfer.getInstance().uploadFileNonblock(local.getPath(), "/a.txt", upload, null, null);
        waitFor(() -> upload.err != null);
        // An error code of 0 means the upload finished.
        assertEquals(0, (int) upload.err);

        startOn("phoneB");
        waitFor(() -> CloudDiskTransfer.getInstance().isReady());
        ArrayList<FileEntry> files = new ArrayList<FileEntry>();
        CloudDiskTransfer.getInstance().getFileList(files);
        assertEquals("/a.txt", files.get(0).filePath);
        // The size 5 is the byte length of "hello".
        assertEquals(5, files.get(0).fileSize);
        // on the downloads screen's cloud tab, its button starts one download and says so once
        DownloadActivity screen = cloudTab();
        ListView list = (ListView) screen.findViewById(R.id.cloud_list);
        int toasts = ShadowToast.shownToastCount();
        // Two taps on the same row should start one download and add exactly one toast.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        screen.findViewById(R.id.tab1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
        // one row, downloaded whole
        ListView rows = (ListView) screen.findViewById(R.id.list);
        waitFor(() -> "200".equals(DownloadFromBrowserTest.value("disk:///a.txt", "status")) && rows.getAdapter().getCount() == 1);
        assertEquals("hello", read(new File(DownloadFromBrowserTest.value("disk:///a.txt", "_data"))));
        // deleted from its row on the cloud tab, it leaves the cloud disk and the tab
        screen.findViewById(R.id.tab2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> screen.findViewById(R.id.cloud_list) != null);
        ListView cloud = (ListView) screen.findViewById(R.id.cloud_list);
        cloud.measure(0, 0);
        // Laying out the list creates its child views, so getChildAt(0) can open the row's context
        // menu.
        cloud.layout(0, 0, 480, 800);
        cloud.getChildAt(0).showContextMenu();
        DownloadFromBrowserTest.clickMenuRow("Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        // The delete prompt toast and an empty cloud list together show that the delete finished.
        waitFor(() -> screen.getString(R.string.downloader_delete_file_prompt).equals(ShadowToast.getTextOfLatestToast())
                && ((ListView) screen.findViewById(R.id.cloud_list)).getCount() == 0);
        files.clear();
        CloudDiskTransfer.getInstance().getFileList(files);
        assertEquals(0, files.size());
        // back on the downloads tab, which the screen opens on next in this process
        screen.findViewById(R.id.tab1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void aCloudDiskDownloadPausedFromItsRowStaysPausedThroughALateReportUntilResumed() throws Exception {
        String user = signIn();
        final Result upload = new Result();
        DownloadActivity screen = downloadBehindAHeldUpload(upload);
        DownloadFromBrowserTest.longPressFirstRow(screen);
        DownloadFromBrowserTest.clickMenuRow("Pause");
        // the engine's report of the part under way when the pause came
        String url = "disk:///b.txt";
        Uri row = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, Long.parseLong(DownloadFromBrowserTest.value(url, "_id")));
        // A report that arrives after the pause still updates the row to 3 bytes, while the
        // download itself stays paused.
        new CloudDownloadCallback(screen).on_progress(user, "disk", "/b.txt", 7, 3, 3, row);
        assertEquals("3", DownloadFromBrowserTest.value(url, "current_bytes"));

        DownloadFromBrowserTest.longPressFirstRow(screen);
        DownloadFromBrowserTest.clickMenuRow("Resume");
        // Resuming and releasing the held upload lets the worker reach the download, which
        // finishes with all 7 bytes of "hello b".
        upload.hold.countDown();
        waitFor(() -> "200".equals(DownloadFromBrowserTest.value(url, "status")));
        assertEquals("7", DownloadFromBrowserTest.value(url, "current_bytes"));
        assertEquals("hello b", read(new File(DownloadFromBrowserTest.value(url, "_data"))));
    }

    @Test
    public void aCloudDiskDownloadCancelledFromItsRowIsDroppedAndNeverWritten() throws Exception {
        signIn();
        final Result upload = new Result();
        DownloadActivity screen = downloadBehindAHeldUpload(upload);
        String url = "disk:///b.txt";
        File data = new File(DownloadFromBrowserTest.value(url, "_data"));

        DownloadFromBrowserTest.longPressFirstRow(screen);
        DownloadFromBrowserTest.clickMenuRow("Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        upload.hold.countDown();
        // After the worker is released and the tasks settle, the row is gone (its _id reads
        // "null") and no file was written.
        settle();

        assertEquals("null", DownloadFromBrowserTest.value(url, "_id"));
        assertFalse(data.exists());
    }

    /** On phoneA's cloud tab b.txt is tapped; its download waits behind an upload the engine's worker stays on. */
    DownloadActivity downloadBehindAHeldUpload(Result upload) throws Exception {
        File local = tmp.newFile("b.txt");
        Files.write(local.toPath(), "hello b".getBytes("UTF-8"));
        startOn("phoneA");
        waitFor(() -> CloudDiskTransfer.getInstance().isReady());
        // A latch of 1 keeps the engine's only worker inside on_return. Waiting for err confirms
        // the worker has reached that point.
        upload.hold = new CountDownLatch(1);
        CloudDiskTransfer.getInstance().uploadFileNonblock(local.getPath(), "/b.txt", upload, null, null);
        waitFor(() -> upload.err != null);
        DownloadActivity screen = cloudTab();
        ListView files = (ListView) screen.findViewById(R.id.cloud_list);
        // The tap queues the download behind the held upload, and switching to the first tab shows
        // its row.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        screen.findViewById(R.id.tab1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return screen;
    }

    /**
     * Searches child views depth first and returns the first WebView found, or null.
     */
    public static WebView webView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            WebView found = child instanceof WebView ? (WebView) child
                    : child instanceof ViewGroup ? webView((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String read(URL url) throws Exception {
        // The stream is closed when reading ends.
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
