package localserver;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Stand-in for any web server a page's download link points at (downloads.example): GET
 * /&lt;name&gt; sends data/downloads/&lt;name&gt;, from "Range: bytes=N-" on with 206 when asked, with
 * "Accept-Ranges: bytes"; a missing file is 404. It sends at a slow mobile link's pace, 256 bytes
 * every 100 ms, so a download of a few kilobytes runs for a while.
 */
final class DownloadFileService extends Service {
    @Override
    protected void serve(Request request) throws IOException {
        String name = request.path.substring(1);
        request.exchange.setStreams(null, new FilterOutputStream(request.exchange.getResponseBody()) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                for (int i = off; i < off + len; i += 256) {
                    out.write(b, i, Math.min(256, off + len - i));
                    out.flush();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
        });
        request.file(LocalServer.data("downloads/" + name), URLConnection.guessContentTypeFromName(name));
    }
}
