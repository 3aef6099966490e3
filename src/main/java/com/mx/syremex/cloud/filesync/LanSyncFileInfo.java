package com.mx.syremex.cloud.filesync;

/**
 * One item received over the LAN, as handed to FileSyncCallback.on_ls_recv.
 */
public class LanSyncFileInfo {
}
