/*
 * Handles the SDK info response by parsing it into the shared sdkInfo. On success it moves on to
 * the channel info request; otherwise it reports a download error.
 */
package com.cocos.play.magic;

class SdkInfoCallback
implements RequestCallback {
    final PluginManager manager;

    SdkInfoCallback(PluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError() {
        this.manager.onPluginDownloadError();
    }

    @Override
    public void onSuccess(String response) {
        PluginManager.sdkInfo = PluginManager.parseSdkInfo(response);
        if (PluginManager.sdkInfo != null) {
            this.manager.runStep(2);
        } else {
            this.onError();
        }
    }
}
