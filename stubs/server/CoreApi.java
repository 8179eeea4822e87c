package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Random;

/**
 * Start-up and reporting calls of the stand-in: app key, splash/home ad, study progress (online
 * and offline batches), error logs, update check.
 */
final class CoreApi {

    private CoreApi() {
    }

    static void register(final BackendServer s) {
        s.app("index", "getAppKey", new AppKey(s));
        s.app("index", "startup", new Startup(s));
        s.app("user", "saveStudy", new SaveStudy(s));
        s.app("user", "saveStudyRecordOffline", new SaveOffline(s));
        s.app("download", "errorlog", new ErrorLog(s));
        s.app("user", "version", new Version(s));
    }

    /**
     * A fresh key per request. Its 14th character is 's', which the app's key dispatcher routes
     * to its native pass only, so the app signs with the key as issued.
     */
    static class AppKey extends BackendServer.Call {
        AppKey(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            if (r.str("time").length() < 8) {
                return BackendServer.fail("-1", "时间参数错误");
            }
            StringBuilder key = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 32; i++) {
                key.append(Integer.toHexString(random.nextInt(16)));
            }
            key.setCharAt(13, 's');
            JsonObject app = s.db.getAsJsonObject("app");
            BackendServer.arr(app, "issuedKeys").add(key.toString());
            JsonObject out = BackendServer.ok();
            out.addProperty("appKey", key.toString());
            out.addProperty("ip", BackendServer.s(app, "ip"));
            out.addProperty("aliDns", BackendServer.s(app, "aliDns"));
            return out;
        }
    }

    static class Startup extends BackendServer.Call {
        Startup(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonObject st = s.db.getAsJsonObject("startup");
            JsonObject out = BackendServer.ok();
            for (String k : new String[]{"hasAd", "isExist", "ad", "indexAd"}) {
                if (st.has(k)) {
                    out.add(k, st.get(k));
                }
            }
            return out;
        }
    }

    /** Keeps the user's progress on a chapter (its learn record) and adds the studied seconds. */
    static JsonObject record(BackendServer s, JsonObject u, String courseId, String moduleId, String videoId,
                             String origType, String dt, String htime, String pt, String time) {
        JsonArray log = BackendServer.arr(u, "studyLog");
        JsonObject rec = null;
        for (JsonElement e : log) {
            JsonObject o = e.getAsJsonObject();
            if (courseId.equals(BackendServer.s(o, "courseId")) && videoId.equals(BackendServer.s(o, "chapterId"))) {
                rec = o;
            }
        }
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("sid", s.nextId("study"));
            rec.addProperty("courseId", courseId);
            rec.addProperty("chapterId", videoId);
            rec.addProperty("studyDevice", "安卓");
            log.add(rec);
        }
        long total = toLong(dt);
        long pos = toLong(htime);
        rec.addProperty("origType", origType.length() == 0 ? "3" : origType);
        rec.addProperty("moduleId", moduleId);
        rec.addProperty("totalTime", String.valueOf(total));
        rec.addProperty("lastTime", String.valueOf(pos));
        rec.addProperty("finishRate", String.valueOf(total > 0 ? Math.min(100, pos * 100 / total) : 0));
        rec.addProperty("time", time);
        u.addProperty("studySeconds", toLong(BackendServer.s(u, "studySeconds")) + Math.max(0, toLong(pt)));
        return rec;
    }

    static long toLong(String v) {
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static class SaveStudy extends BackendServer.UserCall {
        SaveStudy(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            if (!r.has("courseId") || !r.has("videoId")) {
                return BackendServer.fail("-1", "参数错误");
            }
            record(s, u, r.str("courseId"), r.str("moduleId"), r.str("videoId"), r.str("origType"), r.str("dt"),
                    r.str("htime"), r.str("pt"), BackendServer.nowSeconds());
            return BackendServer.ok();
        }
    }

    /** pointInfoList: a JSON array of the app's LocalPosition rows (they carry no course id). */
    static class SaveOffline extends BackendServer.UserCall {
        SaveOffline(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            JsonArray points;
            try {
                points = new JsonParser().parse(r.str("pointInfoList")).getAsJsonArray();
            } catch (RuntimeException e) {
                return BackendServer.fail("-1", "参数错误");
            }
            int saved = 0;
            for (JsonElement e : points) {
                JsonObject p = e.getAsJsonObject();
                String videoId = BackendServer.s(p, "videoId");
                JsonObject[] found = s.findLesson(videoId);
                if (found == null) {
                    continue;
                }
                String time = BackendServer.s(p, "logTime");
                record(s, u, BackendServer.s(found[0], "courseId"), BackendServer.s(p, "moduleId"), videoId,
                        BackendServer.s(p, "origType"), BackendServer.s(p, "dt"), BackendServer.s(p, "htime"),
                        BackendServer.s(p, "pt"), time.length() > 0 ? time : BackendServer.nowSeconds());
                saved++;
            }
            JsonObject out = BackendServer.ok();
            out.addProperty("count", String.valueOf(saved));
            return out;
        }
    }

    static class ErrorLog extends BackendServer.Call {
        ErrorLog(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonArray logs;
            try {
                logs = new JsonParser().parse(r.str("log")).getAsJsonObject().getAsJsonArray("logList");
            } catch (RuntimeException e) {
                return BackendServer.fail("-1", "日志格式错误");
            }
            if (logs == null) {
                return BackendServer.fail("-1", "日志格式错误");
            }
            for (JsonElement e : logs) {
                s.list("errorLogs").add(e);
            }
            return BackendServer.ok();
        }
    }

    /** status "0" up to date, "1" newer version, "2" forced (below forceBelow). Strings only. */
    static class Version extends BackendServer.Call {
        Version(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonObject app = s.db.getAsJsonObject("app");
            String mine = r.str("appVersion");
            String status = "0";
            if (compare(mine, BackendServer.s(app, "forceBelow")) < 0) {
                status = "2";
            } else if (compare(mine, BackendServer.s(app, "versionName")) < 0) {
                status = "1";
            }
            JsonObject out = BackendServer.ok();
            out.addProperty("status", status);
            out.addProperty("versionName", BackendServer.s(app, "versionName"));
            out.addProperty("updateInfo", BackendServer.s(app, "updateInfo"));
            out.addProperty("downUrl", BackendServer.s(app, "downUrl"));
            return out;
        }

        static int compare(String a, String b) {
            String[] x = a.split("\\.");
            String[] y = b.split("\\.");
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                long p = i < x.length ? toLong(x[i]) : 0;
                long q = i < y.length ? toLong(y[i]) : 0;
                if (p != q) {
                    return p < q ? -1 : 1;
                }
            }
            return 0;
        }
    }
}
