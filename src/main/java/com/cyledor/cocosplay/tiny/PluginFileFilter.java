/*
 * Accepts files whose names end in .jar or .dex, ignoring case.
 */
package com.cyledor.cocosplay.tiny;

import java.io.File;
import java.io.FileFilter;

class PluginFileFilter
implements FileFilter {
    PluginFileFilter() {
    }

    @Override
    public boolean accept(File file) {
        // The name is lowercased first, so LIB.JAR also matches.
        String fileName = file.getName().toLowerCase();
        return fileName.endsWith(".jar") || fileName.endsWith(".dex");
    }
}
