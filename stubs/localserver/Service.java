package localserver;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.java_websocket.server.WebSocketServer;

/**
 * Stand-in: one outside service that {@link LocalServer} answers for. LocalServer hands it every
 * request sent to the hosts it was registered with; the service picks its reply by path.
 */
public abstract class Service {
    /** Answers one request; an exception becomes status 500. */
    protected abstract void serve(Request request) throws IOException;

    /** The WebSocket server for upgrade requests to this service's hosts, bound to {@code address}; none by default. */
    protected WebSocketServer webSocket(InetSocketAddress address) {
        return null;
    }
}
