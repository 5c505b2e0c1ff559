/* Stand-in for the app server's guild, circle and friend endpoints: guilds with tags
 * (sort / tag filter / name search / paging), guild info, joining (directly, or result "6" for a
 * guild that takes applications) and leaving, applications, members, the games a guild signed
 * (from Games' catalogue), guild news and events, the guild circle (posts, likes, comments),
 * user profiles (uploads are Chat's IM/im/upload: a post's images are the ids it returned),
 * played games and friends. The guilds Games lists for a game are the same guilds (same ids).
 * The caller is the last user who logged in (Accounts.loggedIn). Refusals answer result "2". */
package stubserver;

import static stubserver.Accounts.me;
import static stubserver.Accounts.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class Guilds {

    /** One guild, as the app reads it (Gson into GuildBean); createTime in milliseconds. */
    public static class Guild {
        int guildId;
        int guildTagId;
        String guildName;
        String guildDescription;
        String guildDeclaration;
        String guildLogoUrl;
        String guildNotice;
        int guildGameCount;
        int guildPeopleCount;
        int guildPresidentId;
        int guildIsJoin;
        String createTime;
        String guildPresident;
        /** Joining needs an application (answered "6"). */
        transient boolean byApplication;
        transient final Set<String> tags = new HashSet<>();
        /** Ids of the members, the president first. */
        public transient final List<Integer> members = new ArrayList<>();
        transient final List<Map<String, Object>> news = new ArrayList<>();
        transient final List<Map<String, Object>> events = new ArrayList<>();
        transient final List<Post> posts = new ArrayList<>();
    }

    /** A circle post (GuildFriendCircleBean); times in milliseconds. */
    public static class Post {
        int circleId;
        int guildId;
        String region;
        Object user;
        String content;
        List<String> imageAry = new ArrayList<>();
        long createTime;
        public List<Map<String, Object>> tightList = new ArrayList<>();
        public List<Map<String, Object>> commentList = new ArrayList<>();
        transient int userId;
    }

    /** Tag id -> name. */
    public static final Map<String, String> tags = new LinkedHashMap<>();
    /** Guild id -> guild. */
    public static final Map<Integer, Guild> guilds = new LinkedHashMap<>();
    /** Users seeded as guild members (they have no login), by id. */
    public static final Map<Integer, Accounts.User> members = new LinkedHashMap<>();
    /** Every application sent: {guildId, userId, content}. */
    public static final List<Map<String, Object>> applications = new ArrayList<>();
    /** User id -> ids of the user's friends. */
    public static final Map<Integer, Set<Integer>> friends = new LinkedHashMap<>();
    /** User id -> ids of the games the user plays. */
    public static final Map<Integer, List<Integer>> played = new LinkedHashMap<>();

    private static int nextId = 1;

    static {
        String[] tagNames = {"Casual", "Competitive", "Friendly", "Veterans"};
        for (int i = 0; i < tagNames.length; i++) {
            tags.put(String.valueOf(i + 1), tagNames[i]);
        }
        // The guilds Games already lists come first (the newest), with their ids, names and times.
        long start = 1_600_000_000L;
        for (int i = 0; i < 20; i++) {
            Guild g = new Guild();
            Games.Guild listed = i < Games.guilds.size() ? Games.guilds.get(i) : null;
            g.guildId = listed != null ? listed.guildId : 501 + i;
            g.guildName = listed != null ? listed.guildName : "Guild " + (char) ('A' + i);
            g.guildLogoUrl = "/guild/logo/" + g.guildId + ".png";
            g.createTime = listed != null ? listed.createTime : String.valueOf((start + (20 + i) * 86400L) * 1000);
            g.guildDescription = g.guildName + " plays together every evening.";
            g.guildDeclaration = "Welcome to " + g.guildName;
            g.guildNotice = "Meeting on Friday";
            g.guildTagId = 1 + i % tags.size();
            g.tags.add(String.valueOf(g.guildTagId));
            g.byApplication = i % 2 == 1;
            // a president and up to two more members, each a seeded user of this guild
            for (int m = 0; m <= i % 3; m++) {
                Accounts.User u = new Accounts.User();
                u.id = u.userId = 200001 + members.size();
                u.nickName = "Member" + (members.size() + 1);
                u.userName = "member" + (members.size() + 1);
                u.guildId = g.guildId;
                members.put(u.userId, u);
                played.put(u.userId, Arrays.asList(101 + members.size() % 19, 102 + members.size() % 19));
                g.members.add(u.userId);
            }
            Accounts.User president = members.get(g.members.get(0));
            g.guildPresidentId = president.userId;
            g.guildPresident = president.nickName;
            for (int n = 0; n < 2; n++) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("informationId", nextId++);
                info.put("informationGuildId", g.guildId);
                info.put("informationTitle", g.guildName + " news " + (n + 1));
                info.put("informationAuthor", president.nickName);
                info.put("informationContent", "News " + (n + 1) + " of " + g.guildName);
                info.put("wapUrl", n == 0 ? "/guild/news/" + g.guildId + ".html" : "");
                info.put("createTime", String.valueOf(start + (80 + n) * 86400L));
                g.news.add(info);
            }
            event(g, g.guildName + " was founded");
            guilds.put(g.guildId, g);
        }
    }

    static void register(AppServer server) {
        server.on("/boyoAPI/guild/getTagList", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String> t : tags.entrySet()) {
                Map<String, Object> tag = new LinkedHashMap<>();
                tag.put("tagId", t.getKey());
                tag.put("tagName", t.getValue());
                list.add(tag);
            }
            return list;
        });
        server.on("/boyoAPI/guild/searchGuild", p -> {
            String name = p.getOrDefault("name", "").toLowerCase(Locale.ROOT);
            Set<String> wanted = new HashSet<>();
            for (String t : p.getOrDefault("tagId", "").split(",")) {
                if (!t.isEmpty()) {
                    wanted.add(t);
                }
            }
            int sort = number(p, "sort", 0);
            Comparator<Guild> order = sort == 1 ? Comparator.comparingInt((Guild g) -> -g.guildPeopleCount)
                    : sort == 2 ? Comparator.comparingInt((Guild g) -> -g.guildGameCount)
                    : Comparator.comparingLong((Guild g) -> -Long.parseLong(g.createTime));
            synchronized (guilds) {
                List<Guild> found = guilds.values().stream().map(Guilds::fresh)
                        .filter(g -> g.guildName.toLowerCase(Locale.ROOT).contains(name))
                        .filter(g -> wanted.isEmpty() || g.tags.stream().anyMatch(wanted::contains))
                        .sorted(order).collect(Collectors.toList());
                return page(found, p);
            }
        });
        server.on("/boyoAPI/guild/guildInfo", p -> guild(p));
        server.on("/boyoAPI/guild/getGuildByUser", p -> {
            Accounts.User u = user(number(p, "userId", 0));
            synchronized (guilds) {
                Guild g = guilds.get(u.guildId);
                if (g == null) {
                    throw new AppServer.Failure("2", "Not in a guild");
                }
                return fresh(g);
            }
        });
        server.on("/boyoAPI/guild/getGuildUser", p -> {
            Guild g = guild(p);
            List<com.google.gson.JsonObject> list = new ArrayList<>();
            for (int id : g.members) {
                list.add(Me.bean(user(id), 0));
            }
            return page(list, p);
        });
        server.on("/boyoAPI/guild/signList", p -> {
            int id = guild(p).guildId;
            return page(Games.games.values().stream().filter(game -> game.guilds.stream()
                    .anyMatch(s -> s.guildId == id)).collect(Collectors.toList()), p);
        });
        server.on("/boyoAPI/guild/getInformation", p -> page(guild(p).news, p));
        server.on("/boyoAPI/guild/guildEvent", p -> {
            List<Map<String, Object>> list = new ArrayList<>(guild(p).events);
            java.util.Collections.reverse(list);
            return page(list, p);
        });
        server.on("/boyoAPI/guild/joinGuild", p -> {
            Accounts.User me = me();
            synchronized (guilds) {
                Guild g = guild(p);
                if (me.guildId != 0) {
                    throw new AppServer.Failure("2", "You are already in a guild");
                }
                if (g.byApplication) {
                    throw new AppServer.Failure("6", "This guild takes members by application");
                }
                g.members.add(me.userId);
                me.guildId = g.guildId;
                event(g, me.nickName + " joined the guild");
                return AppServer.said("You joined " + g.guildName, fresh(g));
            }
        });
        server.on("/boyoAPI/guild/quitGuild", p -> {
            Accounts.User me = me();
            synchronized (guilds) {
                Guild g = guilds.get(me.guildId);
                if (g == null) {
                    throw new AppServer.Failure("2", "You are not in a guild");
                }
                g.members.remove(Integer.valueOf(me.userId));
                me.guildId = 0;
                event(g, me.nickName + " left the guild");
                return AppServer.said("You left " + g.guildName, null);
            }
        });
        server.on("/boyoAPI/guild/submitValidate", p -> {
            Accounts.User me = me();
            Guild g = guild(p);
            String content = p.getOrDefault("content", "").trim();
            if (content.isEmpty()) {
                throw new AppServer.Failure("2", "The application is empty");
            }
            synchronized (applications) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("guildId", g.guildId);
                a.put("userId", me.userId);
                a.put("content", content);
                applications.add(a);
                return AppServer.said("Your application to " + g.guildName + " was sent", a);
            }
        });

        server.on("/boyoIM/circle/getCircleList", p -> {
            Guild g = guild(p);
            synchronized (guilds) {
                List<Post> list = new ArrayList<>(g.posts);
                java.util.Collections.reverse(list);
                return page(list, p);
            }
        });
        server.on("/boyoIM/circle/published", p -> {
            Accounts.User me = me();
            synchronized (guilds) {
                Guild g = guilds.get(me.guildId);
                if (g == null) {
                    throw new AppServer.Failure("2", "Join a guild to post");
                }
                Post post = new Post();
                post.circleId = nextId++;
                post.guildId = g.guildId;
                post.userId = me.userId;
                post.user = Me.bean(me, 0);
                post.content = p.getOrDefault("content", "");
                post.region = p.get("region");
                for (String id : p.getOrDefault("images", "").split(",")) {
                    if (!id.isEmpty()) {
                        if (!server.files.containsKey("/boyoIM/upload/" + id)) {
                            throw new AppServer.Failure("2", "No such upload: " + id);
                        }
                        post.imageAry.add(id);
                    }
                }
                if (post.content.trim().isEmpty() && post.imageAry.isEmpty()) {
                    throw new AppServer.Failure("2", "The post is empty");
                }
                post.createTime = System.currentTimeMillis();
                g.posts.add(post);
                return post;
            }
        });
        server.on("/boyoIM/circle/tight", p -> {
            Accounts.User me = me();
            synchronized (guilds) {
                Post post = post(p);
                boolean removed = post.tightList.removeIf(t -> t.get("userId").equals(me.userId));
                if (!removed) {
                    Map<String, Object> like = new LinkedHashMap<>();
                    like.put("circleId", post.circleId);
                    like.put("userId", me.userId);
                    like.put("userNickName", me.nickName);
                    like.put("createTime", System.currentTimeMillis());
                    post.tightList.add(0, like);
                }
                return AppServer.said(removed ? "Like taken back" : "Liked", post.tightList);
            }
        });
        server.on("/boyoIM/circle/comment", p -> {
            Accounts.User me = me();
            String content = p.getOrDefault("content", "");
            if (content.trim().isEmpty()) {
                throw new AppServer.Failure("2", "The comment is empty");
            }
            synchronized (guilds) {
                Post post = post(p);
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("commentId", nextId++);
                comment.put("circleId", post.circleId);
                comment.put("userId", me.userId);
                comment.put("userNickName", me.nickName);
                comment.put("content", content);
                comment.put("createTime", System.currentTimeMillis());
                post.commentList.add(comment);
                return AppServer.said("Comment posted", comment);
            }
        });
        server.on("/boyoIM/circle/delComment", p -> {
            Accounts.User me = me();
            synchronized (guilds) {
                Post post = post(p);
                int id = number(p, "commentId", 0);
                if (!post.commentList.removeIf(c -> c.get("commentId").equals(id) && c.get("userId").equals(me.userId))) {
                    throw new AppServer.Failure("2", "No such comment of yours");
                }
                return AppServer.said("Comment deleted", null);
            }
        });
        server.on("/boyoIM/circle/delTalk", p -> {
            Accounts.User me = me();
            synchronized (guilds) {
                Post post = post(p);
                if (post.userId != me.userId) {
                    throw new AppServer.Failure("2", "Not your post");
                }
                guilds.get(post.guildId).posts.remove(post);
                return AppServer.said("Post deleted", null);
            }
        });

        server.on("/boyoAPI/user/getUserDetail", p -> {
            Accounts.User me = Accounts.loggedIn;
            return Me.bean(user(number(p, "userId", 0)), me == null ? 0 : me.userId);
        });
        server.on("/boyoAPI/user/playGameList", p -> {
            Accounts.User u = user(number(p, "userId", 0));
            List<Games.Game> list = new ArrayList<>();
            for (int id : played.getOrDefault(u.userId, new ArrayList<>())) {
                list.add(Games.games.get(id));
            }
            return page(list, p);
        });
        server.on("/boyoAPI/user/addFriend", p -> {
            Accounts.User me = me();
            Accounts.User other = user(number(p, "userId", 0));
            synchronized (friends) {
                if (other == me) {
                    throw new AppServer.Failure("2", "You can't add yourself");
                }
                if (!friends.computeIfAbsent(me.userId, k -> new HashSet<>()).add(other.userId)) {
                    throw new AppServer.Failure("2", "Already friends");
                }
                friends.computeIfAbsent(other.userId, k -> new HashSet<>()).add(me.userId);
                return AppServer.said(other.nickName + " is now your friend", null);
            }
        });
        server.on("/boyoAPI/user/delFriend", p -> {
            Accounts.User me = me();
            int other = user(number(p, "friendId", 0)).userId;
            synchronized (friends) {
                if (!friends.getOrDefault(me.userId, new HashSet<>()).remove(other)) {
                    throw new AppServer.Failure("2", "Not a friend");
                }
                friends.getOrDefault(other, new HashSet<>()).remove(me.userId);
                return AppServer.said("Friend removed", null);
            }
        });
    }

    private static void event(Guild g, String text) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("guildEventId", String.valueOf(nextId++));
        e.put("guildEventContent", text);
        e.put("guildId", String.valueOf(g.guildId));
        e.put("createTime", String.valueOf(System.currentTimeMillis() / 1000));
        g.events.add(e);
    }

    /** The guild with its counts brought up to date (and Games' copy of them). */
    private static Guild fresh(Guild g) {
        Accounts.User me = Accounts.loggedIn;
        g.guildPeopleCount = g.members.size();
        g.guildGameCount = (int) Games.games.values().stream()
                .filter(game -> game.guilds.stream().anyMatch(s -> s.guildId == g.guildId)).count();
        g.guildIsJoin = me != null && me.guildId == g.guildId ? 1 : 0;
        for (Games.Guild listed : Games.guilds) {
            if (listed.guildId == g.guildId) {
                listed.guildPeopleCount = g.guildPeopleCount;
            }
        }
        return g;
    }

    private static Guild guild(Map<String, String> p) throws AppServer.Failure {
        synchronized (guilds) {
            Guild g = guilds.get(number(p, "guildId", 0));
            if (g == null) {
                throw new AppServer.Failure("2", "No such guild");
            }
            return fresh(g);
        }
    }

    /** The post with that id, or null. */
    public static Post post(int id) {
        try {
            return post(java.util.Collections.singletonMap("circleId", String.valueOf(id)));
        } catch (AppServer.Failure e) {
            return null;
        }
    }

    private static Post post(Map<String, String> p) throws AppServer.Failure {
        int id = number(p, "circleId", 0);
        for (Guild g : guilds.values()) {
            for (Post post : g.posts) {
                if (post.circleId == id) {
                    return post;
                }
            }
        }
        throw new AppServer.Failure("2", "No such post");
    }

    /** The page pageNo (from 1; 0 counts as 1) of pageSize items; an empty list past the end. */
    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int size = Math.max(1, number(p, "pageSize", 15));
        int from = (Math.max(1, number(p, "pageNo", 1)) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static int number(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
