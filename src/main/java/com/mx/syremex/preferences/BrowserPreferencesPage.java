/*
 * Shows the browser settings. In the top-level instance the web view's preference binder builds
 * the screens and calls back into this page through the screen and manager hooks; each hook
 * records the current manager and wires listeners onto its rows. Every instance listens to the
 * default SharedPreferences from onCreate until onDestroy. Clearing rows and reset go through a
 * confirmation dialog to clearData. For reset, clearData removes every settings key, restores the
 * defaults and reloads BrowserPreferences.
 */
package com.mx.syremex.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.mx.common.FileUtil;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.BrowserDialogs;
import com.mx.syremex.R;
import com.mx.syremex.history.HistoryManager;
import com.mx.syremex.launcher.UrlOpener;
import com.mx.syremex.multiplesdk.WebViewConfig;

import java.io.File;

import org.xmlpull.v1.XmlPullParser;

/**
 * The settings page. The main screens come from the web view's preference binder; each sub-screen
 * is an MxFragment shown in a new instance of this page. Every stored change is synced into
 * BrowserPreferences by BrowserPreferenceChangeListener. The action rows (clear data, reset, update
 * check, feedback, help, about) act on a click, the clearing ones and reset after a confirmation.
 */
public class BrowserPreferencesPage extends PreferenceActivity implements ScreenInitializer, ScreenConfigurer,
        ScreenFinalizer, ManagerInitializer, ManagerConfigurer, ManagerFinalizer, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Namespace of the android: attributes, used to read android:key from the settings XML during
     * a reset.
     */
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    /** Each clearing row's key with its confirmation text. */
    private static final int[][] CONFIRMED_ROWS = {
            { R.string.pref_key_clear_cache, R.string.pref_privacy_clear_cache_dlg },
            { R.string.pref_key_clear_history, R.string.pref_privacy_clear_history_dlg },
            { R.string.pref_key_clear_cookies, R.string.pref_privacy_clear_cookies_dlg },
            { R.string.pref_key_clear_form_data, R.string.pref_privacy_clear_form_data_dlg },
            { R.string.pref_key_clear_passwords, R.string.pref_privacy_clear_passwords_dlg },
            { R.string.pref_key_clear_all, R.string.pref_privacy_clear_all_diamsg },
            { R.string.pref_key_reset, R.string.pref_extras_reset_default_dlg } };

    /** The settings files whose keys a reset returns to their defaults. */
    private static final int[] SETTINGS_XML = { R.xml.labs_preference, R.xml.start_up_preference,
            R.xml.advanced_preference, R.xml.main_preference, R.xml.settings_screen_preferences,
            R.xml.settings_safety_preferences, R.xml.superpreferences, R.xml.about_preferences,
            R.xml.settings_adblock_preferences };

    /**
     * The manager most recently handed over by a binder hook; onCreate sets it to this page's own
     * manager for the tips.
     */
    PreferenceManager tipsContainer;
    private SharedPreferences prefs;
    private BrowserPreferenceChangeListener changeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent carrying EXTRA_SHOW_FRAGMENT opens a sub-screen instance, which skips binding
        // and tips and only shows its fragment.
        if (getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT) == null) {
            WebViewConfig.getInstance().getPreferenceBinder().bindPreferences(this, this);
            tipsContainer = getPreferenceManager();
            FeatureTipsManager.getInstance(this).addDefaultTipsPreferences(tipsContainer);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        changeListener = new BrowserPreferenceChangeListener(this);
        // Registered in every instance, sub-screens included, and removed in onDestroy, so each
        // stored change reaches the listener while a page is open.
        prefs.registerOnSharedPreferenceChangeListener(changeListener);
    }

    @Override
    protected void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(changeListener);
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Forwards the new value to the binder and always accepts it, so the preference stores it.
        WebViewConfig.getInstance().getPreferenceBinder().onPreferenceValueChanged(preference, newValue);
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        // Marks the tip first, so it is cleared even when the click opens a sub-screen.
        FeatureTipsManager.getInstance(this).markTipAsRead(preference);
        if (preference.getFragment() != null) {
            // Opens a new instance of this page that shows the fragment, titled with the
            // preference's title.
            startWithFragment(preference.getFragment(), preference.getExtras(), null, 0, preference.getTitleRes(), 0);
            return true;
        }
        return super.onPreferenceTreeClick(screen, preference);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only nested classes of MxFragment pass; PreferenceActivity refuses to show any other
        // fragment name.
        return fragmentName.startsWith(MxFragment.class.getName() + "$");
    }

    @Override
    public void initScreen(PreferenceManager manager, PreferenceScreen screen) {
        tipsContainer = manager;
        // The version row must exist, as must every key bindRows looks up, since findPreference
        // returns null for a missing key.
        manager.findPreference("version").setSummary(BrowserConfig.appVersionName);
        bindRows(manager, R.string.pref_key_check_update, R.string.pref_key_feedback, R.string.pref_key_help,
                R.string.pref_key_about);
    }

    @Override
    public void configureScreen(PreferenceManager manager, PreferenceScreen screen) {
        tipsContainer = manager;
        manager.findPreference("enable_kitkat_immersive_mode").setOnPreferenceChangeListener(this);
    }

    @Override
    public void configureManager(PreferenceManager manager) {
        // Reuses configureScreen, which ignores the screen argument.
        configureScreen(manager, null);
    }

    @Override
    public void finalizeScreen(PreferenceManager manager, PreferenceScreen screen) {
        tipsContainer = manager;
        // The reset row is wired in this hook and the clearing rows in finalizeManager, so those
        // rows must be present when these hooks run.
        bindRows(manager, R.string.pref_key_reset);
    }

    @Override
    public void initManager(PreferenceManager manager) {
        tipsContainer = manager;
    }

    @Override
    public void finalizeManager(PreferenceManager manager) {
        tipsContainer = manager;
        bindRows(manager, R.string.pref_key_clear_cache, R.string.pref_key_clear_history, R.string.pref_key_clear_cookies,
                R.string.pref_key_clear_form_data, R.string.pref_key_clear_passwords, R.string.pref_key_clear_all);
    }

    private void bindRows(PreferenceManager manager, int... keys) {
        for (int key : keys) {
            // Each key is a string resource, resolved to its text before the lookup.
            manager.findPreference(getString(key)).setOnPreferenceClickListener(this);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final String key = preference.getKey();
        if (key.equals(getString(R.string.pref_key_check_update))) {
            BrowserDialogs.getInstance().showUpdateDialog(this);
        } else if (key.equals(getString(R.string.pref_key_feedback))) {
            UrlOpener.open(BrowserConfig.buildCheckUrl(), true, this);
        } else if (key.equals(getString(R.string.pref_key_help))) {
            UrlOpener.open(getString(R.string.help_url), true, this);
        } else if (key.equals(getString(R.string.pref_key_about))) {
            BrowserDialogs.getInstance().createAboutDialog(this).show();
        } else {
            // A key that is none of the four direct actions is looked up in the confirmed rows; a
            // key not listed there does nothing.
            for (int[] row : CONFIRMED_ROWS) {
                if (key.equals(getString(row[0]))) {
                    new AlertDialog.Builder(this).setTitle(preference.getTitle()).setMessage(row[1])
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs only on OK; cancel closes the dialog with no change.
                                    clearData(key);
                                }
                            }).setNegativeButton(android.R.string.cancel, null).show();
                }
            }
        }
        // Always reports the click as handled.
        return true;
    }

    /** Clears what the row of this key names; the clear-all row clears it all. */
    void clearData(String key) {
        // Clear-all runs every clearing step below but not the reset, which only the reset key
        // triggers.
        boolean all = key.equals(getString(R.string.pref_key_clear_all));
        if (all || key.equals(getString(R.string.pref_key_clear_cache))) {
            // A new WebView is made here only to clear the shared cache, with true including disk
            // files; the loop then deletes each entry in the app's cache directory.
            new WebView(this).clearCache(true);
            WebStorage.getInstance().deleteAllData();
            for (File cached : getCacheDir().listFiles()) {
                FileUtil.delete(cached);
            }
        }
        if (all || key.equals(getString(R.string.pref_key_clear_history))) {
            HistoryManager.clearAll();
        }
        if (all || key.equals(getString(R.string.pref_key_clear_cookies))) {
            CookieManager.getInstance().removeAllCookie();
        }
        if (all || key.equals(getString(R.string.pref_key_clear_form_data))) {
            WebViewDatabase.getInstance(this).clearFormData();
        }
        if (all || key.equals(getString(R.string.pref_key_clear_passwords))) {
            WebViewDatabase.getInstance(this).clearUsernamePassword();
            WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword();
        }
        if (key.equals(getString(R.string.pref_key_reset))) {
            resetSettings();
        }
    }

    /** Removes the stored value of every settings key, writes the defaults again and reloads the store. */
    private void resetSettings() {
        // All removals go into one editor, so they are committed together.
        SharedPreferences.Editor editor = prefs.edit();
        try {
            for (int xml : SETTINGS_XML) {
                XmlResourceParser parser = getResources().getXml(xml);
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        // android:key may be a string resource reference, resolved through
                        // getString, or literal text; tags without a key are skipped.
                        int keyId = parser.getAttributeResourceValue(ANDROID_NAMESPACE, "key", 0);
                        String key = keyId != 0 ? getString(keyId) : parser.getAttributeValue(ANDROID_NAMESPACE, "key");
                        if (key != null) {
                            editor.remove(key);
                        }
                    }
                }
                parser.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Committed before the defaults are written, because setDefaultValues fills only keys that
        // have no value.
        editor.commit();
        for (int xml : SETTINGS_XML) {
            // readAgain set to true applies the defaults even if these files were read before.
            PreferenceManager.setDefaultValues(this, xml, true);
        }
        // Reloads the fields and notifies the observers, then closes this page.
        BrowserPreferences.getInstance().syncFromPreferences(prefs);
        finish();
    }
}
