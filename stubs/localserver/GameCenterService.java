/*
 * Routes each request by host prefix and then by path. Hosts starting with "account." take the
 * path after its slash as a task, which runs against the JSON object parsed from the body. Hosts
 * starting with "m." get a game's JSON. Other hosts get game lists, banners, detail pages, play
 * pages and icons. Game lookups reread games.json on every call and add the detail address to the
 * returned object. Account tasks run under a lock on the class, because each one reads
 * accounts.json, changes it in memory and writes it back. A refusal replies with status 0 and the
 * refusal text and leaves accounts.json unwritten. Success replies with status 1 and rewrites the
 * file, adding a uid and a fresh random token after login or register.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the game center's servers. Game lists, banners, game details and single game
 * settings come from data/gamecenter/games.json and banners.json; a game's play page
 * (/play/&lt;package&gt;.html) is a plain page that names it; icons and pictures are plain
 * squares. The account server is a plain sign-in: it registers accounts and signs in only those
 * with their password (the guest always), binds a phone with the code it "sent" (kept in the
 * store's gamecenter/sms.json), changes a password given the old one, and refuses with the texts
 * the app's dialogs know.
 */
final class GameCenterService extends Service {
    static final String WRONG_ACCOUNT = "wrong account or password";
    static final String ACCOUNT_EXIST = "account exists";
    static final String MOBILE_EXIST = "mobile exists";
    static final String VERIFY_CODE_ERROR = "verify code error";
    static final String UPDATE_ERROR = "update error";

    @Override
    protected void serve(Request request) throws IOException {
        String path = request.path;
        if (request.host.startsWith("account.")) {
            synchronized (GameCenterService.class) {
                request.json(account(path.substring(1), JsonParser.parseString(request.text()).getAsJsonObject()).toString());
            }
        } else if (request.host.startsWith("m.")) {
            JsonObject game = game(path.substring(1));
            if (game == null) {
                request.status(404);
            } else {
                request.json(game.toString());
            }
        } else if (path.endsWith("/gamelist")) {
            request.json(list(request.param("nav"), Integer.parseInt(request.param("offset", "50"))).toString());
        } else if (path.endsWith("/bannerlist")) {
            request.json(LocalServer.read(LocalServer.data("gamecenter/banners.json")));
        } else if (path.startsWith("/detail/")) {
            JsonObject game = game(path.substring(8));
            if (game == null) {
                request.status(404);
                return;
            }
            JsonObject detail = new JsonObject();
            for (int i = 1; i <= 5; i++) {
                detail.addProperty("pic" + i + "_path", "http://gamecenter.example/icon/" + game.get("package_id").getAsString() + "_" + i + ".png");
            }
            detail.add("description", game.get("long_description"));
            request.json(detail.toString());
        } else if (path.startsWith("/play/") && path.endsWith(".html")) {
            JsonObject game = game(path.substring(6, path.length() - 5));
            if (game == null) {
                request.status(404);
                return;
            }
            String name = game.get("en_name").getAsString();
            request.reply(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + name
                    + "</title></head><body><h1>" + name + "</h1></body></html>");
        } else if (path.startsWith("/icon/")) {
            request.reply(200, "image/png", UpdateService.icon(path.substring(6)));
        } else {
            request.status(404);
        }
    }

    private static JsonArray games() throws IOException {
        return JsonParser.parseString(LocalServer.read(LocalServer.data("gamecenter/games.json")))
                .getAsJsonObject().getAsJsonArray("gamelists");
    }

    /** A game of games.json with its detail page address (zh_index, en_index) filled in. */
    private static JsonObject game(String packageId) throws IOException {
        for (JsonElement e : games()) {
            JsonObject game = e.getAsJsonObject();
            if (game.get("package_id").getAsString().equals(packageId)) {
                String index = URLEncoder.encode("http://gamecenter.example/detail/" + packageId, StandardCharsets.UTF_8);
                game.addProperty("zh_index", index);
                game.addProperty("en_index", index);
                return game;
            }
        }
        return null;
    }

    /** The games listed under nav (all for none), at most offset of them. */
    private static JsonObject list(String nav, int offset) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : games()) {
            String id = e.getAsJsonObject().get("package_id").getAsString();
            if (out.size() < offset && (nav == null || e.getAsJsonObject().getAsJsonArray("nav").contains(new JsonPrimitive(nav)))) {
                out.add(game(id));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("gamelists", out);
        return reply;
    }

    private static JsonObject account(String task, JsonObject sent) throws IOException {
        File file = LocalServer.store("gamecenter/accounts.json");
        String text = LocalServer.read(file);
        JsonObject accounts = text == null ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        String name = string(sent, "account");
        JsonObject account = name == null ? null : accounts.getAsJsonObject(name);
        boolean signedIn = account != null && string(sent, "password") != null
                && string(sent, "password").equals(string(account, "password"));
        JsonObject reply = new JsonObject();
        String refusal = null;
        if (task.equals("login")) {
            if ("guest".equals(name)) {
                account = new JsonObject();
                account.addProperty("uid", "guest-" + string(sent, "seriescode"));
            } else if (!signedIn) {
                refusal = WRONG_ACCOUNT;
            }
        } else if (task.equals("temp_id")) {
            String id;
            do {
                id = "mge" + (10000000 + (int) (Math.random() * 90000000));
            } while (accounts.has(id));
            reply.addProperty("temp_id", id);
        } else if (task.equals("register")) {
            if (account != null || name == null || "guest".equals(name)) {
                refusal = ACCOUNT_EXIST;
            } else {
                account = new JsonObject();
                account.addProperty("uid", String.valueOf(10000 + accounts.size()));
                account.addProperty("password", string(sent, "password"));
                accounts.add(name, account);
            }
        } else if (task.equals("verify_code") || task.equals("bind_phone")) {
            String mobile = string(sent, "mobile");
            File smsFile = LocalServer.store("gamecenter/sms.json");
            String smsText = LocalServer.read(smsFile);
            JsonObject sms = smsText == null ? new JsonObject() : JsonParser.parseString(smsText).getAsJsonObject();
            if (account == null) {
                refusal = WRONG_ACCOUNT;
            } else if (mobileBound(accounts, mobile)) {
                refusal = MOBILE_EXIST;
            } else if (task.equals("verify_code")) {
                sms.addProperty(mobile, String.valueOf(100000 + (int) (Math.random() * 900000)));
                LocalServer.write(smsFile, sms.toString());
            } else if (!sms.has(mobile) || !sms.get(mobile).getAsString().equals(string(sent, "verify_code"))) {
                refusal = VERIFY_CODE_ERROR;
            } else {
                account.addProperty("mobile", mobile);
            }
        } else if (task.equals("change_password")) {
            if (account == null) {
                refusal = WRONG_ACCOUNT;
            } else if (!signedIn) {
                refusal = UPDATE_ERROR;
            } else {
                account.addProperty("password", string(sent, "new_password"));
            }
        } else {
            refusal = UPDATE_ERROR;
        }
        if (refusal != null) {
            reply.addProperty("status", 0);
            reply.addProperty("info", refusal);
            return reply;
        }
        reply.addProperty("status", 1);
        if (task.equals("login") || task.equals("register")) {
            reply.addProperty("uid", string(account, "uid"));
            reply.addProperty("authtoken", UUID.randomUUID().toString());
        }
        LocalServer.write(file, accounts.toString());
        return reply;
    }

    private static boolean mobileBound(JsonObject accounts, String mobile) {
        for (String name : accounts.keySet()) {
            if (mobile != null && mobile.equals(string(accounts.getAsJsonObject(name), "mobile"))) {
                return true;
            }
        }
        return false;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
