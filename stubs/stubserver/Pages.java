/* Stand-in for the app server's web pages that the app opens in ExericiseActivity: the treaty,
 * help, feedback, site index, guild manage and recharge pages, served as plain HTML (raw, not
 * JSON-wrapped). The pages that belong to one user (guild manage, recharge) find that user by the
 * session cookie JSESSIONID, which the server sets on a successful login; without a known session
 * they answer 401. Feedback posted from the feedback page's form is kept in feedback. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Pages {

    /** Feedback texts posted from the feedback page, in order. */
    public static final List<String> feedback = new ArrayList<>();

    static void register(AppServer server) {
        server.sessionCookie = path -> path.endsWith("/user/login") && Accounts.loggedIn != null
                ? "JSESSIONID=" + Accounts.loggedIn.session + "; Path=/" : null;
        server.raw("/boyoIM/Treaty.jsp", ex -> page(ex, 200, "User agreement",
                "<p>By using Ggame you agree to play fair and respect other players.</p>"));
        server.raw("/boyoAPI/Help.jsp", ex -> page(ex, 200, "Help",
                "<p>Scan a game's QR code from the games tab to open it.</p>"));
        server.raw("/boyoAPI/index.jsp", ex -> page(ex, 200, "Ggame", "<p>Games, guilds and live rooms.</p>"));
        server.raw("/boyoAPI/Feedback.jsp", Pages::feedback);
        server.raw("/boyoAPI/guild/manageGuild", Pages::manageGuild);
        server.raw("/boyoIM/pay/recordPage", Pages::recharge);
        server.raw("/boyoAPI/pay/recordPage", Pages::recharge);
    }

    private static void feedback(HttpExchange ex) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String text = form.startsWith("text=") ? URLDecoder.decode(form.substring(5), StandardCharsets.UTF_8) : "";
            if (text.isEmpty()) {
                page(ex, 400, "Feedback", "<p>Please write something.</p>");
                return;
            }
            synchronized (feedback) {
                feedback.add(text);
            }
            page(ex, 200, "Feedback", "<p>Thank you for your feedback.</p>");
            return;
        }
        page(ex, 200, "Feedback", "<form method=\"post\"><textarea name=\"text\"></textarea>"
                + "<button type=\"submit\">Send</button></form>");
    }

    private static void manageGuild(HttpExchange ex) throws IOException {
        Accounts.User user = user(ex);
        if (user == null) {
            page(ex, 401, "Manage guild", "<p>Please log in.</p>");
            return;
        }
        Guilds.Guild guild = user.guildId == 0 ? null : Guilds.guilds.get(user.guildId);
        if (guild == null || guild.guildPresidentId != user.userId) {
            page(ex, 403, "Manage guild", "<p>Only a guild's president can manage it.</p>");
            return;
        }
        page(ex, 200, "Manage guild", "<h2>" + html(guild.guildName) + "</h2><p>Members: "
                + guild.guildPeopleCount + "</p>");
    }

    private static void recharge(HttpExchange ex) throws IOException {
        Accounts.User user = user(ex);
        if (user == null) {
            page(ex, 401, "Recharge", "<p>Please log in.</p>");
            return;
        }
        page(ex, 200, "Recharge", "<p>" + html(user.nickName) + "</p><p>Balance: " + user.score + "</p>");
    }

    /** The user whose session the request's JSESSIONID cookie names, or null. */
    private static Accounts.User user(HttpExchange ex) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies.split(";")) {
            String c = cookie.trim();
            if (c.startsWith("JSESSIONID=")) {
                String session = c.substring("JSESSIONID=".length());
                synchronized (Accounts.users) {
                    for (Accounts.User user : Accounts.users.values()) {
                        if (session.equals(user.session)) {
                            return user;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void page(HttpExchange ex, int status, String title, String body) throws IOException {
        byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
