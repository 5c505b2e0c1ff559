/* Stand-in for the Testin crash server, which can't be had here. It runs on loopback
 * (com.sun.net.httpserver), takes the agent's POSTs to /cpi/crash (a JSON array of report
 * entries {"type","content"}, or the agent's own error {"et"}), keeps every entry it accepts and
 * answers {"en":0}; while refusing it keeps nothing and answers {"en":1}. start() points the agent
 * at it with the system property "ggame.crash.server". */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CrashServer {

    private static CrashServer running;

    private final HttpServer server;

    /** False: the server answers every report as failed (en 1) and keeps nothing. */
    public volatile boolean accepting = true;
    /** Every entry accepted, in arrival order. */
    public final List<JsonObject> entries = new ArrayList<>();

    private CrashServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cpi/crash", this::serve);
        server.start();
    }

    /** Starts the server (once per process) and points the crash agent at it. */
    public static synchronized CrashServer start() throws IOException {
        if (running == null) {
            running = new CrashServer();
            System.setProperty("ggame.crash.server", "http://127.0.0.1:" + running.server.getAddress().getPort());
        }
        return running;
    }

    private void serve(HttpExchange exchange) throws IOException {
        boolean ok = accepting;
        if (ok) {
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            synchronized (entries) {
                if (body.isJsonArray()) {
                    body.getAsJsonArray().forEach(e -> entries.add(e.getAsJsonObject()));
                } else {
                    entries.add(body.getAsJsonObject());
                }
            }
        }
        byte[] reply = ("{\"en\":" + (ok ? 0 : 1) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
