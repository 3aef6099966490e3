package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.java_websocket.server.WebSocketServer;

/**
 * Stand-in for the outside servers the code talks to (update, accounts, statistics, reader, ...):
 * one local server on the address of system property {@code localserver.ip} (default 127.0.0.1),
 * port 80 (HTTP and WebSocket) and 443 (HTTPS). The JVM's hosts file ({@code jdk.net.hosts.file})
 * maps the code's host names to that address; each request goes by its Host header to the
 * {@link Service} registered for that host below.
 */
public final class LocalServer {
    private static final Map<String, Service> SERVICES = new HashMap<String, Service>();
    private static final Map<String, Integer> WEB_SOCKET_PORTS = new HashMap<String, Integer>();
    private static final ExecutorService THREADS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "localserver");
        t.setDaemon(true);
        return t;
    });
    private static int httpPort;

    static {
        // one line per service: the service and the hosts it answers
        add(new UpdateService(), "updates.example");
        add(new AccountService(), "accounts.example", "mirror.example", "sns.user.account.example");
        add(new ReaderService(), "android.datacenter.com.example", "android.datacenter.cn.example");
        add(new PortalService(), "portal.example", "search.example", "trends.example", "m.daerduo.org", "m.autofill.example", "m.quickdial.example",
                "mad.m.com.promo.example", "mad.m.cn.promo.example");
        add(new StatsService(), "stats.example", "cn-stats.example", "report.example", "g.dcs.example", "g.perload.example");
        add(new CloudService(), "device-u.example", "transfer-service.example", "transfile.example", "push-s.example", "cloud-sync.example", "mytabs.example");
        add(new GameCenterService(), "gamecenter.example", "m.gamecenter.example", "account.gamecenter.example");
        add(new GamePluginService(), "api.example", "laya.example");
        add(new FavoritesSyncService(), "favorites-sync.example");
        add(new DownloadFileService(), "downloads.example");
        add(new WeatherService(), "weather.example", "query.yahooapis.com", "www.telize.com");
        add(new PagesService(), "my.account.example", "my.browser.example", "m.apps-market.example", "m.home.example", "m.example", "top.baidu.com", "ad2.easou.com");
    }

    private LocalServer() {
    }

    private static void add(Service service, String... hosts) {
        for (String host : hosts) {
            SERVICES.put(host, service);
        }
    }

    /**
     * Starts the server once per JVM (test sandboxes each load this class; the first start serves
     * them all). Later calls return at once.
     */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty("localserver.started") != null) {
                return;
            }
            try {
                InetAddress ip = InetAddress.getByName(System.getProperty("localserver.ip", "127.0.0.1"));
                HttpServer http = HttpServer.create(new InetSocketAddress(ip, 0), 50);
                http.createContext("/", LocalServer::handle);
                http.setExecutor(THREADS);
                http.start();
                httpPort = http.getAddress().getPort();
                for (Map.Entry<String, Service> e : SERVICES.entrySet()) {
                    WebSocketServer ws = e.getValue().webSocket(new InetSocketAddress(ip, 0));
                    if (ws != null) {
                        ws.setReuseAddr(true);
                        ws.start();
                        for (int i = 0; i < 500 && ws.getPort() == 0; i++) {
                            Thread.sleep(10);
                        }
                        WEB_SOCKET_PORTS.put(e.getKey(), ws.getPort());
                    }
                }
                ServerSocket front = new ServerSocket();
                front.setReuseAddress(true);
                front.bind(new InetSocketAddress(ip, 80), 50);
                THREADS.execute(() -> accept(front, ip));
                startHttps(ip);
                System.setProperty("localserver.started", ip.getHostAddress());
            } catch (Exception e) {
                throw new IllegalStateException("local server: " + e, e);
            }
        }
    }

    /** HTTPS on 443 with the key of the trust store the JVM is given (the build makes it for the code's host names). */
    private static void startHttps(InetAddress ip) throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store == null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS engine sets up its curves once, from the providers there are then. Set up
        // here, they come from the providers that chose this context; set up later on a server
        // thread, after a test put Conscrypt first, they fail and no HTTPS request is answered.
        ssl.createSSLEngine();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", LocalServer::handle);
        https.setExecutor(THREADS);
        https.start();
    }

    /** Port 80: a WebSocket upgrade goes to its service's WebSocket server, all else to the HTTP server. */
    private static void accept(ServerSocket front, InetAddress ip) {
        while (true) {
            try {
                Socket client = front.accept();
                THREADS.execute(() -> relay(client, ip));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void relay(Socket client, InetAddress ip) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            byte[] head = new byte[65536];
            int n = 0;
            String text = "";
            while (n < head.length && !text.contains("\r\n\r\n")) {
                int r = in.read(head, n, head.length - n);
                if (r < 0) {
                    return;
                }
                n += r;
                text = new String(head, 0, n, StandardCharsets.ISO_8859_1);
            }
            String lower = text.toLowerCase(Locale.ROOT);
            Integer port = httpPort;
            int h = lower.indexOf("\nhost:");
            if (lower.contains("upgrade: websocket") && h >= 0) {
                String host = lower.substring(h + 6, lower.indexOf('\r', h)).trim().replaceFirst(":\\d+$", "");
                port = WEB_SOCKET_PORTS.getOrDefault(host, httpPort);
            }
            try (Socket back = new Socket(ip, port)) {
                back.getOutputStream().write(head, 0, n);
                THREADS.execute(() -> pump(back, c));
                pump(c, back);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[16384];
            for (int r; (r = in.read(buffer)) >= 0; ) {
                out.write(buffer, 0, r);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"))
                .toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
        Request request = new Request(exchange, host);
        Service service = SERVICES.get(host);
        if (Boolean.getBoolean("localserver.log")) {
            System.out.println("localserver: " + exchange.getRequestMethod() + " " + host + exchange.getRequestURI());
        }
        try {
            if (service == null) {
                request.reply(404, "text/plain", "no service for " + host);
            } else {
                service.serve(request);
            }
        } catch (Exception e) {
            request.reply(500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** A data file of the services (stubs/localserver/data, or property localserver.data), which a run may change. */
    public static File data(String name) {
        return new File(System.getProperty("localserver.data", "stubs/localserver/data"), name);
    }

    /** A file of what the services were sent (target/localserver, or property localserver.store); its folder exists. */
    public static File store(String name) {
        File file = new File(System.getProperty("localserver.store", "target/localserver"), name);
        file.getParentFile().mkdirs();
        return file;
    }

    /** The text of a data or store file, or null when there is none. */
    public static String read(File file) throws IOException {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    public static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
