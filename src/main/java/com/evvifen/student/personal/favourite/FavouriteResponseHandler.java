/*
 * Parses a favourites page response. An optional pageTotal is reported through onProgress, then
 * the course list is decoded with Gson and passed to onResult. A missing or empty courseList
 * yields a null result, and any exception during parsing is reported as a failure with no message
 * or code.
 */
package com.evvifen.student.personal.favourite;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

class FavouriteResponseHandler implements ResponseParser.ResponseCallback {
    final FavouriteApi api;
    final ResultCallbacks.TripleIntCallback callback;

    FavouriteResponseHandler(FavouriteApi api, ResultCallbacks.TripleIntCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject object) {
        try {
            if (object.has("pageTotal")) {
                // Read as a string and parsed; a non-numeric value throws and ends in onFailure.
                int pageTotal = Integer.parseInt(object.getString("pageTotal"));
                // Only the page total carries meaning here; -1 fills the current and total
                // arguments. It is sent before onResult, so the paging limit is set before the
                // list is shown.
                callback.onProgress(-1, -1, pageTotal);
            }
            String json = null;
            if (object.has("courseList")) {
                json = object.getString("courseList");
            }
            if (CommonUtils.isValidString(json)) {
                Gson gson = new Gson();
                ArrayList<Course> result = gson.fromJson(json, new CourseListTypeToken(this).getType());
                callback.onResult(result);
            } else {
                callback.onResult(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The null message makes the fragment show its generic retry text.
            callback.onFailure(null, null);
        }
    }

    @Override
    public void onFailure(String showErroInfo, String errorCode) {
        callback.onFailure(showErroInfo, errorCode);
    }

}
