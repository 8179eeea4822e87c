/*
 * Captures the generic type ArrayList<ReviewCourse> so that Gson can build the course list in
 * CourseListCallback.
 */
package com.evvifen.student.course.review;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CourseListTypeToken extends TypeToken<ArrayList<ReviewCourse>> {
    final  CourseListCallback parent;

    CourseListTypeToken(CourseListCallback courseListCallback) {
        this.parent = courseListCallback;
    }
}
