/*
 * Keeps the browser's settings in one process-wide store over the default SharedPreferences. init
 * must run first: it binds the application context and fills every field through
 * syncFromPreferences. attach then adds the web view settings configuration, which later reloads
 * also feed. Callers read either the fields or, through get*, the preferences directly. Each
 * reload marks the store changed and notifies its observers, among them one WebSettingsObserver
 * per registered WebSettings, kept in a map so it can be removed again.
 */
package com.mx.syremex.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;
import com.mx.syremex.multiplesdk.WebSettingsConfig;
import com.mx.syremex.multiplesdk.WebViewConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Observable;

/**
 * The settings store over the default SharedPreferences. put* write at once but leave the fields
 * alone; syncFromPreferences reloads the fields and notifies the observers.
 */
public final class BrowserPreferences extends Observable {

    /**
     * Created lazily by getInstance and kept for the life of the process; it cannot be used until
     * init has set prefs.
     */
    private static BrowserPreferences instance;

    // WebSettings.TextSize in order: SMALLEST, SMALLER, NORMAL, LARGER, LARGEST
    private static final int[] TEXT_ZOOMS = { 50, 75, 100, 150, 200 };

    /**
     * Static so they can be read without the instance; syncFromPreferences overwrites userAgent,
     * textZoom and textSize, and no method here assigns the others.
     */
    public static String userAgent;
    public static int minimumFontSize = 8;
    public static int minimumLogicalFontSize = 8;
    public static int defaultFontSize = 16;
    public static int defaultFixedFontSize = 13;
    public static int textZoom;
    public static WebSettings.TextSize textSize;
    public static boolean dragging;
    public static boolean refreshPending;
    public static boolean touchForwardDisabled;

    /**
     * Of this group, syncFromPreferences reloads only layoutAlgorithm, loadsImages,
     * javascriptEnabled and defaultTextEncodingName; webSettingsConfig is set in attach.
     */
    public WebSettings.LayoutAlgorithm layoutAlgorithm;
    public boolean useWideViewPort = true;
    public boolean loadsImages;
    public boolean javascriptEnabled;
    public boolean javaScriptCanOpenWindowsAutomatically;
    public String defaultTextEncodingName;
    public boolean navDump;
    public boolean lightTouchEnabled;
    public boolean saveFormData = true;
    public boolean savePassword = true;
    public WebSettingsConfig webSettingsConfig;

    public boolean nightMode;
    public boolean nightModeDialogNotPrompt;
    public boolean completeMode;
    public boolean autoMode;
    public ScreenOrientation screenSetting;
    public boolean keepScreenOn;
    public boolean refreshMainFrameOnActive;
    public boolean overlayEnabled;
    public String underlineMode;
    public String openTabMode;
    public boolean loadTipShown;
    public boolean useDefaultSkin;

    public boolean sideToolbarEnabled;
    public boolean volumeKeyPaging;
    public boolean firstUseVolume;
    /**
     * Saved positions and height of the side toolbar; each holds -1 when its key was never stored.
     */
    public int sideToolbarX;
    public int sideToolbarY;
    public int landscapeSideToolbarX;
    public int landscapeSideToolbarY;
    public int sideToolbarHeight;
    public boolean scrollLocked;
    public boolean extraRowEnabled;

    public String jsMode = "installJs";
    public boolean nextPageRestricted;
    public boolean nextPageAllowed;
    public boolean prereadMode;
    public boolean tabSyncEnabled;
    public boolean incognito;
    public DownloadMode syncMode;
    public boolean autoResumeTasks;
    public boolean clearHistoryEnabled;
    public String downloadPath;
    public String lastUseDay;
    public boolean updateCheckDefault = true;

    private Context context;
    private SharedPreferences prefs;
    /**
     * Maps each registered WebSettings to its observer, so unregisterSettings can delete the same
     * instance it added.
     */
    private final HashMap<WebSettings, WebSettingsObserver> settingsObservers = new HashMap<WebSettings, WebSettingsObserver>();

    public static BrowserPreferences getInstance() {
        if (instance == null) {
            instance = new BrowserPreferences();
        }
        return instance;
    }

    public void init(Context ctx) {
        // Keeps the application context, so the singleton does not hold on to the passed activity.
        context = ctx.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Fills every field before any caller can read them.
        syncFromPreferences(prefs);
    }

    public Context getContext() {
        return context;
    }

    public void attach(Context ctx) {
        // Needs init first, because loadPreferences reads prefs; after this call every
        // syncFromPreferences also reloads the configuration.
        webSettingsConfig = WebViewConfig.getInstance().getSettingsConfig();
        webSettingsConfig.initStorage(ctx);
        webSettingsConfig.loadPreferences(prefs);
    }

    public void commit() {
        prefs.edit().commit();
    }

    public boolean getInitialFlag() {
        // True once init has run, because prefs is set only there.
        return prefs != null;
    }

    public void syncFromPreferences(SharedPreferences p) {
        // auto_wrap picks NARROW_COLUMNS when it is on, and NORMAL when it is off or absent.
        layoutAlgorithm = p.getBoolean("auto_wrap", false)
                ? WebSettings.LayoutAlgorithm.NARROW_COLUMNS : WebSettings.LayoutAlgorithm.NORMAL;
        loadsImages = p.getBoolean("load_images", true);
        javascriptEnabled = p.getBoolean("enable_javascript", true);
        defaultTextEncodingName = p.getString("text_encoding", "UTF-8");
        userAgent = p.getString("ua_type", null);
        // The stored name must be a TextSize constant, since valueOf throws
        // IllegalArgumentException for anything else; the zoom then comes from its ordinal, so
        // "SMALLER" gives 75.
        textSize = WebSettings.TextSize.valueOf(p.getString("text_size", "NORMAL"));
        textZoom = TEXT_ZOOMS[textSize.ordinal()];

        nightMode = p.getBoolean("nightmode", false);
        nightModeDialogNotPrompt = p.getBoolean("night_mode_dialog_not_prompt", false);
        completeMode = p.getBoolean("fullscreen_mode", false);
        autoMode = p.getBoolean("auto_hide_ui", false);
        // As with text_size, this read and the sync_type read need the stored string to match a
        // constant name exactly.
        screenSetting = ScreenOrientation.valueOf(p.getString("browser_screen_orientation_type", "Auto"));
        keepScreenOn = p.getBoolean("keep_screen_on", false);
        underlineMode = p.getString("hide_underline", "normal");
        openTabMode = p.getString("browser_open_link_type", "new");
        useDefaultSkin = p.getBoolean("default_skin", true);

        sideToolbarEnabled = p.getBoolean("page_up_down", false);
        volumeKeyPaging = p.getBoolean("page_up_down_volume", false);
        firstUseVolume = p.getBoolean("first_use_volume", true);
        sideToolbarX = p.getInt("page_updown_x", -1);
        sideToolbarY = p.getInt("page_updown_y", -1);
        landscapeSideToolbarX = p.getInt("page_landscape_updown_x", -1);
        landscapeSideToolbarY = p.getInt("page_landscape_updown_y", -1);
        sideToolbarHeight = p.getInt("page_updown_sidetoolbar_height", -1);
        extraRowEnabled = p.getBoolean("extra_row", false);

        prereadMode = p.getBoolean("preread_mode", false);
        tabSyncEnabled = p.getBoolean("tab_sync", false);
        incognito = p.getBoolean("traceless", false);
        syncMode = DownloadMode.valueOf(p.getString("sync_type", "Auto_WIFI"));
        autoResumeTasks = p.getBoolean("sync_clould_wifi", true);
        clearHistoryEnabled = p.getBoolean("clear_history_exit", false);
        downloadPath = p.getString("default_download_path", BrowserConfig.downloadsDir);
        lastUseDay = p.getString("browser_lastuse_day", "");

        if (webSettingsConfig != null) {
            webSettingsConfig.loadPreferences(p);
        }
        // Observable notifies only after setChanged, so without this call notifyObservers would
        // reach no one.
        setChanged();
        notifyObservers();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    /**
     * Unlike the other getters, this one takes no default and returns 0 for a missing key.
     */
    public float getFloat(String key) {
        return prefs.getFloat(key, 0f);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void enableWebviewLoadMode() {
        putBoolean("webview_load_mode", true);
    }

    public int getBrightness() {
        // The brightness is stored as a string; a value that is not a decimal integer makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(getString("browser_brightness", "50"));
    }

    /** Window colour in night mode. */
    public int getBackgroundColor() {
        return context.getResources().getColor(R.color.night_bg);
    }

    public boolean isUserAgentOverridden() {
        // Reads the stored value rather than the static userAgent, so a putString counts here
        // before the next sync.
        return !TextUtils.isEmpty(getString("ua_type", null));
    }

    public boolean isQuickBackEnabled() {
        return getBoolean("quick_back", false);
    }

    public boolean isReadModeEnabled() {
        return getBoolean("read_mode", true);
    }

    public boolean isSslWarningEnabled() {
        return getBoolean("ssl_warning", true);
    }

    public boolean isPushNotifyEnabled() {
        return getBoolean("notify_push", true);
    }

    public boolean isAutoSyncEnabled() {
        // Uses the syncMode field, so a sync_type written by putString counts only after the next
        // syncFromPreferences.
        return syncMode == DownloadMode.Auto_WIFI;
    }

    public WebSettingsObserver registerSettings(WebSettings settings) {
        // The observer joins this Observable, so every later sync reaches it, and it is recorded
        // in the map for removal.
        WebSettingsObserver observer = new WebSettingsObserver(settings);
        addObserver(observer);
        settingsObservers.put(settings, observer);
        return observer;
    }

    public void unregisterSettings(WebSettings settings) {
        deleteObserver(settingsObservers.remove(settings));
    }

    public WebSettingsConfig getWebSettingsConfigurator() {
        return webSettingsConfig;
    }

    public String getWebViewClassName() {
        return WebViewConfig.getInstance().getViewClassName();
    }

    /**
     * The label of the value when it is one of the array's values, else the default summary text.
     * The labels are the array named like the values with "choices" for "choice_values".
     */
    public CharSequence resolveSummary(int defaultSummaryRes, int valuesArrayRes, String value) {
        Resources res = context.getResources();
        // Example: if valuesArrayRes is x_choice_values and value is its third entry, index is 2
        // and the label is entry 2 of x_choices in the same package, so both arrays must list
        // their items in the same order.
        int index = Arrays.asList(res.getStringArray(valuesArrayRes)).indexOf(value);
        if (index >= 0) {
            String entries = res.getResourceEntryName(valuesArrayRes).replace("choice_values", "choices");
            return res.getStringArray(res.getIdentifier(entries, "array", res.getResourcePackageName(valuesArrayRes)))[index];
        }
        return context.getText(defaultSummaryRes);
    }
}
