/*
 * serve is synchronized and reloads accounts/accounts.json on every request, so each change is
 * written back before the next request reads it. Accounts are keyed by e-mail, mobile number or
 * "network:account", and each holds a numeric uid, a password, a guid and keys.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the browser's sign-in service and the social networks' sign-in pages: it registers
 * the accounts it is given (by e-mail, by mobile number with the code it sent, or on a social
 * network's page) and signs in only those with their password, or a social network's key; it
 * keeps their profile and avatar. Accounts are kept in the store (accounts/accounts.json); the
 * mobile codes it "sends" are written to accounts/codes.json and printed.
 */
final class AccountService extends Service {
    private static final Gson GSON = new Gson();

    @Override
    protected synchronized void serve(Request request) throws IOException {
        Map<String, Map<String, String>> accounts = load("accounts/accounts.json");
        String path = request.path;
        if (request.host.startsWith("sns.")) {
            sns(request, accounts);
        } else if (path.startsWith("/avatar/") && request.method().equals("GET")) {
            request.file(LocalServer.store("accounts" + path), "image/png");
        } else if (path.equals("/login")) {
            login(request, accounts);
        } else if (path.equals("/profile") || path.equals("/avatar")) {
            Map<String, String> account = find(accounts, "uid", request.param("uid"));
            if (account == null || !account.get("authKey").equals(request.param("authKey"))) {
                request.json("{}");
                return;
            }
            if (path.equals("/avatar")) {
                String image = request.param("avatar", "");
                java.nio.file.Files.write(LocalServer.store("accounts/avatar/" + account.get("uid") + ".png").toPath(), Base64.getMimeDecoder().decode(image));
                account.put("avatarUrl", "https://" + request.host + "/avatar/" + account.get("uid") + ".png");
                save(accounts);
                request.json(GSON.toJson(Map.of("avatarUrl", account.get("avatarUrl"))));
            } else {
                Map<String, String> profile = new LinkedHashMap<String, String>();
                for (String key : new String[] {"nickname", "avatarUrl", "level", "signature"}) {
                    profile.put(key, account.getOrDefault(key, ""));
                }
                request.json(GSON.toJson(profile));
            }
        } else if (path.equals("/register") || request.param("accounttype") != null) {
            register(request, accounts);
        } else if (path.equals("/getMobileVcode") || request.param("mobile") != null) {
            sendCode(request, accounts);
        } else if (path.equals("/getCountryName") || request.method().equals("POST")) {
            // the country of the device's address, which this machine can't look up: data/country.txt
            String name = LocalServer.read(LocalServer.data("country.txt"));
            request.json(name == null ? "{\"code\":1}" : GSON.toJson(Map.of("code", 0, "name", name.trim())));
        } else {
            request.reply(200, "text/plain", "accounts");
        }
    }

    /** A sign-in by password, by a social network's key, or the renewal of a key. */
    private void login(Request request, Map<String, Map<String, String>> accounts) throws IOException {
        Map<String, String> account;
        if (request.param("sns_id") != null) {
            account = accounts.get(request.param("sns_type") + ":" + request.param("sns_id"));
            if (account != null && !request.param("sns_key", "").equals(account.get("snsKey"))) {
                account = null;
            }
        } else if (request.param("uid") != null) {
            account = find(accounts, "uid", request.param("uid"));
            if (account != null && !account.get("authKey").equals(request.param("authKey"))) {
                account = null;
            }
        } else {
            account = accounts.get(request.param("account", ""));
            if (account != null && !account.get("password").equals(request.param("password"))) {
                account = null;
            }
        }
        if (account == null) {
            request.json("{\"code\":1}");
            return;
        }
        // Each sign-in replaces authKey, so an older key no longer passes /profile, /avatar or
        // signedIn.
        account.put("authKey", UUID.randomUUID().toString());
        account.put("maxAuth", UUID.randomUUID().toString());
        save(accounts);
        Map<String, String> reply = new LinkedHashMap<String, String>();
        for (String key : new String[] {"uid", "authKey", "maxAuth", "guid"}) {
            reply.put(key, account.get(key));
        }
        request.json(GSON.toJson(reply));
    }

    private void register(Request request, Map<String, Map<String, String>> accounts) throws IOException {
        String type = request.param("accounttype", "");
        String password = request.param("password", "");
        String name;
        if (type.equals("email")) {
            name = request.param("email", "");
            if (!name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                request.json(result(1, "email_error"));
                return;
            }
        } else if (type.equals("mobile")) {
            name = request.param("mobile", "");
            Map<String, Map<String, String>> codes = load("accounts/codes.json");
            // Codes are kept under "country mobile", so a code sent under one country value does
            // not register the number under another.
            Map<String, String> sent = codes.get(request.param("country") + " " + name);
            if (!name.matches("\\d{5,15}")) {
                request.json(result(1, "mobile_error"));
                return;
            } else if (sent == null || !sent.get("code").equals(request.param("mobilecode"))) {
                request.json(result(1, "mobilecode_error"));
                return;
            }
        } else {
            request.json(result(1, "param_error"));
            return;
        }
        if (password.length() < 6) {
            request.json(result(1, "password_error"));
        } else if (accounts.containsKey(name)) {
            request.json(result(1, type + "_exist"));
        } else {
            add(accounts, name, password, name.split("@")[0]);
            request.json(result(0, "ok"));
        }
    }

    private void sendCode(Request request, Map<String, Map<String, String>> accounts) throws IOException {
        String mobile = request.param("mobile", "");
        if (!mobile.matches("\\d{5,15}")) {
            request.json(result(1, "mobile_error"));
        } else if (accounts.containsKey(mobile)) {
            request.json(result(1, "mobile_exists"));
        } else {
            Map<String, Map<String, String>> codes = load("accounts/codes.json");
            // nextInt(900000) gives 0 to 899999, so the code is always six digits, from 100000 to
            // 999999.
            String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            codes.put(request.param("country") + " " + mobile, Map.of("code", code));
            LocalServer.write(LocalServer.store("accounts/codes.json"), GSON.toJson(codes));
            System.out.println("localserver: code for mobile " + mobile + ": " + code);
            request.json(result(0, "ok"));
        }
    }

    /**
     * A social network's sign-in page: its form registers the network's account on first use and
     * afterwards signs in only with the same password; then it returns to the browser's callback
     * with the account's id and key.
     */
    private void sns(Request request, Map<String, Map<String, String>> accounts) throws IOException {
        String network = request.param("command", "").replace("RequestToken", "").toLowerCase();
        String callback = request.param("callback", "");
        String name = request.param("account");
        String error = "";
        if (name != null && !network.isEmpty()) {
            String key = network + ":" + name;
            Map<String, String> account = accounts.get(key);
            // An unknown account is created only with a password of six or more characters. A
            // shorter or missing one leaves account null and falls through to the "Wrong password"
            // page.
            if (account == null && request.param("password", "").length() >= 6) {
                account = add(accounts, key, request.param("password"), request.param("nickname", name));
            }
            if (account != null && account.get("password").equals(request.param("password"))) {
                account.put("snsKey", UUID.randomUUID().toString());
                save(accounts);
                String to = callback + (callback.contains("?") ? "&" : "?") + "sns_id=" + encode(name)
                        + "&sns_type=" + network + "&sns_key=" + account.get("snsKey") + "&account=" + encode(name)
                        + "&nickname=" + encode(account.get("nickname"));
                request.exchange.getResponseHeaders().set("Location", to);
                request.status(302);
                return;
            }
            error = "<p>Wrong password.</p>";
        }
        request.reply(200, "text/html; charset=utf-8", "<html><body><h3>Sign in with " + network + "</h3>" + error
                + "<form method=\"post\"><input type=\"hidden\" name=\"command\" value=\"" + request.param("command", "")
                + "\"><input type=\"hidden\" name=\"callback\" value=\"" + callback.replace("\"", "&quot;")
                + "\">Account <input name=\"account\"><br>Password <input name=\"password\" type=\"password\"><br>"
                + "Nickname <input name=\"nickname\"><br><input type=\"submit\" value=\"Sign in\"></form></body></html>");
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private Map<String, String> add(Map<String, Map<String, String>> accounts, String name, String password, String nickname)
            throws IOException {
        Map<String, String> account = new LinkedHashMap<String, String>();
        // The uid is the account count plus one, so the third account stored gets "3".
        account.put("uid", String.valueOf(accounts.size() + 1));
        account.put("password", password);
        account.put("guid", UUID.randomUUID().toString());
        account.put("authKey", "");
        account.put("nickname", nickname);
        account.put("level", "1");
        accounts.put(name, account);
        save(accounts);
        return account;
    }

    private static String result(int code, String msg) {
        return GSON.toJson(Map.of("code", code, "msg", msg));
    }

    private static Map<String, String> find(Map<String, Map<String, String>> accounts, String key, String value) {
        for (Map<String, String> account : accounts.values()) {
            if (account.get(key).equals(value)) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, Map<String, String>> load(String name) throws IOException {
        String json = LocalServer.read(LocalServer.store(name));
        Map<String, Map<String, String>> map = json == null ? null
                : GSON.fromJson(json, new TypeToken<LinkedHashMap<String, LinkedHashMap<String, String>>>() {}.getType());
        return map == null ? new LinkedHashMap<String, Map<String, String>>() : map;
    }

    private static void save(Map<String, Map<String, String>> accounts) throws IOException {
        LocalServer.write(LocalServer.store("accounts/accounts.json"), GSON.toJson(accounts));
    }

    /** The id of the account registered under the name (e-mail or mobile number), or null. */
    static synchronized String uid(String name) throws IOException {
        Map<String, String> account = load("accounts/accounts.json").get(name);
        return account == null ? null : account.get("uid");
    }

    /** Whether uid and key are those of a signed-in account (for the services that need a signed-in user). */
    static synchronized boolean signedIn(String uid, String authKey) throws IOException {
        Map<String, String> account = find(load("accounts/accounts.json"), "uid", uid);
        // A new account's authKey stays empty until its first sign-in, and until then the account
        // is never counted as signed in.
        return account != null && !account.get("authKey").isEmpty() && account.get("authKey").equals(authKey);
    }
}
