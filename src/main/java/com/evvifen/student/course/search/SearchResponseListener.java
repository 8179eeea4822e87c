/*
 * Turns one search reply into a fixed series of SearchCallback calls: paging numbers, result
 * status, optional recommendations, then the list for the type. searchType is the type the request
 * was sent with. "3" yields lecturers, "1" yields counts and a course list, "4" a training list,
 * and any other value a package list. Each stage is guarded on its own, so a malformed field only
 * skips that stage's call and later stages still run.
 */
package com.evvifen.student.course.search;

import java.util.ArrayList;

import org.json.JSONObject;

import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.lecturer.Lecturer;
import com.evvifen.student.utils.net.ResponseParser;

class SearchResponseListener implements ResponseParser.ResponseCallback {

    final SearchDataSource dataSource;
    final SearchDataSource.SearchCallback callback;
    final String searchType;

    SearchResponseListener(SearchDataSource dataSource, SearchDataSource.SearchCallback callback, String searchType) {
        this.dataSource = dataSource;
        this.callback = callback;
        this.searchType = searchType;
    }

    @Override
    public void onSuccess(JSONObject object) {
        try {
            // Missing paging fields become -1. A field that is present but not numeric throws, and
            // then onProgress is skipped for the whole reply.
            int currentPage = object.has("page") ? Integer.parseInt(object.getString("page")) : -1;
            int itemTotal = object.has("itemTotal") ? Integer.parseInt(object.getString("itemTotal")) : -1;
            int pageTotal = object.has("pageTotal") ? Integer.parseInt(object.getString("pageTotal")) : -1;
            callback.onProgress(currentPage, itemTotal, pageTotal);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onResultStatus comes before any list call, and its value also decides below whether
        // recommendations are read.
        boolean isResult = dataSource.isResultSuccess(object);
        callback.onResultStatus(isResult);

        try {
            // Recommendations are read for type "1" always and for other types only when isResult
            // is false. For example, type "4" with isResult 1 ignores recommendList.
            if (object.has("recommendList") && ("1".equals(searchType) || !isResult)) {
                // If recommendList is not a JSON object this returns null and the next has()
                // throws inside this try, so onRecommendList is not called.
                JSONObject recommendListJson = object.optJSONObject("recommendList");
                ArrayList<Lecturer> recommendLecturers = null;
                ArrayList<ICourseItem> recommendTrains = null;
                ArrayList<ICourseItem> recommendPacks = null;
                ArrayList<ICourseItem> recommendCourses = null;
                // Each sub-list stays null when its key is absent, and onRecommendList is still
                // called with whatever lists were found.
                if (recommendListJson.has("lecturerList")) {
                    recommendLecturers = dataSource.parseLecturers(recommendListJson);
                }
                if (recommendListJson.has("pxbTrainList")) {
                    recommendTrains = dataSource.parseCourseList("pxbTrainList", recommendListJson);
                }
                if (recommendListJson.has("packList")) {
                    recommendPacks = dataSource.parseCourseList("packList", recommendListJson);
                }
                if (recommendListJson.has("courseList")) {
                    recommendCourses = dataSource.parseCourseList("courseList", recommendListJson);
                }
                callback.onRecommendList(recommendLecturers, recommendTrains, recommendPacks, recommendCourses);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("3".equals(searchType)) {
            try {
                // A missing lecturerList passes null to onLecturers, while a parse error skips the
                // call.
                callback.onLecturers(dataSource.parseLecturers(object));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("1".equals(searchType)) {
            try {
                // The counts are passed on as strings and default to "0" when absent.
                String trainTotal = object.has("trainItemTotal") ? object.getString("trainItemTotal") : "0";
                String packTotal = object.has("packTotal") ? object.getString("packTotal") : "0";
                String lectureTotal = object.has("lecTotal") ? object.getString("lecTotal") : "0";
                String itemTotal = object.has("total") ? object.getString("total") : "0";
                callback.onPageInfo(trainTotal, packTotal, lectureTotal, itemTotal);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // parseCourseList catches its own errors, so onResult is always reached in this
            // branch, though it may receive null.
            ArrayList<ICourseItem> packList = dataSource.parseCourseList("courseList", object);
            callback.onResult(packList);
        } else if ("4".equals(searchType)) {
            ArrayList<ICourseItem> packList = dataSource.parseCourseList("pxbTrainList", object);
            callback.onResult(packList);
        } else {
            ArrayList<ICourseItem> packList = dataSource.parseCourseList("packList", object);
            callback.onResult(packList);
        }
    }

    @Override
    public void onFailure(String code, String message) {
        // A failure skips all parsing and passes the code and message through unchanged.
        callback.onFailure(code, message);
    }
}
