/*
 * Serves the forum endpoints: register gives BackendServer one Call per method name, and
 * Call.handle dispatches on that name. index, plate and detail answer without a signed-in user.
 * Every other method first looks the user up from the request and returns the invalid-token reply
 * when none is found. The handlers read and change, in place, the server's shared JSON lists
 * "forums", "threads" and "bbsNotices" and the user objects. A comment appends to the thread's
 * posts array and writes notices, a delete removes from it, and each detail load without a page
 * adds a view. The notices feed mythread, myreply, notice, read and menu, while sign updates the
 * user's streak, last sign date and coins. Thread, comment and user lists are paged ten rows at a
 * time.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The forum calls of the stand-in (/api/app.php): forums ("forums", groups with childList),
 * threads ("threads", each with its first post id and its comments in "posts"), comments, deletes,
 * image uploads, new threads, the user menu with sign-in streak and coins, and notices
 * ("bbsNotices": a comment on a thread tells its author, a quoted comment tells the quoted one).
 * A user whose bbs.allowPost is "0" may not post or comment. Pages hold 10 rows.
 */
final class BbsApi {
    static final int PAGE_SIZE = 10;
    /** Hot threads are listed under this forum id. */
    static final String HOT_FORUM = "0";

    private BbsApi() {
    }

    static void register(final BackendServer s) {
        s.forum("plate", "index", new Call(s, "index"));
        for (String m : new String[]{"plate", "detail", "comment", "delete", "upload", "publish", "mythread", "myreply"}) {
            s.forum("post", m, new Call(s, m));
        }
        for (String m : new String[]{"menu", "notice", "read", "sign"}) {
            s.forum("user", m, new Call(s, m));
        }
    }

    static class Call implements BackendServer.Handler {
        final BackendServer s;
        final String m;

        Call(BackendServer s, String m) {
            this.s = s;
            this.m = m;
        }

        @Override
        public JsonObject handle(Req r) {
            if ("index".equals(m)) {
                return forums(s, r.integer("level", 0));
            } else if ("plate".equals(m)) {
                return threads(s, r);
            } else if ("detail".equals(m)) {
                return detail(s, r);
            }
            JsonObject u = s.user(r);
            if (u == null) {
                return BackendServer.invalidToken();
            }
            if ("comment".equals(m)) {
                return comment(s, r, u);
            } else if ("delete".equals(m)) {
                return delete(s, r, u);
            } else if ("upload".equals(m)) {
                return upload(s, r);
            } else if ("publish".equals(m)) {
                return publish(s, r, u);
            } else if ("mythread".equals(m) || "myreply".equals(m)) {
                return myList(s, r, u, "mythread".equals(m));
            } else if ("menu".equals(m)) {
                return menu(s, u);
            } else if ("notice".equals(m)) {
                return notice(s, u);
            } else if ("read".equals(m)) {
                return read(s, r, u);
            }
            return sign(u);
        }
    }

    // ---------------------------------------------------------------- forums and threads

    /** level 0: groups with childList; 1: groups; 2: every forum; 3: hot forum plus every forum. */
    static JsonObject forums(BackendServer s, int level) {
        JsonArray list = new JsonArray();
        if (level == 3) {
            list.add(forum(HOT_FORUM, "热门"));
        }
        for (JsonElement e : s.list("forums")) {
            JsonObject group = e.getAsJsonObject();
            if (level == 0) {
                list.add(group);
            } else if (level == 1) {
                list.add(forum(BackendServer.s(group, "plateId"), BackendServer.s(group, "plateName")));
            } else {
                for (JsonElement c : BackendServer.optArr(group, "childList")) {
                    list.add(c);
                }
            }
        }
        JsonObject out = BackendServer.ok();
        out.add("list", list);
        return out;
    }

    static JsonObject forum(String id, String name) {
        JsonObject f = new JsonObject();
        f.addProperty("plateId", id);
        f.addProperty("plateName", name);
        return f;
    }

    static String forumName(BackendServer s, String plateId) {
        for (JsonElement e : s.list("forums")) {
            JsonObject c = BackendServer.findIn(BackendServer.optArr(e.getAsJsonObject(), "childList"), "plateId", plateId);
            if (c != null) {
                return BackendServer.s(c, "plateName");
            }
        }
        return "";
    }

    /** The time of the last comment, or the publish time. */
    static long lastPost(JsonObject t) {
        JsonArray posts = BackendServer.optArr(t, "posts");
        String time = posts.size() == 0 ? BackendServer.s(t, "publishTime")
                : BackendServer.s(posts.get(posts.size() - 1).getAsJsonObject(), "commentTime");
        return CoreApi.toLong(time);
    }

    /** A forum's threads, latest reply first; the hot forum lists the typed threads, week-hot first. */
    static JsonObject threads(BackendServer s, Req r) {
        final String plateId = r.str("plateId");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : s.list("threads")) {
            JsonObject t = e.getAsJsonObject();
            String type = BackendServer.s(t, "type");
            if (HOT_FORUM.equals(plateId) ? type.length() > 0 : plateId.equals(BackendServer.s(t, "plateId"))) {
                found.add(t);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (HOT_FORUM.equals(plateId)) {
                    boolean hotA = "weekHot".equals(BackendServer.s(a, "type"));
                    boolean hotB = "weekHot".equals(BackendServer.s(b, "type"));
                    if (hotA != hotB) {
                        return hotA ? -1 : 1;
                    }
                }
                return Long.compare(lastPost(b), lastPost(a));
            }
        });
        JsonArray all = new JsonArray();
        for (JsonObject t : found) {
            JsonObject author = s.userById(BackendServer.s(t, "userId"));
            JsonObject row = new JsonObject();
            row.addProperty("threadId", BackendServer.s(t, "threadId"));
            row.addProperty("plateId", BackendServer.s(t, "plateId"));
            row.addProperty("plateName", forumName(s, BackendServer.s(t, "plateId")));
            row.addProperty("type", BackendServer.s(t, "type"));
            row.addProperty("title", BackendServer.s(t, "title"));
            row.addProperty("avatar", BackendServer.s(author, "avater"));
            row.addProperty("publishName", BackendServer.s(author, "nickName"));
            row.addProperty("views", BackendServer.s(t, "views"));
            row.addProperty("replies", String.valueOf(BackendServer.optArr(t, "posts").size()));
            row.addProperty("lastPostTime", format(lastPost(t)));
            row.addProperty("isNew", "0");
            all.add(row);
        }
        return page(r, all, BackendServer.ok());
    }

    /** A forum page of all under "list" onto out, with pageNum (the page count) too. */
    static JsonObject page(Req r, JsonArray all, JsonObject out) {
        BackendServer.page(r, all, "list", out, PAGE_SIZE);
        out.addProperty("pageNum", out.get("pageTotal").getAsString());
        return out;
    }

    /**
     * The thread (on the first load, without page, which also counts a view) and a page of its
     * comments, oldest first unless order is desc; floors count from the oldest.
     */
    static JsonObject detail(BackendServer s, Req r) {
        JsonObject t = s.find("threads", "threadId", r.str("threadId"));
        if (t == null) {
            return BackendServer.fail("1", "帖子不存在或已被删除");
        }
        String me = BackendServer.s(s.userById(r.str("userId")), "userId");
        JsonObject out = BackendServer.ok();
        if (!r.has("page")) {
            t.addProperty("views", String.valueOf(CoreApi.toLong(BackendServer.s(t, "views")) + 1));
            JsonObject author = s.userById(BackendServer.s(t, "userId"));
            JsonObject d = new JsonObject();
            d.addProperty("threadId", BackendServer.s(t, "threadId"));
            d.addProperty("postId", BackendServer.s(t, "postId"));
            d.addProperty("title", BackendServer.s(t, "title"));
            d.addProperty("authorAvatar", BackendServer.s(author, "avater"));
            d.addProperty("authorName", BackendServer.s(author, "nickName"));
            d.addProperty("publishTime", BackendServer.s(t, "publishTime"));
            d.addProperty("views", BackendServer.s(t, "views"));
            d.addProperty("replies", String.valueOf(BackendServer.optArr(t, "posts").size()));
            d.addProperty("allowDel", me.length() > 0 && me.equals(BackendServer.s(t, "userId")) ? 1 : 0);
            d.addProperty("content", BackendServer.s(t, "content"));
            out.add("detail", d);
        }
        JsonArray posts = BackendServer.optArr(t, "posts");
        JsonArray all = new JsonArray();
        for (int i = 0; i < posts.size(); i++) {
            JsonObject p = posts.get(i).getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("pid", BackendServer.s(p, "pid"));
            c.addProperty("floor", (i + 1) + "楼");
            c.addProperty("userName", BackendServer.s(s.userById(BackendServer.s(p, "userId")), "nickName"));
            c.addProperty("commentTime", BackendServer.s(p, "commentTime"));
            c.addProperty("allowDel", me.length() > 0 && me.equals(BackendServer.s(p, "userId")) ? "1" : "0");
            c.addProperty("content", quoted(t, p) + BackendServer.s(p, "content"));
            all.add(c);
        }
        if ("desc".equals(r.str("order"))) {
            JsonArray reversed = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) {
                reversed.add(all.get(i));
            }
            all = reversed;
        }
        out.add("comments", page(r, all, new JsonObject()));
        return out;
    }

    /** The quote block of a comment that quotes another comment or the thread. */
    static String quoted(JsonObject t, JsonObject p) {
        String quoteId = BackendServer.s(p, "quoteId");
        if (quoteId.length() == 0) {
            return "";
        }
        JsonObject q = BackendServer.findIn(BackendServer.optArr(t, "posts"), "pid", quoteId);
        String text = q != null ? BackendServer.s(q, "content")
                : quoteId.equals(BackendServer.s(t, "postId")) ? BackendServer.s(t, "content") : "";
        text = text.replaceAll("<[^>]+>", "");
        return text.length() == 0 ? "" : "<div class=\"quote\"><blockquote>" + text + "</blockquote></div>";
    }

    static boolean blocked(JsonObject u) {
        JsonObject bbs = u.has("bbs") && u.get("bbs").isJsonObject() ? u.getAsJsonObject("bbs") : null;
        return "0".equals(BackendServer.s(bbs, "allowPost"));
    }

    static JsonObject comment(BackendServer s, Req r, JsonObject u) {
        if (blocked(u)) {
            return BackendServer.fail("1", "您已被禁言");
        }
        JsonObject t = s.find("threads", "threadId", r.str("threadId"));
        if (t == null) {
            return BackendServer.fail("1", "帖子不存在或已被删除");
        }
        String content = toHtml(s, decode(r.str("content")));
        if (content.length() == 0) {
            return BackendServer.fail("1", "回复内容不能为空");
        }
        String me = BackendServer.s(u, "userId");
        JsonObject p = new JsonObject();
        p.addProperty("pid", s.nextId("post"));
        p.addProperty("userId", me);
        p.addProperty("content", content);
        p.addProperty("commentTime", BackendServer.nowSeconds());
        p.addProperty("quoteId", r.str("quoteId"));
        BackendServer.arr(t, "posts").add(p);
        notify(s, BackendServer.s(t, "userId"), me, "thread", t, p);
        JsonObject q = BackendServer.findIn(BackendServer.optArr(t, "posts"), "pid", r.str("quoteId"));
        if (q != null) {
            notify(s, BackendServer.s(q, "userId"), me, "reply", t, p);
        }
        return BackendServer.ok("回复成功");
    }

    /** The thread's first post deletes the thread (its author only), another id that comment (its author only). */
    static JsonObject delete(BackendServer s, Req r, JsonObject u) {
        JsonObject t = s.find("threads", "threadId", r.str("threadId"));
        if (t == null) {
            return BackendServer.fail("1", "帖子不存在或已被删除");
        }
        String me = BackendServer.s(u, "userId");
        if (r.str("postId").equals(BackendServer.s(t, "postId"))) {
            if (!me.equals(BackendServer.s(t, "userId"))) {
                return BackendServer.fail("1", "没有删除权限");
            }
            s.list("threads").remove(t);
            return BackendServer.ok("删除成功");
        }
        JsonArray posts = BackendServer.arr(t, "posts");
        JsonObject p = BackendServer.findIn(posts, "pid", r.str("postId"));
        if (p == null || !me.equals(BackendServer.s(p, "userId"))) {
            return BackendServer.fail("1", "没有删除权限");
        }
        posts.remove(p);
        return BackendServer.ok("删除成功");
    }

    static JsonObject upload(BackendServer s, Req r) {
        Req.Upload file = r.file();
        if (file == null || file.bytes.length == 0) {
            return BackendServer.fail("1", "请选择图片");
        }
        String url = Media.store(s, file, "bbs");
        JsonObject out = BackendServer.ok("上传成功");
        out.addProperty("name", url.substring(url.lastIndexOf('/') + 1));
        out.addProperty("url", url);
        return out;
    }

    static JsonObject publish(BackendServer s, Req r, JsonObject u) {
        if (blocked(u)) {
            return BackendServer.fail("1", "您已被禁言");
        }
        String title = r.str("title").trim();
        if (title.length() == 0 || forumName(s, r.str("plateId")).length() == 0) {
            return BackendServer.fail("1", "标题和版块不能为空");
        }
        String content = toHtml(s, decode(r.str("content")));
        if (content.length() == 0) {
            return BackendServer.fail("1", "帖子内容不能为空");
        }
        JsonObject t = new JsonObject();
        t.addProperty("threadId", s.nextId("thread"));
        t.addProperty("plateId", r.str("plateId"));
        t.addProperty("title", title);
        t.addProperty("userId", BackendServer.s(u, "userId"));
        t.addProperty("content", content);
        t.addProperty("publishTime", BackendServer.nowSeconds());
        t.addProperty("views", "0");
        t.addProperty("postId", s.nextId("post"));
        t.add("posts", new JsonArray());
        s.list("threads").add(t);
        JsonObject out = BackendServer.ok("发帖成功");
        out.addProperty("threadId", BackendServer.s(t, "threadId"));
        return out;
    }

    static String decode(String base64) {
        try {
            return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Text from the app to stored HTML: [img]X[/img] becomes an image (X an uploaded name or an
     * address); the editor's own HTML is kept, plain comment text is escaped with its line breaks.
     */
    static String toHtml(BackendServer s, String text) {
        text = text.trim();
        boolean html = text.startsWith("<");
        if (!html) {
            text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
        }
        Matcher m = Pattern.compile("\\[img\\](.*?)\\[/img\\]").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String src = m.group(1);
            if (!src.contains("/")) {
                src = s.uploads.containsKey(src) ? "{base}/upload/" + src : "";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(src.length() == 0 ? "" : "<img src=\"" + src + "\">"));
        }
        m.appendTail(out);
        return out.toString();
    }

    // ---------------------------------------------------------------- the user's corner

    static void notify(BackendServer s, String to, String from, String kind, JsonObject t, JsonObject p) {
        if (to.length() == 0 || to.equals(from)) {
            return;
        }
        JsonObject n = new JsonObject();
        n.addProperty("noticeId", s.nextId("notice"));
        n.addProperty("userId", to);
        n.addProperty("fromUserId", from);
        n.addProperty("kind", kind);
        n.addProperty("threadId", BackendServer.s(t, "threadId"));
        n.addProperty("pid", BackendServer.s(p, "pid"));
        n.addProperty("time", BackendServer.s(p, "commentTime"));
        n.addProperty("read", "0");
        s.list("bbsNotices").add(n);
    }

    /** The user's notices of a kind, newest first (unread only when asked). */
    static List<JsonObject> notices(BackendServer s, JsonObject u, String kind, boolean unreadOnly) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : s.list("bbsNotices")) {
            JsonObject n = e.getAsJsonObject();
            if (BackendServer.s(u, "userId").equals(BackendServer.s(n, "userId")) && kind.equals(BackendServer.s(n, "kind"))
                    && (!unreadOnly || "0".equals(BackendServer.s(n, "read")))) {
                found.add(0, n);
            }
        }
        return found;
    }

    /** mythread: the user's threads, newest first, flagged new with their latest unread notice; myreply: replies to the user. */
    static JsonObject myList(BackendServer s, Req r, JsonObject u, boolean myThreads) {
        JsonArray all = new JsonArray();
        if (myThreads) {
            List<JsonObject> unread = notices(s, u, "thread", true);
            JsonArray threads = s.list("threads");
            for (int i = threads.size() - 1; i >= 0; i--) {
                JsonObject t = threads.get(i).getAsJsonObject();
                if (BackendServer.s(u, "userId").equals(BackendServer.s(t, "userId"))) {
                    JsonObject n = null;
                    for (JsonObject candidate : unread) {
                        if (n == null && BackendServer.s(t, "threadId").equals(BackendServer.s(candidate, "threadId"))) {
                            n = candidate;
                        }
                    }
                    all.add(relation(s, t, u, BackendServer.s(t, "publishTime"), n));
                }
            }
        } else {
            for (JsonObject n : notices(s, u, "reply", false)) {
                JsonObject t = s.find("threads", "threadId", BackendServer.s(n, "threadId"));
                if (t != null) {
                    all.add(relation(s, t, s.userById(BackendServer.s(n, "fromUserId")), BackendServer.s(n, "time"), n));
                }
            }
        }
        return page(r, all, BackendServer.ok());
    }

    static JsonObject relation(BackendServer s, JsonObject t, JsonObject who, String time, JsonObject notice) {
        JsonObject row = new JsonObject();
        row.addProperty("threadId", BackendServer.s(t, "threadId"));
        row.addProperty("avatarUrl", BackendServer.s(who, "avater"));
        row.addProperty("nickName", BackendServer.s(who, "nickName"));
        row.addProperty("time", format(CoreApi.toLong(time)));
        row.addProperty("title", BackendServer.s(t, "title"));
        row.addProperty("plateName", forumName(s, BackendServer.s(t, "plateId")));
        row.addProperty("views", BackendServer.s(t, "views"));
        row.addProperty("replies", String.valueOf(BackendServer.optArr(t, "posts").size()));
        boolean isNew = notice != null && "0".equals(BackendServer.s(notice, "read"));
        row.addProperty("isNew", isNew ? "1" : "0");
        row.addProperty("noticeId", notice == null ? "0" : BackendServer.s(notice, "noticeId"));
        return row;
    }

    static JsonObject notice(BackendServer s, JsonObject u) {
        int threads = notices(s, u, "thread", true).size();
        int replies = notices(s, u, "reply", true).size();
        JsonObject out = BackendServer.ok();
        out.addProperty("total", String.valueOf(threads + replies));
        out.addProperty("sendNum", String.valueOf(threads));
        out.addProperty("replyNum", String.valueOf(replies));
        return out;
    }

    /** Marks the notice read; for a thread notice, every unread notice of that thread too. */
    static JsonObject read(BackendServer s, Req r, JsonObject u) {
        JsonObject n = BackendServer.findIn(s.list("bbsNotices"), "noticeId", r.str("noticeId"));
        if (n == null || !BackendServer.s(u, "userId").equals(BackendServer.s(n, "userId"))) {
            return BackendServer.fail("1", "消息不存在");
        }
        n.addProperty("read", "1");
        if ("thread".equals(BackendServer.s(n, "kind"))) {
            for (JsonObject other : notices(s, u, "thread", true)) {
                if (BackendServer.s(n, "threadId").equals(BackendServer.s(other, "threadId"))) {
                    other.addProperty("read", "1");
                }
            }
        }
        return BackendServer.ok();
    }

    static JsonObject menu(BackendServer s, JsonObject u) {
        String me = BackendServer.s(u, "userId");
        int threads = 0;
        int replies = 0;
        for (JsonElement e : s.list("threads")) {
            JsonObject t = e.getAsJsonObject();
            if (me.equals(BackendServer.s(t, "userId"))) {
                threads++;
            }
            for (JsonElement p : BackendServer.optArr(t, "posts")) {
                if (me.equals(BackendServer.s(p.getAsJsonObject(), "userId"))) {
                    replies++;
                }
            }
        }
        JsonObject out = BackendServer.ok();
        out.addProperty("remark", BackendServer.s(u, "remark"));
        out.addProperty("avatar", BackendServer.s(u, "avater"));
        out.addProperty("userName", BackendServer.s(u, "nickName"));
        out.addProperty("groupName", BackendServer.s(u, "groupName"));
        out.addProperty("coinNum", coins(u));
        out.addProperty("postMsg", String.valueOf(notices(s, u, "thread", true).size()));
        out.addProperty("reviewMsg", String.valueOf(notices(s, u, "reply", true).size()));
        out.addProperty("threadNum", String.valueOf(threads));
        out.addProperty("replyNum", String.valueOf(replies));
        boolean signed = BackendServer.day(0).equals(BackendServer.s(u, "lastSignDate"));
        JsonObject sign = new JsonObject();
        sign.addProperty("isToSigned", signed ? "1" : "0");
        sign.addProperty("signCentTodayAble", String.valueOf(signCoins(nextStreak(u))));
        sign.addProperty("lastedTimes",
                String.valueOf(signed ? CoreApi.toLong(BackendServer.s(u, "signDays")) : nextStreak(u) - 1));

        sign.addProperty("coinNum", coins(u));
        out.add("sign", sign);
        return out;
    }

    static String coins(JsonObject u) {
        return String.valueOf(CoreApi.toLong(BackendServer.s(u, "coinNum")));
    }

    /** The streak that signing today makes: one more after a sign-in yesterday, else 1. */
    static long nextStreak(JsonObject u) {
        return BackendServer.day(-1).equals(BackendServer.s(u, "lastSignDate"))
                ? CoreApi.toLong(BackendServer.s(u, "signDays")) + 1 : 1;
    }

    /** A sign-in gives one coin per day of the streak, at most 7. */
    static long signCoins(long streak) {
        return Math.min(streak, 7);
    }

    static JsonObject sign(JsonObject u) {
        JsonObject out = BackendServer.ok();
        if (BackendServer.day(0).equals(BackendServer.s(u, "lastSignDate"))) {
            out.addProperty("isSignSuccess", "0");
            out.addProperty("signCentToday", "0");
            out.addProperty("lastedTimes", String.valueOf(CoreApi.toLong(BackendServer.s(u, "signDays"))));
            out.addProperty("coinNum", coins(u));
            return out;
        }
        long streak = nextStreak(u);
        long gained = signCoins(streak);
        u.addProperty("signDays", String.valueOf(streak));
        u.addProperty("lastSignDate", BackendServer.day(0));
        u.addProperty("coinNum", String.valueOf(CoreApi.toLong(BackendServer.s(u, "coinNum")) + gained));
        out.addProperty("isSignSuccess", "1");
        out.addProperty("signCentToday", String.valueOf(gained));
        out.addProperty("lastedTimes", String.valueOf(streak));
        out.addProperty("coinNum", coins(u));
        return out;
    }

    static String format(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
