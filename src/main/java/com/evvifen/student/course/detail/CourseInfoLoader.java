/*
 * Sends an asynchronous course-info request carrying the course id, user id, origin type and
 * device. The JSON reply is routed through CourseInfoCallback to the caller's listener.
 */
package com.evvifen.student.course.detail;

import java.util.TreeMap;

import org.json.JSONObject;

import com.evvifen.student.utils.net.ApiClient;

public class CourseInfoLoader {

    public CourseInfoLoader() {
    }

    public void loadCourseInfo(String courseId, final String type, String userId, final CourseInfoListener<CourseDesc> listener) {
        // The TreeMap keeps the parameters ordered by key before the common parameters are added.
        TreeMap<String, String> parameter = new TreeMap<>();
        parameter.put("do", "course");
        parameter.put("m", "courseInfo");
        parameter.put("userId", userId);
        parameter.put("courseId", courseId);
        parameter.put("origType", type);
        parameter.put("devices", "Android");
        com.evvifen.student.utils.net.JsonCallback jsonCallback = new com.evvifen.student.utils.net.JsonCallback(new CourseInfoCallback(this, listener));
        ApiClient.getAsync("https://edu.example/app.php", ApiClient.addCommonParams(parameter), jsonCallback);
    }

    /**
     * Results arrive here: either the parsed course with its lesson and appraise objects, or an
     * error code and message.
     */
    public interface CourseInfoListener<T> {
        void onCourseLoaded(T course, JSONObject lessonList, JSONObject appraiseList);
        void onCourseError(String errCode, String msg);
    }
}
