/*
 * Appends to the given list the class names in an APK's dex file that start with packageName and
 * contain no character 36. An IOException while opening is caught and leaves the list as it was;
 * only close can still throw it.
 */
package com.mx.syremex.util;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;

public final class DexClassScanner {
    public static void collectDexClassNames(String apkPath, String packageName, List<String> assists) throws IOException {
        DexFile dexFile = null;

        try {
            dexFile = new DexFile(apkPath);
            Enumeration<String> dexEntries = dexFile.entries();
            String pkgPrefix = packageName;

            boolean innerClass;
            String className;
            while(dexEntries.hasMoreElements()) {
                className = dexEntries.nextElement();
                // This is a plain prefix test, so "com.a" also matches classes under "com.ab".
                if(className.startsWith(pkgPrefix)) {
                    // innerClass is true when indexOf finds no character 36, and only those names
                    // are added.
                    innerClass = className.indexOf(36) < 0;
                    if(innerClass) {
                        assists.add(className);
                    }
                }
            }
        } catch (IOException e) {
            String indexToRemove = "Error finding classes at apk path: " + apkPath;
        }

        if(dexFile != null) {
        	dexFile.close();
        }
    }
}
