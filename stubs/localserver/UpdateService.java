package localserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Stand-in for the browser's update server: the update configuration (data/update.xml: new
 * version, settings, resources such as the quick dial list, notifications), the resource files
 * it names (data/resource/) and their icons.
 */
final class UpdateService extends Service {
    @Override
    protected void serve(Request request) throws IOException {
        String path = request.path;
        if (path.endsWith("/update.jsp")) {
            file(request, LocalServer.data("update.xml"), "text/xml; charset=utf-8");
        } else if (path.startsWith("/resource/")) {
            file(request, LocalServer.data(path.substring(1)), null);
        } else if (path.startsWith("/icon/")) {
            request.reply(200, "image/png", icon(path.substring(6)));
        } else {
            request.status(404);
        }
    }

    /** Sends a data file as it is now, or 404. */
    static void file(Request request, File file, String type) throws IOException {
        if (!file.isFile() || file.getPath().contains("..")) {
            request.status(404);
        } else {
            request.reply(200, type, Files.readAllBytes(file.toPath()));
        }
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
