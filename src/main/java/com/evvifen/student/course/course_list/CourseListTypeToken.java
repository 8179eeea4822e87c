/*
 * Subclassing TypeToken keeps the List<Course> type argument readable at runtime, so Gson can
 * build a list of courses rather than raw maps.
 */
package com.evvifen.student.course.course_list;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CourseListTypeToken extends TypeToken<List<Course>> {
    final RecommendResponseCallback callback;

    CourseListTypeToken(RecommendResponseCallback callback) {
        this.callback = callback;
    }
}
