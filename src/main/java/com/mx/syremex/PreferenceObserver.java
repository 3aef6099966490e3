/*
 * Reacts to each change of BrowserPreferences for the browser activity. It caches the previous tab
 * sync, reader auto-offline and night mode values plus the last account, then compares them with
 * the new state on every update. Only changes trigger action: a tab sync toggle calls the tab
 * syncer, a reader auto-offline change schedules an offline download, and switching night mode on
 * may show a dialog. The cached values are refreshed at the end of each update, so the next call
 * compares against this one.
 */
package com.mx.syremex;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.cloud.tabsync.TabSyncer;
import com.mx.syremex.navigation.reader.ReaderUtils;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.common.PreferenceUtils;

import java.util.Observable;
import java.util.Observer;

final class PreferenceObserver implements Observer {
    final MxBrowserActivity activity;
    private String lastAccount;
    /**
     * True until the first update ends; that first update never makes a tab sync server call.
     */
    private boolean firstUpdate;
    private boolean tabSyncEnabled;
    private boolean readerMode;
    private boolean nightMode;

    PreferenceObserver(MxBrowserActivity activity) {
        this.activity = activity;
        readerMode = ReaderUtils.isAutoOfflineEnabled(activity.getApplicationContext());
        tabSyncEnabled = BrowserPreferences.getInstance().tabSyncEnabled;
        nightMode = BrowserPreferences.getInstance().nightMode;
        AccountManager.getInstance();
        String account = AccountManager.getCurrentUserId();
        lastAccount = account;
        firstUpdate = true;
    }

    @Override
    public final void update(Observable observable, Object obj) {
        boolean zero = false;
        BrowserPreferences preferences = (BrowserPreferences) observable;
        activity.initialFlag = preferences.getInitialFlag();
        // Auto fullscreen excludes complete fullscreen. Complete mode is switched off both in
        // memory and in the saved fullscreen_mode preference before the layout is refreshed.
        if (BrowserPreferences.getInstance().autoMode) {
            BrowserPreferences.getInstance().completeMode = false;
            PreferenceUtils.putBoolean(activity.getApplication(), "fullscreen_mode", false);
        }
        activity.updateFullscreenLayout();
        AppUtils.applyScreenSetting(activity, BrowserPreferences.getInstance().screenSetting);
        boolean isTabSyncEnabled = BrowserPreferences.getInstance().tabSyncEnabled;
        AccountManager.getInstance();
        String account = AccountManager.getCurrentUserId();
        // Only react to a tab sync toggle when the account has not changed since the last update
        if (lastAccount == null ||
            !lastAccount.equals(account) ||
            firstUpdate) {
            // Example: if a new account logs in and tab sync flips in the same update, lastAccount
            // differs and the server call is skipped.
            zero = true;
        }
        if (!zero) {
            AccountManager.getInstance();
            // Guest users never trigger a server call.
            if (!AccountManager.isGuest()) {
                // Turning sync off passes false and turning it on passes true; an unchanged
                // setting makes no call.
                if (tabSyncEnabled && !isTabSyncEnabled) {
                    TabSyncer.getInstance().deleteServerDir(false);
                } else if (!tabSyncEnabled && isTabSyncEnabled) {
                    TabSyncer.getInstance().deleteServerDir(true);
                }
            }
        }

        if (readerMode != ReaderUtils.isAutoOfflineEnabled(activity.getApplicationContext())) {
            // Flipping the cached value makes it equal the current setting without reading the
            // preference again.
            readerMode = !readerMode;
            ReaderUtils.scheduleOfflineDownload(activity.getApplicationContext());
        }
        // Turning night mode on prompts until the user ticks "don't prompt again".
        if (!nightMode && preferences.nightMode && !preferences.nightModeDialogNotPrompt) {
            BrowserDialogs.getInstance().createNightModeDialog(activity).show();
        }
        // These assignments must stay last, because every check above compares against the
        // previous values.
        nightMode = preferences.nightMode;
        lastAccount = account;
        tabSyncEnabled = isTabSyncEnabled;
        firstUpdate = false;
    }
}
