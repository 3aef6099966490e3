/*
 * Looks up the WebView cache file for a URL through reflection on android.webkit.CacheManager.
 */
package com.mx.syremex.util;

import com.mx.syremex.BrowserConfig;
import com.mx.common.ReflectionUtil;

import java.io.File;
import java.util.Map;

public final class CacheFileUtil {

    /**
     * 根据URL获取Cache中的缓存文件路径。只有SDK < 17时能获取到，否则获取不到
     */
    public static String getCacheFilePath(String url) {
        String cachefile = null;
        // On SDK 17 and above the lookup is skipped and null is returned.
        if (BrowserConfig.sdkInt < 17) {
            try {
                Class clazz = Class.forName("android.webkit.CacheManager");
                // getCacheFile is static, so null is passed as the target; the headers map
                // argument is also null.
                Object cacheResult = ReflectionUtil
                        .invokeMethod(clazz, null, "getCacheFile",
                                new Class[] {
                                        String.class, Map.class
                                }, new Object[] {
                                        url, null
                                });
                if (cacheResult != null) {
                    Class cacheResultClass = Class.forName("android.webkit.CacheManager$CacheResult");
                    Object filepath = ReflectionUtil
                            .invokeMethod(cacheResultClass, cacheResult, "getLocalPath", null, null);
                    if (filepath != null) {
                        File cachedir = (File) ReflectionUtil
                                .invokeMethod(clazz, null, "getCacheFileBaseDir", null, null);
                        // The base directory's File string and the local path are joined with a
                        // slash, e.g. base D and local path P give D/P.
                        cachefile = cachedir + "/" + filepath;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                cachefile = null;
            }
        }
        return cachefile;
    }
}
