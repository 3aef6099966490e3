package localserver;

import java.io.IOException;
import java.net.URLConnection;

/**
 * Stand-in for any web server a page's download link points at (downloads.example): GET
 * /&lt;name&gt; sends data/downloads/&lt;name&gt;, from "Range: bytes=N-" on with 206 when asked, with
 * "Accept-Ranges: bytes"; a missing file is 404.
 */
final class DownloadFileService extends Service {
    @Override
    protected void serve(Request request) throws IOException {
        String name = request.path.substring(1);
        request.file(LocalServer.data("downloads/" + name), URLConnection.guessContentTypeFromName(name));
    }
}
