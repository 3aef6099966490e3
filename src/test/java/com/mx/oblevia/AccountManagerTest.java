package com.mx.oblevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;
import com.mx.syremex.BrowserConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private HttpServer server;
    private Application app;
    private final AccountManager manager = AccountManager.getInstance();
    private final List<String> dbNames = new ArrayList<String>();
    private final List<Integer> events = new ArrayList<Integer>();
    private final ActionReceiver receiver = new ActionReceiver() {
        @Override
        public void onReceiveAction(Context context, Intent intent) {
            dbNames.add(intent.getStringExtra(manager.getDbNameExtraKey()));
        }
    };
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
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // password "pw" signs in user 42 with key k42, which renews to k43
        server.createContext("/login", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            reply(exchange, form.contains("password=pw") ? "{\"uid\":\"42\",\"authKey\":\"k42\"}"
                    : form.contains("authKey=k42") ? "{\"uid\":\"42\",\"authKey\":\"k43\"}" : "{}");
        });
        server.createContext("/profile", exchange -> reply(exchange, "{\"nickname\":\"Ann\",\"level\":\"3\"}"));
        server.createContext("/avatar", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            reply(exchange, form.contains("avatar=aW1n") ? "{\"avatarUrl\":\"http://img.example/7.png\"}" : "{}");
        });
        server.createContext("/", exchange -> reply(exchange, "pong"));
        server.start();
        AccountManager.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        BrowserConfig.deviceToken = "dev1";
        NetworkChecker.resetState();
        manager.init(app, "guest.db", "user_");
        manager.setListener(listener);
        BroadcastRegistry.getInstance().registerListener(manager.getAccountChangeAction(), receiver);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        exchange.sendResponseHeaders(200, body.length());
        exchange.getResponseBody().write(body.getBytes("UTF-8"));
        exchange.close();
    }

    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void guestOnFirstStartUsesTheDefaultDatabase() {
        assertTrue(AccountManager.isGuest());
        assertEquals("", AccountManager.getUserId());
        assertEquals("guest.db", manager.getUserDbName());
        assertEquals("", AccountManager.getAccountDirName());
    }

    @Test
    public void loginSwitchesToTheUserDatabaseRenewsItsKeyAndLogoutSwitchesBack() throws Exception {
        manager.login("ann@example.com", "pw");
        await(() -> events.contains(35));
        assertEquals(Integer.valueOf(1), events.get(1));
        assertEquals("42", AccountManager.getUserId());
        assertEquals("Ann", AccountManager.getUserInfo().nickname);
        assertEquals("user_42.db", manager.getUserDbName());
        assertEquals("42/", AccountManager.getAccountDirName());
        assertEquals("[user_42.db]", dbNames.toString());
        assertArrayEquals(new String[] {"ann@example.com"}, manager.getAccountHistory());
        assertEquals("pw", manager.getSuggestion("ann@example.com"));

        events.clear();
        manager.login();
        await(() -> events.contains(35));
        assertEquals("k43", AccountManager.getAuthKey());

        manager.clearCredentials();
        manager.logout();
        await(() -> dbNames.size() == 3);
        assertEquals("guest.db", dbNames.get(2));
        assertTrue(AccountManager.isGuest());
        assertNull(manager.getSuggestion("ann@example.com"));
    }

    @Test
    public void refusedLoginStaysGuest() throws Exception {
        manager.login("ann@example.com", "wrong");
        await(() -> events.contains(31));
        assertEquals("[30, 0, 31]", events.toString());
        assertTrue(AccountManager.isGuest());
        assertEquals(0, manager.getAccountHistory().length);
    }

    @Test
    public void storedAccountIsCheckedAgainstTheServerOnceTheNetworkIsUp() throws Exception {
        app.getSharedPreferences("account", 0).edit().putString("current", "{\"uid\":\"7\"}").commit();
        manager.init(app, "guest.db", "user_");
        assertEquals("user_7.db", manager.getUserDbName());

        BroadcastRegistry.getInstance().broadcast(new Intent("com.mx.action.network.enabled"));
        await(() -> NetworkChecker.status == 1);
        assertTrue(NetworkChecker.isNetworkUsable());
    }

    @Test
    public void uploadedAvatarBecomesTheAccountAvatar() throws Exception {
        app.getSharedPreferences("account", 0).edit().putString("current", "{\"uid\":\"7\"}").commit();
        manager.init(app, "guest.db", "user_");
        File store = manager.getAvatarStore();
        FileOutputStream out = new FileOutputStream(store);
        out.write("img".getBytes("UTF-8"));
        out.close();

        assertEquals(22, manager.getAvatarFile(manager.getAvatarName(store.getPath())));
        await(() -> events.contains(22));
        manager.updateAvatar();
        assertEquals("http://img.example/7.png", AccountManager.getUserInfo().avatarUrl);
        assertTrue(new File(AccountManager.getUserInfo().getAvatarPath()).exists());
    }
}
