/*
 * Builds the hot keyword and search requests and turns parts of each JSON reply into model lists.
 * Each request fills a TreeMap with the do and m selectors plus its own parameters, then lets
 * ApiClient.addCommonParams add the shared ones. It sends the map with getAsync, through a
 * JsonCallback that wraps a response listener. Those listeners call back into parseCourseList,
 * parseLecturers and isResultSuccess. The class has no fields, so one instance can serve both
 * kinds of request.
 */
package com.evvifen.student.course.search;

import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.lecturer.Lecturer;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class SearchDataSource {

    void loadHotKeywords(ResultCallbacks.Callback<String[]> callback) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index");
        params.put("m", "hotKeywords");
        // HotKeywordsResponseListener parses hotList and reports to callback; getAsync receives it
        // wrapped in a JsonCallback.
        HotKeywordsResponseListener listener = new HotKeywordsResponseListener(this, callback);
        JsonCallback textResponseListener = new JsonCallback(listener);
        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://service.example/app.php", params, textResponseListener);
    }

    void search(String keyword, String userId, String status, String page,
                SearchCallback<ArrayList<ICourseItem>> callback) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index");
        params.put("m", "search-v2");

        // The keyword is encoded here with the single-argument URLEncoder.encode, which uses the
        // platform default charset, before it goes into the map.
        params.put("keyWord", URLEncoder.encode(keyword));
        params.put("userId", userId);
        // status is sent as type and is also given to SearchResponseListener, which uses it to
        // decide how to read the reply.
        params.put("type", status);
        params.put("page", page);
        // requestTrain=1 is added for every type except "3"; for example, type "1" sends it and
        // type "3" does not.
        if (!"3".equals(status)) {
            params.put("requestTrain", "1");
        }
        SearchResponseListener listener = new SearchResponseListener(this, callback, status);
        JsonCallback jsonResponseListener = new JsonCallback(listener);
        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://service.example/app.php", params, jsonResponseListener);
    }

    /**
     * Returns the list stored as JSON text under key. It returns null when the key is missing,
     * when the text fails CommonUtils.isValidString, or when parsing throws; in that last case the
     * exception is printed, not rethrown.
     */
    final ArrayList<ICourseItem> parseCourseList(String key, JSONObject newsList) {
        ArrayList<ICourseItem> ret = null;
        try {
            String courseListInfo = null;
            if (newsList.has(key)) {
                courseListInfo = newsList.getString(key);
            }
            Gson gson = new Gson();
            if (CommonUtils.isValidString(courseListInfo)) {
                // courseList and pxbTrainList are parsed as Course items, and every other key,
                // such as packList, as Package items. Both kinds are returned as ICourseItem.
                if ("courseList".equals(key) || "pxbTrainList".equals(key) || "pxbTrainList".equals(key)) {
                    ret = gson.fromJson(courseListInfo, new CourseListTypeToken(this).getType());
                } else {
                    ret = gson.fromJson(courseListInfo, new PackageListTypeToken(this).getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads lecturerList from whatever object it is given, so it works on the top-level reply and
     * on recommendList alike. It returns null when the key is absent or invalid, and lets
     * JSONException and Gson errors reach the caller.
     */
    ArrayList<Lecturer> parseLecturers(JSONObject jsonObject) throws JSONException {
        ArrayList<Lecturer> ret = null;
        String lecturerList = null;
        if (jsonObject.has("lecturerList")) {
            lecturerList = jsonObject.getString("lecturerList");
        }
        if (CommonUtils.isValidString(lecturerList)) {
            Gson gson = new Gson();
            ret = gson.fromJson(lecturerList, new LecturerListTypeToken(this).getType());
        }
        return ret;
    }

    /**
     * Returns true only when isResult is present and EventUtils.toInt of its text equals 1. A
     * missing key or a JSONException gives false, and every path overwrites the initial true.
     */
    final boolean isResultSuccess(JSONObject jsonData) {
        boolean isResultStatus = true;
        try {
            if (jsonData.has("isResult")) {
                String ret = jsonData.getString("isResult");
                int intRet = EventUtils.toInt(ret);
                isResultStatus = intRet == 1;
            } else {
                isResultStatus = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isResultStatus = false;
        }
        return isResultStatus;
    }

    /**
     * Receives one search result. SearchResponseListener calls onProgress, then onResultStatus,
     * then sometimes onRecommendList. After that it calls onLecturers for type "3", or otherwise
     * onResult, preceded by onPageInfo for type "1".
     */
    interface SearchCallback<T> extends ResultCallbacks.TripleIntCallback<T> {

        void onRecommendList(ArrayList<Lecturer> lecturers, ArrayList<ICourseItem> trainCourses,
                             ArrayList<ICourseItem> packList, ArrayList<ICourseItem> courseList);

        void onPageInfo(String trainItemTotal, String packTotal, String lecTotal, String total);

        void onLecturers(ArrayList<Lecturer> lecturerList);

        void onResultStatus(boolean status);
    }
}
