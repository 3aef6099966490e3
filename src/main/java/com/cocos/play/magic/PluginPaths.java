/*
 * Builds every plugin file path from two directories under the app's data dir. setupDirectories
 * creates these directories and must run before any getter is used. Jar, dex and temp names all
 * embed a version number, while debug paths come from PluginFileUtils.
 */
package com.cocos.play.magic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class PluginPaths {
    /**
     * Null until setupDirectories runs.
     */
    private static String jarDir;
    private static String dexDir;

    /**
     * Creates cocosplayv2/sdk/libs and cocosplayv2/sdk/dex if they are absent, and records their
     * absolute paths.
     */
    public static void setupDirectories(Context context) {
        String dataDir = getDataDir(context);

        File file = new File(dataDir + "/cocosplayv2/sdk/libs");
        if (!file.exists()) {
            file.mkdirs();
        }

        jarDir = file.getAbsolutePath();
        file = new File(dataDir + "/cocosplayv2/sdk/dex");
        if (!file.exists()) {
            file.mkdirs();
        }

        dexDir = file.getAbsolutePath();
    }

    public static String getJarDirPath() {
        return jarDir + "/";
    }

    /**
     * For example, version 12 gives <jar dir>/libcocosplay_12.jar.
     */
    public static String getSdkJarPath(int version) {
        return getJarDirPath() + "libcocosplay_" + version + ".jar";
    }

    public static String getSdkDexPath(int version) {
        return getDexDirPath() + "libcocosplay_" + version + ".dex";
    }

    /**
     * For example, version 12 gives libcocosplay_12.jar.temp, the file a download writes to before
     * the listener moves it.
     */
    public static String getSdkTempJarPath(int version) {
        return getSdkJarPath(version) + ".temp";
    }

    public static String getDebugSdkPath() {
        // Where the file sits inside the jar directory is left to PluginFileUtils.
        return PluginFileUtils.getDebugSdkFile(getJarDirPath());
    }

    public static String getChannelPluginJarPath(int version) {
        return getJarDirPath() + "libchannelplugin_" + version + ".jar";
    }

    public static String getChannelPluginDexPath(int version) {
        return getDexDirPath() + "libchannelplugin_" + version + ".dex";
    }

    /**
     * Uses the same .temp suffix scheme for the channel plugin.
     */
    public static String getChannelPluginTempPath(int version) {
        return getChannelPluginJarPath(version) + ".temp";
    }

    public static String getDebugPluginPath() {
        return PluginFileUtils.getDebugPluginFile(getJarDirPath());
    }

    public static String getDexDirPath() {
        return dexDir + "/";
    }

    /**
     * Returns null if the package manager cannot find this app's own package.
     */
    private static String getDataDir(Context context) {
        String dataDir = null;
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), 0);
            dataDir = appInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return dataDir;
    }
}
