package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend (the real one can't be had here): a small HTTP server on the JDK's
 * com.sun.net.httpserver. Its state lives in memory, loaded at start from seed.json beside this
 * file (class-path resource /server/seed.json); every answer is computed from that state and the
 * request. Paths: /app.php (app calls), /api/app.php (forum), /api.php (billing), each dispatched by
 * the `do` and `m` parameters of the query string or of the body (urlencoded form or multipart);
 * /img/... and *.png|*.jpg answer a placeholder PNG, /video/ID/... a chapter's HLS playlist, key
 * and .ts segments, /upload/NAME a stored upload (see Media).
 *
 * How to add calls: write stubs/server/AreaApi.java with
 *     static void register(final BackendServer s) {
 *         s.app("course", "courseInfo", new BackendServer.Handler() {
 *             public JsonObject handle(Req r) { ... return BackendServer.ok(); } });
 *     }
 * (s.forum(...) for /api/app.php, s.billing(...) for /api.php, s.page(..) for an HTML answer)
 * and add one line `AreaApi.register(this);` to registerAll() below. A named handler extends Call
 * (keeps the server as s) or, for a signed-in user's call, UserCall: handle(r, u) gets the user,
 * the answer without one is invalidToken().
 *
 * Helpers:
 * - Req: r.str("name") ("" when absent), r.first("a","b"), r.integer("page", 1), r.has(..),
 *   r.file() (first multipart file: fileName, contentType, bytes), r.headers.
 * - Envelope: ok() / ok(msg) give {"success":"0","msg":..}, put the payload keys on that root;
 *   fail(code, msg); invalidToken() gives "-3". Billing uses billingOk(data) / billingFail(message)
 *   ({"status":"success"|"fail","message","data"}).
 * - page(r, all, "courseList", out, 20): slices `all` by the page/pageSize parameters and puts
 *   page, pageSize, pageTotal, itemTotal (strings) and the list onto out.
 * - State: db is the seed's JSON tree, changed in place (list("courses"), find("courses",
 *   "courseId", id), arr(obj, "favorites") get-or-create, optArr(obj, k) read-only, s(obj, k)
 *   string or "", copy(o) / putAll(into, from), nextId("order"), day(offsetDays) "yyyy-MM-dd",
 *   order(id) by did or tradeNumber, urlDecoded(v)). Write "{base}/..." in URLs: every answer
 *   replaces {base} by url(). course(id) finds a course or camp, lessonsOf(course), findLesson(lessonId) gives
 *   {course, lesson}, courseItem(course) the Course list item, publicUser(u) the UserInfoBean.
 * - Users: user(r) is the user named by userId/uid, or null when unknown or its token was revoked
 *   (answer invalidToken() then); userByAccount(name) finds by username, mobile or email;
 *   isBought(user, courseId) / addBought(..) (user's "bought" list, VIP courses for VIP users).
 * - SMS: issueSmsCode(phone) keeps and prints the code; checkSmsCode(phone, code).
 * - Media.playlistUrl(lessonId) is a chapter's video; Media.key(lessonId) its 16 key bytes;
 *   Media.store(s, upload, prefix) keeps an upload and gives its URL.
 *
 * seed.json (top-level keys of db): users (password, bought/favorites/cart course ids, studyLog
 * learn records, thirdAccounts, bbs, coinNum ...), categories (firCateId, firCateName,
 * subCategoryList[cid, name]), lecturers, courses (firCateId, cid, lecId, isVip, goldCoin "0" =
 * free, chapterList groups [chapterId, chapterName, classList lessons (isLook "0" = free/trial)],
 * appraises), packages (courseIds), trains (camps: modules[lessons], lives, notices, rankings),
 * seckill (slots with courses), ads (buss adlb|adl1|adl2|adwj), blogs, hotKeywords, startup,
 * forums (groups with childList), threads (posts), coupons (userId owner, "" = claimable by
 * code), learnCodes (redeemed: userId, endDate seconds), member (products with vipDays), orders,
 * feedbacks, app (version, about, creditOpen), counters (start values for nextId).
 *
 * Tests reach the state through the instance: db, lastSmsCode(phone), markOrderPaid(orderId)
 * (the only way an order becomes paid: order in db "orders" with "did", "userId", "courseIds",
 * "packIds"; paid makes its courses bought), revokeToken(userId), userById(id). Handling runs one
 * request at a time, synchronized on the server; tests that touch db should synchronize too.
 */
public class BackendServer {

    /** One call: gets the request, answers the JSON root object. */
    public interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    /** A non-JSON answer (media). */
    public interface RawHandler {
        /** @return null for 404 */
        Raw serve(Req r) throws Exception;
    }

    /** Base of the area files' calls: the server they answer from. */
    public abstract static class Call implements Handler {
        final BackendServer s;

        protected Call(BackendServer s) {
            this.s = s;
        }

        /**
         * True when the userId names a user whose token is no longer valid (the app then signs
         * out). A signed-out app sends its device id, which names no user: a guest.
         */
        boolean badToken(Req r) {
            return s.userById(r.first("userId", "uid")) != null && s.user(r) == null;
        }
    }

    /** A call of a signed-in user: without one (user(r) null) the answer is noUser(). */
    public abstract static class UserCall extends Call {
        protected UserCall(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) throws Exception {
            JsonObject u = s.user(r);
            if (u == null) {
                return noUser();
            }
            return handle(r, u);
        }

        abstract JsonObject handle(Req r, JsonObject u) throws Exception;

        JsonObject noUser() {
            return invalidToken();
        }
    }

    public static class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    public static final String APP = "/app.php";
    public static final String FORUM = "/api/app.php";
    public static final String BILLING = "/api.php";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, RawHandler> rawHandlers = new HashMap<String, RawHandler>();
    private final Map<String, RawHandler> pages = new HashMap<String, RawHandler>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Set<String> revoked = new HashSet<String>();
    private final Map<String, Integer> counters = new HashMap<String, Integer>();
    /** The device ids (clientId) the app has sent: a guest's web links are signed with one. */
    final Set<String> devices = new HashSet<String>();
    /** Uploaded files served back under /upload/NAME. */
    final Map<String, Req.Upload> uploads = new HashMap<String, Req.Upload>();

    /** The whole state: the seed's JSON tree, changed in place by the calls. */
    public final JsonObject db;

    private HttpServer http;

    BackendServer() {
        db = loadSeed();
        registerAll();
    }

    /** One line per area file. */
    private void registerAll() {
        Media.register(this);
        CoreApi.register(this);
        WebPages.register(this);
        AccountApi.register(this);
        PersonalApi.register(this);
        BillingApi.register(this);
        BbsApi.register(this);
        TrainApi.register(this);
        DownloadApi.register(this);
        PayApi.register(this);
        CourseApi.register(this);

    }

    // ---------------------------------------------------------------- life cycle

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", new Dispatch(s));
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port);
        System.out.println("Backend stand-in listening on " + s.url());
    }

    // ---------------------------------------------------------------- registration

    public void on(String path, String doValue, String m, Handler h) {
        if (handlers.put(path + "?" + doValue + "&" + m, h) != null) {
            System.out.println("[backend stand-in] handler replaced: " + path + " do=" + doValue + " m=" + m);
        }
    }

    public void app(String doValue, String m, Handler h) {
        on(APP, doValue, m, h);
    }

    public void forum(String doValue, String m, Handler h) {
        on(FORUM, doValue, m, h);
    }

    public void billing(String doValue, String m, Handler h) {
        on(BILLING, doValue, m, h);
    }

    /** A /app.php call answered with a web page (the app's WebView links). */
    public void page(String doValue, String m, RawHandler h) {
        pages.put(APP + "?" + doValue + "&" + m, h);
    }

    /** Non-JSON paths starting with prefix (e.g. "/video/"); a null answer leaves the path to the others. */
    public void raw(String prefix, RawHandler h) {
        rawHandlers.put(prefix, h);
    }

    // ---------------------------------------------------------------- envelope

    public static JsonObject ok() {
        return ok("操作成功");
    }

    public static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "0");
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", code);
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject invalidToken() {
        return fail("-3", "登录已失效，请重新登录");
    }

    public static JsonObject billingOk(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("message", "");
        o.add("data", data == null ? new JsonPrimitive("") : data);
        return o;
    }

    public static JsonObject billingFail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "fail");
        o.addProperty("message", message);
        return o;
    }

    /**
     * Puts page `page` (1-based, parameter "page", size from "pageSize" or defSize) of all under
     * listKey, with page, pageSize, pageTotal (at least 1) and itemTotal as strings.
     */
    public static JsonObject page(Req r, JsonArray all, String listKey, JsonObject out, int defSize) {
        int size = Math.max(1, r.integer("pageSize", defSize));
        int page = Math.max(1, r.integer("page", 1));
        int total = all.size();
        int pageTotal = Math.max(1, (total + size - 1) / size);
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
            slice.add(all.get(i));
        }
        out.addProperty("page", String.valueOf(page));
        out.addProperty("pageSize", String.valueOf(size));
        out.addProperty("pageTotal", String.valueOf(pageTotal));
        out.addProperty("itemTotal", String.valueOf(total));
        out.add(listKey, slice);
        return out;
    }

    // ---------------------------------------------------------------- state helpers

    /** The top-level array of db under key (created empty when missing). */
    public JsonArray list(String key) {
        return arr(db, key);
    }

    /** The object of list(listKey) whose idField equals id, or null. */
    public JsonObject find(String listKey, String idField, String id) {
        return findIn(list(listKey), idField, id);
    }

    public static JsonObject findIn(JsonArray a, String idField, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : a) {
            if (e.isJsonObject() && id.equals(s(e.getAsJsonObject(), idField))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** o's array under key, created empty when missing. */
    public static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** o's array under key, or an empty array (o is not changed). */
    public static JsonArray optArr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** o's value under key as a string, "" when missing or null. */
    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static void remove(JsonArray a, String value) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).isJsonPrimitive() && a.get(i).getAsString().equals(value)) {
                a.remove(i);
            }
        }
    }

    /** A shallow copy, to add answer-only keys without changing the state. */
    public static JsonObject copy(JsonObject o) {
        return putAll(new JsonObject(), o);
    }

    /** Puts every key of from onto into (the values shared, not copied); gives into. */
    public static JsonObject putAll(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue());
        }
        return into;
    }

    /** A new id for kind: counts on from the seed's "counters" entry (or 1000). */
    public String nextId(String kind) {
        Integer n = counters.get(kind);
        if (n == null) {
            JsonObject seeded = db.has("counters") ? db.getAsJsonObject("counters") : null;
            n = seeded != null && seeded.has(kind) ? seeded.get(kind).getAsInt() : 1000;
        }
        n = n + 1;
        counters.put(kind, n);
        return String.valueOf(n);
    }

    public static String nowSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The date offsetDays from today, as yyyy-MM-dd. */
    public static String day(long offsetDays) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }

    /** The order (db "orders") of id, by did or else by tradeNumber, or null. */
    public JsonObject order(String id) {
        JsonObject o = find("orders", "did", id);
        return o != null ? o : find("orders", "tradeNumber", id);
    }

    // ---------------------------------------------------------------- users

    public JsonObject userById(String id) {
        return find("users", "userId", id);
    }

    /** The user named by the userId or uid parameter, or null when unknown or revoked. */
    public JsonObject user(Req r) {
        String id = r.first("userId", "uid");
        if (id.length() == 0 || revoked.contains(id)) {
            return null;
        }
        return userById(id);
    }

    /** By username, mobile or email. */
    public JsonObject userByAccount(String account) {
        if (account == null || account.length() == 0) {
            return null;
        }
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (account.equals(s(u, "username")) || account.equals(s(u, "mobile"))
                    || account.equals(s(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    /** Test hook: the user's token becomes invalid ("-3") until the next login. */
    public synchronized void revokeToken(String userId) {
        revoked.add(userId);
    }

    /** A login makes the user's token valid again. */
    public void validateToken(String userId) {
        revoked.remove(userId);
    }

    public static boolean isVip(JsonObject user) {
        return user != null && "1".equals(s(user, "isVip"));
    }

    /** Bought outright, or a VIP course for a VIP user. */
    public boolean isBought(JsonObject user, String courseId) {
        if (user == null) {
            return false;
        }
        if (contains(arr(user, "bought"), courseId)) {
            return true;
        }
        JsonObject c = find("courses", "courseId", courseId);
        return c != null && "1".equals(s(c, "isVip")) && isVip(user);
    }

    /** A bought course leaves the cart. */
    public void addBought(JsonObject user, String courseId) {
        if (!contains(arr(user, "bought"), courseId)) {
            arr(user, "bought").add(courseId);
        }
        remove(arr(user, "cart"), courseId);
    }

    /** The user as the app's UserInfoBean reads it (no password, no private lists). */
    public static JsonObject publicUser(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"userId", "username", "mobile", "email", "avater", "isLec", "firstLogin",
                "firstLoginMsg", "ispay"}) {
            o.addProperty(k, s(u, k));
        }
        o.add("bbs", u.get("bbs"));
        return o;
    }

    // ---------------------------------------------------------------- courses

    /** A course ("courses") or training camp ("trains") by id, or null. */
    public JsonObject course(String id) {
        JsonObject c = find("courses", "courseId", id);
        return c != null ? c : find("trains", "courseId", id);
    }

    /** The lessons (chapters) of a course: the classList entries of its chapterList groups. */
    public static JsonArray lessonsOf(JsonObject course) {
        JsonArray all = new JsonArray();
        for (JsonElement g : optArr(course, "chapterList")) {
            for (JsonElement l : optArr(g.getAsJsonObject(), "classList")) {
                all.add(l);
            }
        }
        for (JsonElement m : optArr(course, "modules")) {
            for (JsonElement l : optArr(m.getAsJsonObject(), "lessons")) {
                all.add(l);
            }
        }
        return all;
    }

    /** {course, lesson} for a lesson id of a course or of a camp's module, or null. */
    public JsonObject[] findLesson(String lessonId) {
        for (String key : new String[]{"courses", "trains"}) {
            for (JsonElement c : list(key)) {
                JsonObject l = findIn(lessonsOf(c.getAsJsonObject()), "lessonId", lessonId);
                if (l != null) {
                    return new JsonObject[]{c.getAsJsonObject(), l};
                }
            }
        }
        return null;
    }

    /** A course as the app's course lists (course_list/Course) read it. */
    public JsonObject courseItem(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"courseId", "courseTitle", "desc", "imgUrl", "lecName", "goldCoin", "oldPrice",
                "hard", "isFree", "isVip", "origType", "studyNum", "score", "goodRate", "discount", "dateTime",
                "trainModel", "startTime", "endTime", "startTimeStr", "endTimeStr", "durationStr",
                "isMobilePrivilege", "vipStr"}) {
            if (c.has(k)) {
                o.add(k, c.get(k));
            }
        }
        o.addProperty("name", s(c, "lecName"));
        o.addProperty("studentNum", s(c, "studyNum"));
        o.addProperty("lessonNum", c.has("lessonNum") ? s(c, "lessonNum") : String.valueOf(lessonsOf(c).size()));
        o.add("saleTag", optArr(c, "saleTag"));
        return o;
    }

    // ---------------------------------------------------------------- SMS and billing hooks

    /** Issues a 6-digit code for phone, keeps it and prints it (there is no SMS gateway). */
    public String issueSmsCode(String phone) {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[backend stand-in] SMS code for " + phone + ": " + code);
        return code;
    }

    public boolean checkSmsCode(String phone, String code) {
        return code != null && code.length() > 0 && code.equals(smsCodes.get(phone));
    }

    /** Test hook: the last code issued for phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * Test hook, the only way to pay: marks the order (db "orders", by did or tradeNumber) paid;
     * its courses (courseIds, and the courses of its packIds) become bought by its user, a member
     * order (vipDays) makes the user VIP.
     *
     * @return false when there is no such order
     */
    public synchronized boolean markOrderPaid(String orderId) {
        JsonObject o = order(orderId);
        if (o == null) {
            return false;
        }
        o.addProperty("payStatus", "1");
        JsonObject u = userById(s(o, "userId"));
        if (u == null) {
            return true;
        }
        for (JsonElement c : arr(o, "courseIds")) {
            addBought(u, c.getAsString());
        }
        for (JsonElement p : arr(o, "packIds")) {
            JsonObject pack = find("packages", "packId", p.getAsString());
            if (pack != null) {
                for (JsonElement c : arr(pack, "courseIds")) {
                    addBought(u, c.getAsString());
                }
            }
        }
        if (o.has("vipDays")) {
            String expires = day(o.get("vipDays").getAsLong());
            u.addProperty("isVip", "1");
            u.addProperty("vipExpireDate", expires);
        }
        return true;
    }

    // ---------------------------------------------------------------- seed

    private static JsonObject loadSeed() {
        InputStream in = BackendServer.class.getResourceAsStream("/server/seed.json");
        try {
            if (in == null) {
                // run from classes compiled without the resources: read it from the source tree
                in = new FileInputStream(new File("stubs/server/seed.json"));
            }
            try {
                return new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private static class Dispatch implements HttpHandler {
        private final BackendServer s;

        Dispatch(BackendServer s) {
            this.s = s;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                Req r = new Req(ex.getRequestURI().getPath(), ex.getRequestHeaders());
                parseQuery(ex.getRequestURI().getRawQuery(), r.params);
                byte[] body = readAll(ex.getRequestBody());
                String type = r.headers.containsKey("content-type") ? r.headers.get("content-type") : "";
                if (type.startsWith("multipart/")) {
                    Multipart.parse(body, type, r);
                } else if (body.length > 0) {
                    parseQuery(new String(body, "UTF-8"), r.params);
                }
                synchronized (s) {
                    if (r.has("clientId")) {
                        s.devices.add(r.str("clientId"));
                    }
                    answer(ex, r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            } finally {
                ex.close();
            }
        }

        private void answer(HttpExchange ex, Req r) throws Exception {
            for (Map.Entry<String, RawHandler> e : s.rawHandlers.entrySet()) {
                Raw raw = r.path.startsWith(e.getKey()) ? e.getValue().serve(r) : null;
                if (raw != null) {
                    String type = raw.type;
                    send(ex, 200, type, type.startsWith("text/")
                            ? new String(raw.bytes, "UTF-8").replace("{base}", s.url()).getBytes("UTF-8") : raw.bytes);
                    return;
                }
            }
            if (Media.isImagePath(r.path)) {
                send(ex, 200, "image/png", Media.png(r.path));
                return;
            }
            if (!r.path.endsWith(".php")) {
                send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
            RawHandler page = s.pages.get(r.path + "?" + r.str("do") + "&" + r.str("m"));
            if (page != null) {
                Raw raw = page.serve(r);
                send(ex, 200, raw.type, new String(raw.bytes, "UTF-8").replace("{base}", s.url()).getBytes("UTF-8"));
                return;
            }
            Handler h = s.handlers.get(r.path + "?" + r.str("do") + "&" + r.str("m"));
            JsonObject out;
            if (h == null) {
                System.out.println("[backend stand-in] no handler for " + r.path + " do=" + r.str("do")
                        + " m=" + r.str("m"));
                out = fail("-1", "unknown call do=" + r.str("do") + " m=" + r.str("m"));
            } else {
                out = h.handle(r);
            }
            String json = GSON.toJson(out).replace("{base}", s.url());
            send(ex, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
        }

        private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(code, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
            if (!head && bytes.length > 0) {
                OutputStream os = ex.getResponseBody();
                os.write(bytes);
                os.close();
            }
        }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.length() == 0) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(urlDecoded(k), urlDecoded(v));
        }
    }

    /** v URL-decoded (UTF-8), or v as it is when it is not well encoded. */
    static String urlDecoded(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (IllegalArgumentException e) {
            return v;
        } catch (UnsupportedEncodingException e) {
            return v;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
