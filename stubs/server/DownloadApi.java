package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Download calls of the stand-in. The video-info and buy-state calls of the player are hidden in
 * the app (blank URL and keys), so nothing is served for them; the media themselves (playlist, key,
 * segments) come from Media.
 *
 * do=train m=download-list (userId, trainId, trainCourseId): the camp's modules (moduleId,
 * moduleNumber) and the lessons of module trainCourseId, or of the first module when it names
 * none ("0"), plus courseTitle and imgUrl. Only members of the camp get it.
 */
final class DownloadApi {

    private DownloadApi() {
    }

    static void register(final BackendServer s) {
        s.app("train", "download-list", new DownloadList(s));
    }

    static class DownloadList extends TrainApi.CampCall {
        DownloadList(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject train, JsonObject u) {
            JsonArray modules = BackendServer.optArr(train, "modules");
            JsonObject chosen = BackendServer.findIn(modules, "moduleId", r.str("trainCourseId"));
            if (chosen == null && modules.size() > 0) {
                chosen = modules.get(0).getAsJsonObject();
            }
            JsonArray moduleList = new JsonArray();
            for (JsonElement e : modules) {
                JsonObject m = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("moduleId", BackendServer.s(m, "moduleId"));
                o.addProperty("moduleNumber", BackendServer.s(m, "index"));
                moduleList.add(o);
            }
            JsonArray lessons = new JsonArray();
            if (chosen != null) {
                for (JsonElement e : BackendServer.optArr(chosen, "lessons")) {
                    JsonObject c = BackendServer.copy(e.getAsJsonObject());
                    c.addProperty("courseId", BackendServer.s(train, "courseId"));
                    c.addProperty("origType", "1");
                    c.addProperty("moduleId", BackendServer.s(chosen, "moduleId"));
                    lessons.add(c);
                }
            }
            JsonObject out = BackendServer.ok();
            out.add("lessonList", lessons);
            out.add("modules", moduleList);
            out.addProperty("courseTitle", BackendServer.s(train, "courseTitle"));
            out.addProperty("imgUrl", BackendServer.s(train, "imgUrl"));
            return out;
        }
    }
}
