package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Personal-centre calls of the stand-in: centre counts, daily sign-in with streak, coupons and
 * learn codes, favourites, learn records, feedback, credit switch and about page.
 */
final class PersonalApi {

    private PersonalApi() {
    }

    static void register(final BackendServer s) {
        s.app("user", "index", new Index(s));
        s.app("user", "sign", new Sign(s));
        s.app("user", "coupon", new Coupons(s, false));
        s.app("order", "ordercoupons", new Coupons(s, true));
        s.app("user", "addcoupon", new AddCoupon(s));
        s.app("user", "favorite", new Favourites(s));
        s.app("user", "saveFavorite", new SaveFavourite(s));
        s.app("user", "delFavorite", new DelFavourite(s));
        s.app("user", "study", new Records(s));
        s.app("user", "delstudylog-v2", new DelRecords(s));
        s.app("user", "tick", new Feedback(s));
        s.app("user", "feedbackList", new FeedbackList(s));
        s.app("other", "creditOpen", new CreditOpen(s));
        s.app("other", "about", new About(s));
    }

    static int toInt(String v) {
        return (int) CoreApi.toLong(v);
    }

    /** A coupon's state: 3 used, 2 expired, else 1 usable. */
    static int couponState(JsonObject c) {
        int st = toInt(BackendServer.s(c, "status"));
        if (st == 1 && BackendServer.s(c, "expiryDate").compareTo(BackendServer.day(0)) < 0) {
            return 2;
        }
        return st;
    }

    static class Index extends BackendServer.UserCall {
        Index(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            int coupons = 0;
            for (JsonElement e : s.list("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (BackendServer.s(c, "userId").equals(BackendServer.s(u, "userId")) && couponState(c) == 1) {
                    coupons++;
                }
            }
            List<String> studied = new ArrayList<String>();
            for (JsonElement e : BackendServer.optArr(u, "studyLog")) {
                String c = BackendServer.s(e.getAsJsonObject(), "courseId");
                if (!studied.contains(c)) {
                    studied.add(c);
                }
            }
            int orders = 0;
            for (JsonElement e : s.list("orders")) {
                if (BackendServer.s(e.getAsJsonObject(), "userId").equals(BackendServer.s(u, "userId"))) {
                    orders++;
                }
            }
            JsonObject out = BackendServer.ok();
            out.addProperty("buyNum", String.valueOf(orders));
            out.addProperty("cartNum", String.valueOf(BackendServer.optArr(u, "cart").size()));
            out.addProperty("couponNum", String.valueOf(coupons));
            out.addProperty("courseFavoriteNum", String.valueOf(BackendServer.optArr(u, "favorites").size()));
            out.addProperty("labelScore", BackendServer.s(u, "labelScore"));
            out.addProperty("nickName", BackendServer.s(u, "nickName"));
            out.addProperty("sign", BackendServer.day(0).equals(BackendServer.s(u, "lastSignDate")) ? "1" : "0");
            out.addProperty("vipExpireDate", BackendServer.s(u, "vipExpireDate"));
            out.addProperty("studyNum", String.valueOf(studied.size()));
            out.addProperty("studyTime", String.valueOf(CoreApi.toLong(BackendServer.s(u, "studyTime"))
                    + CoreApi.toLong(BackendServer.s(u, "studySeconds")) / 60));
            out.addProperty("isVip", BackendServer.s(u, "isVip"));
            out.addProperty("score", BackendServer.s(u, "score"));
            out.addProperty("gold", BackendServer.s(u, "gold"));
            out.addProperty("avatar", BackendServer.s(u, "avater"));
            out.add("bbs", u.get("bbs"));
            return out;
        }
    }

    /** Once a day; the streak goes on when yesterday was signed. Reward: 5 points per streak day, 7 at most. */
    static class Sign extends BackendServer.UserCall {
        Sign(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            String last = BackendServer.s(u, "lastSignDate");
            if (BackendServer.day(0).equals(last)) {
                return BackendServer.fail("-1", "今天已经签到过了");
            }
            int days = (int) BbsApi.nextStreak(u);
            int reward = 5 * Math.min(days, 7);
            u.addProperty("lastSignDate", BackendServer.day(0));
            u.addProperty("signDays", String.valueOf(days));
            u.addProperty("score", String.valueOf(toInt(BackendServer.s(u, "score")) + reward));
            JsonObject out = BackendServer.ok("签到成功，获得" + reward + "积分，已连续签到" + days + "天");
            out.addProperty("score", String.valueOf(reward));
            out.addProperty("days", String.valueOf(days));
            return out;
        }
    }

    /**
     * The user's coupons: noUsed (usable) and hasUsed (used or expired). For an order
     * (ordercoupons, course={"key":[ids]}) only the usable ones that fit those courses: any course
     * (type 0), the course (2), its category (1) or lecturer (3), and the price reaching priceTo.
     */
    static class Coupons extends BackendServer.UserCall {
        final boolean forOrder;

        Coupons(BackendServer s, boolean forOrder) {
            super(s);
            this.forOrder = forOrder;
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            List<JsonObject> courses = new ArrayList<JsonObject>();
            if (forOrder) {
                try {
                    for (JsonElement id : new JsonParser().parse(r.str("course")).getAsJsonObject().getAsJsonArray("key")) {
                        JsonObject c = s.course(id.getAsString());
                        if (c != null) {
                            courses.add(c);
                        }
                    }
                } catch (RuntimeException e) {
                    return BackendServer.fail("-1", "参数错误");
                }
            }
            JsonArray noUsed = new JsonArray();
            JsonArray hasUsed = new JsonArray();
            for (JsonElement e : s.list("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (!BackendServer.s(c, "userId").equals(BackendServer.s(u, "userId"))) {
                    continue;
                }
                JsonObject item = BackendServer.copy(c);
                item.remove("userId");
                int state = couponState(c);
                item.addProperty("status", state);
                if (state != 1) {
                    if (!forOrder) {
                        hasUsed.add(item);
                    }
                } else if (!forOrder || fits(c, courses)) {
                    noUsed.add(item);
                }
            }
            JsonObject out = BackendServer.ok();
            out.add("noUsed", noUsed);
            out.add("hasUsed", hasUsed);
            return out;
        }

        static boolean fits(JsonObject coupon, List<JsonObject> courses) {
            int type = toInt(BackendServer.s(coupon, "type"));
            String typeId = BackendServer.s(coupon, "typeId");
            long sum = 0;
            for (JsonObject c : courses) {
                boolean match = type == 0
                        || type == 2 && typeId.equals(BackendServer.s(c, "courseId"))
                        || type == 1 && (typeId.equals(BackendServer.s(c, "cid"))
                        || BackendServer.s(coupon, "typeOneId").equals(BackendServer.s(c, "firCateId")))
                        || type == 3 && typeId.equals(BackendServer.s(c, "lecId"));
                if (match) {
                    sum += CoreApi.toLong(BackendServer.s(c, "goldCoin"));
                }
            }
            return sum > 0 && sum >= CoreApi.toLong(BackendServer.s(coupon, "priceTo"));
        }
    }

    static String normalCode(String code) {
        return code.replace("-", "").replace(" ", "").trim().toUpperCase();
    }

    /** Claims an unowned coupon by its code, or redeems a learn code (its course becomes bought). */
    static class AddCoupon extends BackendServer.UserCall {
        AddCoupon(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            String code = normalCode(r.str("coupon"));
            if (code.length() == 0) {
                return BackendServer.fail("-1", "请输入券码");
            }
            for (JsonElement e : s.list("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (normalCode(BackendServer.s(c, "couponId")).equals(code)) {
                    if (BackendServer.s(c, "userId").length() > 0) {
                        return BackendServer.fail("-1", "该优惠券已被领取");
                    }
                    if (couponState(c) != 1) {
                        return BackendServer.fail("-1", "该优惠券已过期");
                    }
                    c.addProperty("userId", BackendServer.s(u, "userId"));
                    return BackendServer.ok("优惠券领取成功");
                }
            }
            for (JsonElement e : s.list("learnCodes")) {
                JsonObject lc = e.getAsJsonObject();
                if (normalCode(BackendServer.s(lc, "code")).equals(code)) {
                    if (BackendServer.s(lc, "userId").length() > 0) {
                        return BackendServer.fail("-1", "该学习码已被使用");
                    }
                    JsonObject course = s.course(BackendServer.s(lc, "courseId"));
                    lc.addProperty("userId", BackendServer.s(u, "userId"));
                    lc.addProperty("useTime", BackendServer.day(0));
                    lc.addProperty("endDate", String.valueOf(System.currentTimeMillis() / 1000
                            + CoreApi.toLong(BackendServer.s(lc, "days")) * 86400));
                    s.addBought(u, BackendServer.s(lc, "courseId"));
                    return BackendServer.ok("兑换成功：" + BackendServer.s(course, "courseTitle"));
                }
            }
            return BackendServer.fail("-1", "券码不存在");
        }
    }

    static class Favourites extends BackendServer.UserCall {
        Favourites(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            JsonArray list = new JsonArray();
            JsonArray favs = BackendServer.optArr(u, "favorites");
            // newest first
            for (int i = favs.size() - 1; i >= 0; i--) {
                JsonObject c = s.course(favs.get(i).getAsString());
                if (c != null) {
                    list.add(s.courseItem(c));
                }
            }
            JsonObject out = BackendServer.page(r, list, "courseList", BackendServer.ok(), 10);
            // no favourites: no list, which the app shows as empty
            if (list.size() == 0) {
                out.remove("courseList");
            }
            return out;
        }
    }

    static class SaveFavourite extends BackendServer.UserCall {
        SaveFavourite(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            String id = r.str("courseId");
            if (s.course(id) == null) {
                return BackendServer.fail("-1", "课程不存在");
            }
            JsonArray favs = BackendServer.arr(u, "favorites");
            if (!BackendServer.contains(favs, id)) {
                favs.add(id);
            }
            return BackendServer.ok("收藏成功");
        }
    }

    static class DelFavourite extends BackendServer.UserCall {
        DelFavourite(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            for (String id : r.str("courseIds").split(",")) {
                BackendServer.remove(BackendServer.arr(u, "favorites"), id.trim());
            }
            return BackendServer.ok("已取消收藏");
        }
    }

    /** Newest first; dateCategory 今天 / 昨天 / 更早 groups the rows. */
    static class Records extends BackendServer.UserCall {
        Records(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : BackendServer.optArr(u, "studyLog")) {
                rows.add(e.getAsJsonObject());
            }
            Collections.sort(rows, new NewestFirst());
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            JsonArray items = new JsonArray();
            for (JsonObject rec : rows) {
                JsonObject item = BackendServer.copy(rec);
                JsonObject[] found = s.findLesson(BackendServer.s(rec, "chapterId"));
                JsonObject course = s.course(BackendServer.s(rec, "courseId"));
                item.addProperty("courseTitle", BackendServer.s(course, "courseTitle"));
                item.addProperty("imgUrl", BackendServer.s(course, "imgUrl"));
                item.addProperty("chapterName", found == null ? "" : BackendServer.s(found[1], "lessonTitle"));
                String date = day.format(new Date(CoreApi.toLong(BackendServer.s(rec, "time")) * 1000));
                item.addProperty("dateCategory", date.equals(BackendServer.day(0)) ? "今天"
                        : date.equals(BackendServer.day(-1)) ? "昨天" : "更早");
                items.add(item);
            }
            return BackendServer.page(r, items, "itemList", BackendServer.ok(), 10);
        }
    }

    static class NewestFirst implements Comparator<JsonObject> {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            long x = CoreApi.toLong(BackendServer.s(a, "time"));
            long y = CoreApi.toLong(BackendServer.s(b, "time"));
            return x == y ? 0 : x > y ? -1 : 1;
        }
    }

    static class DelRecords extends BackendServer.UserCall {
        DelRecords(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            List<String> ids = new ArrayList<String>();
            for (String id : r.str("ids").split(",")) {
                ids.add(id.trim());
            }
            JsonArray log = BackendServer.arr(u, "studyLog");
            for (int i = log.size() - 1; i >= 0; i--) {
                if (ids.contains(BackendServer.s(log.get(i).getAsJsonObject(), "sid"))) {
                    log.remove(i);
                }
            }
            return BackendServer.ok("删除成功");
        }
    }

    static class Feedback extends BackendServer.Call {
        Feedback(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            String content = r.str("content").trim();
            if (content.length() == 0) {
                return BackendServer.fail("-1", "请填写反馈内容");
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", s.nextId("feedback"));
            f.addProperty("userId", r.str("userId"));
            f.addProperty("userName", r.str("userName"));
            f.addProperty("content", content);
            f.addProperty("contact", r.str("contact"));
            f.addProperty("phoneModel", r.str("phoneModel"));
            f.addProperty("os", r.str("os"));
            f.addProperty("time", BackendServer.nowSeconds());
            f.addProperty("reply", "");
            s.list("feedbacks").add(f);
            return BackendServer.ok("感谢您的反馈");
        }
    }

    /** The user's feedback, newest first; offset is the page size. */
    static class FeedbackList extends BackendServer.Call {
        FeedbackList(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonArray mine = new JsonArray();
            JsonArray all = s.list("feedbacks");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (BackendServer.s(all.get(i).getAsJsonObject(), "userId").equals(r.str("userId"))) {
                    mine.add(all.get(i));
                }
            }
            if (r.has("offset") && !r.has("pageSize")) {
                r.params.put("pageSize", r.str("offset"));
            }
            return BackendServer.page(r, mine, "data", BackendServer.ok(), 10);
        }
    }

    static class CreditOpen extends BackendServer.Call {
        CreditOpen(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonObject out = BackendServer.ok();
            out.addProperty("open", BackendServer.s(s.db.getAsJsonObject("app"), "creditOpen"));
            return out;
        }
    }

    static class About extends BackendServer.Call {
        About(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonObject out = BackendServer.ok();
            out.addProperty("result", BackendServer.s(s.db.getAsJsonObject("app"), "about"));
            return out;
        }
    }
}
