/*
 * Turns a recommendation response into calls on the requester's view. An optional numeric
 * pageTotal is applied first, then the parsed course list is passed on; the list is null when the
 * response lacks courseList.
 */
package com.evvifen.student.course.course_list;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

class RecommendResponseCallback implements ResponseParser.ResponseCallback {

    final CourseRecommendRequester requester;

    RecommendResponseCallback(CourseRecommendRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Gson gson = new Gson();
            if (response.has("pageTotal")) {
                String pageTotal = response.optString("pageTotal");
                // pageTotal is applied only if it is made of digits; a value too large for an int
                // makes parseInt throw, and the catch reports that as a failure with a null
                // message and code.
                if (TextUtils.isDigitsOnly(pageTotal)) {
                    requester.view.setPageTotal(Integer.parseInt(pageTotal));
                }
            }

            ArrayList<ICourseItem> courses = null;
            if (response.has("courseList")) {
                courses = gson.fromJson(response.getString("courseList"), new CourseListTypeToken(this).getType());
            }

            requester.view.onBusinessSuccess(courses);

        } catch (Exception e) {
            e.printStackTrace();
            requester.view.onBusinessFailed(null, null);
        }
    }

    @Override
    public void onFailure(String message, String errorCode) {
        requester.view.onBusinessFailed(message, errorCode);
    }
}
