/*
 * A stand-in for the app's course server. The real server can't be had, so this one was written
 * from the app's callers (util.HttpUtil, util.MyHttpUtil and the activities, adapters and
 * fragments that build "http://<host>//appf/Name" URLs). It keeps its state in memory, seeded
 * from stubs/data.json, and does the real work for each endpoint: logins, learning lists, likes,
 * play lists, comments, friends, messages, notices, uploads and so on.
 *
 * Every answer to /appf/Name is HTTP 200 with {"state":1|0,"value":"...","remarks":"..."}, where
 * value is a string holding the JSON of the app's entities and state 0 carries a Chinese refusal
 * in remarks. Other paths serve uploaded files (upload/...) and the image paths named in the data.
 * Tests: CourseServer.start() (once per JVM, port 80 of the address stubs/hosts gives the app's
 * hosts), CourseServer.reset() between tests,
 * and the small read accessors at the end.
 */
package coursestub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class CourseServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] TABLES = {"users", "classifies", "courses", "chapters", "practices", "comments",
            "banners", "webRecommends", "materials", "notices", "versions", "learning", "operations", "friends",
            "messages", "feedbacks"};
    private static final Object LOCK = new Object();
    private static final Map<String, Function<Req, Object>> API = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();       // uploads: path -> bytes
    private static final Map<String, Set<Integer>> seen = new HashMap<>();  // "userId:kind" -> ids listed
    private static HttpServer server;
    private static JsonObject db;
    private static int uploads;

    private CourseServer() {}

    /** Starts the server once per JVM on port 80 of the address the hosts setting gives course.example
     *  (127.0.0.1 in stubs/hosts); later calls do nothing. */
    public static synchronized void start() {
        if (server != null) return;
        synchronized (LOCK) { if (db == null) db = loadSeed(); }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("course.example"), 80), 64);
            s.createContext("/", CourseServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "course-stub"); t.setDaemon(true); return t; }));
            s.start();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException("course stub: cannot listen on port 80", e);
        }
    }

    /** Stops listening, so that the app's requests fail as with no network, until start() again. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Puts every table back to the seed and forgets uploads and what users have read. */
    public static void reset() {
        synchronized (LOCK) { db = loadSeed(); files.clear(); seen.clear(); uploads = 0; }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("course stub listening on http://127.0.0.1:80/appf/...");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- endpoints
    static {
        API.put("User_login", CourseServer::userLogin);
        API.put("User_register", CourseServer::userRegister);
        API.put("User_cpass", CourseServer::userCpass);
        API.put("User_changeInfo", CourseServer::userChangeInfo);
        API.put("Img_upimg", CourseServer::imgUpimg);
        API.put("Cly_findList", r -> rows("classifies"));
        API.put("CourseInfo_findList", CourseServer::courseFindList);
        API.put("CourseInfo_findHot", CourseServer::courseFindHot);
        API.put("CourseInfo_findOne", r -> must("courses", "courseId", r.id("courseId"), "课程不存在"));
        API.put("CourseInfo_so", r -> course(page(filter("courses", c -> str(c, "courseTitle").contains(r.s("so"))), r.raw("page"), 1, 10)));
        API.put("CourseInfo_addLearning", CourseServer::addLearning);
        API.put("CourseInfo_getLearnList", r -> course(learningCourses(user(r.id("userId")))));
        API.put("CourseInfo_delLearning", CourseServer::delLearning);
        API.put("CourseInfo_deleteLearningAll", CourseServer::delLearningAll);
        API.put("Banner_getList", r -> rows("banners"));
        API.put("WebRe_getList", r -> ofCourse("webRecommends", r));
        API.put("Materials_findList", r -> ofCourse("materials", r));
        API.put("Chapter_findList", CourseServer::chapterFindList);
        API.put("Chapter_findOne", r -> must("chapters", "chapterId", r.id("chapterId"), "章节不存在"));
        API.put("Chapter_getVideo", CourseServer::chapterGetVideo);
        API.put("Chapter_getLike", r -> hasOp(r.id("userId"), r.id("chapterId"), 1) ? "1" : "0");
        API.put("Chapter_setLike", CourseServer::chapterSetLike);
        API.put("Chapter_findOperationList", CourseServer::operationList);
        API.put("Chapter_deleteOperationOne", CourseServer::deleteOperationOne);
        API.put("Chapter_deleteOperationList", CourseServer::deleteOperationList);
        API.put("Practice_getList", r -> sorted(filter("practices", p -> num(p, "chapterId") == r.id("chapterId")), "practiceId", false));
        API.put("Comment_getList", CourseServer::commentList);
        API.put("Comment_add", CourseServer::commentAdd);
        API.put("Comment_aboutMe", CourseServer::commentAboutMe);
        API.put("Friend_findList", CourseServer::friendList);
        API.put("Friend_add", CourseServer::friendAdd);
        API.put("Friend_del", CourseServer::friendDel);
        API.put("Friend_soUser", r -> map(page(filter("users", u -> str(u, "infoName").contains(r.s("so"))), r.raw("page"), 1, 10), CourseServer::info));
        API.put("Friend_sendMessage", CourseServer::sendMessage);
        API.put("Friend_getUnread", CourseServer::unread);
        API.put("Message_findList", CourseServer::messageList);
        API.put("Notice_findList", CourseServer::noticeList);
        API.put("Feelback_feelback", CourseServer::feedback);
        API.put("Version_isUpdata", r -> num(newestVersion(), "VNumber") > (r.n("number") == null ? 0 : r.n("number")) ? "1" : "0");
        API.put("Version_getNew", r -> newestVersion());
    }

    private static Object userLogin(Req r) {
        for (JsonObject u : rows("users"))
            if (r.s("user").equals(str(u, "user")) && r.raw("pass").equals(str(u, "pass"))) return info(u);
        throw no("用户名或密码错误");
    }

    private static Object userRegister(Req r) {
        String name = r.s("user"), pass = r.raw("pass"), nick = r.s("name");
        if (name.isEmpty() || pass.isEmpty()) throw no("用户名和密码不能为空");
        if (nick.isEmpty()) throw no("昵称不能为空");
        for (JsonObject u : rows("users")) {
            if (name.equals(str(u, "user"))) throw no("用户名已存在");
            if (nick.equals(str(u, "infoName"))) throw no("昵称已被使用");
        }
        JsonObject u = new JsonObject();
        int id = nextId("users", "userId");
        u.addProperty("id", id);
        u.addProperty("userId", id);
        u.addProperty("user", name);
        u.addProperty("pass", pass);
        u.addProperty("infoName", nick);
        table("users").add(u);
        return info(u);
    }

    private static Object userCpass(Req r) {
        JsonObject u = user(r.id("userId"));
        if (!r.raw("pass").equals(str(u, "pass"))) throw no("原密码错误");
        if (r.raw("newPass").isEmpty()) throw no("新密码不能为空");
        u.addProperty("pass", r.raw("newPass"));
        return "1";
    }

    private static Object userChangeInfo(Req r) {
        JsonObject c;
        try { c = JsonParser.parseString(r.raw("change")).getAsJsonObject(); } catch (RuntimeException e) { throw no("用户信息有误"); }
        JsonObject u = user(num(c, "userId"));
        String nick = str(c, "infoName");
        if (!nick.isEmpty() && rows("users").stream().anyMatch(o -> o != u && nick.equals(str(o, "infoName")))) throw no("昵称已被使用");
        for (String k : c.keySet()) if (k.startsWith("info") || k.equals("remarks")) u.add(k, c.get(k));
        return info(u);
    }

    private static Object imgUpimg(Req r) {
        byte[] b = r.file.get("img");
        if (b == null || b.length == 0) return "-1";
        String fn = r.fileName.getOrDefault("img", ""), ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : "";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
        String path = "upload/img/" + System.currentTimeMillis() + "_" + (++uploads) + ext;
        files.put(path, b);
        return path;
    }

    private static Object courseFindList(Req r) {
        Integer k = r.n("classifyId");
        return course(page(sorted(filter("courses", c -> k == null || num(c, "classifyId") == k), "courseId", false), r.raw("page"), 1, 10));
    }

    private static Object courseFindHot(Req r) {
        List<JsonObject> l = rows("courses");
        l.sort(Comparator.comparingInt((JsonObject c) -> -num(c, "learnNum")).thenComparingInt(c -> num(c, "courseId")));
        return course(page(l, r.raw("page"), 1, 10));
    }

    private static Object addLearning(Req r) {
        int u = num(user(r.id("userId")), "userId");
        JsonObject c = must("courses", "courseId", r.id("courseId"), "课程不存在");
        if (learning(u).contains(num(c, "courseId"))) throw no("您已经加入了该课程");
        table("learning").add(obj("id", nextId("learning", "id"), "userId", u, "courseId", num(c, "courseId"), "time", now()));
        inc(c, "learnNum", 1);
        return "1";
    }

    private static Object delLearning(Req r) {
        int u = num(user(r.id("userId")), "userId"), c = r.id("courseId");
        if (!remove("learning", l -> num(l, "userId") == u && num(l, "courseId") == c)) throw no("该课程不在学习列表中");
        JsonObject co = find("courses", "courseId", c);
        if (co != null) inc(co, "learnNum", -1);
        return "1";
    }

    private static Object delLearningAll(Req r) {
        int u = num(user(r.id("userId")), "userId");
        for (JsonObject c : learningCourses(u)) inc(c, "learnNum", -1);
        remove("learning", l -> num(l, "userId") == u);
        return "1";
    }

    private static Object chapterFindList(Req r) {
        int c = r.id("courseId");
        List<JsonObject> l = filter("chapters", ch -> num(ch, "courseId") == c);
        l.sort(Comparator.comparingInt((JsonObject ch) -> num(ch, "typeNumber")).thenComparingInt(ch -> num(ch, "chapterId")));
        return l;
    }

    private static Object chapterGetVideo(Req r) {
        JsonObject ch = must("chapters", "chapterId", r.id("chapterId"), "章节不存在");
        Integer u = r.n("userId");
        if (u != null) user(u);
        String v = str(ch, "chapterVideo").isEmpty() ? str(ch, "cloudVideo") : str(ch, "chapterVideo");
        if (v.isEmpty()) throw no("该章节暂无视频");
        inc(ch, "playNumber", 1);
        if (u != null) {
            remove("operations", o -> op(o, u, num(ch, "chapterId"), 0));
            addOp(u, num(ch, "chapterId"), 0);
        }
        return v;
    }

    private static Object chapterSetLike(Req r) {
        int u = num(user(r.id("userId")), "userId");
        JsonObject ch = must("chapters", "chapterId", r.id("chapterId"), "章节不存在");
        int c = num(ch, "chapterId");
        boolean has = hasOp(u, c, 1), like = r.n("state") == null ? !has : r.n("state") == 1;
        if (like && !has) { addOp(u, c, 1); inc(ch, "likeNumber", 1); }
        if (!like && has) { remove("operations", o -> op(o, u, c, 1)); inc(ch, "likeNumber", -1); }
        return like ? "1" : "0";
    }

    private static Object operationList(Req r) {
        int u = r.id("userId"), st = r.id("state");
        return page(opChapters(u, st).stream().map(id -> find("chapters", "chapterId", id)).filter(c -> c != null)
                .collect(Collectors.toList()), r.raw("page"), 0, 10);   // this list's pages count from 0
    }

    private static Object deleteOperationOne(Req r) {
        int u = r.id("userId"), c = r.id("chapterId"), st = r.id("state");
        if (!remove("operations", o -> op(o, u, c, st))) throw no("记录不存在");
        JsonObject ch = find("chapters", "chapterId", c);
        if (st == 1 && ch != null) inc(ch, "likeNumber", -1);
        return "1";
    }

    private static Object deleteOperationList(Req r) {
        int u = r.id("userId"), st = r.id("state");
        for (int c : opChapters(u, st)) {
            JsonObject ch = find("chapters", "chapterId", c);
            if (st == 1 && ch != null) inc(ch, "likeNumber", -1);
        }
        remove("operations", o -> num(o, "userId") == u && num(o, "state") == st);
        return "1";
    }

    private static Object commentList(Req r) {
        int c = r.id("chapterId");
        Integer row = r.n("row");
        List<JsonObject> l = newest(filter("comments", o -> num(o, "chapterId") == c), "sendTime");
        return map(page(l, r.raw("page"), 1, row == null || row < 1 ? 10 : row), o -> comment(o, true));
    }

    private static Object commentAdd(Req r) {
        int u = num(user(r.id("sendUser")), "userId");
        JsonObject ch = must("chapters", "chapterId", r.id("chapterId"), "章节不存在");
        String content = r.s("content");
        if (content.isEmpty()) throw no("评论内容不能为空");
        Integer to = r.n("toId");
        if (to != null && to > 0 && find("comments", "id", to) == null) throw no("回复的评论不存在");
        JsonObject o = obj("id", nextId("comments", "id"), "chapterId", num(ch, "chapterId"), "sendUser", u,
                "toId", to == null || to < 0 ? 0 : to, "content", content, "sendTime", now(), "likeNumber", 0);
        table("comments").add(o);
        return comment(o, true);
    }

    private static Object commentAboutMe(Req r) {
        int u = num(user(r.id("userId")), "userId");
        List<JsonObject> l = page(aboutMe(u), r.raw("page"), 1, 10);
        markSeen(u, "about", l);
        return map(l, o -> comment(o, true));
    }

    private static Object friendList(Req r) {
        int u = num(user(r.id("userId")), "userId");
        return filter("friends", f -> num(f, "userId") == u).stream().map(f -> find("users", "userId", num(f, "toId")))
                .filter(o -> o != null).map(CourseServer::info).collect(Collectors.toList());
    }

    private static Object friendAdd(Req r) {
        int u = num(user(r.id("userId")), "userId"), to = num(user(r.id("toId")), "userId");
        if (u == to) throw no("不能添加自己为好友");
        if (friends(u).contains(to)) throw no("对方已经是您的好友");
        table("friends").add(obj("id", nextId("friends", "id"), "userId", u, "toId", to));
        return "1";
    }

    private static Object friendDel(Req r) {
        int u = r.id("userId"), to = r.id("toId");
        if (!remove("friends", f -> num(f, "userId") == u && num(f, "toId") == to)) throw no("对方不是您的好友");
        return "1";
    }

    private static Object sendMessage(Req r) {
        JsonObject from = user(r.id("userId")), to = null;
        if (!r.s("toId").isEmpty()) {
            Integer t = r.s("toId").matches("\\d+") ? Integer.valueOf(r.s("toId")) : null;
            to = t == null ? null : find("users", "userId", t);
        } else {
            String name = r.s("toUserName");
            if (name.isEmpty()) throw no("请输入用户名！");
            for (JsonObject u : rows("users")) if (name.equals(str(u, "user")) || name.equals(str(u, "infoName"))) { to = u; break; }
        }
        if (to == null) throw no("用户不存在");
        if (r.s("title").isEmpty() || r.s("content").isEmpty()) throw no("标题和内容不能为空");
        JsonObject m = obj("id", nextId("messages", "id"), "sendId", num(from, "userId"), "toId", num(to, "userId"),
                "msgTitle", r.s("title"), "msgContent", r.raw("content"), "sendTime", now());
        table("messages").add(m);
        return message(m, num(from, "userId"));
    }

    private static Object messageList(Req r) {
        int u = num(user(r.id("userId")), "userId");
        boolean sent = r.n("state") != null && r.n("state") == 3;
        List<JsonObject> l = page(newest(filter("messages", m -> num(m, sent ? "sendId" : "toId") == u), "sendTime"), r.raw("page"), 1, 10);
        if (!sent) markSeen(u, "msg", l);
        return map(l, m -> message(m, u));
    }

    private static Object noticeList(Req r) {
        int u = num(user(r.id("userId")), "userId");
        List<JsonObject> l = page(notices(u), r.raw("page"), 1, 10);
        markSeen(u, "notice", l);
        return map(l, n -> {
            JsonObject o = n.deepCopy(), c = find("courses", "courseId", num(n, "courseId"));
            o.addProperty("remarks", num(n, "courseId") == 0 || c == null ? "全员通知" : str(c, "courseTitle"));
            return o;
        });
    }

    private static Object unread(Req r) {
        int u = num(user(r.id("userId")), "userId");
        return obj("aboutMeNumber", unseen(u, "about", aboutMe(u)),
                "webMsgNumber", unseen(u, "msg", filter("messages", m -> num(m, "toId") == u)),
                "noticeNumber", unseen(u, "notice", notices(u)));
    }

    private static Object feedback(Req r) {
        if (r.s("content").isEmpty()) throw no("反馈内容不能为空");
        table("feedbacks").add(obj("id", nextId("feedbacks", "id"), "version", r.raw("version"), "content", r.raw("content"),
                "contt", r.raw("contt"), "time", now()));
        return "1";
    }

    // ---------------------------------------------------------------- domain helpers
    private static JsonObject info(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("user");
        o.remove("pass");
        return o;
    }

    /** The app's Course: courses plus the teacher (applyId) of each at the same index. */
    private static JsonObject course(List<JsonObject> cs) {
        JsonArray ci = new JsonArray(), ui = new JsonArray();
        for (JsonObject c : cs) {
            JsonObject t = find("users", "userId", num(c, "applyId"));
            ci.add(c);
            ui.add(t == null ? new JsonObject() : info(t));
        }
        return obj("courseInfo", ci, "userInfo", ui);
    }

    private static List<JsonObject> learningCourses(Object user) {
        int u = user instanceof JsonObject ? num((JsonObject) user, "userId") : (Integer) user;
        return newest(filter("learning", l -> num(l, "userId") == u), "time").stream()
                .map(l -> find("courses", "courseId", num(l, "courseId"))).filter(c -> c != null).collect(Collectors.toList());
    }

    private static Object ofCourse(String t, Req r) {
        Integer c = r.n("courseId");
        return filter(t, o -> c == null || num(o, "courseId") == c);
    }

    private static boolean op(JsonObject o, int u, int c, int st) {
        return num(o, "userId") == u && num(o, "chapterId") == c && num(o, "state") == st;
    }

    private static boolean hasOp(int u, int c, int st) {
        return rows("operations").stream().anyMatch(o -> op(o, u, c, st));
    }

    private static void addOp(int u, int c, int st) {
        table("operations").add(obj("id", nextId("operations", "id"), "userId", u, "chapterId", c, "state", st, "time", now()));
    }

    private static List<Integer> opChapters(int u, int st) {
        return newest(filter("operations", o -> num(o, "userId") == u && num(o, "state") == st), "time").stream()
                .map(o -> num(o, "chapterId")).collect(Collectors.toList());
    }

    /** A comment with its sender's name and head and, one level deep, the comment it answers. */
    private static JsonObject comment(JsonObject c, boolean deep) {
        JsonObject o = c.deepCopy(), u = find("users", "userId", num(c, "sendUser"));
        if (u != null) {
            o.addProperty("sendUserName", str(u, "infoName"));
            if (u.has("infoHeadImg")) o.add("headImg", u.get("infoHeadImg"));
        }
        JsonObject to = num(c, "toId") > 0 ? find("comments", "id", num(c, "toId")) : null;
        if (deep && to != null) o.add("comment", comment(to, false));
        return o;
    }

    /** Others' answers to the user's comments, newest first. */
    private static List<JsonObject> aboutMe(int u) {
        return newest(filter("comments", c -> {
            JsonObject to = num(c, "toId") > 0 ? find("comments", "id", num(c, "toId")) : null;
            return num(c, "sendUser") != u && to != null && num(to, "sendUser") == u;
        }), "sendTime");
    }

    private static JsonObject message(JsonObject m, int u) {
        JsonObject o = m.deepCopy(), other = find("users", "userId", num(m, num(m, "toId") == u ? "sendId" : "toId"));
        o.addProperty("remarks", other == null ? "" : str(other, "infoName"));
        return o;
    }

    /** Notices to everyone (courseId 0) and to the courses the user learns or teaches, newest first. */
    private static List<JsonObject> notices(int u) {
        Set<Integer> mine = new HashSet<>(learning(u));
        for (JsonObject c : rows("courses")) if (num(c, "applyId") == u) mine.add(num(c, "courseId"));
        return newest(filter("notices", n -> num(n, "courseId") == 0 || mine.contains(num(n, "courseId"))), "createTime");
    }

    private static void markSeen(int u, String kind, List<JsonObject> l) {
        Set<Integer> s = seen.computeIfAbsent(u + ":" + kind, k -> new HashSet<>());
        for (JsonObject o : l) s.add(num(o, "id"));
    }

    private static int unseen(int u, String kind, List<JsonObject> l) {
        Set<Integer> s = seen.getOrDefault(u + ":" + kind, Set.of());
        return (int) l.stream().filter(o -> !s.contains(num(o, "id"))).count();
    }

    private static JsonObject newestVersion() {
        return rows("versions").stream().max(Comparator.comparingInt(v -> num(v, "VNumber"))).orElseThrow(() -> no("暂无版本信息"));
    }

    private static JsonObject user(int id) {
        JsonObject u = find("users", "userId", id);
        if (u == null) throw no("用户不存在");
        return u;
    }

    // ---------------------------------------------------------------- table helpers
    private static JsonArray table(String t) { return db.getAsJsonArray(t); }

    private static List<JsonObject> rows(String t) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : table(t)) l.add(e.getAsJsonObject());
        return l;
    }

    private static List<JsonObject> filter(String t, Predicate<JsonObject> p) {
        return rows(t).stream().filter(p).collect(Collectors.toList());
    }

    private static JsonObject find(String t, String key, int id) {
        for (JsonElement e : table(t)) if (num(e.getAsJsonObject(), key) == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject must(String t, String key, int id, String refusal) {
        JsonObject o = find(t, key, id);
        if (o == null) throw no(refusal);
        return o;
    }

    private static boolean remove(String t, Predicate<JsonObject> p) {
        return table(t).asList().removeIf(e -> p.test(e.getAsJsonObject()));
    }

    private static int nextId(String t, String key) {
        return rows(t).stream().mapToInt(o -> num(o, key)).max().orElse(0) + 1;
    }

    private static List<JsonObject> sorted(List<JsonObject> l, String key, boolean desc) {
        l.sort(Comparator.comparingInt(o -> desc ? -num(o, key) : num(o, key)));
        return l;
    }

    /** Newest first: by the time field, then by id. */
    private static List<JsonObject> newest(List<JsonObject> l, String timeKey) {
        l.sort(Comparator.comparingInt((JsonObject o) -> -num(o, timeKey)).thenComparingInt(o -> -num(o, "id")));
        return l;
    }

    /** Pages of {@code size}; {@code first} is the number of the first page (1, or 0), also used when page is missing. */
    private static <T> List<T> page(List<T> l, String page, int first, int size) {
        int p = page.matches("\\s*-?\\d+\\s*") ? Integer.parseInt(page.trim()) : first, from = Math.max(0, p - first) * size;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    private static List<JsonObject> map(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    private static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try { return e == null || e.isJsonNull() ? 0 : e.getAsInt(); } catch (RuntimeException x) { return 0; }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void inc(JsonObject o, String k, int d) { o.addProperty(k, Math.max(0, num(o, k) + d)); }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    private static int now() { return (int) (System.currentTimeMillis() / 1000); }

    private static Refuse no(String remarks) { return new Refuse(remarks); }

    private static final class Refuse extends RuntimeException {
        Refuse(String m) { super(m, null, false, false); }
    }

    // ---------------------------------------------------------------- HTTP
    /** Query and form (or multipart) parameters of one request, merged. */
    static final class Req {
        final Map<String, String> p = new HashMap<>(), fileName = new HashMap<>();
        final Map<String, byte[]> file = new HashMap<>();

        String raw(String k) { String v = p.get(k); return v == null ? "" : v; }

        String s(String k) { return raw(k).trim(); }

        Integer n(String k) {
            if (s(k).isEmpty() || s(k).equals("null")) return null;
            try { return Integer.valueOf(s(k)); } catch (NumberFormatException e) { throw no("参数错误：" + k); }
        }

        int id(String k) {
            Integer v = n(k);
            if (v == null) throw no("缺少参数：" + k);
            return v;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // "//appf/Name" would read as a URI with authority "appf", so split the request target by hand
            String target = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
            List<String> seg = new ArrayList<>();
            for (String s : target.replaceFirst("[?#].*", "").split("/")) if (!s.isEmpty()) seg.add(URLDecoder.decode(s, UTF_8));
            if (seg.size() == 2 && seg.get(0).equals("appf")) {
                Req r = parse(ex, target.contains("?") ? target.substring(target.indexOf('?') + 1).replaceFirst("#.*", "") : null);
                String body;
                synchronized (LOCK) { body = call(seg.get(1), r); }
                send(ex, 200, "application/json; charset=UTF-8", body.getBytes(UTF_8));
                return;
            }
            String path = String.join("/", seg);
            byte[] b;
            boolean stored;
            synchronized (LOCK) {
                b = files.get(path);
                stored = b != null;
                if (b == null && path.matches("(?i).+\\.(png|jpe?g|gif|bmp|webp)") && db.toString().contains("\"" + path + "\"")) b = picture(path);
            }
            if (b == null) send(ex, 404, "text/plain; charset=UTF-8", ("not found: /" + path).getBytes(UTF_8));
            else send(ex, 200, stored ? contentType(path) : "image/png", b);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static String call(String name, Req r) {
        Function<Req, Object> h = API.get(name);
        JsonObject answer = new JsonObject();
        try {
            if (h == null) throw no("接口不存在：" + name);
            Object v = h.apply(r);
            answer.addProperty("state", 1);
            answer.addProperty("value", v instanceof String ? (String) v : GSON.toJson(v));
            answer.addProperty("remarks", "成功");
        } catch (Refuse e) {
            answer.addProperty("state", 0);
            answer.addProperty("value", "");
            answer.addProperty("remarks", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.addProperty("state", 0);
            answer.addProperty("value", "");
            answer.addProperty("remarks", "服务器错误");
        }
        return GSON.toJson(answer);
    }

    private static Req parse(HttpExchange ex, String query) throws IOException {
        Req r = new Req();
        form(r, query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(r, body, ct);
        else if (body.length > 0) form(r, new String(body, UTF_8));
        return r;
    }

    private static void form(Req r, String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            r.p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?"),
            NAME = Pattern.compile("(?i)(?<![a-z])name=\"([^\"]*)\""), FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Minimal multipart/form-data reader: text parts go to params, parts with a filename to files. */
    private static void multipart(Req r, byte[] body, String ct) {
        Matcher bm = BOUNDARY.matcher(ct);
        if (!bm.find()) return;
        String all = new String(body, ISO_8859_1), delim = "--" + bm.group(1);   // ISO-8859-1 keeps bytes as they are
        int i = all.indexOf(delim);
        while (i >= 0 && !all.startsWith("--", i + delim.length())) {
            int start = i + delim.length(), next = all.indexOf("\r\n" + delim, start), h = all.indexOf("\r\n\r\n", start);
            if (next < 0 || h < 0 || h > next) break;
            String head = all.substring(start, h), content = all.substring(h + 4, next);
            Matcher nm = NAME.matcher(head), fm = FILENAME.matcher(head);
            if (nm.find()) {
                if (fm.find()) {
                    r.file.put(nm.group(1), content.getBytes(ISO_8859_1));
                    r.fileName.put(nm.group(1), new String(fm.group(1).getBytes(ISO_8859_1), UTF_8));
                } else {
                    r.p.put(nm.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
                }
            }
            i = next + 2;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private static String contentType(String path) {
        String t = URLConnection.guessContentTypeFromName(path);
        return t == null ? "application/octet-stream" : t;
    }

    /** A small solid-colour PNG standing in for an image path named in the data. */
    private static byte[] picture(String path) {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xffffff | 0x404040;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(im, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }

    private static JsonObject loadSeed() {
        try {
            String text = null;
            for (String f : new String[]{System.getProperty("coursestub.data"), "stubs/data.json", System.getProperty("basedir", ".") + "/stubs/data.json"})
                if (text == null && f != null && Files.isRegularFile(Path.of(f))) text = Files.readString(Path.of(f), UTF_8);
            for (String res : new String[]{"/coursestub/data.json", "/stubs/data.json"})
                if (text == null) try (InputStream in = CourseServer.class.getResourceAsStream(res)) { if (in != null) text = new String(in.readAllBytes(), UTF_8); }
            if (text == null) throw new IllegalStateException("course stub: seed data stubs/data.json not found");
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            for (String t : TABLES) if (!o.has(t)) o.add(t, new JsonArray());
            return o;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- read accessors for tests
    /** The live in-memory store: one JSON array per table (see TABLES); users carry "user" and "pass". */
    public static JsonObject state() { synchronized (LOCK) { if (db == null) db = loadSeed(); return db; } }

    /** Course ids on the user's learning list, newest first. */
    public static List<Integer> learning(int userId) {
        synchronized (LOCK) { state(); return learningCourses(userId).stream().map(c -> num(c, "courseId")).collect(Collectors.toList()); }
    }

    /** Chapter ids the user likes (operation state 1), newest first. */
    public static List<Integer> likes(int userId) { synchronized (LOCK) { state(); return opChapters(userId, 1); } }

    /** Chapter ids on the user's play list (operation state 0), newest first. */
    public static List<Integer> plays(int userId) { synchronized (LOCK) { state(); return opChapters(userId, 0); } }

    /** User ids on the user's friend list. */
    public static List<Integer> friends(int userId) {
        synchronized (LOCK) { state(); return filter("friends", f -> num(f, "userId") == userId).stream().map(f -> num(f, "toId")).collect(Collectors.toList()); }
    }

    /** Messages the user received, newest first (sendId, toId, msgTitle, msgContent, sendTime). */
    public static List<JsonObject> inbox(int userId) {
        synchronized (LOCK) { state(); return newest(filter("messages", m -> num(m, "toId") == userId), "sendTime"); }
    }

    /** Feedback kept by Feelback_feelback (version, content, contt, time). */
    public static List<JsonObject> feedbacks() { synchronized (LOCK) { state(); return rows("feedbacks"); } }

    /** Bytes stored under an uploaded path such as "upload/img/..." (null when none). */
    public static byte[] file(String path) { synchronized (LOCK) { return files.get(path); } }
}
