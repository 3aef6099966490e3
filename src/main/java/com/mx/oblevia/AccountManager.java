package com.mx.oblevia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.BroadcastRegistry;
import com.mx.common.PreferenceUtils;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.PooledHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The signed-in account (a guest when its uid is empty): login against the account server, the
 * stored record, per-user database and folder names, login history and the server ping.
 * The server takes form POSTs at /login, /profile and /avatar and answers JSON objects keyed like
 * AccountInfoEx's fields; its base URL answers the ping.
 */
public final class AccountManager {
    private static AccountManager instance;
    static Context context;
    static String serverUrl = "https://accounts.example";
    private static AccountInfoEx currentAccount = new AccountInfoEx();
    // the record a running login fills in before it becomes current
    private static AccountInfoEx pendingAccount;
    private String defaultDbName;
    private String userDbPrefix;
    private AccountListener listener;
    private InitTask task;
    // held here because BroadcastRegistry keeps its receivers weakly
    private NetworkReceiver networkReceiver;
    private Timer timer;
    private int avatarResult;

    public static AccountManager getInstance() {
        if (instance == null)
            instance = new AccountManager();
        return instance;
    }

    public void init(Context ctx, String defaultDbName, String userDbPrefix) {
        context = ctx.getApplicationContext();
        this.defaultDbName = defaultDbName;
        this.userDbPrefix = userDbPrefix;
        refresh();
        networkReceiver = new NetworkReceiver();
        ProfileApi.getInstance().init(context);
    }

    public static void init() {
        refresh();
    }

    /**
     * Reads the current account back from storage.
     */
    public static void refresh() {
        if (context != null)
            currentAccount = new Gson().fromJson(prefs("account").getString("current", "{}"), AccountInfoEx.class);
    }

    private static SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static AccountInfoEx getUserInfo() {
        return currentAccount;
    }

    /** The current account as stored. */
    public static AccountInfoEx load() {
        refresh();
        return currentAccount;
    }

    public static AccountInfoEx getAccount() {
        return getUserInfo();
    }

    public static AccountInfoEx getCurrentAccount() {
        return getUserInfo();
    }

    public static AccountInfoEx getAccountInfo() {
        return getUserInfo();
    }

    public static String getUserId() {
        return currentAccount.uid;
    }

    public static String getCurrentUserId() {
        return getUserId();
    }

    public static String getUid() {
        return getUserId();
    }

    public static String getAuthKey() {
        return currentAccount.authKey;
    }

    /** The push server takes the account's auth key as its token. */
    public String getAuthToken() {
        return getAuthKey();
    }

    public String getMaxAuth() {
        return currentAccount.maxAuth;
    }

    public String getUserGuid() {
        return currentAccount.guid;
    }

    public static String getAccountName() {
        return currentAccount.account;
    }

    public static boolean isGuest() {
        return TextUtils.isEmpty(currentAccount.uid);
    }

    public static boolean isAnonymous() {
        return isGuest();
    }

    public boolean isLocalAccount() {
        return isGuest();
    }

    public static boolean isLoggedIn() {
        return !isGuest();
    }

    /** Every signed-in account syncs. */
    public static boolean isSyncAllowed() {
        return isLoggedIn();
    }

    public static String getAccountDirName() {
        return isGuest() ? "" : getUserId() + "/";
    }

    public String getUserDbName() {
        return isGuest() ? defaultDbName : userDbPrefix + getUserId() + ".db";
    }

    public String getAccountChangeAction() {
        return "com.mx.oblevia.ACCOUNT_CHANGED";
    }

    public String getDbNameExtraKey() {
        return "db_name";
    }

    public void setListener(AccountListener listener) {
        this.listener = listener;
    }

    public void login(String account, String password) {
        (task = new InitTask(this)).execute(account, password);
    }

    /**
     * Renews the signed-in account's auth key; a guest has nothing to renew.
     */
    public void login() {
        if (!isGuest())
            (task = new InitTask(this)).execute();
    }

    public void snsLogin(String snsId, String snsType, String snsKey, String email, String nick) {
        (task = new InitTask(this)).execute(snsId, snsType, snsKey, email, nick);
    }

    public void cancelRequest() {
        if (task != null)
            task.cancel(true);
    }

    /**
     * Posts the form (name, value, name, value...) to the account server; null when there is no
     * JSON reply.
     */
    private static AccountInfoEx post(String path, String... params) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("app", "mxa"));
        for (int i = 0; i < params.length; i += 2)
            form.add(new BasicNameValuePair(params[i], params[i + 1]));
        try {
            return new Gson().fromJson(HttpUtils.postForm(serverUrl + path, form), AccountInfoEx.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 1 signed in (the password is remembered, encrypted), 0 refused, -1 no reply.
     */
    static int requestLogin(String account, String password, String deviceToken) {
        int result = postLogin(account, deviceToken, "device", deviceToken, "account", account,
                "password", password);
        if (result == 1)
            prefs("account_history").edit().putString(account, AppUtils.encrypt(password)).commit();
        return result;
    }

    /**
     * Five args: a social network login; none: renews the current account's key.
     */
    static int requestKeyLogin(String deviceToken, String[] args) {
        if (args.length == 5)
            return postLogin(args[3], deviceToken, "device", deviceToken, "sns_id", args[0], "sns_type", args[1],
                    "sns_key", args[2], "account", args[3], "nickname", args[4]);
        return postLogin(getAccountName(), deviceToken, "device", deviceToken, "uid", getUserId(),
                "authKey", getAuthKey());
    }

    private static int postLogin(String account, String deviceToken, String... params) {
        AccountInfoEx info = post("/login", params);
        if (info == null)
            return -1;
        if (TextUtils.isEmpty(info.uid))
            return 0;
        info.account = account;
        info.device = deviceToken;
        pendingAccount = info;
        return 1;
    }

    /**
     * Fetches the profile of the account being logged in; 1 = ok, -1 = failed.
     */
    int loadAccount() {
        AccountInfoEx profile = post("/profile", "uid", pendingAccount.uid, "authKey", pendingAccount.authKey);
        if (profile == null)
            return -1;
        pendingAccount.nickname = profile.nickname;
        pendingAccount.avatarUrl = profile.avatarUrl;
        pendingAccount.level = profile.level;
        pendingAccount.signature = profile.signature;
        return 1;
    }

    void onAccountLoaded() {
        setAccount(pendingAccount);
    }

    /**
     * Fetches the avatar image of the current account into its avatar file; 1 = ok, -1 = failed.
     */
    static int syncAccount(String id) {
        if (TextUtils.isEmpty(currentAccount.avatarUrl))
            return 1;
        try {
            byte[] image = new PooledHttpClient().fetchBytes(currentAccount.avatarUrl, 3);
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), id + ".png"));
            try {
                out.write(image);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return -1;
        }
        currentAccount.avatarFile = id + ".png";
        save();
        return 1;
    }

    private static void save() {
        prefs("account").edit().putString("current", new Gson().toJson(currentAccount)).commit();
    }

    /**
     * Makes the record current and broadcasts the change with the user database to switch to.
     */
    private void setAccount(AccountInfoEx info) {
        currentAccount = info;
        save();
        BroadcastRegistry.getInstance().broadcast(
                new Intent(getAccountChangeAction()).putExtra(getDbNameExtraKey(), getUserDbName()));
    }

    public void logout() {
        setAccount(new AccountInfoEx());
        NetworkChecker.resetState();
    }

    public void clearCredentials() {
        prefs("account_history").edit().remove(getAccountName()).commit();
    }

    public String[] getAccountHistory() {
        return prefs("account_history").getAll().keySet().toArray(new String[0]);
    }

    public String getSuggestion(String account) {
        String password = prefs("account_history").getString(account, null);
        return password == null ? null : AppUtils.decrypt(password);
    }

    void notifyDialogEvent(int eventId) {
        if (listener != null)
            listener.handleDialogEvent(eventId);
    }

    void notifyLoginStatus(int status) {
        if (listener != null)
            listener.onLoginStatus(status);
    }

    void saveLoginStatus(int status) {
        if (status == 1)
            PreferenceUtils.putBoolean(context, "login", true);
    }

    void notifyAvatarEvent(int result) {
        if (listener != null)
            listener.handleAvatarEvent(result);
    }

    /**
     * Lets open screens re-read the sync status, which is kept per user.
     */
    void broadcastSyncStatus(int result) {
        if (result == 1)
            BroadcastRegistry.getInstance().broadcast(new Intent("com.mx.syremex.syncstatus"));
    }

    public File getAvatarStore() {
        return new File(context.getFilesDir(), "avatar.png");
    }

    public String getAvatarName(String path) {
        return new File(path).getName();
    }

    /**
     * Uploads the stored avatar of that name; the listener hears 22 (done) or 23 (failed).
     */
    public int getAvatarFile(String name) {
        AccountInfoEx reply = post("/avatar", "uid", getUserId(), "authKey", getAuthKey(), "avatar",
                HttpUtils.encodeFileBase64(new File(context.getFilesDir(), name).getPath()));
        avatarResult = reply != null && !TextUtils.isEmpty(reply.avatarUrl) ? 22 : 23;
        if (avatarResult == 22)
            currentAccount.avatarUrl = reply.avatarUrl;
        BackgroundExecutor.postToUiThread(new CaptureRunnable(this));
        return avatarResult;
    }

    void runScheduledTask() {
        notifyAvatarEvent(avatarResult);
    }

    /**
     * The uploaded avatar becomes the account's avatar file.
     */
    public void updateAvatar() {
        getAvatarStore().renameTo(new File(context.getFilesDir(), getUserId() + ".png"));
        currentAccount.avatarFile = getUserId() + ".png";
        save();
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * 1 = the server answers 200, 0 = it answers otherwise, -1 = unreachable.
     */
    public int checkServer(URL url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK ? 1 : 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void scheduleNetworkCheck(long delayMs) {
        if (timer == null)
            timer = new Timer(true);
        timer.schedule(new NetworkCheckTask(this), delayMs);
    }

    /**
     * The account server is only checked for a signed-in account.
     */
    static boolean isNetworkCheckSuspended() {
        return isGuest();
    }
}
