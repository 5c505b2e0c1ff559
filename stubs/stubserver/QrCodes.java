/* Stand-in for the app server's QR code endpoints. An app code is "ggameqr://" followed by
 * {"result":"0","data":{"type":t,"id":"id"}} (0 game, 1 guild, 2 user, 3 live room).
 * common/createQR records that the code of an existing item was made (created); common/analysis
 * reads a scanned text: a code naming an existing item answers its {type, id}, any other text
 * answers result "2". */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashSet;
import java.util.Set;

public class QrCodes {

    private static final String PREFIX = "ggameqr://";

    /** "type:id" of every code the app reported as made. */
    public static final Set<String> created = new LinkedHashSet<>();

    static void register(AppServer server) {
        server.on("/boyoAPI/common/createQR", p -> {
            int type = number(p.get("type"));
            int id = number(p.get("targetId"));
            if (!exists(type, id)) {
                throw new AppServer.Failure("2", "No such item");
            }
            synchronized (created) {
                created.add(type + ":" + id);
                return created.size();
            }
        });
        server.on("/boyoAPI/common/analysis", p -> {
            String text = p.get("qrStr");
            if (text != null && text.startsWith(PREFIX)) {
                try {
                    JsonObject data = JsonParser.parseString(text.substring(PREFIX.length()))
                            .getAsJsonObject().getAsJsonObject("data");
                    int type = data.get("type").getAsInt();
                    int id = number(data.get("id").getAsString());
                    if (exists(type, id)) {
                        JsonObject bean = new JsonObject();
                        bean.addProperty("type", type);
                        bean.addProperty("id", String.valueOf(id));
                        return bean;
                    }
                } catch (RuntimeException e) {
                    // not an app code
                }
            }
            throw new AppServer.Failure("2", "Not a code of this app");
        });
    }

    private static boolean exists(int type, int id) {
        switch (type) {
            case 0:
                return Games.games.containsKey(id);
            case 1:
                return Guilds.guilds.containsKey(id);
            case 2:
                synchronized (Accounts.users) {
                    return Accounts.users.values().stream().anyMatch(u -> u.userId == id);
                }
            case 3:
                return Live.bokers.containsKey(id);
            default:
                return false;
        }
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
