package com.mx.syremex.cloud.filesync;

/**
 * Result of a LAN task call, built by the native side: its code (0 = started) and the task id.
 */
public class FileSyncReturnTask {
    public int code;
    public String taskId;

    public FileSyncReturnTask(int code, String taskId) {
        this.code = code;
        this.taskId = taskId;
    }
}
