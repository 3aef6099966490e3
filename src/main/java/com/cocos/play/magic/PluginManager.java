/*
 * Drives a six-step background update of the SDK and channel plugin jars: fetch SDK info, fetch
 * channel info, total the bytes still missing, download the SDK, download the plugin, then finish.
 * Each step runs when the previous step's callback (SdkInfoCallback, ChannelPluginCallback or one
 * of the two download listeners) calls runStep with the next number. Parsed server info lives in
 * static fields that those callbacks write and later steps read. Every outcome is posted to a
 * main-looper handler, which then calls the shared listener.
 */
package com.cocos.play.magic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cocos.play.CocosPlay;
import com.cocos.play.callback.OnPreparePluginsListener;
import com.cocos.play.constants.CocosConstants;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道插件管理器，负责后台更新SDK
 */
public class PluginManager {
    private static final String TAG = "CocosPluginsManager";
    private static final String CHANNEL_INFO_PATH = "/capi/apiv5/channel_sdk_info";
    private static final String CHANNEL_RES_PATH = "/capi/apiv5/channelres";
    private static final int MSG_START = 0;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_SUCCESS = 2;
    private static final int MSG_FAILURE = 3;
    private static final int MSG_CANCEL = 4;
    private static final int STEP_FETCH_SDK_INFO = 1;
    private static final int STEP_FETCH_CHANNEL_INFO = 2;
    private static final int STEP_CHECK_FILES = 3;
    private static final int STEP_DOWNLOAD_SDK = 4;
    private static final int STEP_DOWNLOAD_PLUGIN = 5;
    private static final int STEP_FINISH = 6;
    /**
     * These are static so the callback classes can store and read them. Steps 1 and 2 set them,
     * and steps 3 to 6 read them.
     */
    static SdkVersionInfo sdkInfo = null;
    static ChannelPluginInfo channelPluginInfo = null;
    /**
     * Shared by all instances. PluginMessageHandler reads it when delivering messages.
     */
    static OnPreparePluginsListener listener;
    /**
     * Bound to the main looper, so listener calls run on the main thread whichever thread posts
     * the message.
     */
    private static final Handler handler = new PluginMessageHandler(Looper.getMainLooper());
    /**
     * Once set, runStep does nothing and start and success messages are dropped. start() clears
     * it, and so does the first failure after a cancel.
     */
    private boolean cancelled;
    /**
     * Bytes still to download in this run, summed in step 3 from the sizes the server reported.
     */
    long totalBytes = 0L;
    /**
     * Bytes of files finished in this run. Each download listener advances it when its download
     * completes.
     */
    long completedBytes = 0L;
    /**
     * Limits MSG_START to one per run, even though both downloads report a start.
     */
    private boolean startSent = false;

    public void setListener(OnPreparePluginsListener listener) {
        PluginManager.listener = listener;
    }

    public OnPreparePluginsListener getListener() {
        return listener;
    }

    /**
     * Resets the per-run counters before step 1. Static info from a previous run stays in place
     * until steps 1 and 2 overwrite it.
     */
    public void start() {
        this.cancelled = false;
        this.totalBytes = 0L;
        this.completedBytes = 0L;
        this.startSent = false;
        this.runStep(1);
    }

    void runStep(int step) {
        if (this.cancelled) {
            return;
        }
        // The numbers match the STEP_ constants; any other value does nothing.
        switch (step) {
            case 1: {
                this.requestSdkInfo();
                break;
            }
            case 2: {
                this.requestChannelInfo();
                break;
            }
            case 3: {
                this.checkLocalFiles();
                break;
            }
            case 4: {
                this.downloadSdk();
                break;
            }
            case 5: {
                this.downloadChannelPlugin();
                break;
            }
            case 6: {
                this.completeInstall();
            }
        }
    }

    /**
     * 获取SDK信息
     */
    private void requestSdkInfo() {
        // The query carries the channel id and the current SDK version. The response goes to
        // SdkInfoCallback, which stores sdkInfo and calls step 2.
        String url = CocosConstants.getServerUrl() + CHANNEL_INFO_PATH + "?chn=" + CocosPlay.channelId + "&ver=" + CocosPlay.getSDKVersion();
        HttpDownloader.request(url, new SdkInfoCallback(this));
    }

    /**
     * 获取渠道插件信息
     */
    private void requestChannelInfo() {
        String url = CocosConstants.getServerUrl() + CHANNEL_RES_PATH + "?chn=" + CocosPlay.channelId + "&ver=" + CocosPlay.getSDKVersion();
        HttpDownloader.request(url, new ChannelPluginCallback(this));
    }

    /**
     * 检查本地是否已存在
     */
    private void checkLocalFiles() {
        // Only files missing on disk count toward the total. For example, an SDK of 300 bytes
        // already present and a plugin of 500 bytes missing gives totalBytes of 500.
        String sdkFile = PluginPaths.getSdkJarPath(sdkInfo.version);
        if (!new File(sdkFile).exists()) {
            totalBytes += sdkInfo.size;
        }

        String pluginFile = PluginPaths.getChannelPluginJarPath(channelPluginInfo.version);
        if (!new File(pluginFile).exists()) {
            totalBytes += channelPluginInfo.size;
        }

        this.runStep(STEP_DOWNLOAD_SDK);
    }

    /**
     * 下载SDK
     */
    private void downloadSdk() {
        // If the debug real-SDK flag is on and a debug SDK jar is present, the download is
        // skipped.
        if (CocosConstants.getDebugRealSDKEnabled() && new File(
                PluginPaths.getDebugSdkPath()).exists()) {
            this.runStep(STEP_DOWNLOAD_PLUGIN);
            return;
        }

        String savePath = PluginPaths.getSdkJarPath(sdkInfo.version);
        File file = new File(savePath);

        if (file.exists()) {
            this.runStep(STEP_DOWNLOAD_PLUGIN);
        } else {
            // Downloads into a temp path, which SdkDownloadListener moves into place on
            // completion. This way the existence checks only ever see finished files.
            String sdkTempPath = PluginPaths.getSdkTempJarPath(sdkInfo.version);
            HttpDownloader.download(sdkInfo.downloadUrl, sdkTempPath, new SdkDownloadListener(this, sdkTempPath, savePath));
        }
    }

    /**
     * 下载渠道插件
     */
    private void downloadChannelPlugin() {
        // Same debug shortcut as the SDK step, jumping straight to the finish step.
        if (CocosConstants.getDebugRealSDKEnabled() && new File(
                PluginPaths.getDebugPluginPath()).exists()) {
            this.runStep(STEP_FINISH);
            return;
        }

        String pluginPath = PluginPaths.getChannelPluginJarPath(channelPluginInfo.version);
        File file = new File(pluginPath);
        if (file.exists()) {
            this.runStep(STEP_FINISH);
        } else {
            String pluginTempPath = PluginPaths.getChannelPluginTempPath(channelPluginInfo.version);
            HttpDownloader.download(channelPluginInfo.downloadUrl, pluginTempPath, new ChannelDownloadListener(this, pluginTempPath, pluginPath));
        }
    }

    /**
     * 解析SDK信息JSON
     */
    static SdkVersionInfo parseSdkInfo(String response) {
        // Requires sdk_version and sdk_download_url. size defaults to 0 when absent, and input
        // that is not valid JSON returns null.
        SdkVersionInfo info = null;

        try {
            JSONObject json = new JSONObject(response);
            if (json.has("sdk_version") && json.has("sdk_download_url")) {
                info = new SdkVersionInfo();
                info.version = json.optInt("sdk_version");
                info.downloadUrl = json.optString("sdk_download_url");
                info.size = json.optLong("size");
            } else {
                String message = "get sdk version info error : " + response;
                info = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 解析渠道插件信息JSON
     */
    static ChannelPluginInfo parseChannelPluginInfo(String response) {
        ChannelPluginInfo info = null;

        try {
            // The fields sit under a channelplugin object. If that object is missing,
            // getJSONObject throws and the result is null.
            JSONObject json = (new JSONObject(response)).getJSONObject("channelplugin");
            if (json.has("ver") && json.has("download_url")) {
                info = new ChannelPluginInfo();
                info.downloadUrl = json.optString("download_url");
                info.version = json.optInt("ver");
                info.size = json.optLong("size");
            } else {
                String message = "get channel plugin info error : " + response;
                info = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Called by both download listeners. It is suppressed after a cancel, and sendStartMessage
     * removes duplicates.
     */
    final void notifyDownloadStarted() {
        if (this.cancelled) {
            return;
        }
        this.sendStartMessage();
    }

    private void reportProgress(long current, long total) {
        this.sendProgressMessage(current, total);
    }

    private void finishPrepare() {
        this.completeInstall();
    }

    /**
     * Request failures and download failures all report the same reason string.
     */
    void onPluginDownloadError() {
        this.prepareFailed("error_download_plugin");
    }

    final void prepareFailed(String reason) {
        String message = "onPrepareFailed : " + reason;
        this.sendFailureMessage(reason);
    }

    private void cancelPrepare() {
        this.cancelled = true;
        this.sendCancelMessage();
    }

    private void sendStartMessage() {
        if (handler != null && !this.startSent) {
            Message msg = new Message();
            msg.what = MSG_START;
            handler.sendMessage(msg);
            this.startSent = true;
        }
    }

    /**
     * After a cancel, the next failure is dropped and clears the flag, so the listener sees the
     * cancel rather than a failure.
     */
    private void sendFailureMessage(String reason) {
        if (this.cancelled) {
            this.cancelled = false;
        } else if (handler != null) {
            Message msg = new Message();
            msg.what = MSG_FAILURE;
            msg.obj = reason;
            handler.sendMessage(msg);
        }
    }

    /**
     * Unless debug real-SDK mode is on, passes the current SDK and plugin versions to
     * deleteOldVersions. It then posts success, on which the handler loads the plugins.
     */
    private void completeInstall() {
        if (!this.cancelled) {
            if (!CocosConstants.getDebugRealSDKEnabled()) {
                PluginFileUtils.deleteOldVersions(sdkInfo.version, channelPluginInfo.version);
            }

            if (handler != null) {
                Message msg = new Message();
                msg.what = MSG_SUCCESS;
                handler.sendMessage(msg);
            }
        }
    }

    private void sendCancelMessage() {
        if (handler != null) {
            Message msg = new Message();
            msg.what = MSG_CANCEL;
            handler.sendMessage(msg);
        }
    }

    /**
     * Counts travel as int message arguments, so byte totals must stay below 2^31 to arrive
     * intact.
     */
    final void sendProgressMessage(long current, long total) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = MSG_PROGRESS;
            msg.arg1 = (int)current;
            msg.arg2 = (int)total;
            handler.sendMessage(msg);
        }
    }

    /**
     * Stops HttpDownloader and posts MSG_CANCEL. The flag turns later steps and start or success
     * messages into no-ops.
     */
    public void cancel() {
        this.cancelled = true;
        HttpDownloader.cancel();
        this.cancelPrepare();
    }
}
