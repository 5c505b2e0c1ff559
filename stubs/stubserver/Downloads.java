/* Stand-in for the app server's download side: each game's package and the app's own update
 * package, served raw (not JSON-wrapped) at a steady rate with HTTP Range requests (206 with
 * Content-Range, 416 past the end), and the activation call of a launched game. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Downloads {

    private static final Pattern GAME = Pattern.compile("/download/game/(\\d+)\\.apk");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** Sending rate of every download, so that a download takes a while as on a real network. */
    private static final int BYTES_PER_SECOND = 64 * 1024;
    /** The Range header of every package request, in order ("" for a whole-file request). */
    public static final List<String> ranges = new ArrayList<>();
    /** Game id -> times the game was activated. */
    public static final Map<Integer, Integer> activations = new ConcurrentHashMap<>();

    private static final Map<String, byte[]> packages = new ConcurrentHashMap<>();

    static void register(AppServer server) {
        server.raw("/download/", Downloads::serve);
        server.on("/boyoIM/game/activation", p -> {
            int id;
            try {
                id = Integer.parseInt(p.get("gameId"));
            } catch (RuntimeException e) {
                throw new AppServer.Failure("2", "No such game");
            }
            if (!Games.games.containsKey(id)) {
                throw new AppServer.Failure("2", "No such game");
            }
            return activations.merge(id, 1, Integer::sum);
        });
    }

    /** The bytes served under the path (a game's package or the app's update), or null. */
    public static byte[] packageAt(String path) {
        Matcher game = GAME.matcher(path);
        int seed;
        if (game.matches() && Games.games.containsKey(Integer.parseInt(game.group(1)))) {
            seed = Integer.parseInt(game.group(1));
        } else if (path.equals("/download/Ggame.apk")) {
            seed = 0;
        } else {
            return null;
        }
        return packages.computeIfAbsent(path, k -> {
            byte[] bytes = new byte[192 * 1024 + seed * 512];
            new Random(seed).nextBytes(bytes);
            return bytes;
        });
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] file = packageAt(exchange.getRequestURI().getPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        synchronized (ranges) {
            ranges.add(range == null ? "" : range);
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        int from = 0, to = file.length - 1;
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            exchange.sendResponseHeaders(206, to - from + 1);
        } else {
            exchange.sendResponseHeaders(200, file.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at <= to; ) {
                int n = Math.min(8192, to + 1 - at);
                out.write(file, at, n);
                out.flush();
                at += n;
                Thread.sleep(n * 1000L / BYTES_PER_SECOND);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the app closed the connection (a paused or cancelled download)
        }
    }
}
