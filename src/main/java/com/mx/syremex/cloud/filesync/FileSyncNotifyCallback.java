package com.mx.syremex.cloud.filesync;

/**
 * The callbacks of FileSync.test1's standalone run.
 */
public class FileSyncNotifyCallback extends SimpleFileSyncCallback {
}
