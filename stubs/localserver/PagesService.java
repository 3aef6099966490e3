package localserver;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the outside sites the code only opens or reads as they are: each request is the
 * file data/pages/&lt;host&gt;&lt;path&gt; (a folder: its index.html, else index.json), HTML and
 * JSON as UTF-8 text, any other file as it lies (the hot-word XML of one source is GB2312).
 */
final class PagesService extends Service {
    @Override
    protected void serve(Request request) throws IOException {
        File file = LocalServer.data("pages/" + request.host + request.path);
        if (file.isDirectory()) {
            file = new File(file, new File(file, "index.html").isFile() ? "index.html" : "index.json");
        }
        String name = file.getName();
        request.file(file, name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream");
    }
}
