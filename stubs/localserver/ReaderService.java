package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * Stand-in for the reader's news server: the channel list (data/reader/channels.json, with its
 * version), the news of each section (the home page's slots default0, default1, ... are the
 * channels in their order) (data/reader/&lt;section_id&gt;.json, an array of items with
 * ascending ids), pages of them newer or older than the id the client has, each article, and the
 * newest item as the hot news.
 */
final class ReaderService extends Service {
    @Override
    protected void serve(Request request) throws IOException {
        String path = request.path;
        if (path.equals("/news/channel")) {
            request.file(LocalServer.data("reader/channels.json"), "application/json; charset=utf-8");
            return;
        }
        String section = request.param("section_id", "");
        // the home page's slots default0, default1, ... show the channels in their order
        JsonArray channels = channels();
        if (section.matches("default\\d+") && Integer.parseInt(section.substring(7)) < channels.size()) {
            section = channels.get(Integer.parseInt(section.substring(7))).getAsJsonObject().get("section_id").getAsString();
        }
        if (path.equals("/news/maxhot")) {
            JsonObject hot = null;
            for (JsonElement channel : channels) {
                String id = channel.getAsJsonObject().get("section_id").getAsString();
                for (JsonElement item : items(id)) {
                    if (hot == null || item.getAsJsonObject().get("updated").getAsLong() > hot.get("updated").getAsLong()) {
                        hot = item.getAsJsonObject().deepCopy();
                        hot.addProperty("section_id", id);
                    }
                }
            }
            request.json(hot == null ? "{}" : hot.toString());
        } else if (path.equals("/news/item")) {
            JsonObject item = find(section, Integer.parseInt(request.param("id", "0")));
            if (item == null) {
                request.status(404);
            } else {
                request.reply(200, "text/html; charset=utf-8", "<html><head><title>" + item.get("title").getAsString()
                        + "</title></head><body><h3>" + item.get("title").getAsString() + "</h3>"
                        + item.get("info").getAsString() + "</body></html>");
            }
        } else if (path.equals("/news/category") || path.equals("/news/customize")) {
            JsonArray page = page(section, Integer.parseInt(request.param("id", "0")), request.param("order", "top"),
                    Integer.parseInt(request.param("length", "15")), "1".equals(request.param("summary")));
            if (path.equals("/news/category")) {
                request.json(page.toString());
            } else {
                JsonObject wrapper = new JsonObject();
                wrapper.addProperty("section_id", section);
                wrapper.addProperty("title", title(section));
                wrapper.addProperty("data", page.toString());
                request.json(wrapper.toString());
            }
        } else {
            request.status(404);
        }
    }

    /**
     * "top": the newest items above the id the client has; "bottom": those below it; at most
     * length, newest first; a summary keeps the text of the first 100 characters.
     */
    private static JsonArray page(String section, int id, String order, int length, boolean summary) throws IOException {
        JsonArray items = items(section);
        JsonArray page = new JsonArray();
        for (int i = items.size() - 1; i >= 0 && page.size() < length; i--) {
            JsonObject item = items.get(i).getAsJsonObject().deepCopy();
            int itemId = item.get("id").getAsInt();
            if ("bottom".equals(order) ? itemId < id : itemId > id) {
                if (summary) {
                    String text = item.get("info").getAsString().replaceAll("<[^>]*>", "");
                    item.addProperty("info", text.length() > 100 ? text.substring(0, 100) : text);
                }
                page.add(item);
            }
        }
        return page;
    }

    private static JsonObject find(String section, int id) throws IOException {
        for (JsonElement item : items(section)) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static String title(String section) throws IOException {
        for (JsonElement channel : channels()) {
            if (channel.getAsJsonObject().get("section_id").getAsString().equals(section)) {
                return channel.getAsJsonObject().get("title").getAsString();
            }
        }
        return section;
    }

    private static JsonArray channels() throws IOException {
        String json = LocalServer.read(LocalServer.data("reader/channels.json"));
        return json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("channel");
    }

    private static JsonArray items(String section) throws IOException {
        String json = section.matches("[\\w-]+") ? LocalServer.read(LocalServer.data("reader/" + section + ".json")) : null;
        return json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }
}
