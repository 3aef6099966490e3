package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for the portal's small services: the feedback desk (portal.example: the page of a
 * device's feedback and the support's replies in target/localserver/feedback/&lt;device&gt;.json,
 * where the support adds {"from":"support","text":...}; the count of unread replies), the search
 * pages (search.example, over data/search.txt), the hot words (data/hotwords.json), the
 * dirty-URL list (data/dirty_urls.json), the promotions whose time has come
 * (data/promotions.json, none by default), the autofill signature (data/autofill.json), the
 * recommended quick dials (m.quickdial.example: data/recommend.json), and for the Chinese portal
 * the carousel quick dials and, at the bare address, the update configuration (data/update.xml).
 */
final class PortalService extends Service {
    @Override
    protected synchronized void serve(Request request) throws IOException {
        String host = request.host;
        if (host.equals("m.autofill.example")) {
            request.file(LocalServer.data("autofill.json"), "application/json; charset=utf-8");
        } else if (host.equals("trends.example")) {
            request.file(LocalServer.data("hotwords.json"), "application/json; charset=utf-8");
        } else if (host.equals("m.daerduo.org")) {
            request.file(LocalServer.data("dirty_urls.json"), "application/json; charset=utf-8");
        } else if (host.endsWith("promo.example")) {
            JsonArray current = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonElement e : array(LocalServer.data("promotions.json"))) {
                JsonObject p = e.getAsJsonObject();
                // times as "yyyy-mm-dd hh:mm:ss", as the client reads them
                if (java.sql.Timestamp.valueOf(p.get("start_time").getAsString()).getTime() <= now
                        && now <= java.sql.Timestamp.valueOf(p.get("end_time").getAsString()).getTime()) {
                    current.add(p);
                }
            }
            request.json(current.toString());
        } else if (host.equals("m.quickdial.example")) {
            request.file(LocalServer.data("recommend.json"), "application/json; charset=utf-8");
        } else if (host.equals("search.example")) {
            search(request, request.param("q", "").trim().toLowerCase(Locale.ROOT));
        } else if (request.param("idlist") != null) {
            UpdateService.carousel(request);
        } else if (request.param("deviceid") != null) {
            feedback(request, request.param("deviceid").replaceAll("[^\\w-]", "_"));
        } else if (request.path.equals("/")) {
            // the bare address: a Chinese device's update check (the vote status request is the same, see the README)
            request.file(LocalServer.data("update.xml"), "text/xml; charset=utf-8");
        } else {
            request.status(404);
        }
    }

    private static void search(Request request, String query) throws IOException {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + escape(query)
                + " - Search</title></head><body><form action=\"/search\"><input name=\"q\" value=\"" + escape(query)
                + "\"><input type=\"submit\" value=\"Search\"></form><ul>");
        String index = LocalServer.read(LocalServer.data("search.txt"));
        int found = 0;
        for (String line : index == null ? new String[0] : index.split("\n")) {
            String[] entry = line.split("\t");
            boolean all = entry.length == 3 && !query.isEmpty();
            for (String word : query.split("\\s+")) {
                all &= line.toLowerCase(Locale.ROOT).contains(word);
            }
            if (all) {
                found++;
                page.append("<li><a href=\"").append(escape(entry[1])).append("\">").append(escape(entry[0]))
                        .append("</a><br>").append(escape(entry[2])).append("</li>");
            }
        }
        page.append("</ul>").append(found == 0 ? "<p>No results.</p>" : "").append("</body></html>");
        request.reply(200, "text/html; charset=utf-8", page.toString());
    }

    /** "check": the count of unread replies; "get" or a post: the page, which marks them read. */
    private static void feedback(Request request, String device) throws IOException {
        File file = LocalServer.store("feedback/" + device + ".json");
        JsonArray messages = array(file);
        if ("check".equals(request.param("action"))) {
            int unread = 0;
            for (JsonElement m : messages) {
                unread += "support".equals(m.getAsJsonObject().get("from").getAsString())
                        && !m.getAsJsonObject().has("read") ? 1 : 0;
            }
            request.json("{\"messages\":" + unread + "}");
            return;
        }
        if (request.method().equals("POST") && !request.param("text", "").isEmpty()) {
            JsonObject m = new JsonObject();
            m.addProperty("from", "user");
            m.addProperty("text", request.param("text"));
            messages.add(m);
        }
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Feedback</title></head><body><ul>");
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("read", true);
            page.append("<li><b>").append(escape(m.get("from").getAsString())).append(":</b> ")
                    .append(escape(m.get("text").getAsString())).append("</li>");
        }
        LocalServer.write(file, messages.toString());
        page.append("</ul><form method=\"post\"><textarea name=\"text\"></textarea><input type=\"submit\" value=\"Send\"></form></body></html>");
        request.reply(200, "text/html; charset=utf-8", page.toString());
    }

    private static JsonArray array(File file) throws IOException {
        String json = LocalServer.read(file);
        return json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
