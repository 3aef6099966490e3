/*
 * Relays SDK download events to the owning PluginManager. On completion it moves the temp jar to
 * its final path, counts the SDK's reported size as done and starts the plugin download step.
 */
package com.cocos.play.magic;

class SdkDownloadListener
implements DownloadCallback {
    final PluginManager manager;
    private final String targetPath;
    private final String tempPath;

    SdkDownloadListener(PluginManager pluginManager, String tempPath, String targetPath) {
        this.manager = pluginManager;
        this.tempPath = tempPath;
        this.targetPath = targetPath;
    }

    @Override
    public void onStart() {
        this.manager.notifyDownloadStarted();
    }

    @Override
    public void onError() {
        this.manager.onPluginDownloadError();
    }

    @Override
    public void onProgress(long current, long total) {
        // completedBytes is still 0 while the SDK downloads, so this reports current against the
        // whole run's total.
        this.manager.sendProgressMessage(manager.completedBytes + current, manager.totalBytes);
    }

    @Override
    public void onComplete() {
        PluginFileUtils.moveFile(this.tempPath, this.targetPath);
        this.manager.completedBytes = this.manager.completedBytes + PluginManager.sdkInfo.size;
        this.manager.runStep(5);
    }
}
