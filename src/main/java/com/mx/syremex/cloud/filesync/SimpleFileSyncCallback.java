/*
 * The subclasses in this document, LanSendCallback and the ping callback in MxCloudSendActivity,
 * override only on_return and inherit the rest.
 */
package com.mx.syremex.cloud.filesync;

/**
 * Callback adapter: every event is taken and answered with 0; subclasses override the ones they need.
 */
public class SimpleFileSyncCallback implements FileSyncCallback {

    /**
     * Every subclass that does not override this reports the same tag.
     */
    public String getLogtag() {
        return "FileSync";
    }

    /**
     * The callers here treat a ret of 0 as success. context is the object given when the task was
     * started: a device id for pings, the send parameters for LAN sends.
     */
    public int on_return(String user_id, String appName, String task_id, int ret, Object context, byte[] data,
            int data_size) {
        return 0;
    }

    public int on_ls_return(String user_id, String appName, String task_id, String inc_level, int ret,
            Object context, byte[] data, int data_size) {
        return 0;
    }

    public int on_ls_recv(int msg_type, int index, int total, LanSyncFileInfo ls_finfo, Object context) {
        return 0;
    }

    public int on_ls_progress(String user_id, String appName, String task_id, String filename, long file_total,
            long file_finished, long speed, Object context) {
        return 0;
    }

    public int on_progress(String user_id, String appName, String transfer_id, long total, long finished,
            long speed, Object context) {
        return 0;
    }

    public int on_change_notify(String user_id, int type_id, String appName, String filepath, boolean is_dir,
            boolean is_file, byte[] data, int data_size, long tv_sec, Object context) {
        return 0;
    }

    public int on_patch_change_notify(String user_id, int len_of_files, String appName, FileEntry[] files,
            Object context) {
        return 0;
    }

    public int on_empty_notify(String user_id, String appName, boolean visible, Object context) {
        return 0;
    }

    public int on_auth_notify(String user_id, boolean success, Object context) {
        return 0;
    }

    public int test(String str) {
        return 0;
    }
}
