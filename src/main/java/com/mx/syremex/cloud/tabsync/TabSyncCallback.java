/*
 * Default handlers for the tbsc file-sync channel. Every method returns 0 and none changes state,
 * so subclasses override only what they need; the delete-directory and put-data tasks override
 * on_return. The handlers that format a message call userData.toString(), so they need a non-null
 * userData.
 */
package com.mx.syremex.cloud.tabsync;

import com.mx.syremex.cloud.filesync.FileEntry;
import com.mx.syremex.cloud.filesync.SimpleFileSyncCallback;

public class TabSyncCallback extends SimpleFileSyncCallback {
    @Override
    public int test(String message) {
        String result = message + ",test ...........";
        return 0;
    }

    /**
     * This ten-argument notification ignores its arguments and returns 0.
     */
    @Override
    public int on_change_notify(String userId, int mode, String appName, String path,
            boolean deleted, boolean isDir, byte[] buffer, int size, long extra,
            Object userData) {
        return 0;
    }

    /**
     * This nine-argument form is an overload, not an override. It decodes the first size bytes of
     * buffer with the platform default charset and trims them, so buffer must hold at least size
     * bytes.
     */
    public int on_change_notify(String userId, int mode, String appName, String path, boolean deleted,
            boolean isDir, byte[] buffer, int size, Object userData) {
        String data = new String(buffer, 0, size).trim();
        String result = String.format("ChangeNotify:user_id(%s),app(%s),mode(%d),path(%s),del(%b),dir(%b),buff(%s),size(%d),userdata(%s)",
                userId, appName, mode, path, deleted, isDir, data, size, userData.toString());
        return 0;
    }

    @Override
    public int on_patch_change_notify(String userId, int mode, String appName, FileEntry[] entries,
            Object userData) {
        return 0;
    }

    @Override
    public int on_progress(String userId, String appName, String path, long total, long done, long extra,
            Object userData) {
        String result = String.format("Progress: user_id(%s),app(%s),path(%s),total(%d),done(%d),userdata(%s)", userId, appName,
                path, total, done, userData.toString());
        return 0;
    }

    @Override
    public int on_return(String userId, String appName, String path, int err, Object userData,
            byte[] outData, int outDataLen) {
        String result = String.format("Return: user_id(%s),app(%s),path(%s),err(%d),userdata(%s)", userId, appName, path,
                err, userData.toString());
        // Output data is decoded only for a successful call with a positive length. The whole
        // outData array is decoded, not just the first outDataLen bytes.
        if (err == 0 && outDataLen > 0) {
            String str = new String(outData);
            result = String.format("Return: OutdataLen(%d),OutData(%s)", outDataLen, str);
        }
        return 0;
    }

    @Override
    public int on_auth_notify(String userId, boolean success, Object userData) {
        String result = String.format("AuthNotify: user_id(%s),success(%b),userdata(%s)", userId, success, userData.toString());
        return 0;
    }

    @Override
    public int on_empty_notify(String userId, String appName, boolean empty, Object userData) {
        String result = String.format("EmptyNotify: user_id(%s),app_name(%s),empty(%b),userdata(%s)", userId, appName, empty,
                userData.toString());
        return 0;
    }
}
