package localserver;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the game plug-in servers: the Cocos Play SDK server (channel SDK and channel
 * plug-in version info, apiv5 and apiv3, and the jars) and the Laya plug-in server (a plug-in's
 * version.txt and its zip). Each answers from the newest file in data/cocosplay/
 * (libcocosplay_<version>.jar, libchannelplugin_<version>.jar) or data/<plug-in>/
 * (<plug-in>_<version>.zip); a run adds a newer file to publish a new version.
 */
final class GamePluginService extends Service {
    @Override
    protected void serve(Request request) throws IOException {
        String path = request.path;
        String base = "http://" + request.host;
        if (path.equals("/capi/apiv5/channel_sdk_info") || path.equals("/capi/apiv3/channel_sdk_info")) {
            File sdk = newest("cocosplay", "libcocosplay_", ".jar");
            if (sdk == null) {
                request.status(404);
            } else {
                request.json("{\"sdk_version\":" + version(sdk, "libcocosplay_", ".jar") + ",\"sdk_download_url\":\""
                        + base + "/cocosplay/" + sdk.getName() + "\",\"size\":" + sdk.length() + "}");
            }
        } else if (path.equals("/capi/apiv5/channelres")) {
            File plugin = newest("cocosplay", "libchannelplugin_", ".jar");
            if (plugin == null) {
                request.status(404);
            } else {
                request.json("{\"channelplugin\":{\"ver\":" + version(plugin, "libchannelplugin_", ".jar")
                        + ",\"download_url\":\"" + base + "/cocosplay/" + plugin.getName() + "\",\"size\":" + plugin.length() + "}}");
            }
        } else if (path.matches("/\\w+/version\\.txt")) {
            String name = path.substring(1, path.indexOf('/', 1));
            File zip = newest(name, name + "_", ".zip");
            if (zip == null) {
                request.status(404);
            } else {
                request.json("{\"id\":\"" + name + "\",\"version\":\"" + version(zip, name + "_", ".zip") + "\",\"size\":"
                        + zip.length() + ",\"zipurl\":\"" + base + "/" + name + "/" + zip.getName() + "\"}");
            }
        } else {
            request.file(LocalServer.data(path.substring(1)), "application/octet-stream");
        }
    }

    private static String version(File file, String prefix, String suffix) {
        String name = file.getName();
        return name.substring(prefix.length(), name.length() - suffix.length());
    }

    /** The file of the highest version (dot-separated numbers) in data/<dir>, or null. */
    private static File newest(String dir, String prefix, String suffix) {
        File newest = null;
        File[] files = LocalServer.data(dir).listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (name.startsWith(prefix) && name.endsWith(suffix)
                    && (newest == null || compare(version(file, prefix, suffix), version(newest, prefix, suffix)) > 0)) {
                newest = file;
            }
        }
        return newest;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
