package com.evvifen.student.course.course_list;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Subclassing keeps ArrayList<Course> readable by Gson at runtime despite erasure.
 */
class CourseListTypeToken2 extends TypeToken<ArrayList<Course>> {
    final CourseListPresenter presenter;

    CourseListTypeToken2(CourseListPresenter presenter) {
        this.presenter = presenter;
    }
}
