/*
 * Answers the app's course, search, home-page and flash-sale requests by building Gson JSON from
 * the server's in-memory seed lists, after register binds each module and action name to a handler
 * object. Most handlers filter or sort one of those lists, map the rows to items and cut a page
 * through BackendServer.page. The seckill helpers shared in Base read the same slot data for
 * course detail, home and sale screens. Handlers on one course first reject a bad token and an
 * unknown courseId. AddAppraise writes into the course's appraises and the matching orders'
 * appraised lists, which later review and order-course calls read back.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Backend stand-in calls of the course screens: category tab, course lists with filters, related
 * courses, course detail with chapters and reviews, search (hot words, suggestions, results),
 * the featured home page and the flash sales. Answers are computed from the seed state (courses,
 * categories, packages, trains, lecturers, seckill, ads, blogs, hotKeywords, users, orders).
 */
class CourseApi {

    static void register(final BackendServer s) {
        s.app("course", "cidList", new Navigation(s));
        s.app("course", "sortList", new SortList(s));
        s.app("course", "courserecomm", new Recommend(s));
        s.app("course", "courseInfo", new CourseInfo(s));
        s.app("course", "lessionList", new Lessons(s));
        s.app("course", "appraiseList", new Appraises(s));
        s.app("course", "addAppraise", new AddAppraise(s));
        s.app("package", "appraise", new OrderCourses(s));
        s.app("index", "hotKeywords", new HotKeywords(s));
        s.app("index", "search-suggest", new Suggest(s));
        s.app("index", "search-v2", new Search(s));
        s.app("index", "indexcore", new Home(s));
        s.app("index", "indexlist", new News(s));
        s.app("seckill", "times", new SeckillTimes(s));
        s.app("seckill", "goodslist", new SeckillGoods(s));
    }

    static String str(JsonObject o, String k) {
        return BackendServer.s(o, k);
    }

    static int num(String v) {
        try {
            return (int) Float.parseFloat(v);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Base of the handlers: the guest-or-user token check and shared helpers. */
    abstract static class Base extends BackendServer.Call {
        Base(BackendServer s) {
            super(s);
        }

        static JsonObject idName(String id, String name) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", name);
            return o;
        }

        /** The slot a course is on sale in, or null. */
        JsonObject slotOf(String courseId) {
            for (JsonElement e : s.list("seckill")) {
                JsonObject slot = e.getAsJsonObject();
                if (BackendServer.findIn(BackendServer.optArr(slot, "courses"), "courseId", courseId) != null) {
                    return slot;
                }
            }
            return null;
        }

        /** Seconds until the slot's countdown ends. */
        static long secondsLeft(JsonObject slot) {
            return num(str(slot, "secTimeToMinutes")) * 60L;
        }

        /** Seckill goods of a slot as the app's SeckillCourse reads them. */
        JsonArray goods(JsonObject slot) {
            JsonArray out = new JsonArray();
            for (JsonElement e : BackendServer.optArr(slot, "courses")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject c = s.course(str(g, "courseId"));
                if (c == null) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("courseId", str(c, "courseId"));
                o.addProperty("title", str(c, "courseTitle"));
                o.addProperty("oldPrice", str(c, "goldCoin"));
                o.addProperty("payPrice", str(g, "payPrice"));
                o.addProperty("imgUrl", str(c, "imgUrl"));
                o.addProperty("lecStr", str(c, "lecName"));
                o.addProperty("seckillNum", str(g, "seckillNum"));
                o.add("saleTag", BackendServer.optArr(c, "saleTag"));
                o.addProperty("origType", str(c, "origType"));
                o.addProperty("seckillState", str(slot, "state"));
                out.add(o);
            }
            return out;
        }

        /** The running slot (state 2), else the first one. */
        JsonObject currentSlot() {
            JsonArray slots = s.list("seckill");
            for (JsonElement e : slots) {
                if ("2".equals(str(e.getAsJsonObject(), "state"))) {
                    return e.getAsJsonObject();
                }
            }
            return slots.size() > 0 ? slots.get(0).getAsJsonObject() : null;
        }

        static String date(String seconds) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000L));
            } catch (Exception e) {
                return seconds;
            }
        }
    }

    /** A call on the course or camp courseId, for a guest or a signed-in user. */
    abstract static class CourseCall extends Base {
        CourseCall(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) throws Exception {
            if (badToken(r)) {
                return BackendServer.invalidToken();
            }
            JsonObject c = s.course(r.str("courseId"));
            if (c == null) {
                return BackendServer.fail("-1", "课程不存在");
            }
            return handle(r, c);
        }

        abstract JsonObject handle(Req r, JsonObject c) throws Exception;
    }

    /** Category tab: top categories with their sub-categories ("all" first), package banner and camps. */
    static class Navigation extends Base {
        Navigation(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("categories")) {
                JsonObject c = e.getAsJsonObject();
                String id = str(c, "firCateId");
                JsonObject o = new JsonObject();
                o.addProperty("firCateId", id);
                o.addProperty("firCateName", str(c, "firCateName"));
                o.addProperty("cateUrl", str(c, "cateUrl"));
                o.addProperty("count", String.valueOf(TrainApi.courseCount(s, id, "")));
                JsonObject pack = BackendServer.findIn(s.list("packages"), "cid", id);
                if (pack != null) {
                    JsonObject info = new JsonObject();
                    info.addProperty("imgUrl", str(pack, "imgUrl"));
                    o.add("packInfo", info);
                }
                JsonArray trains = new JsonArray();
                for (JsonElement te : s.list("trains")) {
                    JsonObject t = te.getAsJsonObject();
                    if (id.equals(str(t, "firCateId"))) {
                        JsonObject item = s.courseItem(t);
                        for (String k : new String[]{"duration", "pxbUrl", "trainTag", "edge", "real_name"}) {
                            item.addProperty(k, str(t, k));
                        }
                        trains.add(item);
                    }
                }
                o.add("pxbTrainInfo", trains);
                JsonArray subs = new JsonArray();
                JsonObject all = new JsonObject();
                all.addProperty("cid", id);
                all.addProperty("name", "全部");
                subs.add(all);
                subs.addAll(BackendServer.optArr(c, "subCategoryList"));
                o.add("subCategoryList", subs);
                list.add(o);
            }
            JsonObject out = BackendServer.ok();
            out.add("categoryList", list);
            return out;
        }
    }

    /** Course list of a category with hard level, free/VIP condition and sort, and the filter panels. */
    static class SortList extends Base {
        SortList(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            String cate = r.str("cateId");
            String hard = r.str("hard");
            String choice = r.str("choice");
            String sort = r.str("sort");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : s.list("courses")) {
                JsonObject c = e.getAsJsonObject();
                boolean inCate = cate.length() == 0 || "0".equals(cate) || cate.equals(str(c, "firCateId"))
                        || cate.equals(str(c, "cid"));
                boolean inHard = hard.length() == 0 || "0".equals(hard) || hard.equals(str(c, "hard"));
                boolean inChoice = !"1".equals(choice) || "0".equals(str(c, "goldCoin"));
                inChoice = inChoice && (!"2".equals(choice) || "1".equals(str(c, "isVip")));
                if (inCate && inHard && inChoice) {
                    rows.add(c);
                }
            }
            if ("1".equals(sort) || "2".equals(sort)) {
                Collections.sort(rows, "1".equals(sort) ? new Newest() : new Popular());
            }
            JsonArray all = new JsonArray();
            for (JsonObject c : rows) {
                all.add(s.courseItem(c));
            }
            JsonObject out = BackendServer.page(r, all, "courseList", BackendServer.ok(), 20);
            JsonObject filter = new JsonObject();
            JsonArray hards = new JsonArray();
            hards.add(idName("0", "全部"));
            hards.add(idName("1", "初级"));
            hards.add(idName("2", "中级"));
            hards.add(idName("3", "高级"));
            filter.add("hard", hards);
            JsonArray choices = new JsonArray();
            choices.add(idName("0", "全部"));
            choices.add(idName("1", "免费"));
            choices.add(idName("2", "会员"));
            filter.add("choice", choices);
            JsonObject sorts = new JsonObject();
            JsonArray sortItems = new JsonArray();
            sortItems.add(idName("0", "综合排序"));
            sortItems.add(idName("1", "最新"));
            sortItems.add(idName("2", "最热"));
            sorts.add("sort", sortItems);
            JsonArray cates = new JsonArray();
            cates.add(idName("0", "全部"));
            for (JsonElement e : s.list("categories")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject one = idName(str(c, "firCateId"), str(c, "firCateName"));
                JsonArray children = new JsonArray();
                children.add(idName(str(c, "firCateId"), "全部"));
                for (JsonElement se : BackendServer.optArr(c, "subCategoryList")) {
                    children.add(idName(str(se.getAsJsonObject(), "cid"), str(se.getAsJsonObject(), "name")));
                }
                one.add("childList", children);
                cates.add(one);
            }
            JsonObject conditions = new JsonObject();
            conditions.add("filterList", filter);
            conditions.add("sortList", sorts);
            conditions.add("cateList", cates);
            out.add("conditionList", conditions);
            return out;
        }
    }

    /** Newest (dateTime) first. */
    static class Newest implements Comparator<JsonObject> {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return str(b, "dateTime").compareTo(str(a, "dateTime"));
        }
    }

    /** Most studied (studyNum) first. */
    static class Popular implements Comparator<JsonObject> {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return num(str(b, "studyNum")) - num(str(a, "studyNum"));
        }
    }

    /** Related courses: the lecturer's other courses, then the rest of the category. */
    static class Recommend extends Base {
        Recommend(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            String id = r.str("courseId");
            JsonObject course = s.course(id);
            String lecId = r.has("lecId") ? r.str("lecId") : str(course, "lecId");
            JsonArray same = new JsonArray();
            JsonArray rest = new JsonArray();
            for (JsonElement e : s.list("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (id.equals(str(c, "courseId"))) {
                    continue;
                }
                if (lecId.equals(str(c, "lecId"))) {
                    same.add(s.courseItem(c));
                } else if (course != null && str(course, "firCateId").equals(str(c, "firCateId"))) {
                    rest.add(s.courseItem(c));
                }
            }
            same.addAll(rest);
            return BackendServer.page(r, same, "courseList", BackendServer.ok(), 20);
        }
    }

    /** Course detail for the user, with the first chapter page and the first review page. */
    static class CourseInfo extends CourseCall {
        CourseInfo(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject c) {
            JsonObject u = s.user(r);
            String id = str(c, "courseId");
            JsonObject out = BackendServer.ok();
            for (String k : new String[]{"courseId", "oldPrice", "desc", "goldCoin", "backCoin", "imgUrl", "courseTitle",
                    "score", "shareUrl", "hard", "isFree", "discount", "origType", "startTime", "endTime", "trainModel",
                    "startTimeStr", "endTimeStr", "durationStr", "vipStr"}) {
                out.addProperty(k, str(c, k));
            }
            out.addProperty("isVip", "1".equals(str(c, "isVip")) ? "1" : "0");
            out.add("saleTag", BackendServer.optArr(c, "saleTag"));
            out.addProperty("studyNums", str(c, "studyNum"));
            out.addProperty("lessonNum", String.valueOf(BackendServer.lessonsOf(c).size()));
            out.addProperty("commentNum", String.valueOf(BackendServer.optArr(c, "appraises").size()));
            out.addProperty("isFavorite", u != null && BackendServer.contains(BackendServer.optArr(u, "favorites"), id) ? "1" : "0");
            out.addProperty("isPay", u != null && BackendServer.contains(BackendServer.optArr(u, "bought"), id) ? "1" : "0");
            out.addProperty("inCart", u != null && BackendServer.contains(BackendServer.optArr(u, "cart"), id) ? "1" : "0");
            out.addProperty("userVip", BackendServer.isVip(u) ? "1" : "0");
            out.addProperty("buyDisable", "0");
            JsonObject lec = s.find("lecturers", "lecId", str(c, "lecId"));
            JsonObject info = new JsonObject();
            if (lec != null) {
                for (String k : new String[]{"lecId", "goodRate", "lecName", "desc", "lecUrl", "curriculumDes",
                        "studentNum", "honor", "teachingAims", "targetAudience"}) {
                    info.addProperty(k, str(lec, k));
                }
                info.addProperty("courseNum", String.valueOf(TrainApi.coursesOf(s, str(lec, "lecId")).size()));
                info.addProperty("isLecturer", "1");
            } else {
                info.addProperty("lecName", str(c, "lecName"));
                info.addProperty("isLecturer", "0");
            }
            out.add("lecturerInfo", info);
            out.add("iconPrivilege", BackendServer.optArr(c, "iconPrivilege"));
            JsonObject slot = slotOf(id);
            if (slot != null) {
                JsonObject g = BackendServer.findIn(BackendServer.optArr(slot, "courses"), "courseId", id);
                out.addProperty("isSecCourse", "1");
                out.addProperty("secState", str(slot, "state"));
                out.addProperty("secTimeTo", String.valueOf(secondsLeft(slot)));
                out.addProperty("secPrice", str(g, "payPrice"));
                out.addProperty("secOldPrice", str(c, "goldCoin"));
                out.addProperty("secNum", str(g, "seckillNum"));
            } else {
                out.addProperty("isSecCourse", "0");
            }
            out.add("lessonList", new Lessons(s).handle(r, c));
            out.add("appraiseList", new Appraises(s).handle(r, c));
            return out;
        }
    }

    /** Chapters of a course, in chapter groups, paged by lessons (pageSize, default 20). */
    static class Lessons extends CourseCall {
        Lessons(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject c) {
            JsonObject u = s.user(r);
            JsonArray lessons = new JsonArray();
            for (JsonElement ge : BackendServer.optArr(c, "chapterList")) {
                JsonObject g = ge.getAsJsonObject();
                for (JsonElement le : BackendServer.optArr(g, "classList")) {
                    JsonObject l = BackendServer.copy(le.getAsJsonObject());
                    String lessonId = str(l, "lessonId");
                    l.addProperty("courseId", str(c, "courseId"));
                    l.addProperty("courseName", str(c, "courseTitle"));
                    l.addProperty("courseAuthor", str(c, "lecName"));
                    l.addProperty("img_url", str(c, "imgUrl"));
                    l.addProperty("origType", str(c, "origType"));
                    l.addProperty("download_url", Media.playlistUrl(lessonId));
                    l.addProperty("isStudyCode", "0");
                    l.addProperty("chapterId", str(g, "chapterId"));
                    JsonObject rec = TrainApi.record(u, lessonId);
                    l.addProperty("finishRate", rec == null ? "0" : str(rec, "finishRate"));
                    l.addProperty("lastTime", rec == null ? "0" : str(rec, "lastTime"));
                    lessons.add(l);
                }
            }
            JsonObject paged = BackendServer.page(r, lessons, "chapterList", BackendServer.ok(), 20);
            // the page's lessons back into their groups
            JsonArray groups = new JsonArray();
            JsonObject group = null;
            for (JsonElement le : paged.getAsJsonArray("chapterList")) {
                JsonObject l = le.getAsJsonObject();
                String gid = str(l, "chapterId");
                if (group == null || !gid.equals(str(group, "chapterId"))) {
                    JsonObject src = BackendServer.findIn(BackendServer.optArr(c, "chapterList"), "chapterId", gid);
                    group = new JsonObject();
                    group.addProperty("chapterId", gid);
                    group.addProperty("chapterName", str(src, "chapterName"));
                    int seconds = 0;
                    JsonArray all = BackendServer.optArr(src, "classList");
                    for (JsonElement a : all) {
                        seconds += num(str(a.getAsJsonObject(), "duration"));
                    }
                    group.addProperty("lessonNum", String.valueOf(all.size()));
                    group.addProperty("videoDuration", (seconds / 60) + "分" + (seconds % 60) + "秒");
                    group.add("classList", new JsonArray());
                    groups.add(group);
                }
                l.remove("chapterId");
                group.getAsJsonArray("classList").add(l);
            }
            paged.add("chapterList", groups);
            return paged;
        }
    }

    /** Reviews of a course, newest first, with the score header (countList). */
    static class Appraises extends CourseCall {
        Appraises(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject c) {
            JsonArray src = BackendServer.optArr(c, "appraises");
            JsonArray all = new JsonArray();
            float score = 0;
            float real = 0;
            float show = 0;
            float service = 0;
            for (int i = src.size() - 1; i >= 0; i--) {
                JsonObject a = src.get(i).getAsJsonObject();
                JsonObject o = new JsonObject();
                for (String k : new String[]{"avatar", "name", "content", "score", "isVip"}) {
                    o.addProperty(k, str(a, k));
                }
                o.addProperty("time", date(str(a, "time")));
                all.add(o);
                score += Float.parseFloat(str(a, "score"));
                real += Float.parseFloat(str(a, "realScore"));
                show += Float.parseFloat(str(a, "showScore"));
                service += Float.parseFloat(str(a, "serviceScore"));
            }
            JsonObject out = BackendServer.page(r, all, "comentList", BackendServer.ok(), 10);
            int n = src.size();
            JsonObject count = new JsonObject();
            count.addProperty("numbers", String.valueOf(n));
            count.addProperty("score", n == 0 ? "0" : String.format(Locale.US, "%.1f", score / n));
            count.addProperty("realScore", n == 0 ? 0 : Math.round(real / n * 10) / 10f);
            count.addProperty("showScore", n == 0 ? 0 : Math.round(show / n * 10) / 10f);
            count.addProperty("serviceScore", n == 0 ? 0 : Math.round(service / n * 10) / 10f);
            out.add("countList", count);
            return out;
        }
    }

    /** Stores a review of a course the user owns (bought, VIP or free): three scores and a comment. */
    static class AddAppraise extends BackendServer.UserCall {
        AddAppraise(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            JsonObject c = s.course(r.str("courseId"));
            if (c == null) {
                return BackendServer.fail("-1", "课程不存在");
            }
            String id = str(c, "courseId");
            if (!s.isBought(u, id) && !"0".equals(str(c, "goldCoin"))) {
                return BackendServer.fail("-1", "需购买后方可评价");
            }
            float real = Float.parseFloat("0" + r.str("realScore"));
            float show = Float.parseFloat("0" + r.str("showScore"));
            float service = Float.parseFloat("0" + r.str("serviceScore"));
            if (real <= 0 || show <= 0 || service <= 0 || r.str("content").trim().length() == 0) {
                return BackendServer.fail("-1", "请填写评分和评价内容");
            }
            JsonObject a = new JsonObject();
            a.addProperty("userId", str(u, "userId"));
            a.addProperty("name", str(u, "nickName"));
            a.addProperty("avatar", str(u, "avater"));
            a.addProperty("content", r.str("content"));
            a.addProperty("time", BackendServer.nowSeconds());
            a.addProperty("score", String.valueOf(real));
            a.addProperty("isVip", BackendServer.isVip(u) ? "1" : "0");
            a.addProperty("realScore", String.valueOf(real));
            a.addProperty("showScore", String.valueOf(show));
            a.addProperty("serviceScore", String.valueOf(service));
            BackendServer.arr(c, "appraises").add(a);
            for (JsonElement e : s.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (str(u, "userId").equals(str(o, "userId")) && BackendServer.contains(BackendServer.optArr(o, "courseIds"), id)) {
                    BackendServer.arr(o, "appraised").add(id);
                    // every course reviewed: the order reads reviewed (2)
                    boolean all = true;
                    for (JsonElement cid : BackendServer.optArr(o, "courseIds")) {
                        all = all && BackendServer.contains(BackendServer.arr(o, "appraised"), cid.getAsString());
                    }
                    if (all) {
                        o.addProperty("appraiseStatus", "2");
                    }
                }
            }
            return BackendServer.ok("评价成功");
        }
    }

    /** The courses of the user's order (tradeNumber) that are still to be reviewed. */
    static class OrderCourses extends PayApi.OrderCall {
        OrderCourses(BackendServer s) {
            super(s, "tradeNumber");
        }

        @Override
        JsonObject handle(Req r, JsonObject u, JsonObject order) {
            JsonArray items = new JsonArray();
            for (JsonElement e : BackendServer.optArr(order, "courseIds")) {
                JsonObject c = s.course(e.getAsString());
                if (c != null && !BackendServer.contains(BackendServer.optArr(order, "appraised"), e.getAsString())) {
                    JsonObject o = new JsonObject();
                    o.addProperty("courseId", str(c, "courseId"));
                    o.addProperty("courseTitle", str(c, "courseTitle"));
                    items.add(o);
                }
            }
            JsonObject out = BackendServer.ok();
            out.add("itemList", items);
            return out;
        }
    }

    static class HotKeywords extends Base {
        HotKeywords(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonObject out = BackendServer.ok();
            out.add("hotList", s.list("hotKeywords"));
            return out;
        }
    }

    /** The keyword as typed: the app URL-encodes it once more before sending. */
    static String keyword(String raw) {
        String k = raw.indexOf('%') >= 0 ? BackendServer.urlDecoded(raw) : raw;
        return k.replace('+', ' ').trim().toLowerCase(Locale.ROOT);
    }

    static boolean matches(JsonObject o, String key, String... fields) {
        if (key.length() == 0) {
            return false;
        }
        for (String f : fields) {
            if (BackendServer.s(o, f).toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        for (String part : key.split(" +")) {
            for (String f : fields) {
                if (part.length() > 0 && BackendServer.s(o, f).toLowerCase(Locale.ROOT).contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Up to ten course, package and lecturer names holding the typed text. */
    static class Suggest extends Base {
        Suggest(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            String key = keyword(r.str("userInput"));
            JsonArray out = new JsonArray();
            String[][] sources = {{"courses", "courseTitle"}, {"trains", "courseTitle"}, {"packages", "packTitle"},
                    {"lecturers", "lecName"}};
            for (String[] src : sources) {
                for (JsonElement e : s.list(src[0])) {
                    String name = str(e.getAsJsonObject(), src[1]);
                    if (out.size() < 10 && name.toLowerCase(Locale.ROOT).contains(key) && key.length() > 0) {
                        out.add(name);
                    }
                }
            }
            JsonObject answer = BackendServer.ok();
            answer.add("relevant", out);
            return answer;
        }
    }

    /** Search results of one type (1 courses, 2 packages, 3 lecturers, 4 camps) with counts and recommendations. */
    static class Search extends Base {
        Search(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            String key = keyword(r.str("keyWord"));
            String type = r.str("type");
            JsonArray courses = new JsonArray();
            JsonArray trains = new JsonArray();
            JsonArray packs = new JsonArray();
            JsonArray lecturers = new JsonArray();
            for (JsonElement e : s.list("courses")) {
                if (matches(e.getAsJsonObject(), key, "courseTitle", "lecName", "desc")) {
                    courses.add(s.courseItem(e.getAsJsonObject()));
                }
            }
            for (JsonElement e : s.list("trains")) {
                if (matches(e.getAsJsonObject(), key, "courseTitle", "lecName")) {
                    trains.add(s.courseItem(e.getAsJsonObject()));
                }
            }
            for (JsonElement e : s.list("packages")) {
                if (matches(e.getAsJsonObject(), key, "packTitle", "lecName", "packDesc")) {
                    packs.add(TrainApi.packItem(e.getAsJsonObject()));
                }
            }
            for (JsonElement e : s.list("lecturers")) {
                JsonObject l = e.getAsJsonObject();
                if (matches(l, key, "lecName", "honor", "lecField")) {
                    lecturers.add(TrainApi.lecturer(l, TrainApi.coursesOf(s, str(l, "lecId"))));
                }
            }
            JsonArray result = "2".equals(type) ? packs : "3".equals(type) ? lecturers : "4".equals(type) ? trains : courses;
            String listKey = "2".equals(type) ? "packList" : "3".equals(type) ? "lecturerList"
                    : "4".equals(type) ? "pxbTrainList" : "courseList";
            JsonObject out = BackendServer.page(r, result, listKey, BackendServer.ok(), 20);
            boolean found = result.size() > 0;
            out.addProperty("isResult", found ? "1" : "0");
            if ("1".equals(type) || "".equals(type)) {
                out.addProperty("trainItemTotal", String.valueOf(trains.size()));
                out.addProperty("packTotal", String.valueOf(packs.size()));
                out.addProperty("lecTotal", String.valueOf(lecturers.size()));
                out.addProperty("total", String.valueOf(courses.size()));
            }
            JsonObject recommend = new JsonObject();
            if (found) {
                // next to found courses: the matching camps and packages
                recommend.add("pxbTrainList", trains);
                recommend.add("packList", packs);
            } else {
                recommend.add("lecturerList", first(popularLecturers(), 2));
                recommend.add("pxbTrainList", first(all("trains", false), 2));
                recommend.add("packList", first(all("packages", true), 2));
                recommend.add("courseList", first(all("courses", false), 3));
            }
            out.add("recommendList", recommend);
            return out;
        }

        JsonArray popularLecturers() {
            JsonArray a = new JsonArray();
            for (JsonElement e : s.list("lecturers")) {
                JsonObject l = e.getAsJsonObject();
                a.add(TrainApi.lecturer(l, TrainApi.coursesOf(s, str(l, "lecId"))));
            }
            return a;
        }

        JsonArray all(String key, boolean packages) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : s.list(key)) {
                rows.add(e.getAsJsonObject());
            }
            Collections.sort(rows, new Popular());
            JsonArray out = new JsonArray();
            for (JsonObject o : rows) {
                out.add(packages ? TrainApi.packItem(o) : s.courseItem(o));
            }
            return out;
        }

        static JsonArray first(JsonArray a, int n) {
            JsonArray out = new JsonArray();
            for (int i = 0; i < Math.min(n, a.size()); i++) {
                out.add(a.get(i));
            }
            return out;
        }
    }

    /** Featured home page: the sections named in buss. */
    static class Home extends Base {
        Home(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            if (badToken(r)) {
                return BackendServer.invalidToken();
            }
            JsonObject out = BackendServer.ok();
            for (String buss : r.str("buss").split("\\|")) {
                if ("adlb".equals(buss) || "adl1".equals(buss) || "adl2".equals(buss) || "adwj".equals(buss)) {
                    JsonArray ads = new JsonArray();
                    for (JsonElement e : s.list("ads")) {
                        if (buss.equals(str(e.getAsJsonObject(), "buss"))) {
                            ads.add(e);
                        }
                    }
                    out.add("adlb".equals(buss) ? "adList" : buss + "List", ads);
                } else if ("blog".equals(buss)) {
                    out.add("blogList", s.list("blogs"));
                } else if ("seck".equals(buss)) {
                    JsonObject slot = currentSlot();
                    if (slot != null) {
                        JsonObject info = new JsonObject();
                        info.addProperty("seckillDesc", str(slot, "timeStr") + "场");
                        info.addProperty("secTimeTo", String.valueOf(secondsLeft(slot)));
                        // the block reads 1 = on sale, 2 = upcoming (a slot's state: 2 running, 3 upcoming)
                        String state = str(slot, "state");
                        info.addProperty("secStatus", "2".equals(state) ? "1" : "3".equals(state) ? "2" : "0");
                        JsonArray list = new JsonArray();
                        for (JsonElement g : BackendServer.optArr(slot, "courses")) {
                            JsonObject c = s.course(str(g.getAsJsonObject(), "courseId"));
                            if (c != null) {
                                JsonObject item = s.courseItem(c);
                                item.addProperty("goldCoin", str(g.getAsJsonObject(), "payPrice"));
                                item.addProperty("oldPrice", str(c, "goldCoin"));
                                list.add(item);
                            }
                        }
                        info.add("seckillList", list);
                        out.add("seckillInfo", info);
                    }
                } else if ("free".equals(buss) || "best".equals(buss)) {
                    JsonArray list = new JsonArray();
                    for (JsonElement e : s.list("courses")) {
                        JsonObject c = e.getAsJsonObject();
                        boolean take = "free".equals(buss) ? "0".equals(str(c, "goldCoin")) : Float.parseFloat("0" + str(c, "score")) >= 4.8f;
                        if (take && list.size() < 4) {
                            list.add(s.courseItem(c));
                        }
                    }
                    out.add(buss + "List", list);
                }
            }
            return out;
        }
    }

    /** Featured page's news: newest courses, paged (pageSize 6); pageTotal is a number here. */
    static class News extends Base {
        News(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            if (badToken(r)) {
                return BackendServer.invalidToken();
            }
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : s.list("courses")) {
                rows.add(e.getAsJsonObject());
            }
            Collections.sort(rows, new Newest());
            JsonArray all = new JsonArray();
            for (JsonObject c : rows) {
                all.add(s.courseItem(c));
            }
            JsonObject page = BackendServer.page(r, all, "list", new JsonObject(), 6);
            JsonObject news = new JsonObject();
            news.addProperty("pageTotal", Integer.parseInt(str(page, "pageTotal")));
            news.add("list", page.get("list"));
            JsonObject out = BackendServer.ok();
            out.add("newsList", news);
            return out;
        }
    }

    static class SeckillTimes extends Base {
        SeckillTimes(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonArray times = new JsonArray();
            for (JsonElement e : s.list("seckill")) {
                JsonObject slot = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("seckillId", str(slot, "seckillId"));
                o.addProperty("timeStr", str(slot, "timeStr"));
                o.addProperty("state", str(slot, "state"));
                times.add(o);
            }
            JsonObject out = BackendServer.ok();
            out.add("timeInfo", times);
            return out;
        }
    }

    /** Goods of one slot; a pinned course (courseId) comes first. */
    static class SeckillGoods extends Base {
        SeckillGoods(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonObject slot = s.find("seckill", "seckillId", r.str("seckillId"));
            if (slot == null) {
                return BackendServer.fail("-1", "秒杀场次不存在");
            }
            JsonArray goods = goods(slot);
            String pinned = r.str("courseId");
            for (int i = 0; i < goods.size(); i++) {
                if (pinned.equals(str(goods.get(i).getAsJsonObject(), "courseId"))) {
                    JsonElement g = goods.remove(i);
                    JsonArray sorted = new JsonArray();
                    sorted.add(g);
                    sorted.addAll(goods);
                    goods = sorted;
                    break;
                }
            }
            JsonObject out = BackendServer.ok();
            out.addProperty("secState", str(slot, "state"));
            out.addProperty("secTimeTo", String.valueOf(secondsLeft(slot)));
            out.add("courseList", goods);
            return out;
        }
    }
}
