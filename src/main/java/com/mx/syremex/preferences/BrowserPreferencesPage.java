package com.mx.syremex.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.multiplesdk.WebViewConfig;

/**
 * The settings page. The main screens come from the web view's preference binder; each sub-screen
 * is an MxFragment shown in a new instance of this page. Every stored change is synced into
 * BrowserPreferences by BrowserPreferenceChangeListener.
 */
public class BrowserPreferencesPage extends PreferenceActivity implements ScreenInitializer, ScreenConfigurer,
        ScreenFinalizer, ManagerInitializer, ManagerConfigurer, ManagerFinalizer, Preference.OnPreferenceChangeListener {

    PreferenceManager tipsContainer;
    private SharedPreferences prefs;
    private BrowserPreferenceChangeListener changeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT) == null) {
            WebViewConfig.getInstance().getPreferenceBinder().bindPreferences(this, this);
            tipsContainer = getPreferenceManager();
            FeatureTipsManager.getInstance(this).addDefaultTipsPreferences(tipsContainer);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        changeListener = new BrowserPreferenceChangeListener(this);
        prefs.registerOnSharedPreferenceChangeListener(changeListener);
    }

    @Override
    protected void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(changeListener);
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        WebViewConfig.getInstance().getPreferenceBinder().onPreferenceValueChanged(preference, newValue);
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        FeatureTipsManager.getInstance(this).markTipAsRead(preference);
        if (preference.getFragment() != null) {
            startWithFragment(preference.getFragment(), preference.getExtras(), null, 0, preference.getTitleRes(), 0);
            return true;
        }
        return super.onPreferenceTreeClick(screen, preference);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return fragmentName.startsWith(MxFragment.class.getName() + "$");
    }

    @Override
    public void initScreen(PreferenceManager manager, PreferenceScreen screen) {
        tipsContainer = manager;
        manager.findPreference("version").setSummary(BrowserConfig.appVersionName);
    }

    @Override
    public void configureScreen(PreferenceManager manager, PreferenceScreen screen) {
        tipsContainer = manager;
        manager.findPreference("enable_kitkat_immersive_mode").setOnPreferenceChangeListener(this);
    }

    @Override
    public void configureManager(PreferenceManager manager) {
        configureScreen(manager, null);
    }

    @Override
    public void finalizeScreen(PreferenceManager manager, PreferenceScreen screen) {
        tipsContainer = manager;
    }

    @Override
    public void initManager(PreferenceManager manager) {
        tipsContainer = manager;
    }

    @Override
    public void finalizeManager(PreferenceManager manager) {
        tipsContainer = manager;
    }
}
