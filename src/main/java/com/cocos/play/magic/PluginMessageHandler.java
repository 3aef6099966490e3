/*
 * Delivers PluginManager's posted messages to the shared preparation listener on the handler's
 * looper. On success it loads the plugins first; if loading fails, it deletes the debug jars and
 * reports a failure instead.
 */
package com.cocos.play.magic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cocos.play.CocosPlay;

class PluginMessageHandler extends Handler {
    PluginMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped while the handling thread is interrupted.
        if (!Thread.currentThread().isInterrupted()) {
            String errMsg;
            // The codes match PluginManager's MSG_START to MSG_CANCEL, numbered 0 to 4. Each case
            // does nothing when no listener is set.
            switch(msg.what) {
                case 0:
                    if (PluginManager.listener != null) {
                        PluginManager.listener.onStart();
                    }
                    break;
                case 1:
                    if(PluginManager.listener != null)
                        PluginManager.listener.onProgress(msg.arg1, msg.arg2);
                    break;
                case 2:
                    if (PluginManager.listener != null) {
                        // Plugin loading runs here, on the handler's thread, once the install step
                        // has posted success.
                        CocosPlay.loadPlugins();
                        if (!CocosPlay.isPluginsLoaded()) {
                            // 加载失败时删除插件文件
                            PluginFileUtils.deleteFile(PluginPaths.getDebugSdkPath());
                            PluginFileUtils.deleteFile(PluginPaths.getDebugPluginPath());
                            PluginManager.listener.onFailure("error_load_plugin");
                            break;
                        }
                        PluginManager.listener.onSuccess();
                    }
                    break;
                case 3:
                    if (PluginManager.listener != null) {
                        // This is the reason string set by sendFailureMessage.
                        errMsg = (String)msg.obj;
                        PluginManager.listener.onFailure(errMsg);
                    }
                    break;
                case 4:
                    if (PluginManager.listener != null) {
                        PluginManager.listener.onCancel();
                    }
            }
        }
    }
}
