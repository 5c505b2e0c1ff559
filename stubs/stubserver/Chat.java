/* Stand-in for the app server's chat endpoints: the chat's image and voice upload (IM/im/upload),
 * and whether a chat is muted (IM/im/isSilent: 1 or 0, read from the mutes Me's switchSilent keeps).
 * An uploaded file (kept by Multipart under /public/uploads/...) is also served under
 * IM/upload/<name>, where AppConfig.imUploadUrl points, and the reply's data is that <name>. */
package stubserver;

public class Chat {

    static void register(AppServer server) {
        server.on("/boyoIM/im/upload", p -> {
            String path = p.get("file");
            if (path == null || !server.files.containsKey(path)) {
                throw new AppServer.Failure("2", "no file");
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            server.files.put("/boyoIM/upload/" + name, server.files.get(path));
            return name;
        });
        server.on("/boyoIM/im/isSilent", p -> {
            Accounts.User me = Accounts.loggedIn;
            if (me == null) {
                throw new AppServer.Failure("2", "Please log in");
            }
            synchronized (Me.muted) {
                return Me.muted.getOrDefault(me.userId, new java.util.HashSet<>())
                        .contains(p.get("bannedUserId") + ":" + p.get("isGroup")) ? 1 : 0;
            }
        });
    }
}
