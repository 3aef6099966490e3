// Stand-in for the file-sync engine's task result type (the engine cannot be had).
package com.mx.syremex.cloud.filesync;

public class FileSyncReturnTask {
    public int code;
    public String taskId;

    public FileSyncReturnTask(int code, String taskId) {
        this.code = code;
        this.taskId = taskId;
    }
}
