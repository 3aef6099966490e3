package localserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the browser's update server: the update configuration (data/update.xml: new
 * version, settings, resources such as the quick dial list, notifications), the resource files
 * it names (data/resource/) and their icons, and the carousel quick dials (data/carousel.json).
 */
final class UpdateService extends Service {
    @Override
    protected void serve(Request request) throws IOException {
        String path = request.path;
        if (path.endsWith("/update.jsp")) {
            request.file(LocalServer.data("update.xml"), "text/xml; charset=utf-8");
        } else if (path.startsWith("/resource/")) {
            request.file(LocalServer.data(path.substring(1)), type(path));
        } else if (path.endsWith("/getexturl.php")) {
            carousel(request);
        } else if (path.startsWith("/icon/")) {
            request.reply(200, "image/png", icon(path.substring(6)));
        } else {
            request.status(404);
        }
    }

    /**
     * The carousel quick dials: of the ids the client sends with its version ("idlist"), those
     * data/carousel.json has in a newer version ("ver"), with their entries ("info").
     */
    static void carousel(Request request) throws IOException {
        com.google.gson.JsonArray known = com.google.gson.JsonParser.parseString(
                String.valueOf(LocalServer.read(LocalServer.data("carousel.json")))).getAsJsonArray();
        com.google.gson.JsonArray newer = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement asked : com.google.gson.JsonParser.parseString(request.param("idlist", "[]")).getAsJsonArray()) {
            for (com.google.gson.JsonElement entry : known) {
                if (entry.getAsJsonObject().get("id").getAsInt() == asked.getAsJsonObject().get("id").getAsInt()
                        && entry.getAsJsonObject().get("ver").getAsInt() > asked.getAsJsonObject().get("version").getAsInt()) {
                    newer.add(entry);
                }
            }
        }
        request.json(newer.toString());
    }

    /** The content type of a file by its extension. */
    static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        return ext.equals("xml") ? "text/xml; charset=utf-8" : ext.equals("json") ? "application/json; charset=utf-8"
                : ext.equals("txt") ? "text/plain; charset=utf-8" : ext.equals("html") ? "text/html; charset=utf-8"
                : ext.equals("png") ? "image/png" : "application/octet-stream";
    }

    /** A plain icon: one solid square whose colour comes from the icon's name. */
    static byte[] icon(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
