/* Stand-in for the IM server that the native IM libraries talk to (libIMKit.so behind IMClient,
 * libTcpSDK.so behind MessageSDK; their stand-ins are stubs/native/*.c). A plain TCP server on
 * loopback, one UTF-8 line per request or event, fields split by single spaces, the last field
 * (a message's content) running to the end of the line.
 *   client -> relay: <id> LOGIN <uin> <token> | <id> LOGOUT | <id> REFRESH | <id> EXIT
 *                    <id> SEND <to> <group 0|1> <keep offline 0|1> <content>
 *                    <id> JOIN <room> <uin> | <id> ROOMSEND <content>
 *   relay -> client: OK <id> <errCode> <uuid or -> (the answer to request <id>)
 *                    MSG <sender> <from> <time> <uuid> <content>   (one-to-one: sender 0, from the
 *                    sending uin; group: sender the sending uin, from the group id)
 *                    OFF ... (as MSG, an offline message; the batch ends with OFFEND)
 *                    ROOM ... (as MSG, from a room) | CONFLICT <ip> <clientType> | PING
 * A second LOGIN of a uin from another connection sends the first CONFLICT and closes it.
 * Messages to a uin that is not online wait until it sends REFRESH. A one-to-one message from a
 * uin that the receiver has blacklisted through the app server (Me.blacklists) is refused
 * (FILTERED); a group message reaches every member of the guild the app server knows. */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ImRelay {

    /** Error codes as IMClient names them. */
    static final int OK = 0, INVALIDARG = 6, FILTERED = 7, OFFLINE = 9;
    /** How often every connection gets PING (MessageSDK's stand-in counts a silent minute as a dead link). */
    static final long PING_MS = 20000;

    private static ImRelay running;

    private final ServerSocket socket;
    private final Map<Long, Session> online = new HashMap<>();
    private final Map<Long, List<String>> waiting = new HashMap<>();
    /** Group (guild) id -> member uins besides the guild's own (Guilds); a uin joins by sending to it. */
    public final Map<Long, Set<Long>> groups = new HashMap<>();

    private ImRelay() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept);
        daemon(this::ping);
    }

    /** Starts the relay once per process on a free loopback port. */
    public static synchronized ImRelay start() throws IOException {
        if (running == null) {
            running = new ImRelay();
        }
        return running;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Makes uin a member of the group, so the group's messages reach it. */
    public synchronized void join(long group, long uin) {
        groups.computeIfAbsent(group, g -> new HashSet<>()).add(uin);
    }

    /** Whether the receiver has blacklisted the sender through the app server. */
    private static boolean blocked(long receiver, long sender) {
        synchronized (Me.blacklists) {
            Set<Integer> blocked = Me.blacklists.get((int) receiver);
            return blocked != null && blocked.contains((int) sender);
        }
    }

    private static void daemon(Runnable body) {
        Thread thread = new Thread(body, "im-relay");
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        try {
            while (true) {
                Session session = new Session(socket.accept());
                daemon(session::run);
            }
        } catch (IOException e) {
            // the relay is gone with its process
        }
    }

    private void ping() {
        while (true) {
            try {
                Thread.sleep(PING_MS);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                for (Session session : online.values()) {
                    session.send("PING");
                }
            }
        }
    }

    /** Hands an event line to uin now, or keeps it (as OFF) until uin refreshes. */
    private synchronized boolean deliver(long uin, String event, boolean keep) {
        Session session = online.get(uin);
        if (session != null) {
            session.send("MSG " + event);
        } else if (keep) {
            waiting.computeIfAbsent(uin, u -> new ArrayList<>()).add("OFF " + event);
        }
        return session != null || keep;
    }

    private final class Session {
        final Socket link;
        final PrintWriter out;
        long uin;
        String room;

        Session(Socket link) throws IOException {
            this.link = link;
            out = new PrintWriter(new OutputStreamWriter(link.getOutputStream(), StandardCharsets.UTF_8), true);
        }

        synchronized void send(String line) {
            out.print(line + "\n");
            out.flush();
        }

        void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] f = line.split(" ", 2);
                    String[] a = f.length > 1 ? f[1].split(" ", f[1].startsWith("SEND ") ? 5 : f[1].startsWith("ROOMSEND ") ? 2 : 3)
                            : new String[] {""};
                    String answer = handle(a);
                    send("OK " + f[0] + " " + answer);
                    if ("LOGOUT".equals(a[0])) {
                        break;
                    }
                }
            } catch (IOException | RuntimeException e) {
                // a dropped link or a malformed line ends the session
            } finally {
                leave();
            }
        }

        /** Runs one request; answers "<errCode> <uuid or ->". */
        String handle(String[] a) {
            synchronized (ImRelay.this) {
                switch (a[0]) {
                    case "LOGIN":
                        long who = Long.parseLong(a[1]);
                        if (who <= 0) {
                            return INVALIDARG + " -";
                        }
                        Session old = online.put(who, this);
                        if (old != null && old != this) {
                            old.send("CONFLICT " + link.getInetAddress().getHostAddress() + " 1");
                            old.uin = 0;
                            old.close();
                        }
                        uin = who;
                        return OK + " -";
                    case "LOGOUT":
                        return OK + " -";
                    case "REFRESH":
                        if (uin == 0) {
                            return OFFLINE + " -";
                        }
                        List<String> kept = waiting.remove(uin);
                        if (kept != null) {
                            kept.forEach(this::send);
                            send("OFFEND");
                        }
                        return OK + " -";
                    case "SEND":
                        if (uin == 0) {
                            return OFFLINE + " -";
                        }
                        long to = Long.parseLong(a[1]);
                        String uuid = UUID.randomUUID().toString();
                        String time = " " + System.currentTimeMillis() / 1000 + " " + uuid + " " + a[4];
                        boolean keep = "1".equals(a[3]);
                        if ("1".equals(a[2])) {
                            join(to, uin);
                            Set<Long> members = new HashSet<>(groups.get(to));
                            synchronized (Guilds.guilds) {
                                Guilds.Guild guild = Guilds.guilds.get((int) to);
                                if (guild != null) {
                                    guild.members.forEach(m -> members.add((long) m));
                                }
                            }
                            for (long member : members) {
                                if (member != uin) {
                                    deliver(member, uin + " " + to + time, keep);
                                }
                            }
                        } else if (blocked(to, uin)) {
                            return FILTERED + " -";
                        } else if (!deliver(to, "0 " + uin + time, keep)) {
                            return OFFLINE + " -";
                        }
                        return OK + " " + uuid;
                    case "JOIN":
                        room = a[1] + "/" + a[2];
                        return OK + " -";
                    case "EXIT":
                        room = null;
                        return OK + " -";
                    case "ROOMSEND":
                        if (room == null) {
                            return INVALIDARG + " -";
                        }
                        String event = "ROOM " + uin + " " + room.substring(room.indexOf('/') + 1) + " "
                                + System.currentTimeMillis() / 1000 + " " + UUID.randomUUID() + " " + a[1];
                        for (Session other : online.values()) {
                            if (other != this && room.equals(other.room)) {
                                other.send(event);
                            }
                        }
                        return OK + " -";
                    default:
                        return INVALIDARG + " -";
                }
            }
        }

        void leave() {
            synchronized (ImRelay.this) {
                if (uin != 0 && online.get(uin) == this) {
                    online.remove(uin);
                }
            }
            close();
        }

        void close() {
            try {
                link.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
