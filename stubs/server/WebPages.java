package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The web pages the app opens in its WebView: the legacy links (/app.php do=other m=toblog,
 * jumpwapview, credit, converts, prize; signed with g and t) and any *.html address of the data.
 *
 * The g signature: the app interleaves the md5 characters of t + "YOUR_SIGN_KEY" into
 * "PRIZE_URL{SY}userId" (jumpwapview: the target URL, or the camp gate's camp id, instead of
 * PRIZE_URL; a guest's userId is its device id, empty before it has one) and Base64s it. The
 * stand-in decodes nothing: it signs each user id (and for jumpwapview each address of its data,
 * each camp id, and each device id the app has sent or none) the same way and compares.
 */
final class WebPages {

    private static final String PRIZE_URL = "http://edu.courses.example/prize/id-28.html";
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private WebPages() {
    }

    static void register(final BackendServer s) {
        for (String m : new String[]{"toblog", "jumpwapview", "credit", "converts", "prize"}) {
            s.page("other", m, new Legacy(s, m));
        }
        s.raw("/", new HtmlPage(s));
    }

    static String sign(String params, String time) throws Exception {
        return AccountApi.interleave(params, time, SIGN_KEY);
    }

    static BackendServer.Raw html(String title, String body) throws Exception {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new BackendServer.Raw("text/html; charset=utf-8", page.getBytes("UTF-8"));
    }

    /** Every string of the data that is an address ("{base}/..."). */
    static void addresses(JsonElement e, List<String> into) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                addresses(c.getValue(), into);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                addresses(c, into);
            }
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("{base}/")) {
            into.add(e.getAsString());
        }
    }

    static class Legacy implements BackendServer.RawHandler {
        final BackendServer s;
        final String m;

        Legacy(BackendServer s, String m) {
            this.s = s;
            this.m = m;
        }

        @Override
        public BackendServer.Raw serve(Req r) throws Exception {
            String g = r.str("g");
            String t = r.str("t");
            if ("jumpwapview".equals(m)) {
                List<String> urls = new ArrayList<String>();
                addresses(s.db, urls);
                for (JsonElement c : s.list("trains")) {
                    urls.add(BackendServer.s(c.getAsJsonObject(), "courseId"));
                }
                List<String> ids = new ArrayList<String>(s.devices);
                ids.add("");
                for (JsonElement u : s.list("users")) {
                    ids.add(BackendServer.s(u.getAsJsonObject(), "userId"));
                }
                for (String url : urls) {
                    String full = url.replace("{base}", s.url());
                    // a camp id leads to the camp's purchase page
                    JsonObject camp = s.find("trains", "courseId", url);
                    String target = camp == null ? full : BackendServer.s(camp, "pxbUrl");
                    for (String id : ids) {
                        if (sign(full + "{SY}" + id, t).equals(g)) {
                            return html("正在跳转", "<a href=\"" + target + "\">" + target + "</a><script>location.href='"
                                    + target + "';</script>");
                        }
                    }
                }
                return html("页面不存在", "<p>链接无效或已过期</p>");
            }
            if ("toblog".equals(m)) {
                StringBuilder b = new StringBuilder("<ul>");
                for (JsonElement e : s.list("blogs")) {
                    JsonObject blog = e.getAsJsonObject();
                    b.append("<li><a href=\"").append(BackendServer.s(blog, "link")).append("\">")
                            .append(BackendServer.s(blog, "title")).append("</a></li>");
                }
                return html("博客", b.append("</ul>").toString());
            }
            JsonObject user = null;
            for (JsonElement u : s.list("users")) {
                if (sign(PRIZE_URL + "{SY}" + BackendServer.s(u.getAsJsonObject(), "userId"), t).equals(g)) {
                    user = u.getAsJsonObject();
                }
            }
            if (user == null) {
                return html("请先登录", "<p>登录后查看积分</p>");
            }
            if ("credit".equals(m)) {
                return html("我的积分", "<p>积分：" + BackendServer.s(user, "score") + "</p><p>学分："
                        + BackendServer.s(user, "credit") + "</p>");
            }
            if ("converts".equals(m)) {
                StringBuilder b = new StringBuilder("<ul>");
                for (JsonElement e : BackendServer.optArr(user, "creditLog")) {
                    JsonObject c = e.getAsJsonObject();
                    b.append("<li>").append(BackendServer.s(c, "time")).append(" ").append(BackendServer.s(c, "title"))
                            .append(" ").append(BackendServer.s(c, "score")).append("</li>");
                }
                return html("积分消费记录", b.length() > 4 ? b.append("</ul>").toString() : "<p>暂无记录</p>");
            }
            return html("积分兑奖", "<p>当前积分：" + BackendServer.s(user, "score") + "</p><p>暂无可兑换的奖品</p>");
        }
    }

    /** A *.html address of the data: a page titled after the item that names it. */
    static class HtmlPage implements BackendServer.RawHandler {
        final BackendServer s;

        HtmlPage(BackendServer s) {
            this.s = s;
        }

        @Override
        public BackendServer.Raw serve(Req r) throws Exception {
            if (!r.path.endsWith(".html")) {
                return null;
            }
            JsonObject owner = owner(s.db, "{base}" + r.path);
            if (owner == null) {
                return null;
            }
            for (String k : new String[]{"title", "courseTitle", "packTitle", "lecName"}) {
                if (owner.has(k)) {
                    return html(BackendServer.s(owner, k), "<p>" + BackendServer.s(owner, "desc") + "</p>");
                }
            }
            return html("页面", "");
        }

        static JsonObject owner(JsonElement e, String address) {
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                    if (c.getValue().isJsonPrimitive() && address.equals(c.getValue().getAsString())) {
                        return e.getAsJsonObject();
                    }
                    JsonObject found = owner(c.getValue(), address);
                    if (found != null) {
                        return found;
                    }
                }
            } else if (e.isJsonArray()) {
                for (JsonElement c : e.getAsJsonArray()) {
                    JsonObject found = owner(c, address);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
