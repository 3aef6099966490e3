package localserver;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the bookmark sync server (favorites-sync.example): POST /sync?uid=&lt;user&gt;&amp;version=&lt;v&gt;
 * with the device's favorites.xml. It keeps one tree per user (store: favorites/&lt;user&gt;.xml). A
 * device at the kept version (or the first one) makes its tree the kept one under the next
 * version; a device behind gets the kept tree. Either way the reply is the kept tree, whose root's
 * "v" is its version.
 */
final class FavoritesSyncService extends Service {
    private static final Pattern VERSION = Pattern.compile("<favorites v=\"([^\"]*)\"");

    @Override
    protected synchronized void serve(Request request) throws IOException {
        String user = request.param("uid");
        if (!request.path.equals("/sync") || user == null || !"POST".equals(request.method())) {
            request.status(404);
            return;
        }
        File file = LocalServer.store("favorites/" + user.replace('/', '_') + ".xml");
        String kept = LocalServer.read(file);
        String keptVersion = kept == null ? "0" : version(kept);
        if (keptVersion.equals(request.param("version", "0"))) {
            String sent = request.text();
            if (version(sent) == null) {
                request.status(400);
                return;
            }
            kept = VERSION.matcher(sent).replaceFirst("<favorites v=\"" + (Long.parseLong(keptVersion) + 1) + "\"");
            LocalServer.write(file, kept);
        }
        request.reply(200, "text/xml; charset=utf-8", kept);
    }

    private static String version(String xml) {
        Matcher m = VERSION.matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
