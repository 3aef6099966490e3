package localserver;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cloud's servers: the device server (device-u.example: bind, status), the
 * transfer server (transfer-service.example, transfile.example: messages sent to one of the
 * user's devices, kept until that device deletes them; shares to other users, kept until one of
 * the friend's devices is bound, and the shared file's page /shared/&lt;type&gt;/&lt;user&gt;&lt;path&gt;/&lt;lang&gt;)
 * and the push server (ws://push-s.example: ClientBinding, HeartBeat). The push server relays
 * the transfer server's SyncMessage to the device a message is sent to, or to the friend's bound
 * devices a share is for; to a device that binds it sends the operator's broadcasts
 * (data/broadcasts.json) it has no receipt of from that device, and it logs the receipts
 * (cloud/receipts.log: device, message id, deal flag and text). What the devices send is
 * kept under the store folder, cloud/&lt;user&gt;/. Only a signed-in user's key is taken (AccountService). The tab
 * page (cloud-sync.example, mytabs.example) shows the tabs the user's other devices synced into
 * the file-sync server's folder (filesync.root): tbsc/&lt;device&gt;/&lt;package&gt;/&lt;group&gt;.
 */
public final class CloudService extends Service {
    /** files bigger than this are refused for sharing (result 420) */
    private static final long SHARE_LIMIT = 20L << 20;
    /** each bound push connection by its device id */
    private final Map<String, WebSocket> pushed = new ConcurrentHashMap<String, WebSocket>();

    @Override
    protected void serve(Request request) throws IOException {
        try {
            if (request.path.startsWith("/device/bind/")) {
                bind(request, request.path.substring(13), new JSONObject(request.text()));
            } else if (request.path.startsWith("/device/status/")) {
                status(request, request.path.substring(15), new JSONObject(request.text()));
            } else if (request.path.equals("/transfile/device")) {
                transfer(request, request.param("user", ""), request.param("device", ""), request.param("action", ""));
            } else if (request.host.equals("cloud-sync.example") || request.host.equals("mytabs.example")) {
                tabs(request, request.param("userid", ""), request.param("deviceid", ""));
            } else if (request.path.equals("/share")) {
                share(request, new JSONObject(request.text()));
            } else if (request.path.startsWith("/shared/")) {
                shared(request, request.path.substring(8).split("/", 3));
            } else {
                request.status(404);
            }
        } catch (JSONException e) {
            request.reply(400, "application/json", "{\"result\":1,\"message\":\"" + e.getMessage() + "\"}");
        }
    }

    private static File devicesFile(String user) {
        return LocalServer.store("cloud/" + user + "/devices.json");
    }

    private static File inboxFile(String user, String device) {
        return LocalServer.store("cloud/" + user + "/inbox/" + device.replace('/', '_') + ".json");
    }

    private static JSONObject readObject(File file) throws IOException, JSONException {
        String text = LocalServer.read(file);
        return text == null ? new JSONObject() : new JSONObject(text);
    }

    private static JSONArray readArray(File file) throws IOException, JSONException {
        String text = LocalServer.read(file);
        return text == null ? new JSONArray() : new JSONArray(text);
    }

    /** Records the device (all fields as strings), its bind time once and each login. */
    private synchronized void bind(Request request, String user, JSONObject body) throws IOException, JSONException {
        String id = body.optString("device_id");
        if (id.isEmpty() || !AccountService.signedIn(user, body.optString("key"))) {
            request.json("{\"result\":1,\"message\":\"not signed in\"}");
            return;
        }
        JSONObject devices = readObject(devicesFile(user));
        JSONObject old = devices.optJSONObject(id);
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject device = new JSONObject();
        for (String key : new String[] { "device_name", "device_resolution", "device_type", "language", "os_version",
                "device_ip", "client_version", "device_port" }) {
            device.put(key, body.optString(key));
        }
        device.put("device_id", id);
        device.put("bind_time", old == null ? now : old.getString("bind_time"));
        device.put("last_login_time", now);
        device.put("login_count", String.valueOf(old == null ? 1 : Integer.parseInt(old.getString("login_count")) + 1));
        devices.put(id, device);
        LocalServer.write(devicesFile(user), devices.toString());
        request.json(device.toString());
    }

    /** The user's devices: online are the asking one and those bound to the push server. */
    private synchronized void status(Request request, String user, JSONObject body) throws IOException, JSONException {
        if (!AccountService.signedIn(user, body.optString("key"))) {
            request.json("{\"result\":1,\"message\":\"not signed in\"}");
            return;
        }
        JSONObject devices = readObject(devicesFile(user));
        JSONArray online = new JSONArray();
        JSONArray offline = new JSONArray();
        for (Iterator<String> ids = devices.keys(); ids.hasNext();) {
            String id = ids.next();
            boolean on = id.equals(body.optString("device_id")) || pushed.containsKey(id);
            (on ? online : offline).put(devices.getJSONObject(id));
        }
        request.json(new JSONObject().put("device_online", online).put("device_offline", offline).toString());
    }

    /** send: kept for to_device and pushed to it; get: this device's messages; delete: one of them. */
    private synchronized void transfer(Request request, String user, String device, String action)
            throws IOException, JSONException {
        if (device.isEmpty() || !AccountService.signedIn(user, request.param("authkey", ""))) {
            request.status(403);
        } else if (action.equals("get")) {
            request.json(readArray(inboxFile(user, device)).toString());
        } else if (action.equals("send")) {
            String to = request.param("to_device", "");
            JSONObject message = new JSONObject().put("type", request.param("type", ""))
                    .put("path", request.param("path", "")).put("from_device", device)
                    .put("screen_name", request.param("screen_name", ""));
            JSONArray inbox = readArray(inboxFile(user, to)).put(message);
            LocalServer.write(inboxFile(user, to), inbox.toString());
            JSONObject notice = new JSONObject(message.toString()).put("action", "send").put("pending", inbox.length())
                    .put("from_lan", false).put("url", "");
            push(to, new JSONObject().put("app_id", "dsnd").put("user_id", user).put("message", notice.toString()));
            request.json("{}");
        } else if (action.equals("delete")) {
            JSONArray inbox = readArray(inboxFile(user, device));
            JSONArray kept = new JSONArray();
            for (int i = 0; i < inbox.length(); i++) {
                JSONObject message = inbox.getJSONObject(i);
                if (!(message.getString("path").equals(request.param("path"))
                        && message.getString("from_device").equals(request.param("from_device")))) {
                    kept.put(message);
                }
            }
            LocalServer.write(inboxFile(user, device), kept.toString());
            if (kept.length() == inbox.length()) {
                request.status(404);
            } else {
                request.json("{}");
            }
        } else {
            request.status(400);
        }
    }

    /**
     * A share of a file the sender put in its usnd app, kept for each target that is an account
     * and pushed to its bound devices; "result" 420 when too large.
     */
    private synchronized void share(Request request, JSONObject body) throws IOException, JSONException {
        String user = String.valueOf(body.getInt("user_id"));
        File file = new File(fileSyncFolder(user), "usnd/" + body.getString("path"));
        String result = !AccountService.signedIn(user, body.optString("authkey")) ? "403"
                : !file.isFile() ? "404" : file.length() > SHARE_LIMIT ? "420" : "200";
        if (result.equals("200")) {
            JSONArray targets = body.getJSONArray("targets");
            for (int i = 0; i < targets.length(); i++) {
                String friend = AccountService.uid(targets.getString(i));
                if (friend != null) {
                    LocalServer.write(sharesFile(friend), readArray(sharesFile(friend)).put(body).toString());
                    sendShares(friend, null);
                }
            }
        }
        request.exchange.getResponseHeaders().set("result", result);
        request.json("{}");
    }

    private static File sharesFile(String user) {
        return LocalServer.store("cloud/" + user + "/shares.json");
    }

    /**
     * Pushes the shares kept for the user, as usnd sync messages, to the device or else to each of
     * the user's bound devices; a share pushed to one of them is kept no more.
     */
    private synchronized void sendShares(String user, String device) throws IOException, JSONException {
        JSONArray shares = readArray(sharesFile(user));
        JSONArray kept = new JSONArray();
        for (int i = 0; i < shares.length(); i++) {
            JSONObject share = shares.getJSONObject(i);
            JSONObject message = new JSONObject().put("action", "send").put("nickname", share.optString("nickname"))
                    .put("type", share.getString("type")).put("message", share.optString("message"))
                    .put("link", "https://transfer-service.example/shared/" + share.getString("type") + "/"
                            + share.get("user_id") + share.getString("path") + "/");
            JSONObject data = new JSONObject().put("app_id", "usnd").put("user_id", user).put("message", message.toString());
            boolean sent = false;
            for (Iterator<String> ids = readObject(devicesFile(user)).keys(); ids.hasNext();) {
                String id = ids.next();
                sent |= (device == null || device.equals(id)) && push(id, data);
            }
            if (!sent) {
                kept.put(share);
            }
        }
        LocalServer.write(sharesFile(user), kept.toString());
    }

    /** The shared file's page (its language at the end): a link's address, or the file itself. */
    private void shared(Request request, String[] typeUserPath) throws IOException {
        String path = typeUserPath.length < 3 ? "" : typeUserPath[2].substring(0, Math.max(0, typeUserPath[2].lastIndexOf('/')));
        File file = new File(fileSyncFolder(typeUserPath[1]), "usnd/" + path);
        if (typeUserPath[0].equals("link") && file.isFile() && !path.contains("..")) {
            request.exchange.getResponseHeaders().set("Location", LocalServer.read(file).trim());
            request.status(302);
        } else {
            request.file(file, typeUserPath[0].equals("text") ? "text/plain; charset=utf-8" : "application/octet-stream");
        }
    }

    /** The user's folder on the file-sync server (filesync.root). */
    private static File fileSyncFolder(String user) {
        return new File(System.getProperty("filesync.root", "target/filesync-server"), user);
    }

    /** A page of the tabs of the user's other devices, each under its name. */
    private synchronized void tabs(Request request, String user, String device) throws IOException, JSONException {
        File[] synced = new File(fileSyncFolder(user), "tbsc").listFiles();
        JSONObject devices = readObject(devicesFile(user));
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Tabs</title></head><body>");
        for (int d = 0; synced != null && d < synced.length; d++) {
            if (user.isEmpty() || synced[d].getName().equals(device)) {
                continue;
            }
            JSONObject named = devices.optJSONObject(synced[d].getName());
            page.append("<h3>").append(escape(named == null ? synced[d].getName() : named.optString("device_name")))
                    .append("</h3><ul>");
            File[] packages = synced[d].listFiles();
            for (int p = 0; packages != null && p < packages.length; p++) {
                File[] groups = packages[p].listFiles();
                for (int g = 0; groups != null && g < groups.length; g++) {
                    JSONArray group;
                    try {
                        group = readArray(groups[g]);
                    } catch (JSONException e) {
                        continue;
                    }
                    for (int i = 0; i < group.length(); i++) {
                        JSONObject tab = group.getJSONObject(i);
                        page.append("<li><a href=\"").append(escape(tab.optString("url"))).append("\">")
                                .append(escape(tab.optString("title"))).append("</a></li>");
                    }
                }
            }
            page.append("</ul>");
        }
        request.reply(200, "text/html; charset=utf-8", page.append("</body></html>").toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Relays a sync message to the device when it is bound to the push server; whether it was. */
    private boolean push(String device, JSONObject data) throws JSONException {
        WebSocket socket = pushed.get(device);
        if (socket != null && socket.isOpen()) {
            socket.send(new JSONObject().put("protocol", "SyncMessage").put("data", data).toString());
            return true;
        }
        return false;
    }

    private static File receiptsFile() {
        return LocalServer.store("cloud/receipts.log");
    }

    /** Sends the device each broadcast ({"msg_id", "mt", "ct", "md"}) it has sent no receipt of. */
    private static void sendBroadcasts(WebSocket conn, String device) throws IOException, JSONException {
        String receipts = "\n" + Objects.toString(LocalServer.read(receiptsFile()), "");
        JSONArray broadcasts = readArray(LocalServer.data("broadcasts.json"));
        for (int i = 0; i < broadcasts.length(); i++) {
            JSONObject message = new JSONObject(broadcasts.getJSONObject(i).toString());
            Object id = message.remove("msg_id");
            if (!receipts.contains("\n" + device + " " + id + " ")) {
                conn.send(new JSONObject().put("protocol", "BroadcastMessage").put("data",
                        new JSONObject().put("msg_id", id).put("message", message.toString())).toString());
            }
        }
    }

    /** Logs a bound device's receipt of a broadcast. */
    private synchronized void receipt(WebSocket conn, JSONObject data) throws IOException {
        for (Map.Entry<String, WebSocket> device : pushed.entrySet()) {
            if (device.getValue() == conn) {
                Files.write(receiptsFile().toPath(), (device.getKey() + " " + data.optString("smsg_id") + " "
                        + data.optString("dealFlag") + " " + data.optString("dealDesc") + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
        }
    }

    @Override
    protected WebSocketServer webSocket(InetSocketAddress address) {
        return new WebSocketServer(address) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                pushed.values().remove(conn);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                try {
                    JSONObject frame = new JSONObject(message);
                    String protocol = frame.optString("protocol");
                    JSONObject data = frame.optJSONObject("data");
                    String code = "0";
                    String bound = null;
                    if (protocol.equals("ClientBinding") && data != null) {
                        JSONObject client = data.getJSONArray("client_list").getJSONObject(0);
                        String user = client.optString("user_id");
                        pushed.values().remove(conn);
                        // user "0" unbinds; a binding needs a signed-in user's key
                        if (!user.equals("0") && AccountService.signedIn(user, client.optString("auth_token"))) {
                            pushed.put(data.getString("device_id"), conn);
                            bound = user;
                        } else if (!user.equals("0")) {
                            code = "1";
                        }
                    }
                    if (protocol.equals("ClientBinding") || protocol.equals("HeartBeat")) {
                        conn.send(new JSONObject().put("protocol", "ResultNotify").put("data",
                                new JSONObject().put("request", protocol).put("code", code)).toString());
                    }
                    if (bound != null) {
                        sendShares(bound, data.getString("device_id"));
                        sendBroadcasts(conn, data.getString("device_id"));
                    } else if (protocol.equals("MsgNotify") && data != null) {
                        receipt(conn, data);
                    }
                } catch (JSONException | IOException e) {
                    conn.send("{\"protocol\":\"ResultNotify\",\"data\":{\"code\":\"1\",\"description\":\"bad frame\"}}");
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
    }
}
