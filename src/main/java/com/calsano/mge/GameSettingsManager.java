/*
 * Loads a read-only JSON setting from a raw resource, reads manifest meta-data, and builds game,
 * banner and engine request URLs by picking the URL entry that matches the system language. A
 * lazily made singleton holds the logged-in accounts and, for one account at a time, its favourite
 * and played games keyed by package_id. loginSucceed records an account, can copy the guest's
 * stored game lists to it, reloads both game maps from the account-data database and saves the
 * account list AES-encrypted into a single row. Saving game lists writes to the row of
 * MgeAccountManager's current account, not to mLastAccountName.
 */
package com.calsano.mge;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsano.mge.account.MgeAccount;
import com.calsano.mge.account.MgeAccountManager;
import com.calsano.mge.db.MgeAccountDBHelper;
import com.calsano.mge.db.MgeAccountDataDBHelper;
import com.calsano.mge.json.BannerList;
import com.calsano.mge.json.GameItem;
import com.calsano.mge.json.GameList;
import com.calsano.mge.json.ReadonlySetting;
import com.calsano.mge.utils.AES;
import com.calsano.mge.utils.MResource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game Engine 通用数据管理
 *
 */

public class GameSettingsManager {
    /**
     * Sent as the sdk query value in every URL this class builds.
     */
    public static final String SDK_VERSION_VALUE = "1.0.5";
    /**
     * Offset value for the banner list URL; kept as a string so it can be joined straight into the
     * query.
     */
    public static final String BANNER_LIST_MAX_SIZE = "24";
    /**
     * Offset value for the category or chart URL built by getGameListUrl(context, nav).
     */
    public static final String CATEGORY_AND_RANKING_LIST_MAX_SIZE = "50";
    /**
     * Offset value for the full game list URL built by getGameListUrl(context).
     */
    public static final String GENIUS_LIST_MAX_SIZE = "174";

    /**
     * Key of the one row in the account database that holds the whole encrypted account list.
     */
    public static final String ACCOUNT_LIST_KEY = "login_list";
    /**
     * Used both to encrypt in saveLoginAccountList and to decrypt in initAccountList, so a stored
     * list can only be read back with the same value.
     */
    private static final String AES_KEY = "YOUR_AES_KEY";
    /**
     * Field names inside the stored account JSON: the array of accounts and the name of the last
     * one logged in.
     */
    public static final String ACCOUNTLISTS = "accountlists";
    public static final String ACCOUNTLASTNAME = "lastaccountname";
    /**
     * Column names of the account database row.
     */
    public static final String ACCOUNT_DB_KEY_NAME = "login_key";
    public static final String ACCOUNT_DB_VALUE_NAME = "login_value";
    /**
     * Guest accounts are skipped when the list is saved, and the guest's rows are the source for
     * importGuestData.
     */
    public static final String ACCOUNT_GUEST = "guest";
    /**
     * Column names of the account-data database, whose rows are keyed by account name.
     */
    public static final String ACCOUNT_DATA_DB_KEY_NAME = "account";
    public static final String ACCOUNT_DATA_DB_VALUE_NAME = "data";

    /**
     * Lazily filled by getReadonlySetting; while it is null every call to that method tries the
     * load again.
     */
    public static ReadonlySetting mReadonlySetting = null;
    /**
     * Only set and read here through the static accessors; this class never loads them itself.
     */
    private static BannerList mBannerList;
    private static GameList mGameList;

    public static final String GAMELISTS = "gamelists";
    private static GameSettingsManager mInstance;

    /**
     * Login order, oldest first; a repeated login moves the name to the end, and this order is the
     * order written to storage.
     */
    private List<String> orderedAccountList = new ArrayList<String>();
    /**
     * Starts as guest; getLastAccount looks it up in loginAccountList and gets null while no
     * account of that name is there.
     */
    private String mLastAccountName = ACCOUNT_GUEST;
    public Map<String, MgeAccount> loginAccountList = new HashMap<String, MgeAccount>();

    /**
     * Insertion-ordered maps keyed by package_id; putting an id that is already present replaces
     * the item but keeps its first position.
     */
    private Map<String, GameItem> mFavouriteGameList = new LinkedHashMap<String, GameItem>();
    private Map<String, GameItem> mPlayedGameList = new LinkedHashMap<String, GameItem>();


    private GameSettingsManager() {

    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static GameSettingsManager getInstance() {
        if (mInstance == null) {
            mInstance = new GameSettingsManager();
        }
        return mInstance;
    }

    public static BannerList getBannerList() {
        return mBannerList;
    }

    public static void setBannerList(BannerList mBannerList) {
        GameSettingsManager.mBannerList = mBannerList;
    }

    public static GameList getGameList() {
        return mGameList;
    }

    public static void setGameList(GameList mGameList) {
        GameSettingsManager.mGameList = mGameList;
    }

    /**
     * Resolves the resource id by name through MResource and joins the lines with their line
     * breaks dropped, which still gives valid JSON text; an IOException goes to the caller.
     */
    private static String readJSON(Context context, String defType, String resName) throws IOException {
        int resId = MResource.getIdByName(context, defType, resName);
        StringBuilder buffer = new StringBuilder();

        BufferedReader bReader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId), "UTF-8"));
        String buff = bReader.readLine();
        while (buff != null) {
            buffer.append(buff);
            buff = bReader.readLine();
        }
        bReader.close();
        return buffer.toString();
    }

    /**
     * Gives null after printing the stack trace when reading fails.
     */
    public static String readJSONFromRawResource(Context context, String resName) {
        String str = null;
        try {
            str = readJSON(context, "raw", resName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Reads the raw resource "wge_readonly_setting" and replaces the cached setting on every call.
     */
    public static void initReadonlySetting(Context context) {
        String content = readJSONFromRawResource(context, "wge_readonly_setting");
        Gson gson = new Gson();
        mReadonlySetting = gson.fromJson(content, ReadonlySetting.class);
    }

    public static ReadonlySetting getReadonlySetting(Context context) {
        if (mReadonlySetting == null) {
            initReadonlySetting(context);
        }
        return mReadonlySetting;
    }

    /**
     * Falls back to defValue when the package is not found, when there is no meta-data bundle, or
     * when the key's string is null or empty; Bundle.getString also gives null for a value that is
     * not a string, such as a numeric meta-data value.
     */
    private static String getMetaData(Context context, String key, String defValue) {
        try {
            String value = defValue;
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                if (!TextUtils.isEmpty(bundle.getString(key))) {
                    value = bundle.getString(key);
                }
            }
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static String getAppid(Context context) {
        return getMetaData(context, "thirdparty_appid", "YOUR_APP_ID");
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, "thirdparty_appkey", "YOUR_APP_KEY");
    }

    /**
     * The default comes from the read-only setting, so this loads that setting if needed; a
     * non-empty MgePnKey in the manifest takes precedence.
     */
    public static String getPn(Context context) {
        return getMetaData(context, "MgePnKey", getReadonlySetting(context).getPn());
    }


    /**
     * Turns the laya_config object into JSON text with Gson and parses it into a JSONObject; gives
     * null if parsing fails.
     */
    public static JSONObject getLayaConfig(Context context){
        Gson gson = new Gson();
        JSONObject jsonObject = null;
        try {
             jsonObject = new JSONObject(gson.toJson(getReadonlySetting(context).getLaya_config()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static String getSystemLanguage() {
        String language = Locale.getDefault().getLanguage();
        // Only "zh" is kept; any other language, for example "fr" or "ja", becomes "en", so URL
        // entries are only matched for these two codes.
        if (!language.equals("zh")) {
            language = "en";  //非中文默认返回英文
        }
        return language;
    }

    /**
     * True for every locale whose language is not Chinese, because getSystemLanguage maps all
     * others to "en".
     */
    public static boolean isAbroad() {
        return ("en".equalsIgnoreCase(getSystemLanguage()));
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Gives "" when the package info cannot be found.
     */
    public static String getPackageVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        String version = "";
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            version = pi.versionName;
        }
        return version;
    }

    /**
     * Replaces any favourite with the same package_id, then rewrites the whole list for the
     * current account.
     */
    public void addToFavourite(Context context, GameItem game) {
        mFavouriteGameList.put(game.getPackage_id(), game);
        saveFavouriteGameList(context);
    }

    /**
     * Membership is by package_id only, so a different GameItem object with the same id counts as
     * a favourite.
     */
    public boolean isFavouriteGame(GameItem game) {
        GameItem item = mFavouriteGameList.get(game.getPackage_id());
        if (item != null) {
            return true;
        }
        return false;
    }

    public void deleteFromFavourite(Context context, GameItem game) {
        mFavouriteGameList.remove(game.getPackage_id());
        saveFavouriteGameList(context);
    }

    /**
     * Saves the whole played list after each add; an already played game keeps its place in the
     * order.
     */
    public void addToPlayed(Context context, GameItem game) {
        mPlayedGameList.put(game.getPackage_id(), game);
        savePlayedGameList(context);
    }

    /**
     * A new list in insertion order; changing it does not change the stored map.
     */
    public List<GameItem> getFavouriteGameList() {
        List<GameItem> tmpList = new ArrayList<GameItem>(mFavouriteGameList.values());
        return tmpList;
    }

    public List<GameItem> getPlayedGameList() {
        List<GameItem> tmpList = new ArrayList<GameItem>(mPlayedGameList.values());
        return tmpList;
    }

    /**
     * The first entry whose language matches, ignoring case, wins, and null comes back when none
     * matches. "pn=" is appended directly, so the stored base must already end with its query
     * separator: a base of "X?" with pn "P" gives "X?pn=P&sdk=1.0.5".
     */
    public String getCocosEngineUrl(Context context) {
        String url = null;
        for (ReadonlySetting.UrlEntity urlEntity : getReadonlySetting(context).getUrl()) {
            if (urlEntity.getLanguage().equalsIgnoreCase(GameSettingsManager.getSystemLanguage())) {
                url = urlEntity.getCocos_engine() + "pn=" + getPn(context) + "&sdk=" + SDK_VERSION_VALUE;
                break;
            }
        }
        return url;
    }

    /**
     * Gives the stored game list base for the matching language, or null when no entry matches.
     */
    public String getBaseGameListUrl(Context context) {
        String url = null;
        for (ReadonlySetting.UrlEntity urlEntity : getReadonlySetting(context).getUrl()) {
            if (urlEntity.getLanguage().equalsIgnoreCase(GameSettingsManager.getSystemLanguage())) {
                url = urlEntity.getGame_list();
                break;
            }
        }
        return url;
    }

    public String getGameListUrl(Context context) {
        // The base is looked up twice, once for the check and once to build the URL; with base
        // "B?" and pn "P" the result is "B?pn=P&sdk=1.0.5&version=1&page=1&offset=174", and null
        // when the base is null or empty.
        if (!TextUtils.isEmpty(getBaseGameListUrl(context))) {
            return getBaseGameListUrl(context) + "pn=" + getPn(context) + "&sdk=" + SDK_VERSION_VALUE +"&version=1&page=1&offset=" + GENIUS_LIST_MAX_SIZE;
        }
        return null;
    }

    /**
     * The list of one category or chart: "…?pn=P&page=1&offset=50&sdk=1.0.5", then "&nav=" and nav
     * unless nav is empty.
     */
    public String getGameListUrl(Context context, String nav) {
        String url = getBaseGameListUrl(context) + "pn=" + getPn(context) + "&page=1&offset="
                + CATEGORY_AND_RANKING_LIST_MAX_SIZE + "&sdk=" + SDK_VERSION_VALUE;
        if (!TextUtils.isEmpty(nav)) {
            url += "&nav=" + nav;
        }
        return url;
    }

    /**
     * With base "B?" and pn "P" this gives "B?pn=P&sdk=1.0.5&offset=24"; null when no entry
     * matches the language.
     */
    public String getBannerListUrl(Context context) {
        String url = null;
        for (ReadonlySetting.UrlEntity urlEntity : getReadonlySetting(context).getUrl()) {
            if (urlEntity.getLanguage().equalsIgnoreCase(GameSettingsManager.getSystemLanguage())) {
                url = urlEntity.getBanner_list() + "pn=" + getPn(context) + "&sdk=" + SDK_VERSION_VALUE + "&offset=" + BANNER_LIST_MAX_SIZE;
                break;
            }
        }
        return url;
    }

    /**
     * Ignores a null account or a null account name.
     */
    public void loginSucceed(Context context, MgeAccount account, boolean isImportGusetData) {
        if (account == null) {
            return;
        }
        String name = account.getAccount();

        if (name == null) {
            return;
        }

        // Removing before adding keeps each name once and moves a returning account to the end of
        // the order.
        if (orderedAccountList.contains(name)) {
            orderedAccountList.remove(name);
        }
        mLastAccountName = name;
        orderedAccountList.add(name);
        loginAccountList.put(name, account);
        // The guest rows must be copied before the two init calls so the reload reads the copied
        // data.
        if (isImportGusetData) {
            importGuestData(context, name);
        }

        initPlayedGame(context, name);
        initFavouriteGame(context, name);

        saveLoginAccountList(context);
    }

    /**
     * Each non-guest account is stored as a Gson JSON string element of the array, not a nested
     * object, together with the last account name; the whole text is encrypted and passed to
     * update for the single list row.
     */
    private void saveLoginAccountList(Context context) {
        //存储已经登陆的账号信息(加密存储)
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Gson gson = new Gson();

        for (String name : orderedAccountList) {
            // Compared ignoring case, so "Guest" is skipped as well; mLastAccountName is still
            // saved even when it is the guest.
            if (name.equalsIgnoreCase(ACCOUNT_GUEST)) {
                continue;
            }
            jsonArray.put(gson.toJson(loginAccountList.get(name)));
        }

        try {
            jsonObject.put(ACCOUNTLISTS, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // If the array cannot be added, nothing is written.
            return;
        }
        try {
            jsonObject.put(ACCOUNTLASTNAME, mLastAccountName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = jsonObject.toString();
        data = AES.AES_Encrypt(AES_KEY, data);
        ContentValues values = new ContentValues();
        values.put(ACCOUNT_DB_KEY_NAME, ACCOUNT_LIST_KEY);
        values.put(ACCOUNT_DB_VALUE_NAME, data);
        MgeAccountDBHelper.getInstance(context).update(values, ACCOUNT_LIST_KEY);
    }

    /**
     * Writes {"gamelists":[...]}, the shape initPlayedGame parses back into GameList. With no
     * current account, or one without a name, nothing is written and the list lives only in
     * memory.
     */
    public void savePlayedGameList(Context context) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Gson gson = new Gson();

        try {
            for (String name : mPlayedGameList.keySet()) {
                jsonArray.put(new JSONObject(gson.toJson(mPlayedGameList.get(name))));
            }
            jsonObject.put(GAMELISTS, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure leaves the stored row unchanged.
            return;
        }

        String data = jsonObject.toString();
        MgeAccount currentAccount = MgeAccountManager.getCurrentAccount();
        if (currentAccount != null) {
            String name = currentAccount.getAccount();
            if (name != null) {
                ContentValues values = new ContentValues();
                values.put(ACCOUNT_DATA_DB_KEY_NAME, name);
                values.put(ACCOUNT_DATA_DB_VALUE_NAME, data);
                MgeAccountDataDBHelper.getInstance(context).updatePlayedGame(values, name);
            }
        }
    }

    /**
     * Same format and rules as savePlayedGameList, written through updateFavouriteGame.
     */
    public void saveFavouriteGameList(Context context) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Gson gson = new Gson();

        try {
            for (String name : mFavouriteGameList.keySet()) {
                jsonArray.put(new JSONObject(gson.toJson(mFavouriteGameList.get(name))));
            }
            jsonObject.put(GAMELISTS, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String data = jsonObject.toString();
        MgeAccount currentAccount = MgeAccountManager.getCurrentAccount();
        if (currentAccount != null) {
            String name = currentAccount.getAccount();
            if (name != null) {
                ContentValues values = new ContentValues();
                values.put(ACCOUNT_DATA_DB_KEY_NAME, name);
                values.put(ACCOUNT_DATA_DB_VALUE_NAME, data);
                MgeAccountDataDBHelper.getInstance(context).updateFavouriteGame(values, name);
            }
        }
    }

    private void initFavouriteGame(Context context, String name) {
        // Clearing first means a missing or empty row leaves an empty map; for duplicate
        // package_ids in stored data the later item replaces the earlier one at the earlier
        // position.
        mFavouriteGameList.clear();
        String favouriteListData = MgeAccountDataDBHelper.getInstance(context).getFavouriteGame(name);
        if (!TextUtils.isEmpty(favouriteListData)) {
            Gson gson = new Gson();
            GameList gameList = gson.fromJson(favouriteListData, GameList.class);
            if (gameList != null && gameList.getGamelists() != null) {
                for (GameItem game : gameList.getGamelists()) {
                    mFavouriteGameList.put(game.getPackage_id(), game);
                }
            }
        }
    }

    private void initPlayedGame(Context context, String name) {
        // Same loading rules as initFavouriteGame, read from the played-game rows.
        mPlayedGameList.clear();
        String playedListData = MgeAccountDataDBHelper.getInstance(context).getPlayedGame(name);

        if (!TextUtils.isEmpty(playedListData)) {
            Gson gson = new Gson();
            GameList gameList = gson.fromJson(playedListData, GameList.class);
            if (gameList != null && gameList.getGamelists() != null) {
                for (GameItem game : gameList.getGamelists()) {
                    mPlayedGameList.put(game.getPackage_id(), game);
                }
            }
        }
    }

    /**
     * Copies the guest's stored text as it is, without parsing, into the target account's rows.
     */
    private void importGuestData(Context context, String toAccount) {
        if (context == null || toAccount == null) {
            return;
        }

        String playedGameData = MgeAccountDataDBHelper.getInstance(context).getPlayedGame(ACCOUNT_GUEST);
        // Favourites are only looked at when the guest has played-game data; a null favourite
        // result skips that copy.
        if (playedGameData != null) {
            ContentValues values = new ContentValues();
            values.put(ACCOUNT_DATA_DB_KEY_NAME, toAccount);
            values.put(ACCOUNT_DATA_DB_VALUE_NAME, playedGameData);
            MgeAccountDataDBHelper.getInstance(context).updatePlayedGame(values, toAccount);
            String favouriteGameData = MgeAccountDataDBHelper.getInstance(context).getFavouriteGame(ACCOUNT_GUEST);
            if (favouriteGameData != null) {
                values = new ContentValues();
                values.put(ACCOUNT_DATA_DB_KEY_NAME, toAccount);
                values.put(ACCOUNT_DATA_DB_VALUE_NAME, favouriteGameData);
                MgeAccountDataDBHelper.getInstance(context).updateFavouriteGame(values, toAccount);
            }
        }
    }

    //初始化已登录账号
    public void initAccountList(Context context) {
        // No stored row leaves the in-memory accounts unchanged.
        String accountData = MgeAccountDBHelper.getInstance(context).getValue(ACCOUNT_LIST_KEY);
        if (accountData == null) {
            return;
        }
        // Decrypted with the same key used when saving.
        accountData = AES.AES_Decrypt(AES_KEY, accountData);
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        try {
            jsonObject = new JSONObject(accountData);
            jsonArray = jsonObject.getJSONArray(GameSettingsManager.ACCOUNTLISTS);
            // Clearing happens only after the text parses and the array is found, so an error
            // before this point keeps the current lists.
            orderedAccountList.clear();
            loginAccountList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                Gson gson = new Gson();
                MgeAccount tmpAccount = gson.fromJson(jsonArray.get(i).toString(), MgeAccount.class);
                // If any of the three fields is empty, all three are refilled: the series code
                // from MgePhone, the app key from the manifest, and a fixed default key.
                if(TextUtils.isEmpty(tmpAccount.getSeriescode())
                        ||TextUtils.isEmpty(tmpAccount.getAppkey())
                        ||TextUtils.isEmpty(tmpAccount.getKey())
                        ){
                    MgePhone mgePhone = new MgePhone(context);
                    tmpAccount.setSeriescode(mgePhone.getDeviceId());
                    tmpAccount.setAppkey(getAppKey(context));
                    tmpAccount.setKey("YOUR_DEFAULT_KEY");//默认 key
                }
                String name = tmpAccount.getAccount();
                // For duplicate names the first stored account is kept.
                if (!orderedAccountList.contains(name)) {
                    orderedAccountList.add(name);
                    loginAccountList.put(name, tmpAccount);
                }
            }
            // If this field is missing, the JSONException is caught after the lists are rebuilt
            // and the last name keeps its old value.
            mLastAccountName = (String) jsonObject.get(GameSettingsManager.ACCOUNTLASTNAME);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the internal list itself, so changes by a caller change the stored login order.
     */
    public List<String> getAccountList() {
        return orderedAccountList;
    }

    public MgeAccount getLastAccount() {
        // Null when the last name is not among the loaded accounts, such as the default guest.
        return loginAccountList.get(mLastAccountName);
    }

    /**
     * A random UUID is used when the telephony ID is empty or refused; it is made once and kept, so
     * every account of this device gets the same one.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            // getDeviceId can also return null or an empty string, which leads to the stored
            // fallback below.
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // Not allowed without READ_PHONE_STATE, and never for apps on API 29+.
        }
        if (TextUtils.isEmpty(deviceId)) {
            SharedPreferences preferences = context.getSharedPreferences("mge_device", Context.MODE_PRIVATE);
            deviceId = preferences.getString("device_id", null);
            if (deviceId == null) {
                // apply writes in the background; the new ID is returned at once.
                deviceId = UUID.randomUUID().toString();
                preferences.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }

}
