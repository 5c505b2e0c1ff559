/* Stand-in for the app server's game endpoints (games tab, game list/search, game detail with
 * grades and comments, related games, guilds signed to a game, hot words and suggestions). The
 * catalogue is this server's own in-memory data, seeded at start; every reply is computed from
 * it and the request (sorting, category/name filters, paging), and posting a comment or a score
 * changes it. Refusals answer result "2" (the app reads "1" as "log in again"). */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Games {

    /** One game, as the app reads it (Gson into GameBean). */
    public static class Game {
        public int gameId;
        public int gameCid;
        public String gameName;
        public String gameLogo;
        public String gameUrl;
        public String gameCagegoryName;
        public String gameDescription;
        public List<String> gamePoster = new ArrayList<>();
        public String gameCompany;
        public String gameDeveloperName;
        public float gameSize;
        public int gameDownCnt;
        public int gameSignCnt;
        public int gameIsRecommend;
        public long gameUpdateTime;
        public long createTime;
        public transient int love;
        public transient int hate;
        public transient final List<Comment> comments = new ArrayList<>();
        public transient final List<Guild> guilds = new ArrayList<>();
    }

    /** A comment on a game (GameCommentBean); createTime in Unix seconds. */
    public static class Comment {
        public int id;
        public String userId;
        public String nickName;
        public String content;
        public String createTime;
        public String userImage;
    }

    /** A guild signed to a game (GuildBean); createTime in milliseconds, signTime in Unix seconds. */
    public static class Guild {
        public int guildId;
        public String guildName;
        public String guildLogoUrl;
        public String createTime;
        public String signTime;
        public int guildPeopleCount;
    }

    /** Category id -> name. */
    public static final Map<String, String> categories = new LinkedHashMap<>();
    /** Game id -> game. */
    public static final Map<Integer, Game> games = new LinkedHashMap<>();
    /** Every guild that has signed to some game. */
    public static final List<Guild> guilds = new ArrayList<>();

    private static int nextCommentId = 1;

    static {
        categories.put("1", "Role play");
        categories.put("2", "Action");
        categories.put("3", "Strategy");
        categories.put("4", "Casual");
        String[] names = {"Star Fleet", "Sky Runner", "Dragon Gate", "Iron Legion", "Puzzle Garden",
                "Castle Siege", "Ninja Road", "Ocean Kingdom", "Pixel Farm", "Storm Riders",
                "Moon Temple", "Tank Arena", "Jewel Match", "Shadow Blade", "Empire Lords",
                "Candy Street", "Frost Knight", "Rocket Race", "Magic Tower", "Desert Wars"};
        String[] companies = {"Northwind Games", "Blue Pine Studio", "Lantern Soft"};
        long day = 24 * 3600;
        long start = 1_600_000_000L;
        for (int i = 0; i < names.length; i++) {
            Game g = new Game();
            g.gameId = 101 + i;
            g.gameCid = 1 + i % 4;
            g.gameName = names[i];
            g.gameCagegoryName = categories.get(String.valueOf(g.gameCid));
            g.gameLogo = "/game/logo/" + g.gameId + ".png";
            g.gameDescription = names[i] + ": a " + g.gameCagegoryName.toLowerCase(Locale.ROOT) + " game.";
            g.gamePoster.add("/game/poster/" + g.gameId + "-1.jpg");
            g.gameCompany = g.gameDeveloperName = companies[i % 3];
            g.gameSize = 20 + i * 7.5f;
            g.gameDownCnt = (i * 7919) % 20000 + 100;
            g.gameSignCnt = (i * 37) % 50;
            g.gameIsRecommend = i % 5 == 0 ? 1 : 0;
            g.createTime = g.gameUpdateTime = start + i * 3 * day;
            games.put(g.gameId, g);
        }
        String[] guildNames = {"Red Wolves", "Silver Hawks", "Night Owls", "Golden Lions"};
        for (int i = 0; i < guildNames.length; i++) {
            Guild guild = new Guild();
            guild.guildId = 501 + i;
            guild.guildName = guildNames[i];
            guild.guildLogoUrl = "/guild/logo/" + guild.guildId + ".png";
            guild.createTime = String.valueOf((start + (40 + i) * day + (i + 1) * 3600) * 1000);
            guild.signTime = String.valueOf(start + (60 + i) * day);
            guild.guildPeopleCount = 10 + i * 5;
            guilds.add(guild);
        }
        // The first game has three guilds signed, the second one.
        games.get(101).guilds.addAll(guilds.subList(0, 3));
        games.get(102).guilds.add(guilds.get(3));
        Comment first = new Comment();
        first.id = nextCommentId++;
        first.userId = "100000";
        first.nickName = "Old Timer";
        first.content = "Played it for years.";
        first.createTime = String.valueOf(start + 90 * day);
        first.userImage = "/user/avatar/100000.png";
        games.get(106).comments.add(first);
    }

    static void register(AppServer server) {
        for (Game g : games.values()) {
            g.gameUrl = server.base() + "/download/game/" + g.gameId + ".apk";
        }
        server.on("/boyoAPI/common/getAdList", p -> {
            List<Map<String, Object>> ads = new ArrayList<>();
            for (Game g : sorted(g -> g.gameIsRecommend == 1, byDownloads())) {
                Map<String, Object> ad = new LinkedHashMap<>();
                ad.put("adActionUrl", "/ad/" + g.gameId + ".jpg");
                ad.put("adActionTargetType", 0);
                ad.put("adActionTargetId", g.gameId);
                ads.add(ad);
            }
            return ads;
        });
        server.on("/boyoAPI/game/getBestGame", p -> sorted(g -> g.gameIsRecommend == 1, byDownloads()));
        server.on("/boyoAPI/game/getHotGame", p -> top(sorted(g -> true, byDownloads()), 6));
        server.on("/boyoAPI/game/getNewGame", p -> top(sorted(g -> true, byTime()), 4));
        server.on("/boyoAPI/game/getTypedGameList", p -> {
            List<Map<String, Object>> typed = new ArrayList<>();
            for (Map.Entry<String, String> c : categories.entrySet()) {
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("categoryId", c.getKey());
                type.put("categoryName", c.getValue());
                type.put("gameList", top(sorted(g -> String.valueOf(g.gameCid).equals(c.getKey()), byDownloads()), 4));
                typed.add(type);
            }
            return typed;
        });
        server.on("/boyoAPI/game/getCategoryList", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String> c : categories.entrySet()) {
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("categoryId", c.getKey());
                category.put("categoryName", c.getValue());
                list.add(category);
            }
            return list;
        });
        server.on("/boyoAPI/game/getSearchGame", p -> {
            int sort = number(p, "sort", 0);
            List<String> cids = p.get("cids") == null ? null : List.of(p.get("cids").split(","));
            String name = p.get("name") == null ? null : p.get("name").toLowerCase(Locale.ROOT);
            Comparator<Game> order = sort == 1 ? byDownloads()
                    : sort == 2 ? Comparator.comparingInt((Game g) -> -g.gameSignCnt) : byTime();
            return page(sorted(g -> (cids == null || cids.contains(String.valueOf(g.gameCid)))
                    && (name == null || g.gameName.toLowerCase(Locale.ROOT).contains(name)), order), p);
        });
        server.on("/boyoAPI/game/getGameInfo", p -> game(p, "id"));
        server.on("/boyoAPI/game/getGuildListByGame", p -> page(game(p, "id").guilds, p));
        server.on("/boyoAPI/game/getCommentList", p -> {
            Game g = game(p, "id");
            synchronized (g) {
                return page(new ArrayList<>(g.comments), p);
            }
        });
        server.on("/boyoAPI/game/subimtComment", p -> {
            Game g = game(p, "gameId");
            String content = p.get("content");
            if (content == null || content.trim().isEmpty()) {
                throw new AppServer.Failure("2", "Empty comment");
            }
            Accounts.User user = Accounts.loggedIn;
            if (user == null) {
                throw new AppServer.Failure("Please log in");
            }
            Comment c = new Comment();
            c.userId = String.valueOf(user.userId);
            c.nickName = user.nickName;
            c.content = content;
            c.createTime = String.valueOf(System.currentTimeMillis() / 1000);
            c.userImage = "/user/avatar/" + user.userId + ".png";
            synchronized (g) {
                c.id = nextCommentId++;
                g.comments.add(0, c);
            }
            return c;
        });
        server.on("/boyoAPI/game/getEvaluateInfo", p -> grade(game(p, "id")));
        server.on("/boyoAPI/game/subimtScore", p -> {
            Game g = game(p, "gameId");
            int type = number(p, "type", -1);
            if (type != 0 && type != 1) {
                throw new AppServer.Failure("2", "Unknown score type");
            }
            synchronized (g) {
                if (type == 0) {
                    g.love++;
                } else {
                    g.hate++;
                }
            }
            return grade(g);
        });
        server.on("/boyoAPI/game/companyGameList", p -> {
            Game g = game(p, "gameId");
            return page(sorted(o -> o != g && o.gameCompany.equals(g.gameCompany), byDownloads()), p);
        });
        server.on("/boyoAPI/game/similarGameList", p -> {
            Game g = game(p, "gameId");
            return page(sorted(o -> o != g && o.gameCid == g.gameCid, byDownloads()), p);
        });
        // type 0: games, 1: guilds (Guilds' own). Hot words: the most downloaded games / the
        // guilds with the most members; suggestions: the names that hold the typed text.
        server.on("/boyoAPI/game/hotKeyword", p -> number(p, "type", 0) == 1
                ? top(guildNames(Comparator.comparingInt((Guilds.Guild g) -> -g.members.size())), 6)
                : top(sorted(g -> true, byDownloads()).stream().map(g -> g.gameName).collect(Collectors.toList()), 6));
        server.on("/boyoAPI/game/fuzzyWord", p -> {
            String typed = p.getOrDefault("name", "").toLowerCase(Locale.ROOT);
            List<String> names = number(p, "type", 0) == 1
                    ? guildNames(Comparator.comparingInt((Guilds.Guild g) -> g.guildId))
                    : games.values().stream().map(g -> g.gameName).collect(Collectors.toList());
            return top(names.stream().filter(n -> !typed.isEmpty() && n.toLowerCase(Locale.ROOT).contains(typed))
                    .collect(Collectors.toList()), 10);
        });
    }

    private static List<String> guildNames(Comparator<Guilds.Guild> order) {
        synchronized (Guilds.guilds) {
            return Guilds.guilds.values().stream().sorted(order).map(g -> g.guildName).collect(Collectors.toList());
        }
    }

    private static Map<String, Object> grade(Game g) {
        Map<String, Object> grade = new LinkedHashMap<>();
        synchronized (g) {
            grade.put("id", g.gameId);
            grade.put("gameId", g.gameId);
            grade.put("love", g.love);
            grade.put("hate", g.hate);
        }
        return grade;
    }

    private static Comparator<Game> byDownloads() {
        return Comparator.comparingInt((Game g) -> -g.gameDownCnt);
    }

    private static Comparator<Game> byTime() {
        return Comparator.comparingLong((Game g) -> -g.createTime);
    }

    private static List<Game> sorted(Predicate<Game> filter, Comparator<Game> order) {
        return games.values().stream().filter(filter).sorted(order).collect(Collectors.toList());
    }

    private static <T> List<T> top(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    /** The page pageNo (from 1) of pageSize items; an empty list past the end. */
    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int size = Math.max(1, number(p, "pageSize", 15));
        int from = (Math.max(1, number(p, "pageNo", 1)) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : top(list.subList(from, list.size()), size);
    }

    private static Game game(Map<String, String> p, String key) throws AppServer.Failure {
        Game g = games.get(number(p, key, 0));
        if (g == null) {
            throw new AppServer.Failure("2", "No such game");
        }
        return g;
    }

    private static int number(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
