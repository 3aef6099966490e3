package localserver;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Stand-in for the statistics, activation and event report servers: it keeps each report it is
 * sent, one line per request in stats/&lt;host&gt;.log (time, method, path and query, form
 * fields), and each uploaded file under stats/files/.
 */
final class StatsService extends Service {
    @Override
    protected synchronized void serve(Request request) throws IOException {
        StringBuilder line = new StringBuilder(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .append('\t').append(request.method()).append('\t').append(request.exchange.getRequestURI());
        String type = String.valueOf(request.header("Content-Type"));
        if (type.startsWith("multipart/")) {
            for (Map.Entry<String, Request.Part> part : request.parts().entrySet()) {
                if (part.getValue().fileName == null) {
                    line.append('\t').append(part.getKey()).append('=').append(part.getValue().text());
                } else {
                    String name = part.getValue().fileName.replaceAll("[/\\\\]", "_");
                    // written whole, then moved into place, so a reader never sees half a file
                    Path file = LocalServer.store("stats/files/" + name).toPath();
                    Path written = Files.write(file.resolveSibling(name + ".part"), part.getValue().data);
                    Files.move(written, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                    line.append('\t').append(part.getKey()).append("=@").append(name);
                }
            }
        } else if (request.method().equals("POST")) {
            line.append('\t').append(request.text());
        }
        try (Writer out = new FileWriter(LocalServer.store("stats/" + request.host + ".log"), true)) {
            out.write(line.append('\n').toString());
        }
        request.reply(200, "text/plain", "ok");
    }
}
