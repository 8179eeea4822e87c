/*
 * Captures the type ArrayList<Course> so Gson can turn a JSON array into Course objects for the
 * course and training lists.
 */
package com.evvifen.student.course.search;

import com.evvifen.student.course.course_list.Course;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CourseListTypeToken extends TypeToken<ArrayList<Course>> {

    final SearchDataSource outer;

    CourseListTypeToken(SearchDataSource outer) {
        super();
        this.outer = outer;
    }
}
