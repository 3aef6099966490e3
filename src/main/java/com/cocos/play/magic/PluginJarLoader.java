/*
 * Loads the game engine and channel service plugin classes from jars on disk through one lazily
 * created DexClassLoader, and hands out one cached instance per class. The loader is only built
 * when both debug jars exist. Until then every lookup returns null, and the next lookup tries to
 * build it again. Instances are created through their no-argument constructors and cached by class
 * name.
 */
package com.cocos.play.magic;

import com.cocos.play.plugin.IChannelServicePlugin;
import com.cocos.play.plugin.ICocosGameEnginePlugin;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;

public final class PluginJarLoader {
    private static final String TAG = "CocosPlayJarLoader";
    private static final String GAME_ENGINE_PLUGIN_CLASS = "com.cocos.play.plugin.CocosGameEnginePlugin";
    private static final String CHANNEL_PLUGIN_CLASS = "com.cocos.play.plugin.ChannelServicePlugin";
    /**
     * Stays null until loadPluginLoader succeeds.
     */
    private static DexClassLoader loader = null;
    /**
     * Holds only successfully created instances, so a failed lookup is retried on the next call.
     */
    private static final HashMap<String, Object> cache = new HashMap<>(5);

    public static ICocosGameEnginePlugin getGameEnginePlugin() {
        return (ICocosGameEnginePlugin)loadInstance(GAME_ENGINE_PLUGIN_CLASS);
    }

    public static IChannelServicePlugin getChannelServicePlugin() {
        return (IChannelServicePlugin)loadInstance(CHANNEL_PLUGIN_CLASS);
    }

    private static Object loadInstance(String className) {
        Object instance = cache.get(className);
        if (instance != null) {
            String message = "Return " + className + " in cache!";
        } else {
            try {
                if (loader == null) {
                    loadPluginLoader();
                }

                if (loader != null) {
                    // If no loader could be built, instance stays null and the getters' casts also
                    // return null.
                    Class thisClass = loader.loadClass(className);
                    Constructor constructor = thisClass.getDeclaredConstructor();
                    // Allows non-public no-argument constructors to be used.
                    constructor.setAccessible(true);
                    instance = constructor.newInstance();
                    cache.put(className, instance);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return instance;
    }

    private static void loadPluginLoader() {
        String sdkPath = PluginPaths.getDebugSdkPath();
        if (!new File(sdkPath).exists()) {
            String message = "Oops, sdkPath (" + sdkPath + ") doesn't exist!";
        } else {
            String pluginPath = PluginPaths.getDebugPluginPath();
            if (!new File(pluginPath).exists()) {
                String message = "Oops, pluginPath (" + pluginPath + ") doesn't exist!";
            } else {
                String dexPath = PluginPaths.getDexDirPath();
                if (dexPath != null) {
                    // DexClassLoader takes its jars as one list joined by the platform path
                    // separator.
                    String sdkAndPluginPath = sdkPath + File.pathSeparator + pluginPath;
                    String message = "loadPlayJarLibrary: " + sdkAndPluginPath + ", play lib: " + dexPath;

                    try {
                        ClassLoader parentLoader = PluginJarLoader.class.getClassLoader();
                        String parentMessage = "Parent class loader: " + parentLoader;
                        // No native library path is given. The parent is this class's own loader,
                        // so plugin classes resolve the shared plugin interfaces from the host and
                        // the getters' casts match.
                        loader = new DexClassLoader(sdkAndPluginPath, dexPath, null, parentLoader);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
