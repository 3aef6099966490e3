/*
 * Hands the device string from CloudDeviceManager's listener callback to FileSyncManager as the
 * LAN sync peer.
 */
package com.mx.syremex.cloud;

final class InitDeviceCallback implements StringCallback {
    final InitDeviceTask task;

    InitDeviceCallback(InitDeviceTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(String device) {
        FileSyncManager.getInstance().updateLanPeer(device);
    }
}
