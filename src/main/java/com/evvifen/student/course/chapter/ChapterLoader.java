/*
 * Requests course or training chapter lists from the server and turns the response into a
 * ChapterBox. Both requests build sorted parameter maps, add the common parameters and send them
 * asynchronously; their callbacks both end in onChapterResponse. The response's chapterList is
 * parsed as a flat chapter list or, when its first element has a classList, as groups whose
 * chapters are flattened and tagged with their group's id.
 */
package com.evvifen.student.course.chapter;

import com.evvifen.student.foundation.ResultCallbacks.TripleIntCallback;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterLoader {
    public void requestChapterList(String userId, String courseId, String origType, String deviceId,
                                    String page, String devices, String tag, String pageSize, TripleIntCallback<ChapterBox> callback) {
        // TreeMap keeps the parameters ordered by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course");
        params.put("m", "lessionList");
        params.put("userId", userId);
        params.put("courseId", courseId);
        params.put("origType", origType);
        // tag, pageSize and devices are sent only when not null; the other values are always put.
        if (tag != null) {
            params.put("tag", tag);
        }
        if (pageSize != null) {
            params.put("pageSize", pageSize);
        }
        params.put("page", page);
        params.put("deviceId", deviceId);
        if (devices != null) {
            params.put("devices", devices);
        }

        JsonCallback parser = new JsonCallback(new ChapterListCallback(this, callback));
        // Common parameters are added after the request-specific ones, so a common parameter with
        // the same key replaces them.
        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://learning.example/app.php", params, parser);
    }

    /**
     * pageTotal is reported through onProgress, with -1 for the first two arguments, before the
     * result is delivered. Any failure, including one during parsing, ends in onFailure(null, null)
     * instead of onResult.
     */
    public void onChapterResponse(TripleIntCallback<ChapterBox> listener, JSONObject json) {
        try {
            if (json.has("pageTotal")) {
                listener.onProgress(-1, -1, Integer.parseInt(json.getString("pageTotal")));
            }
            String chapterJson = null;
            JSONArray chapterArray = null;
            // Without chapterList both values stay null and parsing yields a box whose base
            // chapter list is null, since Gson returns null for null input.
            if (json.has("chapterList")) {
                chapterJson = json.getString("chapterList");
                chapterArray = json.getJSONArray("chapterList");
            }
            listener.onResult(parseChapterBox(chapterJson, chapterArray));
        } catch (Exception e1) {
            e1.printStackTrace();
            listener.onFailure(null, null);
        }
    }

    private ChapterBox parseChapterBox(String json, JSONArray chapterArray) throws Exception {
        boolean hasGroupedChapters = false;
        // An empty array counts as flat, because JSONArray.isNull is true for an index with no
        // value.
        if (!(chapterArray == null || chapterArray.isNull(0))) {
            hasGroupedChapters = chapterArray.getJSONObject(0).has("classList");
        }
        Gson gson = new Gson();
        return hasGroupedChapters ? parseGroupedChapters(json, gson) : parseChapterList(json, gson);
    }

    private ChapterBox parseChapterList(String jsonStr, Gson gson) throws Exception {
        ChapterBox chapterBox = new ChapterBox();
        chapterBox.setBaseChapter((ArrayList) gson.fromJson(jsonStr, new ChapterListTypeToken(this).getType()));
        return chapterBox;
    }

    private ChapterBox parseGroupedChapters(String jsonStr, Gson gson) throws Exception {
        ChapterBox chapterBox = new ChapterBox();
        ArrayList chapters = new ArrayList();
        // A group whose classList is null throws here, which onChapterResponse turns into a
        // failure.
        ArrayList groups = (ArrayList) gson.fromJson(jsonStr, new ChapterGroupListTypeToken(this).getType());
        Iterator it = groups.iterator();
        while (it.hasNext()) {
            ChapterGroup chapterGroup = (ChapterGroup) it.next();
            ArrayList classList = chapterGroup.getClassList();
            Iterator classIterator = classList.iterator();
            while (classIterator.hasNext()) {
                ((Chapter) classIterator.next()).setChapterGroupId(chapterGroup.getChapterId());
            }
            // Chapters are flattened in group order, so the base list matches the group order of
            // the response.
            chapters.addAll(classList);
        }
        chapterBox.setGroupChapter(groups);
        chapterBox.setBaseChapter(chapters);
        return chapterBox;
    }

    /**
     * Training lists are parsed by the same onChapterResponse as course lists, so they can be
     * grouped or flat too.
     */
    public void requestTrainChapters(String trainCourseId, String trainId, String page, TripleIntCallback<ChapterBox> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "lesson-list");
        params.put("userId", Constant.getUserId());
        params.put("trainCourseId", trainCourseId);
        params.put("trainId", trainId);
        params.put("page", page);

        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://learning.example/app.php", params, new JsonCallback(new TrainChapterListCallback(this, callback)));
    }
}
