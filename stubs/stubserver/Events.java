/* Stand-in for the app server's event ("activity") endpoints under /boyoIM/activity/: the event
 * list and intro with the fields a sign-up needs, sign-ups, the user's own sign-ups, a sign-up's
 * detail, the works (photo / video files the app uploads as multipart, kept in AppServer.files and
 * served back), flowers, the ranking by flowers and the search by name or phone. Events are this
 * server's own data, seeded at start; the user is the one of the last login (Accounts.loggedIn).
 * New sign-ups and works wait for review (status "0") until approve() passes them. Refusals answer
 * result "2" (the app reads "1" as "log in again"). */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Events {

    /** One field of an event's sign-up form: its label and the request key. */
    public static class Needchar {
        String desc;
        String field;

        Needchar(String desc, String field) {
            this.desc = desc;
            this.field = field;
        }
    }

    /** One event, as the app reads it (EventIntroBean / EventModel). */
    public static class Event {
        String id;
        String type;
        String name;
        String details;
        String time;
        String mode;
        String awardnotes;
        String prizesetting;
        String reminder;
        String img;
        String notice;
        /** "0" running, "1" ended, "2" deleted. */
        String status = "0";
        List<Needchar> needchar = new ArrayList<>();
    }

    /** A work: a photo (imgurl, kilometers) or a video (url, title, introduce); status "1" = passed review. */
    public static class Work {
        public String url;
        public String title;
        public String introduce;
        public String kilometers;
        public String status = "0";
    }

    /** One user's sign-up to one event, with its works and flowers. */
    public static class SignUp {
        public int asid;
        public Event event;
        public Accounts.User user;
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** "0" under review, "1" passed. */
        public String status = "0";
        public int flowers;
        public Work video;
        public final List<Work> imgs = new ArrayList<>();

        String name() {
            String name = fields.get("name");
            return name != null ? name : user.nickName;
        }

        String phone() {
            String phone = fields.get("phone");
            return phone != null ? phone : user.phone;
        }

        boolean hasWorks() {
            return video != null || !imgs.isEmpty();
        }
    }

    public static final Map<String, Event> events = new LinkedHashMap<>();
    public static final List<SignUp> signUps = new ArrayList<>();
    private static final String BASE = "/boyoIM/activity/";
    private static AppServer server;

    static {
        event("1", "1", "十万公里竞速", "跑满十万公里，上传里程照片。", "name:姓名", "phone:手机号码", "platenumber:车牌号", "models:车型");
        event("2", "2", "我的征程记录", "记录路上的故事，上传照片或视频。", "name:姓名", "phone:联系电话");
        event("3", "3", "最美老板娘", "秀出最美的老板娘，上传照片或视频。", "name:姓名", "phone:联系电话", "address:地址");
        event("4", "4", "幸福家庭", "晒出幸福家庭的照片和视频，大家送花评选。", "name:姓名", "phone:联系电话", "idnumber:身份证号");
    }

    /** Adds an event; each field is "key:label" of its sign-up form. */
    public static void event(String id, String type, String name, String details, String... fields) {
        Event e = new Event();
        e.id = id;
        e.type = type;
        e.name = name;
        e.details = details;
        e.time = "2017-01-01 至 2017-12-31";
        e.mode = "线上报名，上传作品";
        e.awardnotes = "鲜花最多的前三名获奖";
        e.prizesetting = "一等奖1名\\n二等奖2名\\n三等奖3名";
        e.reminder = "作品审核通过后公开";
        e.img = "";
        e.notice = name + "火热进行中";
        for (String f : fields) {
            String[] kv = f.split(":");
            e.needchar.add(new Needchar(kv[1], kv[0]));
        }
        events.put(id, e);
    }

    static void register(AppServer s) {
        server = s;
        s.on(BASE + "getactivitylist", p -> {
            synchronized (Events.class) {
                List<Object> list = page(new ArrayList<>(events.values()), p).stream()
                        .map(e -> model(e, own(e))).collect(Collectors.toList());
                return map("actlist", list, "size", String.valueOf(events.size()));
            }
        });
        s.on(BASE + "getactivitybyid", p -> {
            synchronized (Events.class) {
                Event e = event(p.get("activityid"));
                return model(e, own(e));
            }
        });
        s.on(BASE + "activitysignup", p -> {
            Accounts.User user = user();
            synchronized (Events.class) {
                Event e = event(p.get("aid"));
                if (!"0".equals(e.status)) {
                    throw new AppServer.Failure("2", "活动已经结束");
                }
                if (own(e) != null) {
                    throw new AppServer.Failure("2", "您已经报名了");
                }
                Map<String, String> values = new LinkedHashMap<>();
                for (Needchar n : e.needchar) {
                    String value = p.get(n.field);
                    if (value == null || value.trim().isEmpty()) {
                        throw new AppServer.Failure("2", n.desc + "不能为空");
                    }
                    values.put(n.field, value);
                }
                return map("asid", addSignUp(e.id, user, values).asid);
            }
        });
        s.on(BASE + "getactivitysignuplistbyuserid", p -> {
            Accounts.User user = user();
            synchronized (Events.class) {
                List<SignUp> mine = signUps.stream().filter(x -> x.user == user).collect(Collectors.toList());
                List<Object> list = page(mine, p).stream()
                        .map(x -> map("activity", model(x.event, x))).collect(Collectors.toList());
                return map("actsignuplist", list, "size", String.valueOf(mine.size()));
            }
        });
        s.on(BASE + "getactivitysignupbyid", p -> {
            synchronized (Events.class) {
                SignUp x = signUp(p.get("asid"));
                Map<String, Object> detail = new LinkedHashMap<>(x.fields);
                detail.put("aid", x.event.id);
                detail.put("atype", x.event.type);
                detail.put("name", x.name());
                detail.put("phone", x.phone());
                detail.put("status", x.status);
                detail.put("obtainflowers", String.valueOf(x.flowers));
                if (x.video != null) {
                    detail.put("video", map("videourl", x.video.url, "videoimg", cover(x.video),
                            "title", x.video.title, "introduce", x.video.introduce, "status", x.video.status));
                }
                detail.put("imgs", imgs(x));
                return detail;
            }
        });
        s.on(BASE + "getactivitysignuplistbysort", p -> {
            synchronized (Events.class) {
                Event e = event(p.get("aid"));
                return entries(signUps.stream().filter(x -> x.event == e && x.hasWorks())
                        .sorted((a, b) -> b.flowers - a.flowers).collect(Collectors.toList()), p);
            }
        });
        s.on(BASE + "getactivitysignupbyname", p -> {
            String key = p.get("name");
            if (key == null || key.trim().isEmpty()) {
                throw new AppServer.Failure("2", "请输入搜索内容");
            }
            synchronized (Events.class) {
                return entries(signUps.stream().filter(x -> x.hasWorks()
                        && (x.name().contains(key.trim()) || x.phone().contains(key.trim()))).collect(Collectors.toList()), p);
            }
        });
        s.on(BASE + "activitysignupimg", p -> {
            Accounts.User user = user();
            synchronized (Events.class) {
                SignUp x = ownWork(user, p);
                Work work = new Work();
                work.url = server.base() + p.get("file");
                work.kilometers = p.get("kilometers");
                x.imgs.add(work);
                return map("aiid", x.imgs.size());
            }
        });
        s.on(BASE + "activitysignupvideo", p -> {
            Accounts.User user = user();
            synchronized (Events.class) {
                SignUp x = ownWork(user, p);
                if (x.video != null) {
                    throw new AppServer.Failure("2", "最多只能上传一个视频");
                }
                Work work = new Work();
                work.url = server.base() + p.get("file");
                work.title = p.get("title");
                work.introduce = p.get("introduce");
                x.video = work;
                return map("avid", x.asid);
            }
        });
        s.on(BASE + "givegifttoactsigbup", p -> {
            Accounts.User user = user();
            synchronized (Events.class) {
                SignUp x = signUp(p.get("asid"));
                if (x.user == user) {
                    throw new AppServer.Failure("2", "不能给自己的作品送花");
                }
                int num;
                try {
                    num = Integer.parseInt(p.get("num"));
                } catch (NumberFormatException ex) {
                    num = 0;
                }
                if (num <= 0) {
                    throw new AppServer.Failure("2", "送花数量不正确");
                }
                x.flowers += num;
                return String.valueOf(x.flowers);
            }
        });
    }

    /** A sign-up of the user to the event, under review until approve(). */
    public static synchronized SignUp addSignUp(String aid, Accounts.User user, Map<String, String> values) {
        SignUp x = new SignUp();
        x.asid = signUps.size() + 1;
        x.event = events.get(aid);
        x.user = user;
        x.fields.putAll(values);
        signUps.add(x);
        return x;
    }

    /** Review passes the sign-up and all its works. */
    public static synchronized void approve(int asid) {
        SignUp x = signUps.get(asid - 1);
        x.status = "1";
        if (x.video != null) {
            x.video.status = "1";
        }
        for (Work w : x.imgs) {
            w.status = "1";
        }
    }

    private static SignUp ownWork(Accounts.User user, Map<String, String> p) throws AppServer.Failure {
        SignUp x = signUp(p.get("asid"));
        if (x.user != user || !x.event.id.equals(p.get("actid"))) {
            throw new AppServer.Failure("2", "报名信息不存在");
        }
        if (!"1".equals(x.status)) {
            throw new AppServer.Failure("2", "报名信息正在审核，不能上传作品");
        }
        if (p.get("file") == null || !server.files.containsKey(p.get("file"))) {
            throw new AppServer.Failure("2", "没有收到文件");
        }
        if (x.imgs.size() + (x.video != null ? 1 : 0) >= 3) {
            throw new AppServer.Failure("2", "作品已经上传完成");
        }
        return x;
    }

    private static Map<String, Object> entries(List<SignUp> all, Map<String, String> p) {
        List<Object> list = page(all, p).stream().map(x -> {
            Map<String, Object> entry = map("id", String.valueOf(x.asid), "name", x.name(), "phone", x.phone(),
                    "nickname", x.user.nickName, "hardurl", "", "obtainflowers", String.valueOf(x.flowers),
                    "imgs", imgs(x));
            if (x.video != null) {
                entry.put("video", map("url", x.video.url, "img", cover(x.video), "status", x.video.status));
            }
            return entry;
        }).collect(Collectors.toList());
        return map("actsignuplist", list, "size", String.valueOf(all.size()));
    }

    private static List<Object> imgs(SignUp x) {
        return x.imgs.stream().map(w -> map("imgurl", w.url, "kilometers", w.kilometers, "status", w.status))
                .collect(Collectors.toList());
    }

    /** The video's cover, as a path the app puts after its media host. */
    private static String cover(Work video) {
        return video.url.substring(server.base().length() + 1) + ".jpg";
    }

    private static Map<String, Object> model(Event e, SignUp x) {
        Map<String, Object> m = map("id", e.id, "type", e.type, "name", e.name, "details", e.details, "time", e.time,
                "mode", e.mode, "awardnotes", e.awardnotes, "prizesetting", e.prizesetting, "reminder", e.reminder,
                "img", e.img, "notice", e.notice, "status", e.status, "needchar", e.needchar);
        m.put("asid", x == null ? "0" : String.valueOf(x.asid));
        m.put("asstatus", x == null ? "" : x.status);
        return m;
    }

    /** The logged-in user's sign-up to the event, or null. */
    private static SignUp own(Event e) {
        Accounts.User user = Accounts.loggedIn;
        for (SignUp x : signUps) {
            if (x.event == e && x.user == user) {
                return x;
            }
        }
        return null;
    }

    private static Accounts.User user() throws AppServer.Failure {
        Accounts.User user = Accounts.loggedIn;
        if (user == null) {
            throw new AppServer.Failure("2", "请先登录");
        }
        return user;
    }

    private static Event event(String id) throws AppServer.Failure {
        Event e = id == null ? null : events.get(id);
        if (e == null) {
            throw new AppServer.Failure("2", "活动不存在");
        }
        return e;
    }

    private static SignUp signUp(String asid) throws AppServer.Failure {
        try {
            return signUps.get(Integer.parseInt(asid) - 1);
        } catch (RuntimeException e) {
            throw new AppServer.Failure("2", "报名信息不存在");
        }
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page;
        int size;
        try {
            page = Math.max(1, Integer.parseInt(p.get("page")));
            size = Math.max(1, Integer.parseInt(p.get("shownum")));
        } catch (NumberFormatException e) {
            page = 1;
            size = 10;
        }
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
