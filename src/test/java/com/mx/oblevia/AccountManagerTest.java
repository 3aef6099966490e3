/*
 * Drives the account manager against a local account server: guest defaults, registering and
 * signing in, key renewal, logout, a refused login, a stored account checked once the network
 * broadcast arrives, and avatar upload. Results come back through an AccountListener that records
 * every status and event id in one list. They also come through the account-change broadcast,
 * whose receiver records the database name it carries. await idles the main looper until a
 * condition holds, so callbacks posted there get to run.
 */
package com.mx.oblevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private Application app;
    /**
     * The manager is a shared instance, so setUp sets the listener and registers the receiver
     * again for each test.
     */
    private final AccountManager manager = AccountManager.getInstance();
    private final List<String> dbNames = new ArrayList<String>();
    private final List<Integer> events = new ArrayList<Integer>();
    private final ActionReceiver receiver = new ActionReceiver() {
        @Override
        public void onReceiveAction(Context context, Intent intent) {
            // Each account-change broadcast adds the database name from its extra, so dbNames
            // lists the databases switched to, in order.
            dbNames.add(intent.getStringExtra(manager.getDbNameExtraKey()));
        }
    };
    /**
     * All three callbacks write into the same events list, so any check on positions depends on
     * the order in which the manager reports them.
     */
    private final AccountListener listener = new AccountListener() {
        @Override
        public void onLoginStatus(int status) {
            events.add(status);
        }

        @Override
        public void handleDialogEvent(int eventId) {
            events.add(eventId);
        }

        @Override
        public void handleAvatarEvent(int eventId) {
            events.add(eventId);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        manager.setListener(listener);
        BroadcastRegistry.getInstance().registerListener(manager.getAccountChangeAction(), receiver);
    }

    /** Registers a new e-mail account with the account server, as the register screen does. */
    private String register(String password) throws Exception {
        final List<Integer> statuses = new ArrayList<Integer>();
        String account = "ann" + System.nanoTime() + "@example.com";
        ProfileApi.getInstance().setListener(new Callback() {
            public void onStatus(int status) {
                statuses.add(status);
            }

            public void onMessage(String text) {
            }

            public void onPair(String name, String value) {
            }

            public void onProgress(int progress) {
            }
        });
        ProfileApi.getInstance().register(account, password, "email");
        await(() -> statuses.contains(40));
        ProfileApi.getInstance().register(account, password, "email");
        await(() -> statuses.contains(42));
        return account;
    }

    private void signIn(String account, String password) throws Exception {
        manager.login(account, password);
        // 35 is the event the login tests wait for; clearing the list afterwards leaves only the
        // events that follow.
        await(() -> events.contains(35));
        events.clear();
    }

    /**
     * Up to 2000 rounds of 10 ms, about twenty seconds, idling the main looper each time; the
     * final assert fails the test if the condition never held.
     */
    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void guestOnFirstStartUsesTheDefaultDatabase() {
        assertTrue(AccountManager.isGuest());
        assertEquals("", AccountManager.getUserId());
        assertEquals("mxbrowser_default.db", manager.getUserDbName());
        assertEquals("", AccountManager.getAccountDirName());
    }

    @Test
    public void loginSwitchesToTheUserDatabaseRenewsItsKeyAndLogoutSwitchesBack() throws Exception {
        String account = register("secret1");
        manager.login(account, "secret1");
        await(() -> events.contains(35));
        assertEquals(Integer.valueOf(1), events.get(1));
        String uid = AccountManager.getUserId();
        assertFalse(uid.isEmpty());
        // The expected nickname is the part of the address before the @.
        assertEquals(account.split("@")[0], AccountManager.getUserInfo().nickname);
        assertEquals("mxbrowser_" + uid + ".db", manager.getUserDbName());
        assertEquals(uid + "/", AccountManager.getAccountDirName());
        // Exactly one switch so far, to the user's database.
        assertEquals("[mxbrowser_" + uid + ".db]", dbNames.toString());
        assertArrayEquals(new String[] {account}, manager.getAccountHistory());
        assertEquals("secret1", manager.getSuggestion(account));
        // The stored history entry must differ from the plain password, while getSuggestion still
        // returns the password itself.
        assertNotEquals("secret1", app.getSharedPreferences("account_history", Context.MODE_PRIVATE).getString(account, null));

        String key = AccountManager.getAuthKey();
        events.clear();
        // The no-argument login reuses the stored account: afterwards the user id is the same but
        // the auth key has changed.
        manager.login();
        await(() -> events.contains(35));
        assertNotEquals(key, AccountManager.getAuthKey());
        assertEquals(uid, AccountManager.getUserId());

        manager.clearCredentials();
        manager.logout();
        // Three broadcasts in all, from the login, the re-login and the logout; the last one names
        // the default database.
        await(() -> dbNames.size() == 3);
        assertEquals("mxbrowser_default.db", dbNames.get(2));
        assertTrue(AccountManager.isGuest());
        assertNull(manager.getSuggestion(account));
    }

    @Test
    public void refusedLoginStaysGuest() throws Exception {
        manager.login(register("secret1"), "wrong");
        await(() -> events.contains(31));
        assertEquals("[30, 0, 31]", events.subList(events.size() - 3, events.size()).toString());
        assertTrue(AccountManager.isGuest());
        // A refused login adds nothing to the account history.
        assertEquals(0, manager.getAccountHistory().length);
    }

    @Test
    public void storedAccountIsCheckedAgainstTheServerOnceTheNetworkIsUp() throws Exception {
        // A stored current account with uid 7 makes init choose mxbrowser_7.db before any server
        // check.
        app.getSharedPreferences("account", 0).edit().putString("current", "{\"uid\":\"7\"}").commit();
        manager.init(app, "mxbrowser_default.db", "mxbrowser_");
        assertEquals("mxbrowser_7.db", manager.getUserDbName());

        BroadcastRegistry.getInstance().broadcast(new Intent("com.mx.action.network.enabled"));
        // The network-enabled broadcast starts the check, and the wait ends when
        // NetworkChecker.status becomes 1.
        await(() -> NetworkChecker.status == 1);
        assertTrue(NetworkChecker.isNetworkUsable());
    }

    @Test
    public void uploadedAvatarBecomesTheAccountAvatar() throws Exception {
        signIn(register("secret1"), "secret1");
        File store = manager.getAvatarStore();
        FileOutputStream out = new FileOutputStream(store);
        out.write("img".getBytes("UTF-8"));
        out.close();

        // getAvatarFile returns 22 straight away, and the same id then also arrives through the
        // listener.
        assertEquals(22, manager.getAvatarFile(manager.getAvatarName(store.getPath())));
        await(() -> events.contains(22));
        // Once the upload event has arrived, updateAvatar sets the avatar URL from the user id and
        // writes a local avatar file.
        manager.updateAvatar();
        String uid = AccountManager.getUserId();
        assertEquals("https://accounts.example/avatar/" + uid + ".png", AccountManager.getUserInfo().avatarUrl);
        assertTrue(new File(AccountManager.getUserInfo().getAvatarPath()).exists());

        // a later sign-in fetches the uploaded avatar from the server
        assertEquals(1, AccountManager.syncAccount(uid));
        // syncAccount writes the fetched image to <uid>.png in the files directory, which must
        // hold the bytes written to the store above.
        assertArrayEquals("img".getBytes("UTF-8"), Files.readAllBytes(new File(app.getFilesDir(), uid + ".png").toPath()));
    }
}
