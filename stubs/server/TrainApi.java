package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Training camps, course packages and lecturers of the stand-in: camp list and purchase check, camp
 * home (basic info, modules with the user's current lesson, lives, leaving a live room, notices,
 * rankings, a module's lessons), package categories, lists and detail, lecturer list and detail.
 * Camps are db "trains" (modules with lessons, lives, notices, rankings); a user's state on a camp
 * lives on the user: "bought", "studyLog" (learn records), "leftLives" (live ids left), and
 * "trainStates" {campId: {status, suspendEndtime}} for a camp that is suspended, done or custom.
 */
final class TrainApi {

    private TrainApi() {
    }

    static void register(final BackendServer s) {
        s.app("pxbtrain", "list", new TrainList(s));
        s.app("pxbtrain", "isBuy", new IsBuy(s));
        s.app("train", "basic-info", new BasicInfo(s));
        s.app("train", "module-list", new ModuleList(s));
        s.app("train", "live-list", new LiveList(s));
        s.app("train", "user-leave", new UserLeave(s));
        s.app("train", "announce-list", new Notices(s));
        s.app("train", "top-study", new Rankings(s, "study"));
        s.app("train", "top-praise", new Rankings(s, "praise"));
        s.app("train", "lesson-list", new LessonList(s));
        s.app("course", "cates", new Categories(s));
        s.app("package", "packagelist", new PackageList(s));
        s.app("course", "pack", new CoursePackages(s));
        s.app("package", "view", new PackageView(s));
        s.app("lecturer", "lecList", new LecturerList(s));
        s.app("lecturer", "lecDetail", new LecturerDetail(s));
    }

    /** The user's learn record of a lesson, or null. */
    static JsonObject record(JsonObject u, String lessonId) {
        return BackendServer.findIn(BackendServer.optArr(u, "studyLog"), "chapterId", lessonId);
    }

    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(BackendServer.s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A call of a signed-in user who bought the camp (trainId or courseId). */
    abstract static class CampCall extends BackendServer.UserCall {
        CampCall(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            JsonObject train = s.find("trains", "courseId", r.first("trainId", "courseId"));
            if (train == null) {
                return BackendServer.fail("-1", "培训班不存在");
            }
            if (!s.isBought(u, BackendServer.s(train, "courseId"))) {
                return BackendServer.fail("-1", "请先购买该培训班");
            }
            return handle(r, train, u);
        }

        abstract JsonObject handle(Req r, JsonObject train, JsonObject u);
    }

    static class TrainList extends BackendServer.Call {
        TrainList(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonArray all = new JsonArray();
            for (JsonElement e : s.list("trains")) {
                all.add(s.courseItem(e.getAsJsonObject()));
            }
            return BackendServer.page(r, all, "pxbTrain", BackendServer.ok(), 20);
        }
    }

    /** "1" only for a signed-in user who bought the camp; a guest (device id) reads "0". */
    static class IsBuy extends BackendServer.Call {
        IsBuy(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            if (badToken(r)) {
                return BackendServer.invalidToken();
            }
            JsonObject u = s.user(r);
            JsonObject out = BackendServer.ok();
            out.addProperty("result", u != null && s.isBought(u, r.str("courseId")) ? "1" : "0");
            return out;
        }
    }

    /** trainInfo with the counts of the camp, studyInfo with the user's progress. */
    static class BasicInfo extends CampCall {
        BasicInfo(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject train, JsonObject u) {
            JsonObject info = BackendServer.copy(train.getAsJsonObject("trainInfo"));
            JsonArray modules = BackendServer.optArr(train, "modules");
            int videos = 0;
            int done = 0;
            for (JsonElement l : BackendServer.lessonsOf(train)) {
                if ("1".equals(BackendServer.s(l.getAsJsonObject(), "type"))) {
                    videos++;
                    JsonObject rec = record(u, BackendServer.s(l.getAsJsonObject(), "lessonId"));
                    if (rec != null && num(rec, "finishRate") >= 100) {
                        done++;
                    }
                }
            }
            info.addProperty("moduleNum", modules.size());
            info.addProperty("videoNum", videos);
            JsonObject study = new JsonObject();
            float studyProgress = videos == 0 ? 0 : done * 100f / videos;
            long start = CoreApi.toLong(BackendServer.s(train, "startTime"));
            long end = CoreApi.toLong(BackendServer.s(train, "endTime"));
            long now = System.currentTimeMillis() / 1000;
            float schedule = end <= start ? 0 : Math.max(0, Math.min(100, (now - start) * 100f / (end - start)));
            JsonObject states = u.has("trainStates") ? u.getAsJsonObject("trainStates") : new JsonObject();
            JsonObject state = states.has(BackendServer.s(train, "courseId"))
                    ? states.getAsJsonObject(BackendServer.s(train, "courseId")) : null;
            int status = studyProgress >= 100 ? 3 : 1;
            if (state != null) {
                status = num(state, "status");
                study.addProperty("suspendEndtime", BackendServer.s(state, "suspendEndtime"));
            }
            study.addProperty("status", status);
            study.addProperty("studyProgress", studyProgress);
            study.addProperty("scheduleProgress", schedule);
            JsonObject out = BackendServer.ok();
            out.add("trainInfo", info);
            out.add("studyInfo", study);
            return out;
        }
    }

    /** A lesson of a module as the app's TrainVideo reads it, with the user's progress. */
    static JsonObject video(JsonObject train, JsonObject module, JsonObject lesson, JsonObject u, int index) {
        JsonObject v = new JsonObject();
        v.addProperty("index", index);
        v.addProperty("type", BackendServer.s(module, "type"));
        v.addProperty("name", BackendServer.s(lesson, "lessonTitle"));
        v.addProperty("subStr", BackendServer.s(module, "name"));
        v.addProperty("state", 10);
        String type = BackendServer.s(lesson, "type");
        v.addProperty("lessonType", "".equals(type) ? "1" : type);
        v.addProperty("courseId", BackendServer.s(train, "courseId"));
        v.addProperty("moduleId", BackendServer.s(module, "moduleId"));
        return progress(v, lesson, u);
    }

    /** Puts lessonId and duration of a lesson or live, and the user's progress on it, onto v. */
    static JsonObject progress(JsonObject v, JsonObject lesson, JsonObject u) {
        v.addProperty("lessonId", BackendServer.s(lesson, "lessonId"));
        v.addProperty("duration", num(lesson, "duration"));
        JsonObject rec = record(u, BackendServer.s(lesson, "lessonId"));
        v.addProperty("finishRate", rec == null ? 0 : num(rec, "finishRate"));
        v.addProperty("lastTime", rec == null ? 0 : num(rec, "lastTime"));
        return v;
    }

    /** A module's stored state that closes it: 30 disabled, 40 timed out, 60 not started. */
    static boolean closed(int state) {
        return state == 30 || state == 40 || state == 60;
    }

    /** The page of all under listKey, with current (when there is one) on page 1. */
    static JsonObject pageWithCurrent(Req r, JsonArray all, String listKey, JsonObject current) {
        JsonObject out = BackendServer.page(r, all, listKey, BackendServer.ok(), 20);
        if (r.integer("page", 1) == 1 && current != null) {
            out.add("current", current);
        }
        return out;
    }

    /**
     * Modules with their state for the user (a stored 30 disabled, 40 timed out or 60 not started
     * stays; otherwise 20 when all its videos are watched, else 10) and, on page 1, the lesson the
     * user studied last (or the first lesson) as "current".
     */
    static class ModuleList extends CampCall {
        ModuleList(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject train, JsonObject u) {
            JsonArray all = new JsonArray();
            JsonObject current = null;
            long lastTime = -1;
            for (JsonElement e : BackendServer.optArr(train, "modules")) {
                JsonObject m = e.getAsJsonObject();
                int state = num(m, "state");
                boolean watched = true;
                int index = 0;
                for (JsonElement l : BackendServer.optArr(m, "lessons")) {
                    JsonObject lesson = l.getAsJsonObject();
                    index++;
                    JsonObject rec = record(u, BackendServer.s(lesson, "lessonId"));
                    if ("1".equals(BackendServer.s(lesson, "type")) && (rec == null || num(rec, "finishRate") < 100)) {
                        watched = false;
                    }
                    if (current == null || rec != null && num(rec, "time") > lastTime) {
                        if (rec != null) {
                            lastTime = num(rec, "time");
                        }
                        current = video(train, m, lesson, u, index);
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("index", num(m, "index"));
                item.addProperty("name", BackendServer.s(m, "name"));
                item.addProperty("subStr", BackendServer.s(m, "subStr"));
                item.addProperty("moduleId", BackendServer.s(m, "moduleId"));
                item.addProperty("courseId", BackendServer.s(train, "courseId"));
                item.addProperty("type", num(m, "type"));
                item.addProperty("state", closed(state) ? state : watched ? 20 : 10);
                item.addProperty("leaveEnable", num(m, "leaveEnable"));
                all.add(item);
            }
            return pageWithCurrent(r, all, "moduleList", current);
        }
    }

    /** Lives with the user's state (30 once the user left the room); "current" is the live on air. */
    static class LiveList extends CampCall {
        LiveList(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject train, JsonObject u) {
            JsonArray all = new JsonArray();
            JsonObject current = null;
            int index = 0;
            for (JsonElement e : BackendServer.optArr(train, "lives")) {
                JsonObject live = e.getAsJsonObject();
                JsonObject v = new JsonObject();
                index++;
                v.addProperty("index", index);
                v.addProperty("name", BackendServer.s(live, "name"));
                v.addProperty("subStr", BackendServer.s(live, "subStr"));
                int state = num(live, "state");
                if (state == 10 && BackendServer.contains(BackendServer.optArr(u, "leftLives"), BackendServer.s(live, "lessonId"))) {
                    state = 30;
                }
                v.addProperty("state", state);
                v.addProperty("lessonType", num(live, "lessonType"));
                v.addProperty("courseId", BackendServer.s(train, "courseId"));
                v.addProperty("moduleId", "-1");
                progress(v, live, u);
                if (current == null && (state == 2 || state == 3)) {
                    current = v;
                }
                all.add(v);
            }
            return pageWithCurrent(r, all, "liveList", current);
        }
    }

    /** Leaves a live room; only a live in state 10 (leavable) can be left, once. */
    static class UserLeave extends CampCall {
        UserLeave(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject train, JsonObject u) {
            JsonObject live = BackendServer.findIn(BackendServer.optArr(train, "lives"), "lessonId", r.str("liveId"));
            JsonArray left = BackendServer.arr(u, "leftLives");
            if (live == null || num(live, "state") != 10 || BackendServer.contains(left, r.str("liveId"))) {
                return BackendServer.fail("-1", "当前不能离开直播教室");
            }
            left.add(r.str("liveId"));
            return BackendServer.ok("已离开直播教室");
        }
    }

    static class Notices extends CampCall {
        Notices(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject train, JsonObject u) {
            return BackendServer.page(r, BackendServer.optArr(train, "notices"), "list", BackendServer.ok(), 20);
        }
    }

    /** A ranking ordered by count, a page of it as "data", the user's own row as "myData". */
    static class Rankings extends CampCall {
        final String kind;

        Rankings(BackendServer s, String kind) {
            super(s);
            this.kind = kind;
        }

        @Override
        JsonObject handle(Req r, JsonObject train, JsonObject u) {
            JsonObject rankings = train.getAsJsonObject("rankings");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : BackendServer.optArr(rankings, kind)) {
                rows.add(e.getAsJsonObject());
            }
            Collections.sort(rows, new ByCount());
            JsonArray all = new JsonArray();
            JsonObject mine = null;
            for (int i = 0; i < rows.size(); i++) {
                JsonObject row = rows.get(i);
                JsonObject who = s.userById(BackendServer.s(row, "userId"));
                JsonObject o = new JsonObject();
                o.addProperty("rank", i + 1);
                o.addProperty("count", BackendServer.s(row, "count"));
                o.addProperty("name", who == null ? "" : BackendServer.s(who, "nickName"));
                o.addProperty("avatar", who == null ? "" : BackendServer.s(who, "avater"));
                o.addProperty("isVip", BackendServer.isVip(who) ? 1 : 0);
                o.addProperty("studyHourTime", num(row, "studyHourTime"));
                o.addProperty("studyMinTime", num(row, "studyMinTime"));
                if (u == who) {
                    mine = o;
                }
                all.add(o);
            }
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("rank", -1);
                mine.addProperty("count", "0");
                mine.addProperty("name", BackendServer.s(u, "nickName"));
                mine.addProperty("avatar", BackendServer.s(u, "avater"));
            }
            JsonObject out = BackendServer.page(r, all, "data", BackendServer.ok(), 20);
            out.add("myData", mine);
            return out;
        }
    }

    static class ByCount implements Comparator<JsonObject> {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return num(b, "count") - num(a, "count");
        }
    }

    /** The lessons of one module (trainCourseId) as chapters, with the user's progress. */
    static class LessonList extends CampCall {
        LessonList(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject train, JsonObject u) {
            JsonObject m = BackendServer.findIn(BackendServer.optArr(train, "modules"), "moduleId", r.str("trainCourseId"));
            if (m == null) {
                return BackendServer.fail("-1", "模块不存在");
            }
            int state = num(m, "state");
            if (closed(state)) {
                return BackendServer.fail("-1", "该模块暂不可学习");
            }
            JsonArray all = new JsonArray();
            for (JsonElement e : BackendServer.optArr(m, "lessons")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject c = BackendServer.copy(l);
                String id = BackendServer.s(l, "lessonId");
                c.addProperty("courseId", BackendServer.s(train, "courseId"));
                c.addProperty("courseName", BackendServer.s(train, "courseTitle"));
                c.addProperty("img_url", BackendServer.s(train, "imgUrl"));
                c.addProperty("moduleId", BackendServer.s(m, "moduleId"));
                c.addProperty("origType", "1");
                c.addProperty("download_url", Media.playlistUrl(id));
                JsonObject rec = record(u, id);
                c.addProperty("finishRate", rec == null ? "0" : BackendServer.s(rec, "finishRate"));
                c.addProperty("lastTime", rec == null ? "0" : BackendServer.s(rec, "lastTime"));
                all.add(c);
            }
            return BackendServer.page(r, all, "chapterList", BackendServer.ok(), 20);
        }
    }

    /** The courses of top category cateId; free "2" counts the free ones only, "1" the VIP ones. */
    static int courseCount(BackendServer s, String cateId, String free) {
        int count = 0;
        for (JsonElement ce : s.list("courses")) {
            JsonObject course = ce.getAsJsonObject();
            if (cateId.equals(BackendServer.s(course, "firCateId"))
                    && (!"2".equals(free) || "0".equals(BackendServer.s(course, "goldCoin")))
                    && (!"1".equals(free) || "1".equals(BackendServer.s(course, "isVip")))) {
                count++;
            }
        }
        return count;
    }

    /** Top categories as one JSON string; free "2" keeps those with a free course, "1" with a VIP one. */
    static class Categories extends BackendServer.Call {
        Categories(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            String free = r.str("free");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("categories")) {
                JsonObject c = e.getAsJsonObject();
                String id = BackendServer.s(c, "firCateId");
                int count = courseCount(s, id, free);
                if (count == 0 && ("1".equals(free) || "2".equals(free))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("name", BackendServer.s(c, "firCateName"));
                o.addProperty("cateUrl", "{base}/img/cate_" + id + ".png");
                o.addProperty("count", String.valueOf(count));
                JsonArray children = new JsonArray();
                for (JsonElement se : BackendServer.optArr(c, "subCategoryList")) {
                    children.add(CourseApi.Base.idName(BackendServer.s(se.getAsJsonObject(), "cid"),
                            BackendServer.s(se.getAsJsonObject(), "name")));
                }
                o.add("childList", children);
                out.add(o);
            }
            JsonObject answer = BackendServer.ok();
            answer.addProperty("itemTotal", String.valueOf(out.size()));
            answer.addProperty("categoryList", out.toString());
            return answer;
        }
    }

    /** A package as the app's Package list item reads it. */
    static JsonObject packItem(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"packId", "packTitle", "packPrice", "totalPrice", "discount", "discountStr",
                "imgUrl", "lecName", "studyNum"}) {
            o.addProperty(k, BackendServer.s(p, k));
        }
        o.addProperty("courseNum", String.valueOf(BackendServer.optArr(p, "courseIds").size()));
        o.add("saleTag", BackendServer.optArr(p, "saleTag"));
        return o;
    }

    /** Packages of a category (cid; "-1" or empty for all), by price ascending when o is ASC. */
    static class PackageList extends BackendServer.Call {
        PackageList(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            String cid = r.str("cid");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : s.list("packages")) {
                JsonObject p = e.getAsJsonObject();
                if (cid.length() == 0 || "-1".equals(cid) || cid.equals(BackendServer.s(p, "cid"))) {
                    rows.add(p);
                }
            }
            if ("ASC".equalsIgnoreCase(r.str("o"))) {
                Collections.sort(rows, new ByPrice());
            }
            JsonArray all = new JsonArray();
            for (JsonObject p : rows) {
                all.add(packItem(p));
            }
            return BackendServer.page(r, all, "packList", BackendServer.ok(), 20);
        }
    }

    static class ByPrice implements Comparator<JsonObject> {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return Float.compare(Float.parseFloat(BackendServer.s(a, "packPrice")), Float.parseFloat(BackendServer.s(b, "packPrice")));
        }
    }

    /** The packages that hold a course, or else those of its lecturer (lecId). */
    static class CoursePackages extends BackendServer.Call {
        CoursePackages(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonArray all = new JsonArray();
            for (JsonElement e : s.list("packages")) {
                JsonObject p = e.getAsJsonObject();
                if (BackendServer.contains(BackendServer.optArr(p, "courseIds"), r.str("courseId"))) {
                    all.add(packItem(p));
                }
            }
            if (all.size() == 0 && r.str("lecId").length() > 0) {
                for (JsonElement e : s.list("packages")) {
                    if (r.str("lecId").equals(BackendServer.s(e.getAsJsonObject(), "mLecId"))) {
                        all.add(packItem(e.getAsJsonObject()));
                    }
                }
            }
            return BackendServer.page(r, all, "packList", BackendServer.ok(), 20);
        }
    }

    /** A package with its courses; isBuy "1" once the user owns all of them; other packages as suggestions. */
    static class PackageView extends BackendServer.Call {
        PackageView(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonObject p = s.find("packages", "packId", r.str("packId"));
            if (p == null) {
                return BackendServer.fail("-1", "课程包不存在");
            }
            JsonObject u = s.user(r);
            JsonObject pack = new JsonObject();
            JsonArray courses = new JsonArray();
            boolean bought = u != null;
            int lessons = 0;
            int minutes = 0;
            for (JsonElement id : BackendServer.optArr(p, "courseIds")) {
                JsonObject c = s.course(id.getAsString());
                if (c == null) {
                    continue;
                }
                int courseMinutes = 0;
                JsonArray ls = BackendServer.lessonsOf(c);
                for (JsonElement l : ls) {
                    courseMinutes += num(l.getAsJsonObject(), "duration");
                }
                JsonObject o = new JsonObject();
                o.addProperty("courseId", BackendServer.s(c, "courseId"));
                o.addProperty("courseTitle", BackendServer.s(c, "courseTitle"));
                o.addProperty("imgUrl", BackendServer.s(c, "imgUrl"));
                o.addProperty("goodRate", BackendServer.s(c, "goodRate"));
                o.addProperty("studyNums", BackendServer.s(c, "studyNum"));
                o.addProperty("lessionNums", String.valueOf(ls.size()));
                o.addProperty("duration", courseMinutes + "分钟");
                courses.add(o);
                lessons += ls.size();
                minutes += courseMinutes;
                bought = bought && s.isBought(u, id.getAsString());
            }
            for (String k : new String[]{"packId", "packTitle", "lecName", "mLecId", "packPrice", "totalPrice",
                    "discountStr", "packDesc", "imgUrl"}) {
                pack.addProperty(k, BackendServer.s(p, k));
            }
            pack.add("packCourse", courses);
            pack.addProperty("courseNum", String.valueOf(courses.size()));
            pack.addProperty("lessionNums", String.valueOf(lessons));
            pack.addProperty("durationNums", minutes + "分钟");
            pack.addProperty("isBuy", bought ? "1" : "0");
            pack.addProperty("isComplete", "1");
            JsonArray others = new JsonArray();
            for (JsonElement e : s.list("packages")) {
                JsonObject o = e.getAsJsonObject();
                if (o != p) {
                    JsonObject sp = new JsonObject();
                    sp.addProperty("packId", BackendServer.s(o, "packId"));
                    sp.addProperty("packTitle", BackendServer.s(o, "packTitle"));
                    sp.addProperty("imgUrl", BackendServer.s(o, "imgUrl"));
                    others.add(sp);
                }
            }
            JsonObject out = BackendServer.ok();
            out.add("pack", pack);
            out.add("commentList", others);
            out.addProperty("desc", BackendServer.s(p, "packDesc"));
            return out;
        }
    }

    /** A lecturer as the app's Lecturer reads it, with the number of courses. */
    static JsonObject lecturer(JsonObject l, JsonArray courses) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"lecName", "honor", "lecUrl", "desc", "shareUrl", "lecDuty", "lecField",
                "studentNum"}) {
            o.addProperty(k, BackendServer.s(l, k));
        }
        o.addProperty("lecId", num(l, "lecId"));
        o.addProperty("goodRate", num(l, "goodRate"));
        o.addProperty("courseNum", courses.size());
        return o;
    }

    static JsonArray coursesOf(BackendServer s, String lecId) {
        JsonArray all = new JsonArray();
        for (JsonElement e : s.list("courses")) {
            if (lecId.equals(BackendServer.s(e.getAsJsonObject(), "lecId"))) {
                all.add(s.courseItem(e.getAsJsonObject()));
            }
        }
        return all;
    }

    /** Lecturers whose name, honor or field holds keyWord. */
    static class LecturerList extends BackendServer.Call {
        LecturerList(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            String key = r.str("keyWord");
            JsonArray all = new JsonArray();
            for (JsonElement e : s.list("lecturers")) {
                JsonObject l = e.getAsJsonObject();
                if (key.length() == 0 || BackendServer.s(l, "lecName").contains(key)
                        || BackendServer.s(l, "honor").contains(key) || BackendServer.s(l, "lecField").contains(key)) {
                    all.add(lecturer(l, coursesOf(s, BackendServer.s(l, "lecId"))));
                }
            }
            return BackendServer.page(r, all, "lecturerList", BackendServer.ok(), 20);
        }
    }

    /** The lecturer's fields on the root, a page of the lecturer's courses as courseList. */
    static class LecturerDetail extends BackendServer.Call {
        LecturerDetail(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonObject l = s.find("lecturers", "lecId", r.str("lecId"));
            if (l == null) {
                return BackendServer.fail("-1", "讲师不存在");
            }
            JsonArray courses = coursesOf(s, r.str("lecId"));
            JsonObject out = BackendServer.putAll(BackendServer.ok(), lecturer(l, courses));
            return BackendServer.page(r, courses, "courseList", out, 20);
        }
    }
}
