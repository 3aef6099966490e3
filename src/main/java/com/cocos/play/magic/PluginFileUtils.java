/*
 * Manages the plugin jar directory, where the SDK and the channel plugin are stored as
 * libcocosplay_<version>.jar and libchannelplugin_<version>.jar. Callers can delete every version
 * except the current pair, move a downloaded file into place, and find the highest-numbered jar of
 * either kind. When no numbered jar is found, a fixed debug file name is used instead. Copy
 * failures are printed rather than thrown.
 */
package com.cocos.play.magic;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 插件文件操作
 */
class PluginFileUtils {
    private static final String SDK_PREFIX = "libcocosplay_";
    private static final String PLUGIN_PREFIX = "libchannelplugin_";
    private static final String JAR_SUFFIX = ".jar";

    /**
     * 删除当前版本以外的SDK与渠道插件
     */
    static void deleteOldVersions(int sdkVersion, int pluginVersion) {
        String sdkName = SDK_PREFIX + sdkVersion + JAR_SUFFIX;
        String pluginName = PLUGIN_PREFIX + pluginVersion + JAR_SUFFIX;
        // listFiles gives null when the directory is missing, so there is nothing to delete.
        File[] files = new File(PluginPaths.getJarDirPath()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // With versions 5 and 2, libcocosplay_4.jar and libcocosplay_debug.jar are deleted
            // while libcocosplay_5.jar and libchannelplugin_2.jar stay; files with neither prefix
            // are never touched.
            if ((name.startsWith(SDK_PREFIX) && !name.equals(sdkName))
                    || (name.startsWith(PLUGIN_PREFIX) && !name.equals(pluginName))) {
                file.delete();
            }
        }
    }

    static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    static void moveFile(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        // The target is cleared first so the rename or copy can take its place; a failed move can
        // leave the target missing or only partly written.
        target.delete();
        if (source.renameTo(target)) {
            return;
        }
        // renameTo can fail, for example across file systems; the bytes are then copied, and the
        // source is removed only after a full copy.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            source.delete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing again after the explicit closes does no harm to file streams, and it covers
            // the path where the copy fails.
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前的SDK：目录中版本最高的 libcocosplay_<版本>.jar
     */
    static String getDebugSdkFile(String jarDir) {
        return newestJar(jarDir, SDK_PREFIX);
    }

    /**
     * 当前的渠道插件：目录中版本最高的 libchannelplugin_<版本>.jar
     */
    static String getDebugPluginFile(String jarDir) {
        return newestJar(jarDir, PLUGIN_PREFIX);
    }

    private static String newestJar(String jarDir, String prefix) {
        // Returned when no numbered jar is found, whether or not that file exists; jarDir is
        // joined as given, so it needs a trailing separator.
        String newest = jarDir + prefix + "debug" + JAR_SUFFIX;
        int newestVersion = -1;
        File[] files = new File(jarDir).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith(prefix) && name.endsWith(JAR_SUFFIX)) {
                    try {
                        // Versions compare as numbers: of _3, _12 and _debug, 12 wins, and _debug
                        // fails to parse and is skipped.
                        int version = Integer.parseInt(name.substring(prefix.length(), name.length() - JAR_SUFFIX.length()));
                        if (version > newestVersion) {
                            newestVersion = version;
                            newest = file.getAbsolutePath();
                        }
                    } catch (NumberFormatException e) {
                        // not a versioned jar
                    }
                }
            }
        }
        return newest;
    }
}
