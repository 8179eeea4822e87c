/*
 * Turns the course-info JSON reply into a CourseDesc with Gson and hands it to the listener
 * together with the raw lessonList and appraiseList objects. Request failures pass their error
 * code and message straight through to the listener.
 */
package com.evvifen.student.course.detail;

import android.text.TextUtils;

import com.evvifen.student.utils.net.ResponseParser.ResponseCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

class CourseInfoCallback implements ResponseCallback {
    final CourseInfoLoader.CourseInfoListener listener;
    final CourseInfoLoader loader;

    CourseInfoCallback(CourseInfoLoader loader, CourseInfoLoader.CourseInfoListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // If the response text is empty, neither listener method is called.
            if(!TextUtils.isEmpty(response.toString())) {
                CourseDesc course = new Gson().fromJson(response.toString(), CourseDesc.class);
                JSONObject appraise;
                if(response.has("appraiseList")) {
                    // optJSONObject yields null when the key holds something other than an object,
                    // so the listener must accept null lists even when the key exists.
                    appraise = response.optJSONObject("appraiseList");
                }else {
                    appraise = null;
                }

                JSONObject lesson;
                if(response.has("lessonList")) {
                    lesson = response.optJSONObject("lessonList");
                }else {
                    lesson = null;
                }

                this.listener.onCourseLoaded(course, lesson, appraise);
            }
        } catch (Exception ex) {
            // Any exception while parsing, or thrown from inside onCourseLoaded, is reported as an
            // error with a null code and message.
            ex.printStackTrace();
            this.listener.onCourseError(null, null);
        }
    }

    @Override
    public void onFailure(String errCode, String msg) {
       this.listener.onCourseError(errCode, msg);
    }
}
