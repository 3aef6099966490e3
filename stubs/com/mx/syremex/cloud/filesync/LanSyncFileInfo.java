// Stand-in for the file-sync engine's LAN-received item type (the engine cannot be had).
package com.mx.syremex.cloud.filesync;

public class LanSyncFileInfo {
}
