/*
 * Handles the channel info response by parsing it into the shared channelPluginInfo. On success it
 * moves on to the local file check; otherwise it reports a download error.
 */
package com.cocos.play.magic;

class ChannelPluginCallback
implements RequestCallback {
    final PluginManager manager;

    ChannelPluginCallback(PluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError() {
        this.manager.onPluginDownloadError();
    }

    @Override
    public void onSuccess(String response) {
        PluginManager.channelPluginInfo = PluginManager.parseChannelPluginInfo(response);
        // Null here means the response was malformed JSON or lacked the required keys.
        if (PluginManager.channelPluginInfo != null) {
            this.manager.runStep(3);
        } else {
            this.onError();
        }
    }
}
