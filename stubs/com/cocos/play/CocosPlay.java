package com.cocos.play;

import com.cocos.play.magic.PluginPaths;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Stand-in for the Cocos Play SDK's entry class (outside this program). It runs no engine:
 * loadPlugins() counts the plug-ins as loaded when the current SDK jar and channel plug-in jar
 * are in place and open as jars.
 */
public class CocosPlay {
    public static String channelId;
    private static final int SDK_VERSION = 1;
    private static boolean pluginsLoaded;

    public static int getSDKVersion() {
        return SDK_VERSION;
    }

    public static void loadPlugins() {
        pluginsLoaded = isJar(PluginPaths.getDebugSdkPath()) && isJar(PluginPaths.getDebugPluginPath());
    }

    public static boolean isPluginsLoaded() {
        return pluginsLoaded;
    }

    private static boolean isJar(String path) {
        if (!new File(path).isFile()) {
            return false;
        }
        try {
            new ZipFile(path).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
