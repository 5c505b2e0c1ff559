/* Stand-in for the app server's "me" endpoints: profile updates and avatar uploads (kept, and
 * merged into later login replies), password and phone changes (Accounts' users, so later
 * logins see them), friends (Guilds.friends), saved points and the nearby users computed from
 * them, blacklists, muted chats, task games with their tasks, collected rewards and cash records,
 * guild gifts whose codes are handed out once, and the game shop with its exchange. Everything
 * is in memory, seeded at start; refusals answer result "2". */
package stubserver;

import static stubserver.Accounts.me;
import static stubserver.Accounts.user;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves each endpoint through a handler that register attaches to the given AppServer, and every
 * handler reads and changes the static maps and lists, locking on the collection it touches. Users
 * go out through bean, which merges the account with its profile map, created with default fields
 * on first access, and with the viewer's friend and blacklist flags; page then cuts each list by
 * the page number and pageSize parameters. Task rewards follow a fixed order: finishTask records a
 * task, collected marks it, and only marked tasks are counted by cashedList. Shop exchanges take
 * their price from the profile's wealth, which starts at 100 for every new profile.
 */
public class Me {

    /** A guild gift of a game: its codes, each handed out once, and who took which. */
    public static class Gift {
        int gameId;
        String giftType;
        String giftName;
        String typeDesc;
        final Deque<String> codes = new ArrayDeque<>();
        final Map<Integer, String> taken = new LinkedHashMap<>();
        final Map<Integer, Long> takenAt = new LinkedHashMap<>();
    }

    /** User id -> profile fields Accounts.User lacks (avatar, signature, sex, birthday, ...). */
    public static final Map<Integer, Map<String, Object>> profiles = new LinkedHashMap<>();
    /** User id -> saved point {latitude, longitude, unix seconds}. */
    public static final Map<Integer, double[]> points = new LinkedHashMap<>();
    /** User id -> ids of the users they blocked. */
    public static final Map<Integer, Set<Integer>> blacklists = new LinkedHashMap<>();
    /** User id -> muted chats as "chatWith:isGroup". */
    public static final Map<Integer, Set<String>> muted = new LinkedHashMap<>();
    /** Game id -> task reward rule {day1, day2, day3, month}: the task games. */
    public static final Map<Integer, int[]> rules = new LinkedHashMap<>();
    /** Task id -> task {id, userId, gameId, index, isCollected, collectedAt}. */
    public static final Map<Integer, int[]> tasks = new LinkedHashMap<>();
    public static final List<Gift> gifts = new ArrayList<>();
    /** Shop id (gsid) -> {game id, price}. */
    public static final Map<Integer, int[]> shop = new LinkedHashMap<>();
    /** Every shop exchange: {userId, gsid, num}. */
    public static final List<int[]> exchanges = new ArrayList<>();

    private static final Gson gson = new Gson();
    private static int nextTaskId = 1;

    static {
        // a few guild members saved points near Beijing (the location stand-in's default)
        double[][] near = {{39.9069, 116.4074}, {39.9180, 116.4074}, {39.9542, 116.4074}};
        int i = 0;
        for (int id : Guilds.members.keySet()) {
            if (i < near.length) {
                points.put(id, new double[]{near[i][0], near[i][1], 1_700_000_000L + i * 60});
            }
            i++;
        }
        rules.put(101, new int[]{5, 10, 15, 30});
        rules.put(102, new int[]{2, 4, 6, 20});
        addGift(101, "1", "Starter pack", "500 gold and a mount", "SF-START-1", "SF-START-2");
        addGift(101, "2", "VIP pack", "A rare skin", "SF-VIP-1");
        addGift(102, "1", "Runner pack", "Double speed for a day", "SR-RUN-1", "SR-RUN-2");
        shop.put(1, new int[]{101, 10});
        shop.put(2, new int[]{103, 30});
    }

    static void register(AppServer server) {
        AppServer.Endpoint login = server.endpoint("/boyoAPI/user/login");
        server.on("/boyoAPI/user/login", p -> bean((Accounts.User) login.handle(p)));
        server.on("/boyoAPI/user/updateUser", p -> {
            Accounts.User me = me();
            Map<String, Object> extra = profile(me.userId);
            synchronized (profiles) {
                if (p.containsKey("userNickName")) {
                    me.nickName = p.get("userNickName");
                }
                copy(p, "userAutograph", extra, "signature");
                copy(p, "userCity", extra, "city");
                if (p.containsKey("userSex")) {
                    extra.put("sex", "1".equals(p.get("userSex")) ? "男" : "女");
                }
                if (p.containsKey("userHeight")) {
                    extra.put("height", number(p, "userHeight", 0));
                }
                if (p.containsKey("measurement")) {
                    extra.put("measurement", Arrays.asList(p.get("measurement").split(",")));
                }
                if (p.containsKey("userBirthday")) {
                    LocalDate day = LocalDate.parse(p.get("userBirthday"));
                    extra.put("birthday", String.valueOf(day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
                    extra.put("birthYear", String.valueOf(day.getYear()));
                }
            }
            return bean(me);
        });
        server.on("/boyoAPI/user/updateAvatar", p -> {
            Accounts.User me = me();
            String url = server.base() + require(p, "file");
            profile(me.userId).put("avatar", url);
            return url;
        });
        server.on("/boyoAPI/user/reset", p -> {
            Accounts.User me = me();
            if (!me.password.equals(p.get("oldPassword"))) {
                throw new AppServer.Failure("2", "The old password is wrong");
            }
            me.password = require(p, "password");
            return null;
        });
        server.on("/boyoAPI/user/updatePhone", p -> {
            Accounts.User me = me();
            String phone = require(p, "phone");
            synchronized (Accounts.smsCodes) {
                if (!require(p, "oldCode").equals(Accounts.smsCodes.get(me.phone))
                        || !require(p, "code").equals(Accounts.smsCodes.get(phone))) {
                    throw new AppServer.Failure("2", "Wrong SMS code");
                }
                Accounts.smsCodes.remove(me.phone);
                Accounts.smsCodes.remove(phone);
            }
            synchronized (Accounts.users) {
                if (Accounts.users.containsKey(phone)) {
                    throw new AppServer.Failure("2", "This phone number is already registered");
                }
                Accounts.users.remove(me.phone);
                me.phone = me.userName = phone;
                Accounts.users.put(phone, me);
            }
            return AppServer.said("Your new phone number is " + phone, null);
        });
        server.on("/boyoAPI/user/myFriendList", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (Guilds.friends) {
                for (int id : Guilds.friends.getOrDefault(me().userId, new HashSet<>())) {
                    Accounts.User u = user(id);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("friendId", u.userId);
                    row.put("friendName", u.nickName);
                    row.put("friendSex", "女".equals(profile(u.userId).get("sex")) ? 0 : 1);
                    row.put("friendAutograph", profile(u.userId).get("signature"));
                    row.put("friendAvatar", profile(u.userId).get("avatar"));
                    String born = (String) profile(u.userId).get("birthYear");
                    row.put("friendYear", born.isEmpty() ? "" : String.valueOf(LocalDate.now().getYear() - Integer.parseInt(born)));
                    row.put("isGuild", false);
                    list.add(row);
                }
            }
            return page(list, p, "pageNo", 15);
        });
        server.on("/boyoAPI/user/savePoint", p -> {
            synchronized (points) {
                points.put(me().userId, new double[]{Double.parseDouble(require(p, "latitude")),
                        Double.parseDouble(require(p, "longitude")), System.currentTimeMillis() / 1000});
            }
            return null;
        });
        server.on("/boyoAPI/user/nearbyUser", p -> {
            int myId = me().userId;
            List<JsonObject> list = new ArrayList<>();
            synchronized (points) {
                double[] mine = points.get(myId);
                if (mine == null) {
                    throw new AppServer.Failure("2", "Turn on location to see people nearby");
                }
                for (Map.Entry<Integer, double[]> e : points.entrySet()) {
                    if (e.getKey() != myId) {
                        JsonObject row = bean(user(e.getKey()), myId);
                        row.addProperty("userDistance", Math.round(distance(mine, e.getValue())));
                        row.addProperty("activeTime", String.valueOf((long) e.getValue()[2]));
                        list.add(row);
                    }
                }
            }
            list.sort((a, b) -> a.get("userDistance").getAsInt() - b.get("userDistance").getAsInt());
            return page(list, p, "pageNo", 15);
        });
        server.on("/boyoIM/im/onAddBlackList", p -> {
            synchronized (blacklists) {
                blacklists.computeIfAbsent(me().userId, k -> new LinkedHashSet<>()).add(user(number(p, "bannedUserId", 0)).userId);
            }
            return null;
        });
        server.on("/boyoIM/im/onDelBlackList", p -> {
            synchronized (blacklists) {
                if (!blacklists.getOrDefault(me().userId, new HashSet<>()).remove(number(p, "bannedUserId", 0))) {
                    throw new AppServer.Failure("2", "Not in your blacklist");
                }
            }
            return null;
        });
        server.on("/boyoIM/im/getBlackList", p -> {
            List<JsonObject> list = new ArrayList<>();
            synchronized (blacklists) {
                int owner = number(p, "userId", 0);
                for (int id : blacklists.getOrDefault(owner, new HashSet<>())) {
                    list.add(bean(user(id), owner));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("users", page(list, p, "pageNo", 15));
            return data;
        });
        server.on("/boyoIM/im/switchSilent", p -> {
            String chat = number(p, "bannedUserId", 0) + ":" + number(p, "isGroup", 0);
            synchronized (muted) {
                Set<String> mine = muted.computeIfAbsent(me().userId, k -> new LinkedHashSet<>());
                if ("1".equals(p.get("type")) ? !mine.add(chat) : !mine.remove(chat)) {
                    throw new AppServer.Failure("2", "Nothing to change");
                }
            }
            return null;
        });
        server.on("/boyoIM/im/silentList", p -> {
            int myId = me().userId;
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (muted) {
                for (String chat : muted.getOrDefault(myId, new HashSet<>())) {
                    String[] parts = chat.split(":");
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("userId", myId);
                    row.put("chatWith", Integer.parseInt(parts[0]));
                    row.put("isGroup", Integer.parseInt(parts[1]));
                    list.add(row);
                }
            }
            return page(list, p, "pageNo", 30);
        });
        server.on("/boyoIM/game/taskGameList", p -> {
            List<JsonObject> list = new ArrayList<>();
            for (int id : rules.keySet()) {
                JsonObject game = gson.toJsonTree(Games.games.get(id)).getAsJsonObject();
                game.addProperty("id", id);
                list.add(game);
            }
            return page(list, p, "pageNo", 10);
        });
        server.on("/boyoIM/game/getActivationList", p -> {
            int gameId = number(p, "gameId", 0);
            int[] rule = rules.get(gameId);
            if (rule == null) {
                throw new AppServer.Failure("3", "This game has no tasks");
            }
            int myId = me().userId;
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (tasks) {
                for (int[] t : tasks.values()) {
                    if (t[1] == myId && t[2] == gameId) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", t[0]);
                        row.put("userId", t[1]);
                        row.put("gameId", t[2]);
                        row.put("isCollected", t[4]);
                        list.add(row);
                    }
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", gameId);
            r.put("day1", rule[0]);
            r.put("day2", rule[1]);
            r.put("day3", rule[2]);
            r.put("moth1", rule[3]);
            r.put("productName", Games.games.get(gameId).gameName);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            data.put("rule", r);
            return data;
        });
        server.on("/boyoIM/game/collected", p -> {
            int myId = me().userId;
            synchronized (tasks) {
                int[] t = tasks.get(number(p, "actid", 0));
                if (t == null || t[1] != myId) {
                    throw new AppServer.Failure("2", "No such task");
                }
                if (t[4] == 1) {
                    throw new AppServer.Failure("2", "This reward was already collected");
                }
                t[4] = 1;
                t[5] = (int) (System.currentTimeMillis() / 1000);
            }
            return null;
        });
        server.on("/boyoIM/pay/cashedList", p -> {
            int myId = me().userId;
            Map<Integer, Map<String, Object>> games = new LinkedHashMap<>();
            int total = 0;
            synchronized (tasks) {
                for (int[] t : tasks.values()) {
                    if (t[1] != myId || t[4] != 1) {
                        continue;
                    }
                    int coin = rules.get(t[2])[t[3]];
                    Map<String, Object> game = games.computeIfAbsent(t[2], id -> {
                        Map<String, Object> g = new LinkedHashMap<>();
                        g.put("gameId", id);
                        g.put("gameName", Games.games.get(id).gameName);
                        g.put("total", 0);
                        g.put("list", new ArrayList<Map<String, Object>>());
                        return g;
                    });
                    Map<String, Object> record = new LinkedHashMap<>();
                    record.put("id", t[0]);
                    record.put("payGameId", t[2]);
                    record.put("userId", myId);
                    record.put("actId", t[0]);
                    record.put("coin", coin);
                    record.put("createTime", String.valueOf(t[5]));
                    ((List<Map<String, Object>>) game.get("list")).add(record);
                    game.put("total", (int) game.get("total") + coin);
                    total += coin;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", total);
            data.put("list", new ArrayList<>(games.values()));
            return data;
        });
        server.on("/boyoAPI/gift/getGuildGiftList", p -> {
            int guildId = number(p, "guildId", 0);
            Map<Integer, Map<String, Object>> list = new LinkedHashMap<>();
            synchronized (gifts) {
                for (Gift g : gifts) {
                    Games.Game game = Games.games.get(g.gameId);
                    if (game.guilds.stream().anyMatch(s -> s.guildId == guildId)) {
                        Map<String, Object> row = list.computeIfAbsent(g.gameId, id -> new LinkedHashMap<>());
                        row.put("gameId", String.valueOf(g.gameId));
                        row.put("gameName", game.gameName);
                        row.put("gameLogo", game.gameLogo);
                        row.put("typeNum", String.valueOf(Integer.parseInt((String) row.getOrDefault("typeNum", "0")) + 1));
                    }
                }
            }
            return new ArrayList<>(list.values());
        });
        server.on("/boyoAPI/gift/getGameGift", p -> {
            int userId = number(p, "userId", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (gifts) {
                for (Gift g : gifts) {
                    if (g.gameId == number(p, "gameId", 0)) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("giftName", g.giftName);
                        row.put("giftType", g.giftType);
                        row.put("typeDesc", g.typeDesc);
                        row.put("status", g.taken.containsKey(userId) ? 1 : 0);
                        list.add(row);
                    }
                }
            }
            return list;
        });
        server.on("/boyoAPI/gift/getGuildGift", p -> {
            int userId = me().userId;
            synchronized (gifts) {
                for (Gift g : gifts) {
                    if (g.gameId == number(p, "gameId", 0) && g.giftType.equals(p.get("giftType"))) {
                        if (g.taken.containsKey(userId)) {
                            throw new AppServer.Failure("2", "You already have this gift: " + g.taken.get(userId));
                        }
                        if (g.codes.isEmpty()) {
                            throw new AppServer.Failure("2", "All codes of this gift are taken");
                        }
                        g.taken.put(userId, g.codes.poll());
                        g.takenAt.put(userId, System.currentTimeMillis() / 1000);
                        return g.taken.get(userId);
                    }
                }
            }
            throw new AppServer.Failure("2", "No such gift");
        });
        server.on("/boyoAPI/gift/getGiftList", p -> {
            int userId = number(p, "userId", 0);
            boolean mine = "1".equals(p.get("status"));
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (gifts) {
                for (Gift g : gifts) {
                    if (mine == g.taken.containsKey(userId) && (mine || !g.codes.isEmpty())) {
                        Games.Game game = Games.games.get(g.gameId);
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("gameId", String.valueOf(g.gameId));
                        row.put("gameName", game.gameName);
                        row.put("gameLogo", game.gameLogo);
                        row.put("giftName", g.giftName);
                        row.put("giftType", g.giftType);
                        row.put("giftDesc", mine ? g.typeDesc + " (" + g.taken.get(userId) + ")" : g.typeDesc);
                        row.put("giftStatus", "1");
                        // printed as it comes (My gifts): the day the code was taken
                        row.put("createTime", mine ? java.time.Instant.ofEpochSecond(g.takenAt.get(userId))
                                .atZone(ZoneId.systemDefault()).toLocalDate().toString() : "");
                        row.put("expireTime", "");
                        list.add(row);
                    }
                }
            }
            return page(list, p, "page", 15);
        });
        server.on("/boyoIM/gameec/getgamesupplierlist", p -> {
            Map<String, Object> extra = profile(me().userId);
            int money = (int) extra.get("wealth");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, int[]> e : shop.entrySet()) {
                Games.Game game = Games.games.get(e.getValue()[0]);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("gsid", e.getKey());
                row.put("gamename", game.gameName);
                row.put("img", game.gameLogo);
                row.put("introduce", game.gameDescription + " " + e.getValue()[1] + " per item");
                List<Map<String, Object>> amounts = new ArrayList<>();
                for (int num : new int[]{1, 5, 10}) {
                    Map<String, Object> amount = new LinkedHashMap<>();
                    amount.put("num", String.valueOf(num));
                    amount.put("canCheck", num * e.getValue()[1] <= money);
                    amounts.add(amount);
                }
                row.put("scodes", amounts);
                list.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("size", String.valueOf(list.size()));
            data.put("gslist", page(list, p, "page", number(p, "shownum", 10)));
            data.put("usermoney", String.valueOf(money));
            return data;
        });
        server.on("/boyoIM/gameec/exchange", p -> {
            Accounts.User me = me();
            int[] item = shop.get(number(p, "gsid", 0));
            int num = number(p, "num", 0);
            if (item == null || num <= 0) {
                throw new AppServer.Failure("2", "No such item");
            }
            synchronized (profiles) {
                Map<String, Object> extra = profile(me.userId);
                int money = (int) extra.get("wealth");
                if (num * item[1] > money) {
                    throw new AppServer.Failure("2", "Not enough coins");
                }
                extra.put("wealth", money - num * item[1]);
                exchanges.add(new int[]{me.userId, number(p, "gsid", 0), num});
            }
            return null;
        });
    }

    /** Puts the account in the guild, as if it had joined it earlier. */
    public static void joinGuild(String phone, int guildId) {
        synchronized (Guilds.guilds) {
            Accounts.User u = Accounts.users.get(phone);
            u.guildId = guildId;
            Guilds.guilds.get(guildId).members.add(u.userId);
        }
    }

    /** The user finished the next task (day 1, 2, 3, then the month) of a task game. */
    public static void finishTask(int userId, int gameId) {
        synchronized (tasks) {
            int index = (int) tasks.values().stream().filter(t -> t[1] == userId && t[2] == gameId).count();
            int id = nextTaskId++;
            tasks.put(id, new int[]{id, userId, gameId, Math.min(index, 3), 0, 0});
        }
    }

    private static void addGift(int gameId, String type, String name, String desc, String... codes) {
        Gift g = new Gift();
        g.gameId = gameId;
        g.giftType = type;
        g.giftName = name;
        g.typeDesc = desc;
        g.codes.addAll(Arrays.asList(codes));
        gifts.add(g);
    }

    /** The profile fields of a user beyond Accounts.User, with defaults for new users. */
    static Map<String, Object> profile(int userId) {
        synchronized (profiles) {
            return profiles.computeIfAbsent(userId, id -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("sex", id % 2 == 0 ? "女" : "男");
                m.put("signature", "");
                m.put("avatar", "");
                m.put("grade", 1);
                m.put("wealth", 100);
                m.put("gold", 0);
                m.put("flowerCount", 0);
                m.put("height", 0);
                m.put("measurement", new ArrayList<String>());
                m.put("birthYear", "");
                m.put("qrCode", "ggame://user/" + id);
                return m;
            });
        }
    }

    /** The user as the app reads it (UserBean), as the user sees itself. */
    static JsonObject bean(Accounts.User u) {
        return bean(u, u.userId);
    }

    /**
     * The user as the viewer sees it (UserBean): the account plus its profile fields, the
     * viewer's friend and blacklist flags, and "" for each text the user has none of (phone and
     * session are the user's own).
     */
    static JsonObject bean(Accounts.User u, int viewer) {
        JsonObject o = gson.toJsonTree(u).getAsJsonObject();
        synchronized (profiles) {
            for (Map.Entry<String, Object> e : profile(u.userId).entrySet()) {
                o.add(e.getKey(), gson.toJsonTree(e.getValue()));
            }
        }
        if (u.userId != viewer) {
            o.remove("phone");
            o.remove("session");
        }
        for (String text : USER_TEXTS) {
            if (!o.has(text)) {
                o.addProperty(text, "");
            }
        }
        o.addProperty("userDistance", 0);
        synchronized (Guilds.friends) {
            o.addProperty("friend", Guilds.friends.getOrDefault(viewer, new HashSet<>()).contains(u.userId));
        }
        synchronized (blacklists) {
            o.addProperty("blackState", blacklists.getOrDefault(viewer, new HashSet<>()).contains(u.userId) ? "1" : "0");
        }
        return o;
    }

    /** UserBean's text fields. */
    private static final String[] USER_TEXTS = {"userName", "phone", "nickName", "summary", "signature", "avatar",
            "sex", "birthday", "birthYear", "province", "city", "email", "session", "token", "activeTime", "qrCode"};

    private static void copy(Map<String, String> p, String key, Map<String, Object> into, String field) {
        if (p.containsKey(key)) {
            into.put(field, p.get(key));
        }
    }

    private static double distance(double[] a, double[] b) {
        double r = 6371000, dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    private static <T> List<T> page(List<T> list, Map<String, String> p, String key, int fallbackSize) {
        int size = Math.max(1, number(p, "pageSize", fallbackSize));
        int from = (Math.max(1, number(p, key, 1)) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static int number(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String require(Map<String, String> p, String key) throws AppServer.Failure {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new AppServer.Failure("2", "Missing " + key);
        }
        return value;
    }
}
