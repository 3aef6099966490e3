/*
 * Process-wide facade over one FileSync engine. init copies an account's id, auth key and device
 * name into fields, and every later call forwards to FileSync with that stored user id, returning
 * FileSync's int status code or task object unchanged. init must run before the other calls: until
 * then the user id is null, and login would dereference the unset loginInfo. The calls cover app
 * setup and listing, non-blocking put, get and delete, pausing or deleting tasks, login and
 * logout, and LAN sync transfers.
 */
package com.mx.syremex.cloud;

import com.mx.oblevia.AccountInfoEx;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.cloud.filesync.FileEntry;
import com.mx.syremex.cloud.filesync.FileSync;
import com.mx.syremex.cloud.filesync.FileSync.CANCEL_TYPE;
import com.mx.syremex.cloud.filesync.FileSync.PUT_MODE;
import com.mx.syremex.cloud.filesync.FileSync.TASK_TYPE;
import com.mx.syremex.cloud.filesync.FileSyncCallback;
import com.mx.syremex.cloud.filesync.FileSyncReturnTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileSyncManager {
    /**
     * Created eagerly at class load, so every caller shares the same fields and the same FileSync
     * object.
     */
    private static final FileSyncManager INSTANCE = new FileSyncManager();
    private String userId = null;
    private String authKey = null;
    private String deviceName = null;
    private FileSync fileSync = null;
    private JSONObject loginInfo = null;

    private FileSyncManager() {
        this.fileSync = new FileSync();
    }

    public static FileSyncManager getInstance() {
        return FileSyncManager.INSTANCE;
    }

    public final int appClean(String appName) {
        return this.fileSync.appclean(this.userId, appName);
    }

    public final int appInit(String appName, String path, int type, FileSyncCallback callback1, Object callbackData1, FileSyncCallback callback2, Object callbackData2, FileSyncCallback callback3,
                             Object callbackData3, boolean logFlag, boolean debugFlag) {
        return this.fileSync.appinit(this.userId, appName, path, type, callback1, callbackData1, callback2, callbackData2, callback3, callbackData3, logFlag, debugFlag);
    }

    public final int appListFiles(String appName, ArrayList<FileEntry> list) {
        return this.fileSync.app_ls(this.userId, appName, true, list);
    }

    public final int appUpdate(String appName, FileSyncCallback callback, Object callbackData) {
        return this.fileSync.app_update(this.userId, appName, callback, callbackData);
    }

    /**
     * Both trailing FileSync flags are passed as true; unlike deleteFile, the caller cannot choose
     * them.
     */
    public final int deleteDirectory(String appName, String path, FileSyncCallback callback, Object callbackData) {
        FileSync fileSync = this.fileSync;
        String userId = this.userId;
        boolean flag = true;
        return fileSync.del_directory_nonblock(userId, appName, path, callback, callbackData, flag, flag);
    }

    public final int deleteFile(String appName, String localPath, FileSyncCallback callback, Object callbackData, boolean flag) {
        return this.fileSync.del_file_nonblock(this.userId, appName, localPath, callback, callbackData, flag);
    }

    /**
     * Makes the same cancel call as pause, but with CANCEL_TYPE.DELETE instead of PAUSE.
     */
    public final int deleteTask(String appName, String taskID) {
        return this.fileSync.app_cancel_task(this.userId, appName, taskID, CANCEL_TYPE.DELETE);
    }

    public final int getData(String appName, String localPath, FileSyncCallback callback, Object callbackData, FileSyncCallback onProgress, Object onProgressData) {
        // The trailing FileSync flag is always false here, as it is in getFile and putFile.
        return this.fileSync.get_data_nonblock(this.userId, appName, localPath, callback, callbackData, onProgress, onProgressData, false);
    }

    public final int getFile(String appName, String localPath, String tag, FileSyncCallback callback, Object callbackData, FileSyncCallback onProgress, Object onProgressData) {
        return this.fileSync.get_file_nonblock(this.userId, appName, localPath, tag, callback, callbackData, onProgress, onProgressData, false);
    }

    public final int getLanSyncPort() {
        return this.fileSync.lansync_get_port();
    }

    /**
     * Sends the login JSON built in init, the auth key in two argument slots and the fixed value
     * 4. The same callback and data go into all three callback slots, so one callback serves every
     * notification FileSync makes through them.
     */
    public final int login(String appName, FileSyncCallback callback, Object callbackData) {
        return this.fileSync.login(this.userId, this.loginInfo.toString(), this.authKey, this.authKey, 4, appName, callback, callbackData, this.deviceName, callback, callbackData, callback, callbackData);
    }

    public final int logout() {
        return this.fileSync.logout(this.userId);
    }

    public final FileSyncReturnTask lsPing(String peer, FileSyncCallback callback, Object callbackData) {
        // The stored user id fills both user arguments, and the app name is the literal "app_name"
        // rather than a caller value.
        return this.fileSync.lansync_ping(this.userId, this.userId, peer, "app_name", callback, callbackData);
    }

    public final FileSyncReturnTask lsSendData(String appName, String logPriority, String subject, String localPath, byte[] data, int mode, FileSyncCallback onStart, Object onStartData, FileSyncCallback onSuccess,
                                Object onSuccessData) {
        // Uses the stored user id for both user arguments and always sets the last flag to true,
        // as lsSendFile does.
        return this.fileSync.lansync_send_data_nonblock(this.userId, this.userId, appName, logPriority, subject, localPath, data, mode, onStart, onStartData, onSuccess, onSuccessData, true);
    }

    public final FileSyncReturnTask lsSendFile(String appName, String logPriority, String tag, String remotePath, String localPath, FileSyncCallback callback, Object callbackData, FileSyncCallback onSuccess, Object onSuccessData) {
        return this.fileSync.lansync_send_file_nonblock(this.userId, this.userId, appName, logPriority, tag, remotePath, localPath, callback, callbackData, onSuccess, onSuccessData, true);
    }

    public final int lsTaskDelete(String appName, String taskId, TASK_TYPE type) {
        String log = "lanCancelTask=[Userid=" + this.userId + ",appName=" + appName + ",taskID=" + taskId + ",taskType=" + type
                + ",cancel=True";
        // Differs from lsTaskPause only in passing CANCEL_TYPE.DELETE.
        return this.fileSync.lansync_cancel_task(this.userId, appName, taskId, type, CANCEL_TYPE.DELETE);
    }

    /**
     * Overwrites all four fields, so calling it again switches every later call to the new
     * account. loginInfo gets the keys device, app, user_id and key. If a put throws, the error is
     * printed and the object keeps only the keys added before it.
     */
    public final void init(AccountInfoEx account) {
        this.userId = account.uid;
        this.authKey = account.authKey;
        this.deviceName = account.device;
        this.loginInfo = new JSONObject();
        try {
            this.loginInfo.put("device", account.device);
            this.loginInfo.put("app", BrowserConfig.productCode);
            this.loginInfo.put("user_id", account.uid);
            this.loginInfo.put("key", account.authKey);
            this.loginInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final int lsTaskPause(String appName, String id, TASK_TYPE type) {
        return this.fileSync.lansync_cancel_task(this.userId, appName, id, type, CANCEL_TYPE.PAUSE);
    }

    public final int pause(String appName, String taskID) {
        return this.fileSync.app_cancel_task(this.userId, appName, taskID, CANCEL_TYPE.PAUSE);
    }

    public final int putData(String appName, String localPath, PUT_MODE mode, byte[] data, int flag, FileSyncCallback callback1, Object callbackData1, FileSyncCallback callback2, Object callbackData2,
                             boolean logFlag) {
        return this.fileSync.put_data_nonblock(this.userId, appName, localPath, mode, data, flag, callback1, callbackData1, callback2, callbackData2, logFlag);
    }

    public final int putFile(String appName, String tag, PUT_MODE mode, String localPath, FileSyncCallback callback1, Object callbackData1, FileSyncCallback callback2, Object callbackData2) {
        return this.fileSync.put_file_nonblock(this.userId, appName, tag, mode, localPath, callback1, callbackData1, callback2, callbackData2, false);
    }

    public final int startService(String appName) {
        return this.fileSync.start(appName);
    }

    public final int stop() {
        return this.fileSync.stop();
    }

    /**
     * Called from InitDeviceCallback with the device string delivered by a device-info refresh.
     */
    public final int updateLanPeer(String peerName) {
        return this.fileSync.lansync_update_peer(peerName);
    }
}
