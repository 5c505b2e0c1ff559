/* Stand-in for the app server's live endpoints (/boyoIM/live/...): live categories, bokers and
 * their rooms, banners, activities (reservations, boker sign-in), live game types, boker search
 * and storage, follows, gifts (paid from the user's score, raising the boker's value and the fans
 * rankings), related rooms and reports. Everything lives in memory; a boker's id is its user id
 * when the boker is also an account. Refusals answer result "2" with errMsg. Streams are
 * rtmp:// addresses on loopback that nothing serves (the player is a stand-in). */
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Live {

    /** One boker and the room it broadcasts in. */
    public static class Boker {
        public int id;
        public String name;
        public String title;
        public int category;
        public int gameType;
        /** 1 male, 0 female. */
        public int sex;
        /** 1 plays games, 2 talks (the cover's icon). */
        public int bokerType;
        public boolean live;
        public int watchers;
        public int value;
        /** Hours online. */
        public int onlineTime;
        public int maxOnline;
        public int guildIndex = -1;
        public String age;
        public int height;
        public String measurement;
        public final List<Integer> games = new ArrayList<>();
        public final List<String> albums = new ArrayList<>();
        /** User ids that follow this boker. */
        public final Set<Integer> fans = new HashSet<>();
        /** Day (yyyy-MM-dd) -> the value at the end of that day. */
        public final TreeMap<String, Integer> valueByDay = new TreeMap<>();
    }

    /** A gift given in a room. */
    public static class Gift {
        public int userId;
        public int bokerId;
        public int giftId;
        public int count;
        public int cost;
        public LocalDate day;
    }

    /** A report on a boker. */
    public static class Report {
        public int userId;
        public int bokerId;
        public String info;
    }

    /** An activity of the activity list; state 1 coming, 2 on air (actionId is the room), 3 over. */
    public static class Activity {
        public int activityId;
        public String title;
        public String content;
        public long beginTime;
        public int state;
        public int actionId;
        public final Set<Integer> orders = new HashSet<>();
        public final Set<Integer> signIns = new HashSet<>();
    }

    /** Category id -> name (the live tab's typed sections). */
    public static final Map<Integer, String> categories = new LinkedHashMap<>();
    /** Live game type id -> name (the game pager). */
    public static final Map<Integer, String> liveGames = new LinkedHashMap<>();
    public static final Map<Integer, Boker> bokers = new LinkedHashMap<>();
    public static final List<Activity> activities = new ArrayList<>();
    public static final List<Gift> gifts = new ArrayList<>();
    public static final List<Report> reports = new ArrayList<>();
    /** Gift id -> {name, value}; every gift is paid in currency type 1, the user's score. */
    static final Map<Integer, Object[]> giftTypes = new LinkedHashMap<>();

    static final String HOT = "/boyoAPI/game/hotKeyword", FUZZY = "/boyoAPI/game/fuzzyWord";
    private static String base = "";

    static {
        String[] cats = {"Games", "Outdoors", "Music"};
        for (int i = 0; i < cats.length; i++) {
            categories.put(i + 1, cats[i]);
        }
        String[] types = {"Star Fleet", "Events", "Sky Runner", "Dragon Gate", "Iron Legion", "Puzzle Garden",
                "Castle Siege", "Ninja Road", "Ocean Kingdom", "Pixel Farm", "Storm Riders", "Moon Temple", "Tank Arena"};
        for (int i = 0; i < types.length; i++) {
            liveGames.put(i + 1, types[i]);
        }
        String[] names = {"Ada", "Bo", "Cai", "Dong", "Eva", "Fei", "Gu", "Hua", "Ivy", "Jun", "Kai", "Lan",
                "Mei", "Nan", "Ou", "Pei", "Qin", "Rui", "Shu", "Tao", "Uma", "Wen"};
        LocalDate today = LocalDate.now();
        for (int i = 0; i < names.length; i++) {
            Boker b = new Boker();
            b.id = 9001 + i;
            b.name = names[i];
            b.title = names[i] + "'s room";
            b.category = 1 + i % 3;
            b.gameType = i % 13 == 1 ? 3 : 1 + i % 13;
            b.sex = i % 2;
            b.bokerType = b.category == 1 ? 1 : 2;
            b.live = i % 4 != 3;
            b.watchers = b.live ? 50 + (i * 37) % 400 : 0;
            b.value = 100 + (i * 53) % 900;
            b.onlineTime = 10 + (i * 17) % 90;
            b.maxOnline = 200 + (i * 71) % 800;
            b.guildIndex = i % 5 - 1;
            b.age = String.valueOf(19 + i % 8);
            b.height = 158 + i % 20;
            b.measurement = i % 2 == 0 ? "84,60,88" : "";
            b.games.add(101 + i % 20);
            b.games.add(101 + (i + 5) % 20);
            b.albums.add("/live/album/" + b.id + "-1.jpg");
            b.albums.add("/live/album/" + b.id + "-2.jpg");
            for (int d = 6; d >= 0; d--) {
                b.valueByDay.put(today.minusDays(d).toString(), b.value - d * (i % 5 + 1) * 7);
            }
            bokers.put(b.id, b);
        }
        giftTypes.put(1, new Object[] {"Flower", 1});
        giftTypes.put(2, new Object[] {"Candy", 10});
        giftTypes.put(3, new Object[] {"Sports car", 100});
        giftTypes.put(4, new Object[] {"Rocket", 500});
        long now = System.currentTimeMillis() / 1000;
        String[] titles = {"Spring cup", "Night show", "Champion day"};
        for (int i = 0; i < titles.length; i++) {
            Activity a = new Activity();
            a.activityId = 301 + i;
            a.title = titles[i];
            a.content = titles[i] + ": bokers play live for the audience's votes.";
            a.state = 2 - i % 2;
            a.beginTime = now + (a.state == 2 ? -3600 : (i + 1) * 86400L);
            a.actionId = 9001 + i;
            activities.add(a);
        }
    }

    static void register(AppServer server) {
        base = server.base();
        String live = "/boyoIM/live/";
        server.on(live + "getLiveTypeList", p -> {
            List<Map<String, Object>> covers = new ArrayList<>();
            for (Map.Entry<Integer, String> c : categories.entrySet()) {
                covers.add(cover(c.getKey(), c.getValue(), top(bokerList(b -> b.category == c.getKey()), 4)));
            }
            return covers;
        });
        server.on(live + "getLiveTypeHotList", p -> List.of(cover(0, "Hot", top(bokerList(b -> b.live), 4))));
        server.on(live + "getLiveBanner", p -> banners("/live/banner/"));
        server.on(live + "getActivityBannerList", p -> banners("/live/activity/banner/"));
        server.on(live + "getBokerPageList", p -> {
            int type = number(p, "type");
            return page(bokerList(b -> type == 0 || b.category == type), p, "pageNum");
        });
        server.on(live + "getBokerSearchList", p -> {
            String key = p.getOrDefault("key", "").toLowerCase(Locale.ROOT);
            return page(bokerList(b -> matches(b, key)), p, "pageNo");
        });
        server.on(live + "getLiveGameList", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, String> g : liveGames.entrySet()) {
                list.add(gameType(g.getKey(), g.getValue()));
            }
            return list;
        });
        server.on(live + "getBokerListByGameType", p -> {
            int type = number(p, "gameType");
            if (!liveGames.containsKey(type)) {
                throw new AppServer.Failure("2", "No such game");
            }
            Map<String, Object> bean = gameType(type, liveGames.get(type));
            bean.put("liveBokerBeanList", page(bokerList(b -> b.gameType == type), p, "pageNo"));
            return bean;
        });
        server.on(live + "getLiveActivity", p -> {
            List<Map<String, Object>> tiles = new ArrayList<>();
            synchronized (Live.class) {
                for (int type = 1; type <= 3; type++) {
                    Activity a = activities.get(type - 1);
                    Map<String, Object> tile = new LinkedHashMap<>();
                    tile.put("activityType", type);
                    tile.put("activityName", a.title);
                    tile.put("activityImg", "live/activity/" + a.activityId + ".jpg");
                    tile.put("activityActionId", a.actionId);
                    tiles.add(tile);
                }
            }
            return tiles;
        });
        server.on(live + "getActivityDetailList", p -> {
            int userId = number(p, "userId");
            synchronized (Live.class) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Activity a : activities) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("activityId", a.activityId);
                    m.put("activityTitle", a.title);
                    m.put("activityContent", a.content);
                    m.put("activityCreateTime", a.beginTime - 7 * 86400);
                    m.put("activityBeginTime", a.beginTime);
                    m.put("activityClosingOfEntries", a.beginTime - 86400);
                    m.put("bokerSignIn", a.signIns.contains(userId));
                    m.put("userOrder", a.orders.contains(userId));
                    m.put("activityState", a.state);
                    m.put("actionId", a.actionId);
                    list.add(m);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("boker", bokers.containsKey(userId));
                data.put("bokerId", bokers.containsKey(userId) ? userId : 0);
                data.put("liveActivityDetailBean2", list);
                return data;
            }
        });
        server.on(live + "userOrderActivity", p -> {
            int userId = user(p);
            synchronized (Live.class) {
                activity(p).orders.add(userId);
                return true;
            }
        });
        server.on(live + "bokerSignInActivity", p -> {
            int bokerId = number(p, "bokerId");
            synchronized (Live.class) {
                Activity a = activity(p);
                if (!bokers.containsKey(bokerId)) {
                    throw new AppServer.Failure("2", "Only bokers can sign in");
                }
                a.signIns.add(bokerId);
                return true;
            }
        });
        server.on(live + "getBokerStorageFirstList", p -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("liveBokerStorageBeanList", storage(p, false));
            List<Map<String, Object>> cats = new ArrayList<>();
            for (Map.Entry<Integer, String> c : categories.entrySet()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("liveCategoryId", c.getKey());
                m.put("liveCategoryName", c.getValue());
                m.put("liveImgUrl", "live/category/" + c.getKey() + ".png");
                m.put("liveShowNum", bokerList(b -> b.category == c.getKey() && b.live).size());
                cats.add(m);
            }
            data.put("liveCategoryModelList", cats);
            return data;
        });
        server.on(live + "getBokerStorageNextList", p -> storage(p, false));
        server.on(live + "getBokerStorageSearchList", p -> storage(p, true));
        server.on(live + "getBokerInfo", p -> {
            int userId = number(p, "userId");
            synchronized (Live.class) {
                Boker b = boker(p);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("bokerId", b.id);
                info.put("bokerName", b.name);
                info.put("bokerImg", "live/boker/" + b.id + ".jpg");
                info.put("bokerAge", b.age);
                info.put("bokerType", b.bokerType);
                info.put("bokerHeight", b.height);
                info.put("bokerMeasurement", b.measurement);
                info.put("bokerGuildId", b.guildIndex < 0 ? 0 : Games.guilds.get(b.guildIndex).guildId);
                info.put("bokerGuildName", b.guildIndex < 0 ? "" : Games.guilds.get(b.guildIndex).guildName);
                info.put("userIsPresident", false);
                info.put("userGuildId", 0);
                info.put("bokerValue", b.value);
                List<Map<String, Object>> games = new ArrayList<>();
                for (int id : b.games) {
                    Games.Game g = Games.games.get(id);
                    games.add(Map.of("gameId", id, "gameName", g.gameName, "gameIcon", g.gameLogo));
                }
                info.put("livebokerGameBeanList", games);
                List<Map<String, Object>> values = new ArrayList<>();
                for (Map.Entry<String, Integer> v : b.valueByDay.entrySet()) {
                    values.add(Map.of("bokerId", b.id, "bokerCurrencyNumber", v.getValue(), "createTime", v.getKey()));
                }
                info.put("liveBokerValueBeanList", values);
                info.put("liveAlbumBeanList", b.albums.stream().map(a -> Map.of("albumImg", a)).collect(Collectors.toList()));
                return info;
            }
        });
        server.on(live + "getLiveDetail", p -> {
            int userId = number(p, "userId");
            synchronized (Live.class) {
                Boker b = boker(p);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("liveTitle", b.title);
                d.put("liveBokerId", b.id);
                d.put("liveBokerValue", b.value);
                d.put("liveBokerIsAttention", b.fans.contains(userId));
                d.put("liveBokerImg", "live/boker/" + b.id + ".jpg");
                d.put("liveBokerName", b.name);
                d.put("liveBokerFansNumber", b.fans.size());
                d.put("liveBokerGuildId", b.guildIndex < 0 ? 0 : Games.guilds.get(b.guildIndex).guildId);
                d.put("liveBokerGuildName", b.guildIndex < 0 ? "" : Games.guilds.get(b.guildIndex).guildName);
                d.put("liveSrc", src(b));
                d.put("liveIsActiving", activities.stream().anyMatch(a -> a.state == 2 && a.actionId == b.id));
                d.put("livePersonNumber", b.watchers);
                d.put("liveType", 1);
                d.put("liveScreenShot", shot(b));
                d.put("bokerType", b.bokerType);
                return d;
            }
        });
        server.on(live + "attentionBoker", p -> follow(p, true));
        server.on(live + "cancelAttentionBoker", p -> follow(p, false));
        server.on(live + "getMyAttentionList", p -> {
            int userId = user(p);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("liveBokerBeanOpenList", bokerList(b -> b.live && b.fans.contains(userId)));
            data.put("liveBokerBeanClosedList", bokerList(b -> !b.live && b.fans.contains(userId)));
            return data;
        });
        server.on(live + "getLiveAboutList", p -> {
            Boker room = boker(p);
            return top(bokerList(b -> b.live && b != room && b.category == room.category), 6);
        });
        server.on(live + "getLiveGiftBeanList", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, Object[]> g : giftTypes.entrySet()) {
                list.add(Map.of("giftId", g.getKey(), "giftName", g.getValue()[0], "giftImg", "live/gift/" + g.getKey() + ".png",
                        "giftValue", g.getValue()[1], "giftCurrencyTypeId", 1, "giftCurrencyUnit", "points"));
            }
            return list;
        });
        server.on(live + "getliveUserCurrencyBeanList", p -> currency(account(user(p))));
        server.on(live + "giveGiftToBoker", p -> {
            Accounts.User user = account(user(p));
            Object[] type = giftTypes.get(number(p, "giftId"));
            int count = number(p, "giftNum");
            if (type == null || count <= 0) {
                throw new AppServer.Failure("2", "No such gift");
            }
            synchronized (Live.class) {
                Boker b = boker(p);
                int cost = (Integer) type[1] * count;
                Map<String, Object> r = new LinkedHashMap<>();
                synchronized (Accounts.users) {
                    boolean paid = cost <= user.score;
                    if (paid) {
                        user.score -= cost;
                        b.value += cost;
                        b.valueByDay.put(LocalDate.now().toString(), b.value);
                        Gift g = new Gift();
                        g.userId = user.userId;
                        g.bokerId = b.id;
                        g.giftId = number(p, "giftId");
                        g.count = count;
                        g.cost = cost;
                        g.day = LocalDate.now();
                        gifts.add(g);
                    }
                    r.put("success", paid);
                    r.put("msg", paid ? "Gift sent: " + count + " x " + type[0] : "Not enough points, please recharge");
                    r.put("bokerValue", b.value);
                    r.put("liveUserCurrencyBeanList", currency(user));
                }
                return r;
            }
        });
        server.on(live + "getToDayFansRankingList", p -> ranking(p, LocalDate.now()));
        server.on(live + "getThisWeekFansRankingList",
                p -> ranking(p, LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))));
        server.on(live + "getTotalFansRankingList", p -> ranking(p, LocalDate.MIN));
        server.on(live + "reportBoker", p -> {
            Report r = new Report();
            r.userId = user(p);
            r.bokerId = boker(p).id;
            r.info = p.get("info");
            if (r.info == null || r.info.isEmpty() || "null".equals(r.info)) {
                throw new AppServer.Failure("2", "Please choose a reason");
            }
            synchronized (Live.class) {
                reports.add(r);
            }
            return new LinkedHashMap<>();
        });
        // The boker storage search shares the game search's hot and fuzzy words under type 2.
        AppServer.Endpoint hot = server.endpoint(HOT), fuzzy = server.endpoint(FUZZY);
        server.on(HOT, p -> number(p, "type") == 2 || hot == null
                ? bokerList(b -> true).stream().sorted(Comparator.comparingInt(m -> -(Integer) m.get("bokerValue")))
                        .limit(6).map(m -> m.get("bokerName")).collect(Collectors.toList())
                : hot.handle(p));
        server.on(FUZZY, p -> {
            String typed = p.getOrDefault("name", "").toLowerCase(Locale.ROOT);
            return number(p, "type") == 2 || fuzzy == null
                    ? top(bokerList(b -> !typed.isEmpty() && matches(b, typed)).stream().map(m -> m.get("bokerName"))
                            .collect(Collectors.toList()), 10)
                    : fuzzy.handle(p);
        });
    }

    /** Makes the user a boker (of category 1, not on air, a week of zero daily values), as a boker's sign-up would. */
    public static synchronized Boker addBoker(int userId, String name) {
        Boker b = new Boker();
        b.id = userId;
        b.name = name;
        b.title = name + "'s room";
        b.category = 1;
        b.gameType = 1;
        b.bokerType = 1;
        b.age = "20";
        b.measurement = "";
        for (int d = 6; d >= 0; d--) {
            b.valueByDay.put(LocalDate.now().minusDays(d).toString(), 0);
        }
        bokers.put(b.id, b);
        return b;
    }

    /** The user id of the account with this phone. */
    public static int userId(String phone) {
        synchronized (Accounts.users) {
            return Accounts.users.get(phone).userId;
        }
    }

    /** Sets the user's score, the currency gifts are paid in. */
    public static void setScore(int userId, int score) throws AppServer.Failure {
        synchronized (Accounts.users) {
            account(userId).score = score;
        }
    }

    /** The user's score, the currency gifts are paid in. */
    public static int score(int userId) throws AppServer.Failure {
        synchronized (Accounts.users) {
            return account(userId).score;
        }
    }

    private static boolean matches(Boker b, String key) {
        return b.name.toLowerCase(Locale.ROOT).contains(key) || b.title.toLowerCase(Locale.ROOT).contains(key);
    }

    private static String src(Boker b) {
        return b.live ? "rtmp://127.0.0.1/live/boker" + b.id : "";
    }

    private static String shot(Boker b) {
        return base + "/live/shot/" + b.id + ".jpg";
    }

    /** The bokers that pass, as the app reads one (LiveBokerBean, LiveBokerStorageBean): live rooms first, by watchers. */
    private static synchronized List<Map<String, Object>> bokerList(Predicate<Boker> filter) {
        return bokers.values().stream().filter(filter)
                .sorted(Comparator.comparing((Boker b) -> !b.live).thenComparingInt(b -> -b.watchers))
                .map(b -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("bokerId", b.id);
                    m.put("bokerName", b.name);
                    m.put("bokerImg", "live/boker/" + b.id + ".jpg");
                    m.put("bokerLiveTitle", b.title);
                    m.put("bokerType", b.bokerType);
                    m.put("personNumber", b.watchers);
                    m.put("liveSrc", src(b));
                    m.put("liveScreenShot", shot(b));
                    m.put("liveType", 1);
                    m.put("maxOnlinePerson", b.maxOnline);
                    m.put("guildId", b.guildIndex < 0 ? 0 : Games.guilds.get(b.guildIndex).guildId);
                    m.put("guildName", b.guildIndex < 0 ? "" : Games.guilds.get(b.guildIndex).guildName);
                    m.put("bokerValue", b.value);
                    m.put("bokerOnlineTime", b.onlineTime);
                    m.put("fansNumber", b.fans.size());
                    m.put("sex", b.sex);
                    m.put("category", b.category);
                    return m;
                }).collect(Collectors.toList());
    }

    /** Storage rows: sort 1 by value, 2 by time online, 3 by watchers at most; a search also filters by key, category ("type") and sex (-1 any). */
    private static List<Map<String, Object>> storage(Map<String, String> p, boolean search) {
        String key = search ? p.getOrDefault("key", "").toLowerCase(Locale.ROOT) : "";
        int type = search ? number(p, "type") : -1;
        int sex = search ? number(p, "sex") : -1;
        String[] sorts = {"bokerValue", "bokerOnlineTime", "maxOnlinePerson"};
        String by = sorts[Math.max(0, Math.min(2, number(p, "sort") - 1))];
        List<Map<String, Object>> rows = bokerList(b -> matches(b, key) && (type < 0 || b.category == type) && (sex < 0 || b.sex == sex));
        rows.sort(Comparator.comparingInt(m -> -(Integer) m.get(by)));
        return page(rows, p, "pageNo");
    }

    private static Map<String, Object> cover(int id, String name, List<Map<String, Object>> rooms) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("liveCategoryId", id);
        c.put("liveCategoryName", name);
        c.put("liveImgUrl", "live/category/" + id + ".png");
        c.put("liveShowNum", String.valueOf(rooms.size()));
        c.put("liveBokerBeanList", rooms);
        return c;
    }

    private static Map<String, Object> gameType(int id, String name) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("liveGameId", id);
        g.put("liveGameName", name);
        g.put("liveGameImg", "live/game/" + id + ".png");
        g.put("liveGameInfo", name + " live");
        return g;
    }

    private static List<Map<String, Object>> banners(String path) {
        List<Map<String, Object>> ads = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            ads.add(Map.of("adActionUrl", path + i + ".jpg", "adActionTargetType", 0, "adActionTargetId", 0));
        }
        return ads;
    }

    private static List<Map<String, Object>> currency(Accounts.User user) {
        synchronized (Accounts.users) {
            return List.of(Map.of("currencyType", 1, "currencyNumber", user.score));
        }
    }

    private static Map<String, Object> follow(Map<String, String> p, boolean on) throws AppServer.Failure {
        int userId = user(p);
        synchronized (Live.class) {
            Boker b = boker(p);
            if (on) {
                b.fans.add(userId);
            } else {
                b.fans.remove(userId);
            }
            return Map.of("success", true, "fansNumber", b.fans.size());
        }
    }

    /** Users by what they gave the boker since the day, most first. */
    private static List<Map<String, Object>> ranking(Map<String, String> p, LocalDate since) throws AppServer.Failure {
        Map<Integer, Integer> given = new LinkedHashMap<>();
        synchronized (Live.class) {
            int bokerId = boker(p).id;
            for (Gift g : gifts) {
                if (g.bokerId == bokerId && !g.day.isBefore(since)) {
                    given.merge(g.userId, g.cost, Integer::sum);
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (Accounts.users) {
            for (Accounts.User u : Accounts.users.values()) {
                if (given.containsKey(u.userId)) {
                    list.add(Map.of("userName", u.nickName, "userImg", "", "userFanValue", given.get(u.userId)));
                }
            }
        }
        list.sort(Comparator.comparingInt(m -> -(Integer) m.get("userFanValue")));
        return list;
    }

    private static Activity activity(Map<String, String> p) throws AppServer.Failure {
        int id = number(p, "activityId");
        for (Activity a : activities) {
            if (a.activityId == id) {
                return a;
            }
        }
        throw new AppServer.Failure("2", "No such activity");
    }

    private static synchronized Boker boker(Map<String, String> p) throws AppServer.Failure {
        Boker b = bokers.get(number(p, "bokerId"));
        if (b == null) {
            throw new AppServer.Failure("2", "No such boker");
        }
        return b;
    }

    /** The user id of the request, which must be an account. */
    private static int user(Map<String, String> p) throws AppServer.Failure {
        return account(number(p, "userId")).userId;
    }

    private static Accounts.User account(int userId) throws AppServer.Failure {
        synchronized (Accounts.users) {
            for (Accounts.User u : Accounts.users.values()) {
                if (u.userId == userId) {
                    return u;
                }
            }
        }
        throw new AppServer.Failure("2", "Please log in");
    }

    private static int number(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static <T> List<T> top(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    /** Page pageNo (from 0) of pageCount rows (15 when absent). */
    private static <T> List<T> page(List<T> list, Map<String, String> p, String pageKey) {
        int count = number(p, "pageCount") > 0 ? number(p, "pageCount") : 15;
        int from = Math.max(0, number(p, pageKey)) * count;
        return from >= list.size() ? new ArrayList<>() : top(list.subList(from, list.size()), count);
    }
}
