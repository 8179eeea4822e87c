/*
 * Keeps ArrayList<Course> as a runtime generic type so Gson can parse the course list array.
 */
package com.evvifen.student.course.course_list;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CourseArrayListTypeToken extends TypeToken<ArrayList<Course>> {
    final CourseListPresenter presenter;

    CourseArrayListTypeToken(CourseListPresenter presenter) {
        this.presenter = presenter;
    }
}
