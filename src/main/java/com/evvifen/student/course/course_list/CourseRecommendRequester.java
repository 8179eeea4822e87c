/*
 * Fetches one page of recommended courses for a course id, optionally narrowed by lecId, and hands
 * the parsed result back to the view through RecommendResponseCallback wrapped in a JsonCallback.
 */
package com.evvifen.student.course.course_list;

import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.TreeMap;

class CourseRecommendRequester implements CourseListContract.FilterSelectListener {

    final CourseListContract.CourseListCallback view;

    CourseRecommendRequester(CourseListContract.CourseListCallback view) {
        this.view = view;
    }

    @Override
    public void onFilterSelected(String courseId, String lecId, int pageCurrent) {
        // TreeMap keeps the parameters sorted by key; lecId is left out entirely when null, and
        // the page number is sent as text.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course");
        params.put("m", "courserecomm");
        params.put("courseId", courseId);
        if (lecId != null) {
            params.put("lecId", lecId);
        }
        params.put("page", String.valueOf(pageCurrent));
        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://edu.example/app.php", params, new JsonCallback(new RecommendResponseCallback(this)));
    }
}
