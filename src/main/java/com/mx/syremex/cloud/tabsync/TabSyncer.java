/*
 * Singleton that mirrors each tab group's current page to the server over the tbsc file-sync
 * channel and removes it again. init registers the channel once and sets the ready flag, which
 * every upload and delete checks. Uploads and deletes run as background tasks on TaskExecutor.
 * Server paths have the form /deviceId/packageHash/groupId, and stop clears the flag and releases
 * the channel so init can run again.
 */
package com.mx.syremex.cloud.tabsync;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.BrowserPage;
import com.mx.syremex.cloud.CloudUtils;
import com.mx.syremex.cloud.FileSyncManager;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.common.NetworkUtils;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.ClientView;
import com.mx.braretro.HistoryGroup;
import com.mx.braretro.TaskExecutor;
import com.mx.braretro.ViewManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TabSyncer {

    String deviceId;
    /**
     * Hash of the package name, so builds with different package names use separate server
     * folders.
     */
    int packageHash = 0;
    private boolean ready;
    private static final TabSyncer instance = new TabSyncer();
    TabSyncCallback callback;

    private TabSyncer() {
    }

    public static TabSyncer getInstance() {
        return instance;
    }

    /**
     * Returns at once while already ready; after a failed init or a stop, calling again retries
     * the whole setup.
     */
    public final boolean init(Context context) {
        if (this.ready) {
            return this.ready;
        }
        this.packageHash = context.getPackageName().hashCode();
        this.deviceId = CloudUtils.currentChannel();
        File dir = new File(BrowserConfig.tabsDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.callback = new TabSyncCallback();
        // Success is an error code of 0. Only then is ready set and the tabsync.ready broadcast
        // sent, so listeners hear nothing about a failed init.
        int err = FileSyncManager.getInstance().appInit("tbsc", dir.getAbsolutePath(), 0, this.callback, this, this.callback, this, this.callback, this, false, false);
        if (err == 0) {
            this.ready = true;
            Intent intent = new Intent("com.mx.syremex.tabsync.ready");
            BroadcastRegistry.getInstance().broadcast(intent);
        } else {
            this.ready = false;
        }
        StringBuilder sb = new StringBuilder("Tabsyncer inited=");
        sb.append(this.ready);
        return this.ready;
    }

    private void uploadGroup(HistoryGroup group) {
        if (this.ready) {
            ClientView clientView = group.getCurrentView();
            JSONArray tabs = null;
            if (clientView instanceof BrowserPage) {
                String title;
                final BrowserPage page = (BrowserPage) clientView;
                String url = page.getUrl();
                boolean syncable = false;
                if (!TextUtils.isEmpty(url)) {
                    if ((!url.startsWith("mx://")) && (!url.startsWith("https://cloud-sync.example/"))) {
                        syncable = true;
                    }
                }
                if (syncable) {
                    tabs = new JSONArray();
                    final JSONObject urlObj = new JSONObject();
                    if (TextUtils.isEmpty(page.getTitle())) {
                        title = "Unknow";
                    } else {
                        title = page.getTitle();
                    }
                    try {
                        urlObj.put("url", url);
                        urlObj.put("title", title);
                        urlObj.put("current", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    tabs.put(urlObj);
                }
            }
            if (tabs != null && tabs.length() > 0) {
                // For deviceId d1, packageHash 42 and group id g7, the path is /d1/42/g7.
                String path = getRemotePath(group);
                String data = tabs.toString();
                byte[] outData = data.getBytes();
                PutDataTask task = new PutDataTask(this, data, path, outData);
                TaskExecutor.getInstance().submit(task);
            }
        }
    }

    /**
     * 删除tabsync服务器端本设备的所有tab数据，参数syncCurrent随完成广播(sync_all)一起发出.
     */
    public final void deleteServerDir(boolean syncCurrent) {
        if (this.ready) {
            // Does nothing until init has succeeded. The task deletes /deviceId/packageHash, which
            // holds every group's file for this device.
            DeleteDirTask task = new DeleteDirTask(this, syncCurrent);
            TaskExecutor.getInstance().submit(task);
        }
    }

    public final String getSyncUrl() {
        // The lang parameter is cn only for a zh interface language and en for every other.
        String lang = "zh".equals(BrowserConfig.language)? "cn" : "en";
        AccountManager.refresh();
        return "https://cloud-sync.example/?userid=" + AccountManager.getUserId() + "&deviceid=" + this.deviceId + "&lang=" + lang;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final void stop() {
        // Clearing ready first makes every later upload or delete a no-op and lets init set the
        // channel up again.
        this.ready = false;
        FileSyncManager.getInstance().appClean("tbsc");
    }
    
    /**
     * 同步所有组的tabs
     */
    public static void syncAll(ViewManager<BrowserPage> manager) {
        // Groups are visited by index from 0 to getGroupCount() - 1, null ones are skipped, and
        // each group is uploaded on its own.
        if (isSyncEnabled()) {
            final TabSyncer instance = TabSyncer.instance;
            if (instance.ready) {
                final int groupCount = manager.getGroupCount();
                StringBuilder sb = new StringBuilder("sync tabs,group num is ");
                sb.append(groupCount);
                for (int i = 0; i < groupCount; ++i) {
                    final HistoryGroup group = manager.getGroup(i);
                    if (group != null) {
                        sb = new StringBuilder("sync tabs,start to sync group:");
                        sb.append(group.getGroupId());
                        instance.uploadGroup(group);
                    }
                }
            }
        }
    }
    
    /**
     * 判断当前是否允许同步tabs
     */
    public static boolean isSyncEnabled() {
        final BrowserPreferences instance = BrowserPreferences.getInstance();
        // Sync requires the tab-sync preference on, no incognito mode, a signed-in account, an
        // available network and a finished init.
        if (instance.tabSyncEnabled && !instance.incognito) {
            AccountManager.refresh();
            final boolean loggedIn = AccountManager.isLoggedIn();
            if (loggedIn && NetworkUtils.isNetworkAvailable() && TabSyncer.instance.ready) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 删除同步tab
     */
    public static void deleteGroup(HistoryGroup group) {
        // A null group or disabled sync does nothing; otherwise the group's server file is removed
        // in the background.
        if (group != null && isSyncEnabled()) {
            TabSyncer instance = TabSyncer.instance;
            if (instance.ready) {
                DeleteFileTask deleteFileTask = new DeleteFileTask(instance, group);
                TaskExecutor.getInstance().submit(deleteFileTask);
            }
        }
    }
    
    /**
     * 同步单个tab组
     */
    public static void syncGroupIfEnabled(HistoryGroup group) {
        boolean sync_tbsc = false;
        // A null group leaves sync_tbsc false, so nothing is uploaded.
        if (group == null) {}
        else if (isSyncEnabled()) {
            sync_tbsc = true;
        }
        final StringBuilder log = new StringBuilder("sync_tbsc=");
        log.append(sync_tbsc);
        if (sync_tbsc) {
            instance.uploadGroup(group);
        }
    }
    
    /**
     * Shared by uploadGroup and DeleteFileTask, so a delete targets exactly the path the upload
     * wrote.
     */
    final String getRemotePath(HistoryGroup group) {
        final String groupId = group.getGroupId();
        return "/" + this.deviceId + "/" + this.packageHash + "/" + groupId;
    }
}
