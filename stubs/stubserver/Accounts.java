/* Stand-in for the app server's account endpoints (users, SMS codes, login, register, forgotten
 * password, new-user score, OAuth confirm, user detail). Users live in memory; passwords are
 * stored as the app sends them (already encoded by PasswordEncoder). No phone exists here, so
 * the SMS code a phone would get is kept in smsCodes and logged. Refusals answer result "2"
 * with errMsg (the app reads result "1" as "session rejected, log in again"). */
package stubserver;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Accounts {

    /** One account, as the app reads it (Gson into UserBean). */
    public static class User {
        int id;
        int userId;
        int guildId;
        int score;
        String userName;
        String phone;
        String nickName;
        String session;
        transient String password;
        transient boolean scoreGiven;
    }

    /** Phone -> account. */
    public static final Map<String, User> users = new LinkedHashMap<>();
    /** Phone -> the SMS code last sent to it. */
    public static final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** The push/IM tokens the app has bound (setToken) and not yet removed (delToken). */
    public static final Set<String> imTokens = new HashSet<>();
    /** The user of the last successful login (null before any, and after a logout). */
    public static volatile User loggedIn;
    /** Points a new user gets once, after the first login. */
    public static final int NEW_USER_SCORE = 200;

    private static final Random random = new Random();

    static void register(AppServer server) {
        server.on("/boyoAPI/user/sendCode", p -> {
            String phone = require(p, "mobile");
            String code = String.format("%06d", random.nextInt(1000000));
            synchronized (smsCodes) {
                smsCodes.put(phone, code);
            }
            System.out.println("[stub server] SMS code for " + phone + ": " + code);
            return null;
        });
        server.on("/boyoAPI/user/register", p -> {
            String phone = require(p, "phoneNum");
            String password = require(p, "password");
            String nickName = require(p, "nickName");
            useCode(phone, p.get("code"));
            synchronized (users) {
                if (users.containsKey(phone)) {
                    throw new AppServer.Failure("2", "This phone number is already registered");
                }
                User user = new User();
                user.id = user.userId = 100000 + users.size() + 1;
                user.userName = user.phone = phone;
                user.nickName = nickName;
                user.password = password;
                users.put(phone, user);
                return Me.bean(user);
            }
        });
        server.on("/boyoAPI/user/login", p -> login(p));
        server.on("/boyoAPI/user/forget", p -> {
            String phone = require(p, "phone");
            String password = require(p, "password");
            useCode(phone, p.get("code"));
            User user = find(phone);
            user.password = password;
            return AppServer.said("Password changed, please log in", null);
        });
        server.on("/boyoAPI/user/getUserDetail", p -> {
            String id = require(p, "userId");
            synchronized (users) {
                for (User user : users.values()) {
                    if (String.valueOf(user.userId).equals(id)) {
                        return user;
                    }
                }
            }
            throw new AppServer.Failure("2", "No such user");
        });
        server.on("/boyoIM/live/giveNewUserScore", p -> {
            String id = require(p, "userId");
            synchronized (users) {
                for (User user : users.values()) {
                    if (String.valueOf(user.userId).equals(id)) {
                        int given = user.scoreGiven ? 0 : NEW_USER_SCORE;
                        user.scoreGiven = true;
                        user.score += given;
                        return "Welcome, " + user.nickName + "! You get " + given + " points#" + given;
                    }
                }
            }
            throw new AppServer.Failure("2", "No such user");
        });
        server.on("/boyoIM/im/setToken", p -> {
            synchronized (imTokens) {
                imTokens.add(require(p, "token"));
            }
            return null;
        });
        server.on("/boyoIM/im/delToken", p -> {
            synchronized (imTokens) {
                imTokens.remove(require(p, "token"));
            }
            return null;
        });
        server.on("/boyoAPI/user/logout", p -> {
            loggedIn = null;
            return null;
        });
        AppServer.Endpoint authLogin = p -> {
            String token = require(p, "token");
            User user = login(p);
            Map<String, Object> grant = new LinkedHashMap<>();
            grant.put("userId", user.userId);
            grant.put("nickName", user.nickName);
            grant.put("authCode", Integer.toHexString((token + user.userId).hashCode()));
            return grant;
        };
        server.on("/boyoAPI/auth/authLogin", authLogin);
        server.on("/boyoIM/auth/authLogin", authLogin);
    }

    private static User login(Map<String, String> p) throws AppServer.Failure {
        User user = find(require(p, "phoneNum"));
        if (!user.password.equals(p.get("password"))) {
            throw new AppServer.Failure("2", "Wrong phone number or password");
        }
        user.session = "S" + Long.toHexString(random.nextLong());
        loggedIn = user;
        return user;
    }

    /** The caller: the last user who logged in. */
    static User me() throws AppServer.Failure {
        User me = loggedIn;
        if (me == null) {
            throw new AppServer.Failure("2", "Please log in");
        }
        return me;
    }

    /** A seeded guild member or an account, by user id. */
    static User user(int id) throws AppServer.Failure {
        User u = Guilds.members.get(id);
        if (u == null) {
            synchronized (users) {
                for (User a : users.values()) {
                    if (a.userId == id) {
                        return a;
                    }
                }
            }
            throw new AppServer.Failure("2", "No such user");
        }
        return u;
    }

    private static User find(String phone) throws AppServer.Failure {
        synchronized (users) {
            User user = users.get(phone);
            if (user == null) {
                throw new AppServer.Failure("2", "Wrong phone number or password");
            }
            return user;
        }
    }

    private static void useCode(String phone, String code) throws AppServer.Failure {
        synchronized (smsCodes) {
            if (code == null || !code.equals(smsCodes.get(phone))) {
                throw new AppServer.Failure("2", "Wrong SMS code");
            }
            smsCodes.remove(phone);
        }
    }

    private static String require(Map<String, String> p, String key) throws AppServer.Failure {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new AppServer.Failure("2", "Missing " + key);
        }
        return value;
    }

    /** Registers an account directly (as if it had signed up earlier), or sets its password. */
    public static void addUser(String phone, String nickName, String encodedPassword) {
        synchronized (users) {
            User user = users.get(phone);
            if (user == null) {
                user = new User();
                user.id = user.userId = 100000 + users.size() + 1;
                user.userName = user.phone = phone;
                user.nickName = nickName;
                users.put(phone, user);
            }
            user.password = encodedPassword;
        }
    }
}
