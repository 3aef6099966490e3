package com.mx.syremex;

import dalvik.system.DexFile;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part, not the program's: on a device a DexFile lists the classes of the APK's dex.
 * Robolectric runs the program from the build's class folder and has no dex, so DexFile lists
 * nothing there; this shadow, named in robolectric.properties, lists the classes of that folder,
 * the one that holds the package's R class.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    @Implementation
    protected Enumeration<String> entries() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName().replace('.', '/') + "/R.class";
        String url = ShadowDexFile.class.getClassLoader().getResource(app).toString();
        Path root = Paths.get(new URI(url.substring(0, url.length() - app.length())));
        try (Stream<Path> files = Files.walk(root)) {
            List<String> names = files.map(path -> root.relativize(path).toString()).filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace(java.io.File.separatorChar, '.'))
                    .collect(Collectors.toList());
            return Collections.enumeration(names);
        }
    }
}
