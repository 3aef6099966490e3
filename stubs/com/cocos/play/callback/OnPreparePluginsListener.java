package com.cocos.play.callback;

/** Stand-in for the Cocos Play SDK's plug-in preparation callback (outside this program). */
public interface OnPreparePluginsListener {
    void onStart();

    void onProgress(int current, int total);

    void onSuccess();

    void onFailure(String reason);

    void onCancel();
}
