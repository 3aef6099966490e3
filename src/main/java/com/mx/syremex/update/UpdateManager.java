/*
 * Decides, from update-check results and finished update downloads, whether to show an install
 * dialog or a download confirmation, or to start a background download. handleVersionCheckIntent
 * stores the version's preference key in updateKey. When the download broadcast arrives,
 * onReceiveAction uses that key to save the file path. checkForUpdate and showPendingUpdate read
 * the stored version, changelog and path back from preferences. init must run first so the
 * application context and the download listener are in place.
 */
package com.mx.syremex.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.BrowserDialogs;
import com.mx.syremex.R;
import com.mx.syremex.ResourceUpdateManager;
import com.mx.syremex.download.DownloadStarter;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.common.FileUtil;
import com.mx.common.NetworkUtils;
import com.mx.common.PreferenceUtils;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;

import java.io.File;

public class UpdateManager implements ActionReceiver {
    private static final String KEY_UPDATE = "update_";
    /**
     * Volatile with the double-checked lock in getInstance, so another thread never sees a
     * half-built instance.
     */
    private static volatile UpdateManager sInstance;
    private Context mContext;
    /**
     * Set by each new-version intent and read when the download broadcast arrives; while it is
     * still null, the key is rebuilt from the downloaded file's name.
     */
    public String updateKey;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (sInstance == null) {
            synchronized (UpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new UpdateManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Must precede checkForUpdate, whose toasts use mContext.
     */
    public final void init(Context context) {
        mContext = context.getApplicationContext();
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.action.update.downloaded", this);
    }

    /**
     * Version 612 gives "update_612", the preference key under which that version's downloaded
     * file path is kept.
     */
    private static String versionKey(int version) {
        return KEY_UPDATE + version;
    }

    public final void handleVersionCheckIntent(Activity activity, Intent intent) {
        boolean ignorePopup = false;
        if (activity != null) {
            boolean hasNewVersion = intent.getBooleanExtra("has_new_version", false);
            boolean manualCheck = intent.getBooleanExtra("upd_chk_man", false);
            String logHandle = "handleVersionCheckIntent hasNewVersion=" + hasNewVersion + ";manualCheck=" + manualCheck;
            if (hasNewVersion) {
                int version = intent.getIntExtra("version", 0);
                String changelog = intent.getStringExtra("changelog");
                String newVersionUrl = intent.getStringExtra("new_version_url");
                updateKey = versionKey(version);
                String fileName = "mxbrowser_" + version + ".apk.mx_droid_update";
                // Gives the saved path if one exists, otherwise the bare file name, which
                // isFileExist then tests.
                String localPath = BrowserPreferences.getInstance().getString(updateKey, fileName);
                // A manual check only offers a download confirmation, falling back to the stored
                // changelog; with no changelog at all, no dialog appears.
                if (manualCheck) {
                    if (TextUtils.isEmpty(changelog)) {
                        changelog = BrowserPreferences.getInstance().getString("new_version_changelog", null);
                    }
                    if (!TextUtils.isEmpty(changelog) && activity != null) {
                        BrowserDialogs.getInstance().showConfirmDialog(activity, changelog, newVersionUrl);
                    }
                } else {
                    String logLocal = "handleVersionCheckIntent localPath=" + localPath + ";fileName=" + fileName;
                    // The file is already downloaded, so installing is offered unless the user
                    // ignored this version.
                    if (FileUtil.isFileExist(localPath)) {
                        boolean ignore = BrowserPreferences.getInstance().getBoolean("update_ignore." + version, false);
                        String ignoreMsg = "handleVersionCheckIntent file already exists should ignore popup=" + ignore;
                        // A forced notification shows the dialog even for a version the user chose to ignore
                        if (!intent.getBooleanExtra("force_nty", false) ? !ignore : !ignorePopup) {
                            if (activity != null) {
                                BrowserDialogs.getInstance().showDialogWithExtra(activity, changelog, version, localPath);
                            }
                        }
                    } else if (NetworkUtils.isWifi()) {
                        String wifiMsg = "handleVersionCheckIntent under WIFI network need download finalFileName=" + fileName;
                        DownloadStarter.start(activity, newVersionUrl, fileName);
                    }
                }
            } else if (manualCheck && activity != null) {
                BrowserDialogs.getInstance().showMessageDialog(activity, activity.getResources().getString(R.string.update_no_new_version));
            }
        }
    }

    /**
     * Runs only while offline; with no stored version, the key becomes "update_0", and a missing
     * path fails isFileExist, so no dialog is shown.
     */
    public static void showPendingUpdate(Activity activity) {
        if (!NetworkUtils.isNetworkAvailable()) {
            int newVersion = BrowserPreferences.getInstance().getInt("new_version", 0);
            String key = versionKey(newVersion);
            String localPath = BrowserPreferences.getInstance().getString(key, null);
            if (FileUtil.isFileExist(localPath) && !BrowserPreferences.getInstance().getBoolean("update_ignore." + newVersion, false)) {
                String changelog = BrowserPreferences.getInstance().getString("new_version_changelog", null);
                BrowserDialogs.getInstance().showDialogWithExtra(activity, changelog, newVersion, localPath);
            }
        }
    }

    public final void checkForUpdate(Activity activity) {
        final int newVersion = BrowserPreferences.getInstance().getInt("new_version", 0);
        // A newer version is already known, so no network call is made: install if the file
        // exists, else confirm the download if a URL is stored, else return silently.
        if (newVersion > BrowserConfig.versionCode) {
            final String key = versionKey(newVersion);
            final String localPath = BrowserPreferences.getInstance().getString(key, null);
            String changelog = BrowserPreferences.getInstance().getString("new_version_changelog", null);
            if (FileUtil.isFileExist(localPath)) {
                BrowserDialogs.getInstance().showDialogWithExtra(activity, changelog, newVersion, localPath);
                return;
            }
            String newVersionUrl = BrowserPreferences.getInstance().getString("new_version_url", null);
            if (newVersionUrl != null) {
                BrowserDialogs.getInstance().showConfirmDialog(activity, changelog, newVersionUrl);
                return;
            }
            return;
        }
        Context appContext = this.mContext;
        // Only when no newer version is stored does it ask the server, and only with a connection.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this.mContext, R.string.update_no_newwork, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this.mContext, R.string.checkupdate_notice, Toast.LENGTH_SHORT).show();
        ResourceUpdateManager instance = ResourceUpdateManager.getInstance();
        String configUrl = BrowserConfig.configUrl;
        BrowserConfig.getInstance();
        instance.checkForUpdates(configUrl, false, BrowserConfig.getDefaultLanguage());
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        if ("com.mx.syremex.action.update.downloaded".equals(intent.getAction())) {
            String filePath = intent.getStringExtra("_data");
            String logDownloaded = "onReceiveAction update downloaded fileName=" + filePath;
            String name = new File(filePath).getName();
            // For a file named "app_612.apk.x", the text between the first '_' and the first '.'
            // is "612", giving the key "update_612".
            String key = this.updateKey != null ? this.updateKey
                    : KEY_UPDATE + name.substring(name.indexOf('_') + 1, name.indexOf('.'));
            // Stores the path under the same key form that versionKey builds for the later
            // lookups.
            PreferenceUtils.saveUpdatePath(context, key, filePath);
        }
    }
}
