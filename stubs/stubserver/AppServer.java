/* Stand-in for the app's server (ServerUrls' hosts), which can't be had here. It runs on
 * loopback (com.sun.net.httpserver), takes the app's form POSTs and answers
 * {"result","data","errMsg"} (errMsg says what happened, success included) from the request and its own in-memory state. Start it and point
 * the app at it with the system property "ggame.server" (see start(int)). Each area's class
 * (Accounts, Games, ...) adds the endpoints its jobs call. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class AppServer {

    /** One endpoint: the form parameters in, the reply's data out (or a Failure). */
    public interface Endpoint {
        Object handle(Map<String, String> params) throws Failure;
    }

    /** Thrown by an endpoint to answer result "1" (or the given result) with this message. */
    public static class Failure extends Exception {
        /** The reply's "result": "1" is the app's "session rejected, log in again" code. */
        public final String result;

        public Failure(String message) {
            this("1", message);
        }

        public Failure(String result, String message) {
            super(message);
            this.result = result;
        }
    }

    /** A success's data with what the server says of it (the reply's errMsg), e.g. said("Friend added", null). */
    public static final class Said {
        final String message;
        final Object data;

        Said(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    public static Said said(String message, Object data) {
        return new Said(message, data);
    }

    private static AppServer running;

    private final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final HttpServer server;

    /** The version the server publishes for the app's update check. */
    public final JsonObject release = new JsonObject();
    /** Channel id -> gameShow (2 hides the game tab); channels not listed get 1. */
    public final Map<String, Integer> channelGameShow = new HashMap<>();
    /** Every device report the app sent (/common/recordChannel). */
    public final List<Map<String, String>> deviceReports = new ArrayList<>();
    /** Every request seen, as its path. */
    public final List<String> requests = new ArrayList<>();
    /** Files the app uploaded (multipart), by the path they are served back under. */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    /** Path -> the Set-Cookie value a successful reply there carries (null: none), e.g. the session of a login. */
    public volatile java.util.function.Function<String, String> sessionCookie = path -> null;

    private AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        release.addProperty("version", "1.00");
        release.addProperty("forceUpdate", "0");
        release.addProperty("title", "New version");
        release.addProperty("content", "Fixes and improvements");
        release.addProperty("downloadUrl", base() + "/download/Ggame.apk");
        common();
        // Each area's endpoints: one class per area in this package, with register(AppServer).
        Chat.register(this);
        Accounts.register(this);
        Games.register(this);
        Guilds.register(this);
        Live.register(this);
        Events.register(this);
        Downloads.register(this);
        Me.register(this);
        Pages.register(this);
        QrCodes.register(this);
        server.start();
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free one), once per process, and points the
     * app's hosts (ServerUrls, read when that class loads) and the IM host at it.
     */
    public static synchronized AppServer start(int port) throws IOException {
        if (running == null) {
            running = new AppServer(port);
            System.setProperty("ggame.server", running.base());
            System.setProperty("ggame.im.host", "127.0.0.1");
            System.setProperty("ggame.im.port", String.valueOf(ImRelay.start().port()));
        }
        return running;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The endpoint registered under the path (null if none), e.g. to extend another area's. */
    public synchronized Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    /** Serves every path under the prefix with the handler's own raw reply (e.g. file bytes, not JSON). */
    public void raw(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    /** Registers an endpoint under the path after the host, e.g. "/boyoAPI/common/version". */
    public synchronized void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void common() {
        on("/boyoAPI/common/version", p -> release);
        on("/boyoIM/common/getConfigModel", p -> {
            JsonObject data = new JsonObject();
            Integer show = channelGameShow.get(p.get("channelId"));
            data.addProperty("gameShow", show == null ? 1 : show);
            return data;
        });
        on("/boyoAPI/common/recordChannel", p -> {
            if (p.get("phoneId") == null || p.get("phoneId").isEmpty()) {
                throw new Failure("no device id");
            }
            synchronized (deviceReports) {
                deviceReports.add(p);
                return deviceReports.size();
            }
        });
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] sent = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(type, sent, params, files);
        } else {
            parseForm(new String(sent, StandardCharsets.UTF_8), params);
        }
        Endpoint endpoint;
        synchronized (this) {
            requests.add(path);
            endpoint = endpoints.get(path);
        }
        byte[] file = files.get(path);
        if (endpoint == null && file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        JsonObject reply = new JsonObject();
        int status = 200;
        if (endpoint == null) {
            status = 404;
            reply.addProperty("result", "1");
            reply.addProperty("errMsg", "no such endpoint: " + path);
        } else {
            try {
                Object data = endpoint.handle(params);
                reply.addProperty("result", "0");
                reply.add("data", gson.toJsonTree(data instanceof Said ? ((Said) data).data : data));
                reply.addProperty("errMsg", data instanceof Said ? ((Said) data).message : done(path));
            } catch (Failure f) {
                reply.addProperty("result", f.result);
                reply.addProperty("errMsg", f.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                reply.addProperty("result", "1");
                reply.addProperty("errMsg", String.valueOf(e));
            }
        }
        String cookie = "0".equals(reply.get("result").getAsString()) ? sessionCookie.apply(path) : null;
        if (cookie != null) {
            exchange.getResponseHeaders().set("Set-Cookie", cookie);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** What a success says where its endpoint says nothing itself: "/x/getUserDetail" gives "Get user detail: done". */
    private static String done(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("([a-z])([A-Z])", "$1 $2").toLowerCase(java.util.Locale.ROOT);
        return name.isEmpty() ? "Done" : Character.toUpperCase(name.charAt(0)) + name.substring(1) + ": done";
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
